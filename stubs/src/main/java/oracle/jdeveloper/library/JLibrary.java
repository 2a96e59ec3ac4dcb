// Stand-in for the host IDE: a library, known by its name.
package oracle.jdeveloper.library;

public class JLibrary
{
  private final String name_;

  public JLibrary(String name)
  {
    name_ = name;
  }

  public String getName()
  {
    return name_;
  }
}
