// Stand-in for the host IDE: named values of project data, read from <hash n=...>, <list n=...>
// and <value n=... v=.../> elements.
package oracle.javatools.data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public final class HashStructure
{
  private final Map<String, Object> values_ = new LinkedHashMap<>();

  /** The children of the element, by their n attribute. */
  public static HashStructure read(Element element)
  {
    HashStructure hash = new HashStructure();
    for (org.w3c.dom.Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
      if (node instanceof Element child && child.hasAttribute("n"))
        hash.values_.put(child.getAttribute("n"), readValue(child));
    return hash;
  }

  static Object readValue(Element element)
  {
    return switch (element.getLocalName() != null ? element.getLocalName() : element.getTagName())
    {
      case "hash" -> read(element);
      case "list" -> ListStructure.read(element);
      // In this stub every tag other than hash and list, url among them, is read as its v
      // attribute, while JDeveloper's HashStructure also reads url elements, through their path
      // attribute, as URL values.
      default -> element.getAttribute("v");
    };
  }

  public String getString(String name)
  {
    return values_.get(name) instanceof String value ? value : null;
  }

  public void putString(String name, String value)
  {
    values_.put(name, value);
  }

  public HashStructure getHashStructure(String name)
  {
    return values_.get(name) instanceof HashStructure value ? value : null;
  }

  public ListStructure getListStructure(String name)
  {
    return values_.get(name) instanceof ListStructure value ? value : null;
  }

  public HashStructure getOrCreateHashStructure(String name)
  {
    HashStructure hash = getHashStructure(name);
    if (hash == null)
      values_.put(name, hash = new HashStructure());
    return hash;
  }

  public ListStructure getOrCreateListStructure(String name)
  {
    ListStructure list = getListStructure(name);
    if (list == null)
      values_.put(name, list = new ListStructure());
    return list;
  }
}
