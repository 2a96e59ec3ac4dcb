// Stand-in for the host IDE: the known libraries, by name.
package oracle.jdeveloper.library;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JLibraryManager
{
  private static final JLibraryManager INSTANCE = new JLibraryManager();
  private static final Map<String, JLibrary> LIBRARIES = new ConcurrentHashMap<>();

  private JLibraryManager()
  {
  }

  public static JLibraryManager getInstance()
  {
    return INSTANCE;
  }

  public void addLibrary(JLibrary library)
  {
    LIBRARIES.put(library.getName(), library);
  }

  /** Null for an unknown name. */
  public static JLibrary findLibrary(String name)
  {
    return LIBRARIES.get(name);
  }
}
