// Stand-in for the host IDE: tracks the files below one project folder. Each query rescans the
// folder and numbers every new, changed (time or size) and removed file as the next version.
package oracle.ide.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public final class FileTable implements FileScope
{
  private static final Map<Path, FileTable> TABLES = new ConcurrentHashMap<>();

  private final Path folder_;
  private final String storageKey_;
  private final long cookie_ = System.nanoTime() & Long.MAX_VALUE;
  private final Map<Path, List<Long>> files_ = new HashMap<>();
  private final List<FileChange> changes_ = new ArrayList<>();
  private int version_;

  private FileTable(Path folder)
  {
    folder_ = folder;
    storageKey_ = "fileTable:" + folder.toUri();
  }

  /** The one table of the folder. */
  static FileTable forFolder(Path folder)
  {
    return TABLES.computeIfAbsent(folder, FileTable::new);
  }

  public String getStorageKey()
  {
    return storageKey_;
  }

  /**
   * Gives the listener one batch with the changes after the version. A cookie other than -1 and
   * other than this table's throws.
   */
  public synchronized void getChangesSince(int version, long cookie, FileChangeListener listener)
    throws FileChangesExpiredException, InterruptedException
  {
    if (cookie != -1L && cookie != cookie_)
      throw new FileChangesExpiredException("Cookie " + cookie + " is not the cookie of " + folder_);
    rescan();
    List<FileChange> batch = new ArrayList<>();
    for (FileChange change : changes_)
      if (change.version_ > version)
        batch.add(change);
    listener.filesChanged(this, new FileChanges(batch, version_, cookie_));
  }

  private void rescan()
  {
    Map<Path, List<Long>> now = new HashMap<>();
    try (Stream<Path> files = Files.walk(folder_))
    {
      for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator)
      {
        if (file.toString().endsWith(".jpr"))
          continue;
        now.put(file, List.of(Files.getLastModifiedTime(file).toMillis(), Files.size(file)));
        List<Long> before = files_.get(file);
        if (before == null)
          record(FileChange.Type.ADDED, file);
        else if (!before.equals(now.get(file)))
          record(FileChange.Type.MODIFIED, file);
      }
      for (Path file : files_.keySet())
        if (!now.containsKey(file))
          record(FileChange.Type.REMOVED, file);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    files_.clear();
    files_.putAll(now);
  }

  /** Keeps only the latest change of each file, so the changes since 0 are the files there now. */
  private void record(FileChange.Type type, Path file) throws MalformedURLException
  {
    URL url = file.toUri().toURL();
    changes_.removeIf(change -> change.getURL().equals(url));
    changes_.add(new FileChange(type, url, ++version_));
  }
}
