// Stand-in for the host IDE: a set of files whose changes are tracked.
package oracle.ide.file;

public interface FileScope
{
}
