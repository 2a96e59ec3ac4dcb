/*
 * A list resource bundle with no entries of its own, so lookups find nothing here.
 */
package oracle.jdeveloper.technology;

import java.util.ListResourceBundle;

/** <b>Externalized Strings</b>. */
public class Bundle extends ListResourceBundle {
  protected Object[][] getContents() {
    return new Object[0][];
  }
}
