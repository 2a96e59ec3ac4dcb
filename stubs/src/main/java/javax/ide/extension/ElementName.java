// Stand-in for the host IDE: the name of a manifest element, a namespace plus a local name.
package javax.ide.extension;

import java.util.Objects;

public final class ElementName
{
  private final String namespaceURI_;
  private final String localName_;

  public ElementName(String namespaceURI, String localName)
  {
    namespaceURI_ = namespaceURI;
    localName_ = localName;
  }

  public boolean equals(Object other)
  {
    return other instanceof ElementName name
      && Objects.equals(namespaceURI_, name.namespaceURI_)
      && Objects.equals(localName_, name.localName_);
  }

  public int hashCode()
  {
    return Objects.hash(namespaceURI_, localName_);
  }

  public String toString()
  {
    return "{" + namespaceURI_ + "}" + localName_;
  }
}
