// Stand-in for the host IDE: works out the technologies of projects.
package oracle.ide.model;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public interface TechnologyScopeDetector
{
  /** Closes each project's queue of technologyScopesOfProjectBatch. */
  URL END = end();

  Collection<String> detectTechnologyScopeIds(Workspace workspace, Project project) throws InterruptedException;

  Collection<String> detectTechnologyScopeIdsOfProjectChanges(Workspace workspace, Project project)
    throws InterruptedException;

  Map<Project, ConcurrentLinkedQueue<URL>> technologyScopesOfProjectBatch(Workspace workspace,
                                                                          Collection<Project> projects);

  private static URL end()
  {
    try
    {
      return new URL("file:/oracle.ide.model.TechnologyScopeDetector/END");
    }
    catch (MalformedURLException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
