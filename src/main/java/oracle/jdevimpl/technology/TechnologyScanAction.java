/*
 * Scans JDeveloper workspaces, projects, project nodes and project libraries named on the command
 * line, and writes CSV files per project that map each node and library to the technology ids
 * found for it. execute parses and validates the arguments, then opens each workspace and project
 * through NodeFactory. It gathers ids either from the technology scope detector or, with -all,
 * from the registering extension and its dependencies, and stores them in WorkspaceData and
 * ProjectData. After scanning it clears old CSV files from the output directory, writes new ones,
 * and can print how a Resolve would change each project's stored technologies. Relative paths are
 * resolved against a starting directory that is looked up once and cached in a static field.
 */
package oracle.jdevimpl.technology;

import java.io.BufferedWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionDependency;

import oracle.ide.ExtensionRegistry;
import oracle.ide.IdeCore;
import oracle.ide.extension.feature.Feature;
import oracle.ide.extension.feature.FeatureRegistry;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TechnologyRegistry;
import oracle.ide.model.TechnologyScopeManager;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.library.ExtensionLibrary;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.model.JProjectLibraries;

public class TechnologyScanAction
{
  /**
   * Cache for contextPath(). It is null until the first relative path is resolved, then kept for
   * the life of the class.
   */
  private static Path contextPath;

  /**
   * Prints help text only. execute calls it and then exits with status 0 when the arguments are
   * empty or start with -help or --help.
   */
  public void usage()
  {
    System.out.println();
    System.out.println("JDeveloper Technology Scan Action");
    System.out.println("  Scans and reports the technologies implied by project content.");
    System.out.println();
    System.out.println("  The technologies associated with each extension that registers a project node");
    System.out.println("  type or library are reported. By default, the result matches the technology");
    System.out.println("  detector used by the technology migrater and by the Resolve action in Project");
    System.out.println("  Settings | Features. If the -all option is given, the technologies of the");
    System.out.println("  dependencies of the registering extensions are also reported.");
    System.out.println();
    System.out.println("Usage");
    System.out.println("  ojrun technology-scan parameter-or-option...");
    System.out.println();
    System.out.println("Parameters");
    System.out.println("  workspace    Path to a JDeveloper workspace");
    System.out.println("  project      Path to a JDeveloper project");
    System.out.println("  node         Path to a JDeveloper project node");
    System.out.println("  library      Name of a JDeveloper project library (in quotes)");
    System.out.println();
    System.out.println("  Projects require that only one workspace (containing the project) be given.");
    System.out.println("  Nodes require that only one project (containing the node) be given.");
    System.out.println("  Libraries require that only one project (containing the library) be given.");
    System.out.println();
    System.out.println("Options");
    System.out.println("  -all         Report technologies from dependencies of registering extensions");
    System.out.println("  -base path   Base directory path to strip from paths in output");
    System.out.println("  -changes     Print changes versus technologies recorded in project");
    System.out.println("  -empty       Report nodes and libraries with no associated technologies");
    System.out.println("  -output path Output directory, default is \"$PWD/technology-scan\"");
    System.out.println("  -quiet       Suppress progress messages");
    System.out.println("  -skip id,... Do NOT report technologies with the specified ids");
    System.out.println("  -verify      Verify new scanner against old scanner");
    System.out.println();
    System.out.println("Output is written to the output directory. For each project, up to two files may");
    System.out.println("be written: if any nodes of the project are reportable, a CSV file listing the");
    System.out.println("nodes and technologies is written; similarly, if any libraries of the project");
    System.out.println("are reportable, a CSV file listing the libraries and technologies is written.");
    System.out.println("The file names will be of the form x_y_z.csv, where x is workspace name, y is");
    System.out.println("project name, and z is either \"nodes\" or \"libraries\". (Before any files are");
    System.out.println("written, any files in the output directory matching *_*_nodes.csv or ");
    System.out.println("*_*_libraries.csv are deleted.)");
    System.out.println();
  }

