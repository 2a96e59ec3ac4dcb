/*
 * Detects technology scope ids for a project from two sources: URLs that a storage reports as
 * changed for each content-set file table, and project libraries that are extension libraries
 * forcing extension initialization. A changed URL is mapped by the recognizer to a Node meta
 * class, and that class's loader selects the owning extension's technologies. An XML scope is
 * added when that extension is, or transitively depends on, oracle.ide.xmlef, with the answer
 * memoized per extension id in a static cache. The batch entry point hands projects to a single
 * background thread that streams changed URLs into per-project concurrent queues, wakes waiters
 * through the queue monitor, and appends END once each project has been scanned.
 */
package oracle.jdevimpl.technology;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionDependency;
import javax.ide.util.MetaClass;

import oracle.ide.ExtensionRegistry;
import oracle.ide.file.ContentSetScope;
import oracle.ide.file.FileTable;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TechnologyRegistry;
import oracle.ide.model.TechnologyScopeDetector;
import oracle.ide.model.Workspace;
import oracle.ide.persistence.Storage;
import oracle.ide.persistence.Storages;
import oracle.jdeveloper.library.ExtensionLibrary;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.model.JProjectLibraries;

/**
 * implementation of API that returns technology identifier based on Content set scope that the user modifies.
 */
public class TechnologyScopeDetectorByNodeRecognizer implements TechnologyScopeDetector {
    /**
     * Shared by all instances and threads; maps an extension id to whether that extension reaches
     * oracle.ide.xmlef through its dependency chain, and entries are never removed.
     */
    private static ConcurrentHashMap<String, Boolean> xmlDependencyCache = new ConcurrentHashMap<>(256);
    private final static String _XML_TECH_ID = "XML";
    private final static String _XML_EXTENSION_ID = "oracle.ide.xmlef";

    private static Logger LOG = Logger.getLogger(TechnologyScopeDetectorByNodeRecognizer.class.getName());


    // detect technology scopes from project libraries and content sets in the application storage
    @Override
    public Collection<String> detectTechnologyScopeIds(Workspace workspace, Project project) throws InterruptedException {
        if (workspace == null || project == null) {
            return Collections.emptySet();
        }

        Set<String> technologyIds = new HashSet<>();
        // Passes requeryAll as true, whereas the public detectTechnologyScopeIdsOfProjectChanges
        // passes false; the flag is handed on to each ChangedURLsCallable.
        Collection<String> nodeIds = detectTechnologyScopeIdsOfProjectChanges(workspace, project, true);
        technologyIds.addAll(nodeIds);
        Collection<String> libraryIds = detectTechnologyScopeIdsOfLibraries(project);
        technologyIds.addAll(libraryIds);
        return technologyIds;
    }


    /**
     * Collects the provider extension ids of every ExtensionLibrary that forces initialization and
     * resolves them in one registry call; the per-library results are gathered only to compare
     * with that call and print both when they differ, and the group result is what gets returned.
     */
    private Collection<String> detectTechnologyScopeIdsOfLibraries(Project project) {
        Collection<String> detectedIds = new HashSet<>();
        Collection<String> extensions = new HashSet<>();
        JProjectLibraries libraries = JProjectLibraries.getInstance(project);
        for (JLibrary library : libraries.getLibraries()) {
            detectedIds.addAll(detectTechnologyScopeIdsOfLibrary(project, library));
            if (library instanceof ExtensionLibrary) {
                ExtensionLibrary extensionLibrary = (ExtensionLibrary) library;
                if (extensionLibrary.getForceExtensionInitialization()) {
                    extensions.add(extensionLibrary.getProviderExtensionId());
                }
            }
        }
        Collection<String> groupIds = TechnologyRegistry.getInstance().getTechnologiesOfGroupByMemberExtension(extensions);
        if (!groupIds.equals(detectedIds)) {
            System.out.println("Project " + project.getShortLabel() + " mismatch\n  " + groupIds + "\n  " + detectedIds);
        }
        return groupIds;
    }

    /**
     * A library that is not an ExtensionLibrary, or that does not force initialization, is
     * resolved with an empty extension collection.
     */
    Collection<String> detectTechnologyScopeIdsOfLibrary(Project project, JLibrary library) {
        Collection<String> extensions = Collections.emptySet();
        if (library instanceof ExtensionLibrary) {
            ExtensionLibrary extensionLibrary = (ExtensionLibrary) library;
            if (extensionLibrary.getForceExtensionInitialization()) {
                extensions = Collections.singleton(extensionLibrary.getProviderExtensionId());
            }
        }
        return TechnologyRegistry.getInstance().getTechnologiesOfGroupByMemberExtension(extensions);
    }

