// Stand-in for the host IDE: one numbered change of a file in a file table.
package oracle.ide.file;

import java.net.URL;

public final class FileChange
{
  public enum Type { ADDED, MODIFIED, REMOVED }

  private final Type type_;
  private final URL url_;
  final int version_;

  FileChange(Type type, URL url, int version)
  {
    type_ = type;
    url_ = url;
    version_ = version;
  }

  public Type getChangeType()
  {
    return type_;
  }

  public URL getURL()
  {
    return url_;
  }
}
