// Stand-in for the host IDE: XML name checks, handed on to the JDK's DOM.
package oracle.bali.xml.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;

public final class XmlNameUtils
{
  private XmlNameUtils()
  {
  }

  public static boolean isValidName(String name)
  {
    try
    {
      DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(name);
      return true;
    }
    catch (DOMException e)
    {
      return false;
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
