// Stand-in for the host IDE: the callback of a technology that no manifest declares.
package oracle.ide.model;

public interface PseudoTechnologyCallback
{
}
