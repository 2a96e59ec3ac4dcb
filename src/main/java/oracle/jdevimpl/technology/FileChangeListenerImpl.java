/*
 * Gathers the URLs of added and modified files from FileTable change callbacks into a set,
 * skipping other change types, and keeps the version and cookie of the latest callback. Before any
 * callback the version is 0 and the cookie -1, the same pair ChangedURLsCallable uses to query
 * from the start.
 */
package oracle.jdevimpl.technology;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import oracle.ide.file.FileChange;
import oracle.ide.file.FileChangeListener;
import oracle.ide.file.FileChanges;
import oracle.ide.file.FileScope;

public class FileChangeListenerImpl implements FileChangeListener
{
  
  private Collection<URL> m_changes = new HashSet<URL>();
  private long m_cookie = -1L;
  private int m_version = 0;

  public void filesChanged( FileScope scope, FileChanges changes )
  {
    // Track changes - new/modified entries only.
    Iterator<FileChange> iter = changes.iterator();
    while(iter.hasNext())
    {
      FileChange change = iter.next();
      FileChange.Type changeType = change.getChangeType();
      if ( changeType == FileChange.Type.ADDED || changeType == FileChange.Type.MODIFIED )
        m_changes.add( change.getURL() );
    }
    // Overwritten on each callback, so after several batches only the last position remains while
    // the URLs accumulate.
    m_cookie = changes.getCookie();
    m_version = changes.getVersion();
    
  }
  
  public int getVersion()
  {
    return m_version;
  }
  
  public long getCookie()
  {
    return m_cookie;
  }
  
  public Collection<URL> getChanges()
  {
    return m_changes;
  }

}