  /**
   * Collects the projects to scan for one workspace. The LinkedHashMap keyed by path keeps
   * insertion order and ignores duplicate project paths, so each project is scanned and written
   * once.
   */
  private static class WorkspaceData
  {
    private final Path path;
    private final Map<Path,ProjectData> projects;

    public WorkspaceData(Path workspace)
    {
      this.projects = new LinkedHashMap<>();
      this.path = workspace;
    }

    public Path getPath()
    {
      return this.path;
    }

    /**
     * Drops the last four characters, which assumes a four-character extension such as ".jws". For
     * example "app.jws" gives "app", which is used in output file names.
     */
    public String getName()
    {
      String name = this.getPath().getFileName().toString();
      return name.substring(0, name.length() - 4);
    }

    /**
     * Returns the IDE's workspace node for this path, creating one if it is not already loaded.
     * execute closes it after its projects are scanned.
     */
    public Workspace getWorkspace() throws MalformedURLException, InstantiationException, IllegalAccessException
    {
      return NodeFactory.findOrCreate(Workspace.class, this.path.toUri().toURL());
    }

    public void addProject(Path project)
    {
      this.projects.computeIfAbsent(project, p -> new ProjectData(project));
    }

    public Iterable<ProjectData> getProjects()
    {
      return this.projects.values();
    }
  }

  /**
   * Holds per-project results: technology ids by node path and by library name, plus the id sets
   * used by -verify and -changes. Those id sets stay null unless the matching option fills them.
   */
  private static class ProjectData
  {
    private final Path path;
    private final Map<Path,Set<String>> nodes;
    private final Map<String,Set<String>> libraries;
    private Set<String> storedIds;
    private Set<String> detectedIds;
    private Set<String> gatheredIds;

    public ProjectData(Path path)
    {
      this.nodes = new LinkedHashMap<>();
      this.libraries = new LinkedHashMap<>();
      this.path = path;
    }

    public Path getPath()
    {
      return this.path;
    }

    /**
     * Uses the same four-character strip as the workspace name, so "model.jpr" gives "model".
     */
    public String getName()
    {
      String name = this.getPath().getFileName().toString();
      return name.substring(0, name.length() - 4);
    }

    public Project getProject() throws MalformedURLException, InstantiationException, IllegalAccessException
    {
      return NodeFactory.findOrCreate(Project.class, this.path.toUri().toURL());
    }

    /**
     * Merges into a TreeSet, so ids come out sorted and a node added twice keeps the union. An
     * empty ids collection still records the node, which lets -empty report it.
     */
    public void addNode(Path node, Collection<String> ids)
    {
      this.nodes.computeIfAbsent(node, v -> new TreeSet<>()).addAll(ids);
    }

    public boolean hasNodes()
    {
      return !this.nodes.isEmpty();
    }

    public Iterable<Map.Entry<Path,Set<String>>> getNodes()
    {
      return this.nodes.entrySet();
    }

    /**
     * Follows the same merge rule as addNode, keyed by library name instead of path.
     */
    public void addLibrary(String library, Collection<String> ids)
    {
      this.libraries.computeIfAbsent(library, v -> new TreeSet<>()).addAll(ids);
    }

    public boolean hasLibraries()
    {
      return !this.libraries.isEmpty();
    }

    public Iterable<Map.Entry<String,Set<String>>> getLibraries()
    {
      return this.libraries.entrySet();
    }

    public Set<String> getStoredIds()
    {
      return storedIds;
    }

    public void setStoredIds(Set<String> storedIds)
    {
      this.storedIds = storedIds;
    }

    public Set<String> getDetectedIds()
    {
      return detectedIds;
    }

    public void setDetectedIds(Set<String> detectedIds)
    {
      this.detectedIds = detectedIds;
    }

    public Set<String> getGatheredIds()
    {
      return gatheredIds;
    }

    public void setGatheredIds(Set<String> gatheredIds)
    {
      this.gatheredIds = gatheredIds;
    }
  }

