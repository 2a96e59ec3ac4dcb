/*
 * Calls the detector and the project data handler inside the test JVM, as the host does while it
 * runs, each time on a fresh copy of samples/work in a temporary folder. Extensions are booted
 * once for the whole class. Before each test the copy is opened as a workspace, and its first two
 * projects are taken as Model and View. The tests cover full detection, change detection that
 * reports only what differs from the stored position, batch queues closed by END, scope growth
 * from forced libraries, and the extensions that own a stored scope.
 */
package oracle.jdevimpl.technology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Logger;
import java.util.stream.Stream;

import oracle.ide.ExtensionRegistry;
import oracle.ide.file.ContentSetScope;
import oracle.ide.file.FileTable;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.TechnologyScopeDetector;
import oracle.ide.model.TechnologyScopeManager;
import oracle.ide.model.Workspace;
import oracle.ide.persistence.Storage;
import oracle.ide.persistence.Storages;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.model.JProjectLibraries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs the host calls while it runs, on a copy of the sample workspace. */
class TechnologyScopeDetectorTest
{
  /**
   * Key of the hash structure in a project's shared properties that holds its stored technology
   * scope.
   */
  private static final String SCOPE = "oracle.ide.model.TechnologyScopeConfiguration";

  @TempDir
  Path work;

  private TechnologyScopeDetector detector;
  private Workspace workspace;
  private Project model;
  private Project view;

  /**
   * Static and run once per class. Boot reads ide.extension.path, so the property is set first,
   * and the registry shown ignores repeated boots anyway.
   */
  @BeforeAll
  static void boot() throws Exception
  {
    System.setProperty("ide.extension.path", "samples/extensions");
    ExtensionRegistry.boot();
  }

  @BeforeEach
  void openCopyOfSamples() throws Exception
  {
    Path samples = Path.of("samples/work");
    // Files.walk lists a folder before its contents, so each directory is copied as an empty
    // folder before the files that go into it. The root is skipped because the temporary folder
    // already exists, and copying onto it would throw FileAlreadyExistsException.
    try (Stream<Path> files = Files.walk(samples))
    {
      for (Path file : (Iterable<Path>) files::iterator)
        if (!file.equals(samples))
          Files.copy(file, work.resolve(samples.relativize(file).toString()));
    }
    detector = TechnologyScopeManager.getTechnologyScopeManager().getDetector();
    // Opened from the copy's URL, so tests can change files without touching samples.
    workspace = NodeFactory.findOrCreate(Workspace.class, work.resolve("app.jws").toUri().toURL());
    // Relies on the workspace listing Model before View.
    model = workspace.projects().get(0);
    view = workspace.projects().get(1);
  }

  @Test
  void detectsTechnologiesOfNodesAndLibraries() throws Exception
  {
    // XML of order.xsd through the oracle.ide.xmlef dependency; XSD of the forced library too
    assertEquals(Set.of("Java", "XML", "XSD"), new HashSet<>(detector.detectTechnologyScopeIds(workspace, model)));
    assertEquals(Set.of("Java", "XML"), new HashSet<>(detector.detectTechnologyScopeIds(workspace, view)));
    // Deleting order.xsd drops XML, which came only through that node, while XSD stays because the
    // forced library supplies it.
    Files.delete(work.resolve("Model/src/model/order.xsd"));
    assertEquals(Set.of("Java", "XSD"), new HashSet<>(detector.detectTechnologyScopeIds(workspace, model)));
  }

