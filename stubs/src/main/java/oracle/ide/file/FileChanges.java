// Stand-in for the host IDE: a batch of file changes with the table's version and cookie.
package oracle.ide.file;

import java.util.Iterator;
import java.util.List;

public final class FileChanges implements Iterable<FileChange>
{
  private final List<FileChange> changes_;
  private final int version_;
  private final long cookie_;

  FileChanges(List<FileChange> changes, int version, long cookie)
  {
    changes_ = changes;
    version_ = version;
    cookie_ = cookie;
  }

  public Iterator<FileChange> iterator()
  {
    return changes_.iterator();
  }

  public int getVersion()
  {
    return version_;
  }

  public long getCookie()
  {
    return cookie_;
  }
}
