// Stand-in for the host IDE: the content set of a project, the files below its folder.
package oracle.ide.file;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

public final class ContentSetScope
{
  private final Project project_;

  private ContentSetScope(Project project)
  {
    project_ = project;
  }

  public static ContentSetScope getInstance(Workspace workspace, Project project)
  {
    return new ContentSetScope(project);
  }

  public Collection<FileTable> getFileTables()
  {
    try
    {
      return List.of(FileTable.forFolder(Path.of(project_.getURL().toURI()).getParent()));
    }
    catch (URISyntaxException e)
    {
      throw new IllegalArgumentException(e);
    }
  }
}
