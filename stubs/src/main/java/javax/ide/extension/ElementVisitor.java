// Stand-in for the host IDE: visits a manifest element, start before its children, end after them.
package javax.ide.extension;

import java.util.logging.Level;

import oracle.ide.ExtensionRegistry;

public abstract class ElementVisitor
{
  public void start(ElementStartContext context)
  {
  }

  public void end(ElementEndContext context)
  {
  }

  /** Logs with the URI of the manifest the element comes from. */
  protected void log(ElementEndContext context, Level level, String message)
  {
    ExtensionRegistry.getExtensionRegistry().getLogger()
      .log(level, context.getExtensionSourceURI() + ": " + message);
  }

  /** A required attribute that is absent logs SEVERE and gives null. */
  protected String getAttributeHelper(ElementStartContext context, String name, boolean trim,
                                      boolean required)
  {
    String value = context.getAttributeValue(name);
    if (value == null)
    {
      if (required)
        log(context, Level.SEVERE, "<" + context.getElementName() + "> missing required attribute " + name);
      return null;
    }
    return trim ? value.trim() : value;
  }

  protected ClassLoader getClassLoader(ElementEndContext context)
  {
    return context.getExtension().getClassLoader();
  }
}
