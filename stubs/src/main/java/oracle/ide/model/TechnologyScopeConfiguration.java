// Stand-in for the host IDE: a project's technology scope, the list technologyScope of its hash
// oracle.ide.model.TechnologyScopeConfiguration.
package oracle.ide.model;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

public final class TechnologyScopeConfiguration
{
  private final Project project_;

  private TechnologyScopeConfiguration(Project project)
  {
    project_ = project;
  }

  public static TechnologyScopeConfiguration getInstance(Project project)
  {
    return new TechnologyScopeConfiguration(project);
  }

  /** Adds the ids the scope lacks, in memory. */
  public void updateTechnologyScope(String[] ids)
  {
    HashStructure hash = project_.getSharedPropertiesOnly()
      .getOrCreateHashStructure(TechnologyScopeConfiguration.class.getName());
    ListStructure scope = hash.getOrCreateListStructure("technologyScope");
    for (String id : ids)
      if (!scope.contains(id))
        scope.add(id);
  }
}
