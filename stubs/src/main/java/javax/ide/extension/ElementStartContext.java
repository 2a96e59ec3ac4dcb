// Stand-in for the host IDE: the context of an element's start, where visitors of its children are
// registered.
package javax.ide.extension;

public interface ElementStartContext extends ElementEndContext
{
  void registerChildVisitor(ElementName name, ElementVisitor visitor);

  /** Gives the visitor of each child that has none registered by name. */
  void registerVisitorFactory(ElementVisitorFactory factory);
}
