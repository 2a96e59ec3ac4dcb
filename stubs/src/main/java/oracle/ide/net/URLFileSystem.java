// Stand-in for the host IDE: file URLs as platform paths.
package oracle.ide.net;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

public final class URLFileSystem
{
  private URLFileSystem()
  {
  }

  public static String getPlatformPathName(URL url)
  {
    try
    {
      return Path.of(url.toURI()).toString();
    }
    catch (URISyntaxException e)
    {
      throw new IllegalArgumentException(e);
    }
  }
}
