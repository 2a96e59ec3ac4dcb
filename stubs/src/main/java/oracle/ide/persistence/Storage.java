// Stand-in for the host IDE: a store of name spaces, in memory.
package oracle.ide.persistence;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public final class Storage
{
  private final Map<String, NameSpace> nameSpaces_ = new ConcurrentHashMap<>();

  public NameSpace getNameSpace(String name)
  {
    return nameSpaces_.computeIfAbsent(name, n -> new NameSpace());
  }

  /** Calls the callable while the storage is open, and returns its result. */
  public Object runWhileOpen(Callable<?> callable) throws Exception
  {
    return callable.call();
  }
}
