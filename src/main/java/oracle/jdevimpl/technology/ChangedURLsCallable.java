/*
 * Computes which files in a FileTable were added or modified since the last query made under a
 * given key, keeping the table's version and cookie as that key's record in a storage namespace.
 * When a record exists and no full requery is asked for, it reads the stored pair, asks the table
 * for changes since then and stores the new pair. Otherwise, or when the table reports the stored
 * point as expired, it queries from version 0 with cookie -1 and returns every URL reported.
 * Failures other than interruption are logged, and if none was obtained yet the result is an empty
 * unmodifiable collection.
 */
package oracle.jdevimpl.technology;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.file.FileChangesExpiredException;
import oracle.ide.file.FileTable;
import oracle.ide.persistence.NameSpace;
import oracle.ide.persistence.Storage;

public class ChangedURLsCallable 
implements Callable<Collection<URL>> 
{
  /**
   * All keys share this one namespace, each key holding one record: an int version followed by a
   * long cookie.
   */
  private static String NAMESPACE = "oracle.ide.techScopeTracker";
  private final Storage m_storage;
  private final String m_key;
  private final FileTable m_table;
  private final Boolean m_requeryAll;
  private final Logger LOG;
  private static Collection<URL> COULD_NOT_DETERMINE_CHANGES = Collections.unmodifiableCollection(new ArrayList<URL>());
  
  public ChangedURLsCallable(Storage storage, String key, FileTable table, Logger log, boolean requeryAll)
  {
    m_storage = storage;
    m_key = key;
    m_table = table;
    m_requeryAll = requeryAll;
    LOG = log;
  }
  
  public Collection<URL> call() throws InterruptedException
  {
    Collection<URL> changedURLs = COULD_NOT_DETERMINE_CHANGES;
    NameSpace ns = m_storage.getNameSpace(NAMESPACE);
    // A stored record is ignored when requeryAll is set, forcing the full query below.
    if(ns.checkRecord(m_key) && !m_requeryAll)
    {
      // read the version and cookie stored by the previous query;
      // these are the "query params" used.
      byte [] storedBytes = ns.getRecord(m_key);
      // Defaults equal to the full query's starting point, replaced by the stored values.
      int version = 0;
      long cookie = -1L;
      try
      {
        // Reads in the order writeOutFileTableChanges writes: int, then long.
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(storedBytes));
        try { 
          version = ois.readInt();
          cookie = ois.readLong();
        }
        finally
        {
          ois.close();
        }
        // returns "last v and cookie" - may be greater than version and cookie due to thread scheduling
        FileChangeListenerImpl impl = new FileChangeListenerImpl();
        m_table.getChangesSince( version, cookie, impl );
        changedURLs = impl.getChanges();
        // The record is rewritten only when something changed; with no changes the old pair stays,
        // so the next call queries from the same point.
        if ( changedURLs.size() > 0 )
        {
          writeOutFileTableChanges(impl.getVersion(), impl.getCookie(), ns);
        }
      }
      catch (FileChangesExpiredException fileChangeException)
      {
         try
         {
           // The stored point can no longer be served, so the result falls back to everything the
           // table reports from the start.
           changedURLs = getAllURLs(ns);
         }
         catch (FileChangesExpiredException e)
         {
            // should not happen since we ask for "from 0"!
            LOG.log(	
                            Level.SEVERE, 
                            FileChangesExpiredException.class.getSimpleName() + " should never be thrown if we queried file changes with FIRST_VERSION and still failed " + m_key + ". But it was.",
                            e);                               
         }
         catch (InterruptedException ie)
         {
           // Rethrown rather than logged so a caller waiting on this task sees the interruption
           // instead of an empty result.
           throw ie;
         }
         catch (Exception generalException)
         {
            LOG.log(Level.SEVERE, "Exception thrown while trying to query project changes for key " + m_key, generalException);
         }
      }
      catch (InterruptedException ie)
      {
        throw ie;
      }
      catch (Exception generalException)
      {
        LOG.log(Level.SEVERE, "Exception thrown while trying to query project changes for key " + m_key, generalException);
      }
    }
    else
    {
      // first record for key
      // or we got a request to re-read all
      // requery
      try
      {
        changedURLs = getAllURLs(ns);
      }
      catch (FileChangesExpiredException fileChangeException)
      {
        // should not happen since we ask for "from 0"!
        LOG.log(	
                        Level.SEVERE, 
                        FileChangesExpiredException.class.getSimpleName() + " should never be thrown if we queried file changes with FIRST_VERSION and still failed " + m_key + ". But it was.",
                        fileChangeException);
      }
      catch (InterruptedException ie)
      {
        throw ie;
      }
      catch (Exception generalException)
      {
        LOG.log(Level.SEVERE, "Exception thrown while trying to query project changes for key " + m_key, generalException);
      }          	  	      
    }    
    return changedURLs;        
  }
  
  private Collection<URL> getAllURLs(NameSpace ns) throws InterruptedException, FileChangesExpiredException, IOException
  {
    // A set, so a URL reported more than once appears once.
    Collection<URL> all = new HashSet<URL>();
    FileChangeListenerImpl impl = new FileChangeListenerImpl();
    // since we dont know of any previous call - 0 is the 'first' row in the filechange table
    // lets pick any places in time we want to track the files for - 
    // that time is the 'now' while query is running.
    m_table.getChangesSince(0, -1L, impl);
    // With no changes nothing is written, so a key without a record stays without one and its next
    // call again queries from the start.
    if(!impl.getChanges().isEmpty())
    {
      all.addAll(impl.getChanges());
      writeOutFileTableChanges(impl.getVersion(), impl.getCookie(), ns);
    }
    return all;
  }
  
  private void writeOutFileTableChanges(int version, long cookie, NameSpace ns)
  {
    try
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      try
      {
        oos.writeInt(version);
        oos.writeLong(cookie);
        oos.flush();
        byte [] bytes = bos.toByteArray();
        // Replaces any earlier record for the key; flush pushes it to storage.
        ns.putRecord(m_key, bytes);
        ns.flush();
      }
      finally
      {
        oos.close();
      }
    }
    catch (IOException ioe)
    {
      // A write failure is only logged; the changes already collected are still returned and the
      // next call starts from the old record.
      LOG.log(	
                        Level.SEVERE, 
                        "Failed while marshalling a record for " + ns,
                        ioe);
    }
  }

}
