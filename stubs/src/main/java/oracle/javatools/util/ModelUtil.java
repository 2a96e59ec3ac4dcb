// Stand-in for the host IDE: string helpers.
package oracle.javatools.util;

public final class ModelUtil
{
  private ModelUtil()
  {
  }

  /** False for null or blank. */
  public static boolean hasLength(String string)
  {
    return string != null && !string.isBlank();
  }
}