  /**
   * Parses options and targets and exits with status 1 on the first invalid argument or
   * combination. It then scans, writes output and ends with System.exit(0), so a normal call never
   * returns to its caller.
   */
  public void execute(List<String> arguments) throws Exception
  {
    if (arguments.isEmpty()
    || "-help".equals(arguments.get(0))
    || "--help".equals(arguments.get(0))) {
      usage();
      System.exit(0);
    }
    
    List<Path> workspacePaths = new ArrayList<>();
    List<Path> projectPaths = new ArrayList<>();
    List<Path> nodePaths = new ArrayList<>();
    List<String> libraryNames= new ArrayList<>();
    boolean all = false;
    Path base = null;
    boolean changes = false;
    boolean empty = false;
    Path output = null;
    boolean quiet = false;
    Set<String> skipIds = new TreeSet<>();
    boolean verify = false;

    for (int i = 0; i < arguments.size(); i++) {
      String argument = arguments.get(i);
      // Strips one pair of surrounding double quotes so quoted library names can match. The length
      // check requires at least one inner character, so a bare pair of quotes is left as is.
      if (argument.length() > 2
      && argument.charAt(0) == '\"'
      && argument.charAt(argument.length() - 1) == '\"') {
        argument = argument.substring(1, argument.length() - 1);
      }
      if (argument.equals("-all")) {
        all = true;
      }
      else if (argument.equals("-base")) {
        i++;
        if (i == arguments.size()) {
          System.err.println("-base requires an argument");
          System.exit(1);
        }
        // A regular file given as base is replaced by its parent directory, so passing a workspace
        // file makes its folder the base.
        base = resolve(argument = arguments.get(i));
        if (Files.exists(base)) {
          if (Files.isRegularFile(base)) {
            base = base.getParent();
          }
        }
        else {
          System.err.println("Base directory not found: " + argument);
          System.exit(1);
        }
      }
      else if (argument.equals("-changes")) {
        changes = true;
      }
      else if (argument.equals("-empty")) {
        empty = true;
      }
      else if (argument.equals("-output")) {
        i++;
        if (i == arguments.size()) {
          System.err.println("-output requires an argument");
          System.exit(1);
        }
        output = resolve(arguments.get(i));
      }
      else if (argument.equals("-skip")) {
        i++;
        if (i == arguments.size()) {
          System.err.println("-skip requires an argument");
          System.exit(1);
        }
        // Splits on commas with any surrounding whitespace, so "a , b" yields a and b. Every id
        // must be registered, otherwise the run stops before any scanning.
        TechnologyRegistry technologyRegistry = TechnologyRegistry.getInstance();
        for (String id : arguments.get(i).split("\\s*,\\s*")) {
          if (technologyRegistry.getTechId(id) == null) {
            System.err.println("Technology " + id + " is not registered");
            System.exit(1);
          }
          skipIds.add(id);
        }
      }
      else if (argument.equals("-quiet")) {
        quiet = true;
      }
      else if (argument.equals("-verify")) {
        verify = true;
      }
      else if (argument.endsWith(".jws")) {
        Path path = resolve(argument);
        if (Files.exists(path)) {
          workspacePaths.add(path);
        }
        else {
          System.err.println("Workspace not found: " + argument);
          System.exit(1);
        }
      }
      else if (argument.endsWith(".jpr")) {
        Path path = resolve(argument);
        if (Files.exists(path)) {
          projectPaths.add(path);
        }
        else {
          System.err.println("Project not found: " + argument);
          System.exit(1);
        }
      }
      else {
        // Any other argument is tried first as an existing path (a node), then as a library name
        // known to the library manager. Framework command-line options are ignored silently, and
        // anything else stops the run. Because the path test comes first, a library name that also
        // resolves to an existing file is taken as a node.
        Path path;
        if (Files.exists(path = resolve(argument))) {
          nodePaths.add(path);
        }
        else if (JLibraryManager.getInstance().findLibrary(argument) != null) {
          libraryNames.add(argument);
        }
        else if (!IdeCore.isFrameworkCommandLineOption(argument)) {
          System.err.println("Unknown argument \"" + argument + "\"");
          System.exit(1);
        }
      }
    }

    // The checks form one else-if chain, so only the first broken rule is reported. The rules are:
    // at least one workspace; projects only with a single workspace; nodes and libraries only with
    // exactly one project; -changes only when no nodes or libraries are given.
    if (workspacePaths.size() == 0) {
      System.err.println("No workspace specified");
      System.exit(1);
    }
    else if (workspacePaths.size() > 1
    && !projectPaths.isEmpty()) {
      System.err.println("Projects not allowed when multiple workspaces specified");
      System.exit(1);
    }
    else if (projectPaths.size() != 1
    && !nodePaths.isEmpty()) {
      System.err.println("Nodes not allowed when " + (projectPaths.isEmpty() ? "no" : "multiple") + " projects specified");
      System.exit(1);
    }
    else if (projectPaths.size() != 1
    && !libraryNames.isEmpty()) {
      System.err.println("Libraries not allowed when " + (projectPaths.isEmpty() ? "no" : "multiple") + " projects specified");
      System.exit(1);
    }
    else if (changes && (!nodePaths.isEmpty() || !libraryNames.isEmpty())) {
      System.err.println("-changes not allowed when nodes or libraries are specified");
      System.exit(1);
    }

    ExtensionRegistry extensionRegistry = ExtensionRegistry.getExtensionRegistry();
    TechnologyRegistry technologyRegistry = TechnologyRegistry.getInstance();
    FeatureRegistry featureRegistry = extensionRegistry.getFeatureRegistry();
    // Maps an extension id to its technology ids. getTechnologies fills it, and it is shared
    // across all projects of the run so each extension is resolved once.
    Map<String, Set<String>> extensionTechnologies = new HashMap<>();
    TechnologyScopeDetectorByNodeRecognizer detector = (TechnologyScopeDetectorByNodeRecognizer)TechnologyScopeManager.getTechnologyScopeManager().getDetector();
    // The gathered ids can only equal the detector's whole-project result when neither -all nor a
    // node or library subset is used. For that reason -verify takes effect only in this case.
    boolean detectorEquivalent = !all
    && nodePaths.isEmpty()
    && libraryNames.isEmpty();
    switch (skipIds.size()) {
    case 0:
      verbose(quiet, "All technologies will be reported");
      break;
    case 1:
      verbose(quiet, "The \"" + skipIds.iterator().next() + "\" technology will NOT be reported");
      break;
    // With two or more ids, the first is appended before the loop and the do-while appends the
    // rest, so {a, b, c} gives "a, b, c". The separate cases keep next() from being called on too
    // few elements.
    default:
      StringBuilder builder = new StringBuilder(128);
      builder.append("The following ").append(skipIds.size()).append(" technologies will NOT be reported: ");
      Iterator<String> i = skipIds.iterator();
      builder.append(i.next());
      do {
        builder.append(", ").append(i.next());
      }
      while(i.hasNext());
      verbose(quiet, builder.toString());
      break;
    }

    List<WorkspaceData> workspaces = new ArrayList<>();
    for (Path path : workspacePaths) {
      workspaces.add(new WorkspaceData(path));
    }

    for (WorkspaceData workspaceData : workspaces) {
      System.out.println("Scanning workspace " + relativize(workspaceData.getPath(), base));
      Workspace workspace = workspaceData.getWorkspace();
      // Without explicit projects, every project of the workspace is scanned. Validation has
      // already limited explicit projects to a single workspace, and each one must belong to it or
      // the run stops.
      if (projectPaths.isEmpty()) {
        for (Project project : workspace.projects()) {
          // The project URL is turned into a platform path so it matches the Path keys used for
          // explicitly given projects.
          workspaceData.addProject(Paths.get(URLFileSystem.getPlatformPathName(project.getURL())));
        }
      }
      else {
        for (Path path : projectPaths) {
          Project project = NodeFactory.findOrCreate(Project.class, path.toUri().toURL());
          if (workspace.containsChild(project)) {
            workspaceData.addProject(path);
          }
          else {
            System.err.println("Workspace does not contain project " + path);
            System.exit(1);
          }
        }
      }
      String workspaceName = workspaceData.getPath().getFileName().toString();
      for (ProjectData projectData : workspaceData.getProjects()) {
        verbose(quiet, "Scanning project " + relativize(projectData.getPath(), base) + " of " + workspaceName);
        Project project = projectData.getProject();
        // Union of all node and library ids of this project. It is compared by -verify and stored
        // for -changes.
        Set<String> gatheredIds = new TreeSet<>();
        Iterator<?> nodeIterator;
        // Without explicit nodes, every child of the project is scanned. Explicit nodes must be
        // contained in the project or the run stops.
        if (nodePaths.isEmpty()) {
          nodeIterator = project.getChildren();
        }
        else {
          List<Node> nodes = new ArrayList<>();
          for (Path path : nodePaths) {
            Node node = NodeFactory.findOrCreateOrFail(path.toUri().toURL());
            if (project.containsChild(node)) {
              nodes.add(node);
            }
            else {
              System.err.println("Project does not contain node " + path);
              System.exit(1);
            }
          }
          nodeIterator = nodes.iterator();
        }
        while (nodeIterator.hasNext()) {
          Object child = nodeIterator.next();
          // The iterator is untyped, so children that are not Nodes are skipped.
          if (!(child instanceof Node)) {
            continue;
          }
          URL url = ((Node)child).getURL();
          Collection<String> ids;
          // With -all, the node's recognized type is mapped through its class loader to the
          // extension that registers it. Nodes whose loader belongs to no extension are skipped
          // and not recorded at all, so -empty cannot list them.
          if (all) {
            ClassLoader loader = Recognizer.recognizeURLAsMeta(url).getClassLoader();
            Extension extension = ExtensionRegistry.getExtensionRegistry().findExtensionByClassLoader(loader);
            if (extension == null) {
              continue;
            }
            String extensionId = extension.getID();
            ids = getTechnologies(extension, extensionId, technologyRegistry, featureRegistry, extensionTechnologies);
            // Copied into a new TreeSet so that removeAll only changes the copy. What remains are
            // ids the detector finds but the extension-based set lacks.
            Set<String> detectorIds = new TreeSet<>(detector.detectTechnologyScopeIdsOfURL(project, url));
            detectorIds.removeAll(ids);
            if (!detectorIds.isEmpty()) {
              System.out.println("Detector adds "
              + detectorIds
              + " to "
              + relativize(Paths.get(URLFileSystem.getPlatformPathName(url)), base));
            }
          }
          else {
            ids = detector.detectTechnologyScopeIdsOfURL(project, url);
          }
          // In -all mode this removes ids from the set cached in extensionTechnologies itself.
          // Because skipIds is fixed after parsing, later lookups of the same extension give the
          // same result.
          ids.removeAll(skipIds);
          projectData.addNode(Paths.get(URLFileSystem.getPlatformPathName(url)), ids);
          gatheredIds.addAll(ids);
        }
        // The TreeMap orders libraries by name, so they are scanned and written alphabetically. It
        // also lets explicit names be looked up, and a requested name missing from the project
        // stops the run.
        Map<String, JLibrary> projectLibraries = new TreeMap<>();
        for (JLibrary library : JProjectLibraries.getInstance(project).getLibraries()) {
          projectLibraries.put(library.getName(), library);
        }
        Iterator<JLibrary> libraryIterator;
        if (libraryNames.isEmpty()) {
          libraryIterator = projectLibraries.values().iterator();
        }
        else {
          List<JLibrary> libraries = new ArrayList<>();
          for (String name : libraryNames) {
            JLibrary library = projectLibraries.get(name);
            if (library != null) {
              libraries.add(library);
            }
            else {
              System.err.println("Project does not contain library " + name);
              System.exit(1);
            }
          }
          libraryIterator = libraries.iterator();
        }
        while (libraryIterator.hasNext()) {
          JLibrary library = libraryIterator.next();
          Collection<String> ids;
          // With -all, only extension libraries that force their provider extension to initialize
          // are reported, using that provider's technologies. Every other library is skipped and
          // not recorded.
          if (all) {
            if (library instanceof ExtensionLibrary extensionLibrary
            && extensionLibrary.getForceExtensionInitialization()) {
              String extensionId = extensionLibrary.getProviderExtensionId();
              Extension extension = extensionRegistry.findExtension(extensionId);
              ids = getTechnologies(extension, extensionId, technologyRegistry, featureRegistry, extensionTechnologies);
              Set<String> detectorIds = new TreeSet<>(detector.detectTechnologyScopeIdsOfLibrary(project, library));
              detectorIds.removeAll(ids);
              if (!detectorIds.isEmpty()) {
                System.out.println("Detector adds " + detectorIds + " to \"" + library.getName() + "\"");
              }
            }
            else {
              continue;
            }
          }
          else {
            ids = detector.detectTechnologyScopeIdsOfLibrary(project, library);
          }
          ids.removeAll(skipIds);
          projectData.addLibrary(library.getName(), ids);
          gatheredIds.addAll(ids);
        }
        // The assert only runs when the JVM has assertions enabled; otherwise the detected ids are
        // just stored. skipIds is removed first so both sides leave out the same technologies.
        if (detectorEquivalent && verify) {
          Set<String> detectedIds = new TreeSet<>(detector.detectTechnologyScopeIds(workspace, project)); // for verification
          detectedIds.removeAll(skipIds);
          projectData.setDetectedIds(detectedIds);
          assert detectedIds.equals(gatheredIds);
        }
        // Stored ids come from the project's shared TechnologyScopeConfiguration properties. If
        // that structure is absent the stored set stays empty, so every gathered id is later
        // reported as added.
        if (changes) {
          projectData.setGatheredIds(gatheredIds);
          TreeSet<String> storedIds = new TreeSet<>();
          HashStructure hashStructure = project.getSharedPropertiesOnly();
          HashStructure hookHashStructure = hashStructure.getHashStructure("oracle.ide.model.TechnologyScopeConfiguration");
          if (hookHashStructure != null) {
            TechnologyProjectDataHandler handler = new TechnologyProjectDataHandler();
            storedIds.addAll(handler.getTechnologiesFromProject(hookHashStructure));
          }
          projectData.setStoredIds(storedIds);
        }
        // Each project, and after its projects each workspace, is closed once scanned, before the
        // next one is opened.
        project.close();
      }
      workspace.close();
      verbose(quiet, "Completed scanning workspace " + relativize(workspaceData.getPath(), base));
    }

    // The default output is "technology-scan" under the starting directory, not necessarily the
    // process working directory.
    if (output == null) {
      output = resolve("technology-scan");
    }

    int outputCount = 0;
    // A missing directory is created with createDirectory, which throws if its parent does not
    // exist or a non-directory file already has that name. In an existing directory, earlier
    // result files are deleted so that files for projects not scanned this time do not remain.
    if (!Files.isDirectory(output)) {
      Files.createDirectory(output);
    }
    else {
      // One Matcher is reset for each file name inside the directory filter, instead of compiling
      // the pattern again for every file.
      Matcher matcher = Pattern.compile(".+_.+_(nodes|libraries).csv").matcher(""); 
      try (DirectoryStream<Path> files = Files.newDirectoryStream(output, p -> matcher.reset(p.getFileName().toString()).matches())) {
        for (Path path : files) {
          Files.delete(path);
        }
      }
    }
    for (WorkspaceData workspaceData : workspaces) {
      String workspaceRelativePath = relativize(workspaceData.getPath(), base);
      for (ProjectData projectData : workspaceData.getProjects()) {
        String projectRelativePath = relativize(projectData.getPath(), base);
        if (projectData.hasNodes()) {
          // File names join the workspace and project names, so app.jws and model.jpr give
          // app_model_nodes.csv. Another pair of names can produce the same file, in which case
          // the later one overwrites it.
          Path nodesPath = output.resolve(workspaceData.getName() + "_" + projectData.getName() + "_nodes.csv");
          try (BufferedWriter writer = Files.newBufferedWriter(nodesPath)) {
            writer.write("workspace,project,node,technology");
            writer.newLine();
            for (Map.Entry<Path,Set<String>> node : projectData.getNodes()) {
              String nodePath = relativize(node.getKey(), base);
              Set<String> ids = node.getValue();
              // A node with no ids is skipped unless -empty is on, in which case it gets one row
              // with an empty technology column. Otherwise one row is written per id, in sorted
              // order.
              if (ids.isEmpty()) {
                if (empty) {
                  ids = Collections.singleton("");
                }
                else {
                  continue;
                }
              }
              for (String id : ids) {
                writer.write(workspaceRelativePath);
                writer.write(',');
                writer.write(projectRelativePath);
                writer.write(',');
                writer.write(nodePath);
                writer.write(',');
                writer.write(id);
                writer.newLine();
              }
            }
          }
          outputCount++;
        }
        // The libraries file has the same layout and empty-set handling as the nodes file, keyed
        // by library name.
        if (projectData.hasLibraries()) {
          Path librariesPath = output.resolve(workspaceData.getName() + "_" + projectData.getName() + "_libraries.csv");
          try (BufferedWriter writer = Files.newBufferedWriter(librariesPath)) {
            writer.write("workspace,project,library,technology");
            writer.newLine();
            for (Map.Entry<String,Set<String>> library : projectData.getLibraries()) {
              String libraryName = library.getKey();
              Set<String> ids = library.getValue();
              if (ids.isEmpty()) {
                if (empty) {
                  ids = Collections.singleton("");
                }
                else {
                  continue;
                }
              }
              for (String id : ids) {
                writer.write(workspaceRelativePath);
                writer.write(',');
                writer.write(projectRelativePath);
                writer.write(',');
                // Library names are quoted and their commas turned into semicolons, so A, B is
                // written as "A; B" and stays one CSV field. Node paths are written unquoted.
                writer.write('\"');
                writer.write(libraryName.replace(',', ';'));
                writer.write('\"');
                writer.write(',');
                writer.write(id);
                writer.newLine();
              }
            }
          }
          outputCount++;
        }
      }
    }
    // outputCount counts files written, at most two per project.
    verbose(quiet, "Wrote " + outputCount + " file" + (outputCount != 1 ? "s" : "") + " to " + output);
    if (changes) {
      for (WorkspaceData workspaceData : workspaces) {
        // name the workspace only when several were scanned
        boolean multipleWorkspaces = workspaces.size() > 1;
        for (ProjectData projectData : workspaceData.getProjects()) {
          String projectName = projectData.getName();
          Set<String> storedIds = projectData.getStoredIds();
          // The gathered ids are always set when -changes is on.
          Set<String> gatheredIds = projectData.getGatheredIds();
          // removed is stored minus gathered, and added is gathered minus stored. For example,
          // stored {a, b} and gathered {b, c} give "Resolve of model.jpr would remove a and add
          // c". Projects with no difference print nothing.
          Set<String> removed = new TreeSet<>(storedIds);
          removed.removeAll(gatheredIds);
          Set<String> added = new TreeSet<>(gatheredIds);
          added.removeAll(storedIds);
          if (removed.isEmpty() && added.isEmpty()) {
            continue;
          }
          StringBuilder builder = new StringBuilder("Resolve of ");
          builder.append(projectName).append(".jpr");
          if (multipleWorkspaces) {
            builder.append(" of ");
            builder.append(workspaceData.getName()).append(".jws");
          }
          builder.append(" would");
          if (!removed.isEmpty()) {
            builder.append(" remove ").append(trim(removed));
          }
          if (!removed.isEmpty() && !added.isEmpty()) {
            builder.append(" and");
          }
          if (!added.isEmpty()) {
            builder.append(" add ").append(trim(added));
          }
          System.out.println(builder);
        }
      }
    }
    System.exit(0);
  }

