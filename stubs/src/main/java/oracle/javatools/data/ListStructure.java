// Stand-in for the host IDE: a list of project data, read from <list n=...>; its items are
// strings of <value v=.../> and hash structures of <hash>.
package oracle.javatools.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public final class ListStructure implements Iterable<Object>
{
  private final List<Object> items_ = new ArrayList<>();

  static ListStructure read(Element element)
  {
    ListStructure list = new ListStructure();
    for (org.w3c.dom.Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
      if (node instanceof Element child)
        list.items_.add(HashStructure.readValue(child));
    return list;
  }

  public Iterator<Object> iterator()
  {
    return items_.iterator();
  }

  public int size()
  {
    return items_.size();
  }

  public boolean contains(Object item)
  {
    return items_.contains(item);
  }

  public void add(Object item)
  {
    items_.add(item);
  }
}
