// Stand-in for the host IDE: byte records kept by key, in memory.
package oracle.ide.persistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NameSpace
{
  private final Map<String, byte[]> records_ = new ConcurrentHashMap<>();

  public boolean checkRecord(String key)
  {
    return records_.containsKey(key);
  }

  public byte[] getRecord(String key)
  {
    return records_.get(key);
  }

  public void putRecord(String key, byte[] record)
  {
    records_.put(key, record);
  }

  /** The records live in memory only, so there is nothing to write out. */
  public void flush()
  {
  }
}