  /**
   * Strips the first and last characters of the toString form, which for a collection removes the
   * brackets, so [a, b] becomes "a, b". Strings shorter than two characters are returned
   * unchanged.
   */
  private String trim(Object object)
  {
    String string = object.toString();
    if (string.length() < 2) {
      return string;
    }
    return string.substring(1, string.length() - 1);
  }

  /**
   * Returns the cached set for the extension id if there is one. Otherwise it unions the
   * extension's own ids with those of each direct dependency and caches the result. The assert
   * expects at most one technology from the extension itself, and callers receive the cached
   * instance itself.
   */
  private Set<String> getTechnologies(Extension extension, String extensionId, TechnologyRegistry technologyRegistry, FeatureRegistry featureRegistry, Map<String, Set<String>> extensionTechnologies)
  {
    Set<String> ids = extensionTechnologies.get(extensionId);
    if (ids != null) {
      return ids;
    }
    ids = new TreeSet<>(getTechnologyIds(technologyRegistry, featureRegistry, extensionId));
    assert ids.size() <= 1;
    for (ExtensionDependency dependency : extension.getDependencies()) {
      ids.addAll(getTechnologyIds(technologyRegistry, featureRegistry, dependency.getID()));
    }
    extensionTechnologies.put(extensionId, ids);
    return ids;
  }

