// Stand-in for the host IDE: the visitor registered by a <hook-handler> for an element of every
// manifest.
package javax.ide.extension;

public abstract class ExtensionHook extends ElementVisitor
{
}
