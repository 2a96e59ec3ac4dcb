// Stand-in for the host IDE: receives a batch of file changes.
package oracle.ide.file;

public interface FileChangeListener
{
  void filesChanged(FileScope scope, FileChanges changes);
}
