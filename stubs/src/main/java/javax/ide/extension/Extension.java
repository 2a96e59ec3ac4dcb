// Stand-in for the host IDE: one extension manifest, with a class loader of its own.
package javax.ide.extension;

import java.util.Collection;

public final class Extension
{
  private final String id_;
  private final Collection<ExtensionDependency> dependencies_;
  private final ClassLoader classLoader_;

  public Extension(String id, Collection<ExtensionDependency> dependencies, ClassLoader classLoader)
  {
    id_ = id;
    dependencies_ = dependencies;
    classLoader_ = classLoader;
  }

  public String getID()
  {
    return id_;
  }

  public Collection<ExtensionDependency> getDependencies()
  {
    return dependencies_;
  }

  public ClassLoader getClassLoader()
  {
    return classLoader_;
  }
}
