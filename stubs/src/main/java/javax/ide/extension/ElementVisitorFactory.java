// Stand-in for the host IDE: picks the visitor of a child element by its name.
package javax.ide.extension;

public interface ElementVisitorFactory
{
  ElementVisitor getVisitor(ElementName name);
}
