// Stand-in for the host IDE: a document of the IDE, known by its URL.
package oracle.ide.model;

import java.net.URL;

public class Node
{
  URL url_;

  public URL getURL()
  {
    return url_;
  }

  /** The NodeFactory forgets the node; the next lookup of its URL makes a new one. */
  public void close()
  {
    NodeFactory.forget(this);
  }
}