  @Test
  void projectChangesReportOnlyWhatChanged() throws Exception
  {
    // The first call reports every technology of View, and the repeat finds no change and gives an
    // empty set, so results cover changes rather than the whole scope.
    assertEquals(Set.of("Java", "XML"), new HashSet<>(detector.detectTechnologyScopeIdsOfProjectChanges(workspace, view)));
    assertEquals(Set.of(), new HashSet<>(detector.detectTechnologyScopeIdsOfProjectChanges(workspace, view)));
    // A new schema file reports only its own technologies, XML and XSD, and an edit to
    // OrderPage.java reports only Java.
    Files.writeString(work.resolve("View/types.xsd"), "<schema/>");
    assertEquals(Set.of("XML", "XSD"), new HashSet<>(detector.detectTechnologyScopeIdsOfProjectChanges(workspace, view)));
    Files.writeString(work.resolve("View/src/view/OrderPage.java"), "// changed\n", StandardOpenOption.APPEND);
    assertEquals(Set.of("Java"), new HashSet<>(detector.detectTechnologyScopeIdsOfProjectChanges(workspace, view)));

    // a saved position whose cookie has expired falls back to a full read
    FileTable table = ContentSetScope.getInstance(workspace, view).getFileTables().iterator().next();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes))
    {
      out.writeInt(1000);
      out.writeLong(12345L);
    }
    Storages.getApplicationStorage(workspace).getNameSpace("oracle.ide.techScopeTracker")
      .putRecord(table.getStorageKey(), bytes.toByteArray());
    // The full read reports View's whole scope again, which now includes XSD from the types.xsd
    // written above.
    assertEquals(Set.of("Java", "XML", "XSD"), new HashSet<>(detector.detectTechnologyScopeIdsOfProjectChanges(workspace, view)));
  }

  @Test
  void noRecordIsWrittenWhileNothingChanged() throws Exception
  {
    // A project with no files, made outside the workspace and never added to it.
    Path empty = Files.createDirectories(work.resolve("Empty"));
    Files.writeString(empty.resolve("Empty.jpr"), "<project/>");
    Project project = NodeFactory.findOrCreate(Project.class, empty.resolve("Empty.jpr").toUri().toURL());
    FileTable table = ContentSetScope.getInstance(workspace, project).getFileTables().iterator().next();
    Storage storage = Storages.getProjectStorage(workspace, project);
    Logger log = Logger.getLogger(getClass().getName());
    // The callable is run directly; with nothing to report it must return an empty list and, as
    // the next assert checks, leave no record in the project's storage.
    assertEquals(List.of(), List.copyOf(new ChangedURLsCallable(storage, table.getStorageKey(), table, log, false).call()));
    assertFalse(storage.getNameSpace("oracle.ide.techScopeTracker").checkRecord(table.getStorageKey()));
  }

  @Test
  void eachBatchQueueEndsWithEnd() throws Exception
  {
    // The queues can still be filling when the map is returned, so each one is waited on until END
    // appears.
    Map<Project, ConcurrentLinkedQueue<URL>> batch = detector.technologyScopesOfProjectBatch(workspace, workspace.projects());
    for (Project project : workspace.projects())
    {
      ConcurrentLinkedQueue<URL> queue = batch.get(project);
      synchronized (queue)
      {
        // Waits with a one-second timeout and then checks again, so a notify sent before this
        // thread began waiting only delays the test instead of hanging it.
        while (!queue.contains(TechnologyScopeDetector.END))
          queue.wait(1000);
      }
      // END must be the last element, after every URL of the project.
      assertSame(TechnologyScopeDetector.END, List.copyOf(queue).get(queue.size() - 1));
    }
    // Compared as a set, so arrival order does not matter: View's queue holds its two files and
    // END.
    assertEquals(Set.of(work.resolve("View/public_html/config.xml").toUri().toURL(),
                        work.resolve("View/src/view/OrderPage.java").toUri().toURL(), TechnologyScopeDetector.END),
                 new HashSet<>(batch.get(view)));
  }

  /**
   * Reads a project's stored scope as a list of technology ids through the handler.
   */
  private List<String> scope(Project project)
  {
    HashStructure hash = project.getSharedPropertiesOnly().getHashStructure(SCOPE);
    return new TechnologyProjectDataHandler().getTechnologiesFromProject(hash);
  }

  @Test
  void addingAForcedLibraryGrowsTheScope()
  {
    // Java Runtime and Reporting Toolkit leave View's scope at HTML and Java, while XML Schema
    // Tools adds XSD.
    JProjectLibraries libraries = JProjectLibraries.getInstance(view);
    libraries.addLibraryReference("Java Runtime");
    libraries.addLibraryReference("Reporting Toolkit");
    assertEquals(List.of("HTML", "Java"), scope(view));
    libraries.addLibraryReference("XML Schema Tools");
    assertEquals(List.of("HTML", "Java", "XSD"), scope(view));
  }

  @Test
  void listExtensionsGivesTheOwnersOfTheScope()
  {
    TechnologyProjectDataHandler handler = new TechnologyProjectDataHandler();
    // The list compare means the owners must come in this order, not just be present.
    assertEquals(List.of("sample.java", "oracle.ide.xmlef", "sample.xsd"),
                 List.copyOf(handler.listExtensions(model.getSharedPropertiesOnly().getHashStructure(SCOPE))));
    // entries are trimmed, and a technology no extension registered has no owner
    assertEquals(List.of("sample.java"), List.copyOf(handler.listExtensions(view.getSharedPropertiesOnly().getHashStructure(SCOPE))));
    // An empty structure gives an empty list rather than null.
    assertEquals(List.of(), handler.getTechnologiesFromProject(new HashStructure()));
  }
}
