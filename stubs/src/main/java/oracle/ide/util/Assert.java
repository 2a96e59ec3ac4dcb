// Stand-in for the host IDE: checks and timings.
package oracle.ide.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Assert
{
  private static final Logger LOG = Logger.getLogger(Assert.class.getName());
  private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

  private Assert()
  {
  }

  public static void check(boolean condition)
  {
    if (!condition)
      throw new AssertionError("check failed");
  }

  public static void precondition(boolean condition)
  {
    if (!condition)
      throw new AssertionError("precondition failed");
  }

  /** Logs SEVERE and returns; the caller goes on. */
  public static void fail(String message)
  {
    LOG.log(Level.SEVERE, message);
  }

  public static void startTiming(String key, Logger logger, boolean enabled)
  {
    if (enabled)
      STARTS.put(key, System.nanoTime());
  }

  /** Logs the time since startTiming of the key at FINE. */
  public static void endTiming(String key, String message, Logger logger, boolean enabled)
  {
    Long start = STARTS.remove(key);
    if (enabled && start != null)
      (logger != null ? logger : LOG).log(Level.FINE, message + ": " + (System.nanoTime() - start) / 1000000 + " ms");
  }
}
