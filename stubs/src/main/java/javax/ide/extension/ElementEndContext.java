// Stand-in for the host IDE: what a visitor sees of a manifest element it visits.
package javax.ide.extension;

import java.net.URI;
import java.util.Map;

public interface ElementEndContext
{
  /** Starts as a copy of the parent element's scope data. */
  Map<String, Object> getScopeData();

  /** The element's text, untrimmed. */
  String getText();

  /** Null when the attribute is absent. */
  String getAttributeValue(String name);

  ElementName getElementName();

  Extension getExtension();

  URI getExtensionSourceURI();
}