  /**
   * Uses the technologies of the extension's feature when it has one, and falls back to
   * technologies registered directly for the extension id otherwise.
   */
  private Collection<String> getTechnologyIds(TechnologyRegistry technologyRegistry, FeatureRegistry featureRegistry, String extensionId)
  {
    Feature feature = featureRegistry.getFeatureForExtension(extensionId);
    if (feature != null) {
      return technologyRegistry.getTechnologiesOfFeature(feature);
    }
    else {
      return technologyRegistry.getTechnologiesOfExtension(extensionId);
    }
  }

  /**
   * Relative strings are resolved against contextPath(), and the result is normalized so "." and
   * ".." segments are removed before existence checks and output.
   */
  private static Path resolve(String string) throws Exception
  {
    Path file = Paths.get(string);
    if (!file.isAbsolute()) {
      file = contextPath().resolve(file);
    }
    return file.normalize();
  }

  /**
   * With no -base the full path is printed. Otherwise the path is shown relative to base, which
   * begins with ".." when the path lies outside base.
   */
  private static String relativize(Path path, Path base)
  {
    if (base == null) {
      return path.toString();
    }
    return base.relativize(path).toString();
  }

  /**
   * Progress messages go through here so -quiet can suppress them. Results, detector differences
   * and errors are printed directly.
   */
  private static void verbose(boolean quiet, String message)
  {
    if (!quiet) {
      System.out.println(message);
    }
  }

    /**
     * Uses the ide.startingcwd system property when set and falls back to user.dir. It strips one
     * pair of surrounding quotes and caches the result in contextPath, so later changes to either
     * property are not seen.
     */
    private static Path contextPath()
    {
        if (contextPath != null) {
            return contextPath;
        }
        String directory = System.getProperty("ide.startingcwd");
        if (directory == null) {
            directory = System.getProperty("user.dir");
        }
        if (directory.startsWith("\"") && directory.endsWith("\"")) {
            directory = directory.substring(1, directory.length() - 1);
        }
        contextPath = Paths.get(directory);
        return contextPath;
    }
}
