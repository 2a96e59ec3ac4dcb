// Stand-in for the host IDE: one storage per workspace (the application) and per project.
package oracle.ide.persistence;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public final class Storages
{
  private static final Map<URL, Storage> STORAGES = new ConcurrentHashMap<>();

  private Storages()
  {
  }

  public static Storage getApplicationStorage(Workspace workspace)
  {
    return STORAGES.computeIfAbsent(workspace.getURL(), u -> new Storage());
  }

  public static Storage getProjectStorage(Workspace workspace, Project project)
  {
    return STORAGES.computeIfAbsent(project.getURL(), u -> new Storage());
  }
}
