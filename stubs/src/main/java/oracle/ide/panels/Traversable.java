// Stand-in for the host IDE: a wizard panel.
package oracle.ide.panels;

public interface Traversable
{
}
