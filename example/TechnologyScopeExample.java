// Example: does the host IDE's part for the technology scope detector, the project data handler and
// the library listener on a workspace. Run after the build:
//   java -Dide.extension.path=samples/extensions -cp target/classes example/TechnologyScopeExample.java samples/work/app.jws
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import oracle.ide.ExtensionRegistry;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.TechnologyScopeDetector;
import oracle.ide.model.TechnologyScopeManager;
import oracle.ide.model.Workspace;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdevimpl.technology.TechnologyProjectDataHandler;

/**
 * Prints, for each project of the workspace named on the command line, what the detector finds in
 * three ways, then shows how adding a library changes the stored technology scope.
 */
public class TechnologyScopeExample
{
  public static void main(String[] args) throws Exception
  {
    // Boots before anything else, because in the registry shown here the detector is set while
    // manifests are read, so asking for it earlier would come too soon.
    ExtensionRegistry.boot();
    TechnologyScopeDetector detector = TechnologyScopeManager.getTechnologyScopeManager().getDetector();
    // Made absolute and normalized because Path.relativize needs both paths to be absolute, and
    // the queue's URLs turn into absolute file paths.
    Path file = Path.of(args[0]).toAbsolutePath().normalize();
    Workspace workspace = NodeFactory.findOrCreate(Workspace.class, file.toUri().toURL());
    TechnologyProjectDataHandler handler = new TechnologyProjectDataHandler();
    // Asked once for all projects before the loop, so each project's queue may still be filling
    // while it is drained in turn below.
    Map<Project, ConcurrentLinkedQueue<URL>> batch = detector.technologyScopesOfProjectBatch(workspace, workspace.projects());
    for (Project project : workspace.projects())
    {
      System.out.println(project.getShortLabel());
      System.out.println("  detectTechnologyScopeIds: " + detector.detectTechnologyScopeIds(workspace, project));
      System.out.println("  detectTechnologyScopeIdsOfProjectChanges: "
                         + detector.detectTechnologyScopeIdsOfProjectChanges(workspace, project));
      List<Path> urls = new ArrayList<>();
      ConcurrentLinkedQueue<URL> queue = batch.get(project);
      // Waiting needs the queue's monitor. An empty poll means nothing has arrived yet, so the
      // thread sleeps until the queue is notified and then polls again. The loop ends at the END
      // marker, which is compared by identity.
      synchronized (queue)
      {
        for (URL url = queue.poll(); url != TechnologyScopeDetector.END; url = queue.poll())
        {
          if (url == null)
            queue.wait();
          else
            urls.add(file.getParent().relativize(Path.of(url.toURI())));
        }
      }
      // Sorted so the printed order does not depend on the order in which the queue was filled.
      urls.sort(null);
      System.out.println("  technologyScopesOfProjectBatch: " + urls);
      HashStructure scope = project.getSharedPropertiesOnly().getHashStructure("oracle.ide.model.TechnologyScopeConfiguration");
      System.out.println("  listExtensions: " + handler.listExtensions(scope));
      JProjectLibraries.getInstance(project).addLibraryReference("XML Schema Tools");
      // Fetched again after the library is added, because adding it can grow the stored scope; the
      // tests expect XSD to appear for XML Schema Tools.
      scope = project.getSharedPropertiesOnly().getHashStructure("oracle.ide.model.TechnologyScopeConfiguration");
      System.out.println("  after adding XML Schema Tools, technology scope: " + handler.getTechnologiesFromProject(scope));
      System.out.println("  listExtensions: " + handler.listExtensions(scope));
    }
    // Ends the JVM even if threads started by the boot or by the batch are still running.
    System.exit(0);
  }
}
