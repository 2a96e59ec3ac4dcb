// Stand-in for the host IDE: maps a file suffix to the node class of the <recognizer> that claims
// it; an unknown suffix gives the plain Node class.
package oracle.ide.model;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ide.util.MetaClass;

public final class Recognizer
{
  private static final Map<String, MetaClass<? extends Node>> BY_SUFFIX = new ConcurrentHashMap<>();

  private Recognizer()
  {
  }

  public static void registerRecognizer(String suffix, MetaClass<? extends Node> nodeClass)
  {
    BY_SUFFIX.put(suffix, nodeClass);
  }

  public static MetaClass<? extends Node> recognizeURLAsMeta(URL url)
  {
    String path = url.getPath();
    MetaClass<? extends Node> nodeClass = BY_SUFFIX.get(path.substring(path.lastIndexOf('.') + 1));
    return nodeClass != null ? nodeClass : new MetaClass<Node>(Node.class.getClassLoader(), Node.class.getName());
  }
}