    /**
     * Starts from an empty list, so the result holds only ids detected for this URL.
     */
    public Collection<String> detectTechnologyScopeIdsOfURL(Project project, URL url) {
        return detectTechnologyScopeIdsOfURL(project, url, new ArrayList<String>());
    }

    /**
     * Detects and returns a collection of technology scope ids for a given project and URL, which are appended to the provided
     * input collection. Whether an extension depends on the XML extension is cached.
     *
     * @param project the project for which the technology scope ids are being detected
     * @param url the URL whose associated technology scope ids are being detected
     * @param currentTechs a collection of technology scope ids to which newly detected ids will be appended
     * @return a set of detected technology scope ids which includes both existing and newly detected ids
     */
    Set<String> detectTechnologyScopeIdsOfURL(Project project, URL url, Collection<String> currentTechs) {
        // Copies currentTechs so the caller's collection is left unchanged while the returned set
        // still contains every id that was passed in.
        Set<String> technologyIds = new HashSet<>(currentTechs);

        // The meta class's class loader identifies the owning extension; it is used both for the
        // technology lookup and to find the Extension for the XML check.
        MetaClass<? extends Node> nodeClass = Recognizer.recognizeURLAsMeta(url);
        Collection<String> nodeIds = TechnologyRegistry.getInstance().getTechnologiesOfExtensionByClassLoader(nodeClass.getClassLoader());
        technologyIds.addAll(nodeIds);

        Extension extension = ExtensionRegistry.getExtensionRegistry().findExtensionByClassLoader(nodeClass.getClassLoader());

        _checkForXmlSubtype(nodeClass, extension, technologyIds);

        return technologyIds;
    }

    // Approximates the XML technology scope: a node whose extension is, or depends on,
    // oracle.ide.xmlef is given the XML technology scope.
    private void _checkForXmlSubtype(MetaClass<? extends Node> nodeClass, Extension extension, Set<String> technologyIds) {
        // Skips the dependency walk when XML is already present, whether it came from currentTechs
        // or from the class-loader lookup.
        if (!technologyIds.contains(_XML_TECH_ID)) {
            if (_extensionDependsOnXml(ExtensionRegistry.getExtensionRegistry(), extension)) {
                technologyIds.add(_XML_TECH_ID);
            }
        }
    }

    /**
     * Depth-first walk over dependencies. For example, if A depends on B and B depends on
     * oracle.ide.xmlef, A misses the cache, recurses into B, then into xmlef, which yields true; B
     * and then A are cached as true. A null extension, such as a dependency the registry cannot
     * find, counts as false and is not cached.
     */
    private boolean _extensionDependsOnXml(ExtensionRegistry registry, Extension extension) {
        if (extension == null) {
            return false;
        }
        String id = extension.getID();
        Boolean result = xmlDependencyCache.get(id);
        if (result == null) {
            if (_XML_EXTENSION_ID.equals(id)) {
                result = true;
            } else {
                result = false;
                for (ExtensionDependency dependency : extension.getDependencies()) {
                    Extension depExt = registry.findExtension(dependency.getID());
                    if (_extensionDependsOnXml(registry, depExt)) {
                        result = true;
                        break;
                    }
                }
            }
            // If another thread has already stored an answer for this id, putIfAbsent keeps that
            // entry, and the locally computed value is still returned.
            xmlDependencyCache.putIfAbsent(id, result);
        }
        return result;
    }

    @Override
    public Collection<String> detectTechnologyScopeIdsOfProjectChanges(Workspace workspace, Project project) throws InterruptedException {
        if (workspace == null || project == null) {
            return Collections.emptyList();
        }

        return detectTechnologyScopeIdsOfProjectChanges(workspace, project, false);
    }

    @Override
    public Map<Project, ConcurrentLinkedQueue<URL>> technologyScopesOfProjectBatch(Workspace workspace,
            Collection<Project> projects) {
        // A queue is created for every project before the task is submitted, so the caller can
        // wait on any of them at once; the map is returned immediately while the scan runs.
        ConcurrentHashMap<Project, ConcurrentLinkedQueue<URL>> project2Queue = new ConcurrentHashMap<>();
        for (Project project : projects) {
            project2Queue.put(project, new ConcurrentLinkedQueue<>());
        }
        Runnable task = new IndexRunnable(workspace, projects, project2Queue);

        execService.submit(task);
        return project2Queue;
    }

