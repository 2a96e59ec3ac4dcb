// Stand-in for the host IDE: told of the changes of a project property path it was registered for.
package oracle.ide.model;

public abstract class ProjectChangeListener
{
  public abstract void projectPropertiesChanged(ProjectChangeEvent event);
}
