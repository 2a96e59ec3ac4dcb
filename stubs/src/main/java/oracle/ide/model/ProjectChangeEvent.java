// Stand-in for the host IDE: a change of a project's properties.
package oracle.ide.model;

import oracle.javatools.data.ChangeInfo;

public final class ProjectChangeEvent
{
  private final Project project_;
  private final ChangeInfo[] changeDetails_;

  public ProjectChangeEvent(Project project, ChangeInfo[] changeDetails)
  {
    project_ = project;
    changeDetails_ = changeDetails;
  }

  public Project getProject()
  {
    return project_;
  }

  public ChangeInfo[] getChangeDetails()
  {
    return changeDetails_;
  }
}