    /**
     * A single worker thread, so batches run one at a time in submission order.
     */
    private ExecutorService execService = Executors.newSingleThreadExecutor();

    private static class IndexRunnable implements Runnable {
        private final Collection<Project> m_projects;
        private final Workspace m_workspace;
        private final ConcurrentHashMap<Project, ConcurrentLinkedQueue<URL>> m_project2Queue;

        public IndexRunnable(Workspace workspace, Collection<Project> projects,
                ConcurrentHashMap<Project, ConcurrentLinkedQueue<URL>> project2Queue) {
            m_projects = projects;
            m_workspace = workspace;
            m_project2Queue = project2Queue;
        }

        @Override
        public void run() {
            // Projects are scanned in collection order, and END is added to a project's queue only
            // after all of its file tables have been scanned.
            for (Project project : m_projects) {
                Queue queue = m_project2Queue.get(project);
                try {
                    // Reads from project storage, whereas the synchronous path reads from
                    // application storage. An interruption ends the whole run with a
                    // RuntimeException, so this project and the remaining ones receive no END.
                    scanTablesForProjectChanges(project, true, queue);
                } catch (InterruptedException ie) {
                    throw new RuntimeException("Failed while scanning tables for project changes", ie);
                }
                // END is added and waiters are notified while holding the queue's monitor, so a
                // consumer waiting on that same monitor wakes and sees the terminator.
                synchronized (queue) {
                    queue.add(END);
                    queue.notifyAll();
                }
            }
        }

        private void scanTablesForProjectChanges(Project project, boolean requeryAll, Queue queue) throws InterruptedException {
            Collection<FileTable> fileTables = ContentSetScope.getInstance(m_workspace, project).getFileTables();
            Storage projectStorage = Storages.getProjectStorage(m_workspace, project);
            for (FileTable fileTable : fileTables) {
                try {
                    ChangedURLsCallable callable =
                        new ChangedURLsCallable(projectStorage, fileTable.getStorageKey(), fileTable, LOG, requeryAll);
                    Collection<URL> changedURLs = (Collection<URL>) projectStorage.runWhileOpen(callable);
                    if (changedURLs.size() > 0) {
                        // URLs are added outside the lock because the queue is concurrent; the
                        // synchronized block is there only because notifyAll requires holding the
                        // monitor.
                        queue.addAll(changedURLs);
                        synchronized (queue) {
                            queue.notifyAll();
                        }
                    }
                } catch (InterruptedException e) {
                    throw e;
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, "Failed while loading from the storage of " + m_workspace, e);
                }
            }

        }
    }

    /**
     * Changed URLs accumulate across file tables. After each table, every URL gathered so far is
     * passed to detectTechnologyScopeIdsOfURL together with the current ids, so techIds only ever
     * grows. For example, with table T1 holding u1 and T2 holding u2, u1 is checked after T1, then
     * both u1 and u2 are checked after T2.
     */
    private Collection<String> detectTechnologyScopeIdsOfProjectChanges(Workspace workspace, Project project,
            boolean requeryAll) throws InterruptedException {
        Set<String> techIds = new HashSet<>();
        Collection<URL> allChangedURLs = new HashSet<>();
        // for every file table in the content set of this project
        Collection<FileTable> fileTables = ContentSetScope.getInstance(workspace, project).getFileTables();
        // Unlike the batch path, changes are read from the workspace's application storage.
        Storage applicationStorage = Storages.getApplicationStorage(workspace);
        for (FileTable fileTable : fileTables) {
            try {
                ChangedURLsCallable callable =
                    new ChangedURLsCallable(applicationStorage, fileTable.getStorageKey(), fileTable, LOG, requeryAll);
                Collection<URL> changedURLs = (Collection<URL>) applicationStorage.runWhileOpen(callable);
                allChangedURLs.addAll(changedURLs);
                for (URL url : allChangedURLs) {
                    techIds.addAll(detectTechnologyScopeIdsOfURL(project, url, techIds));
                }
            } catch (InterruptedException e) {
                // Interruption propagates to the caller; any other failure skips only this table,
                // and ids found from earlier tables are kept.
                throw e;
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Failed while loading from the storage of " + workspace, e);
            }
        }
        return techIds;
    }

}
