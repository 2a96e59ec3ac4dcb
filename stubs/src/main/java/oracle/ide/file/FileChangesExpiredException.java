// Stand-in for the host IDE: the position asked for belongs to another life of the file table.
package oracle.ide.file;

public class FileChangesExpiredException extends Exception
{
  public FileChangesExpiredException(String message)
  {
    super(message);
  }
}
