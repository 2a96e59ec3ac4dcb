// Stand-in for the host IDE: names a class and the loader it is to be loaded through.
package javax.ide.util;

public final class MetaClass<T>
{
  private final ClassLoader classLoader_;
  private final String className_;

  public MetaClass(ClassLoader classLoader, String className)
  {
    classLoader_ = classLoader;
    className_ = className;
  }

  public ClassLoader getClassLoader()
  {
    return classLoader_;
  }

  public String getClassName()
  {
    return className_;
  }
}
