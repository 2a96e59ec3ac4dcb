// Stand-in for the host IDE: a <dependency> of an extension on another.
package javax.ide.extension;

public final class ExtensionDependency
{
  private final String id_;

  public ExtensionDependency(String id)
  {
    id_ = id;
  }

  public String getID()
  {
    return id_;
  }
}
