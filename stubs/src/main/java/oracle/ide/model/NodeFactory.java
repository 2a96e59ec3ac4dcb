// Stand-in for the host IDE: keeps one node per URL until the node is closed.
package oracle.ide.model;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NodeFactory
{
  private static final Map<URL, Node> NODES = new ConcurrentHashMap<>();

  private NodeFactory()
  {
  }

  @SuppressWarnings({ "unchecked", "deprecation" })
  public static <T extends Node> T findOrCreate(Class<T> type, URL url)
    throws InstantiationException, IllegalAccessException
  {
    Node node = NODES.get(url);
    if (node == null)
    {
      node = type.newInstance();
      node.url_ = url;
      Node known = NODES.putIfAbsent(url, node);
      if (known != null)
        node = known;
    }
    return (T) node;
  }

  /** A workspace for .jws, a project for .jpr, else a plain node. */
  public static Node findOrCreateOrFail(URL url) throws InstantiationException, IllegalAccessException
  {
    String path = url.getPath();
    Class<? extends Node> type = path.endsWith(".jws") ? Workspace.class : path.endsWith(".jpr") ? Project.class : Node.class;
    return findOrCreate(type, url);
  }

  static void forget(Node node)
  {
    NODES.remove(node.getURL(), node);
  }
}
