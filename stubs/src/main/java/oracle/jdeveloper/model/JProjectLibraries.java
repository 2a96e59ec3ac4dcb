// Stand-in for the host IDE: the library references of a project, the hashes of the list
// libraryReferences of its hash oracle.jdevimpl.config.JProjectLibraries.
package oracle.jdeveloper.model;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;
import oracle.ide.model.ProjectChangeEvent;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;

public final class JProjectLibraries
{
  private static final String HASH = "oracle.jdevimpl.config.JProjectLibraries";
  private static final String LIST = "libraryReferences";

  private final Project project_;

  private JProjectLibraries(Project project)
  {
    project_ = project;
  }

  public static JProjectLibraries getInstance(Project project)
  {
    return new JProjectLibraries(project);
  }

  /** The known libraries that the project references, in order. */
  public List<JLibrary> getLibraries()
  {
    List<JLibrary> libraries = new ArrayList<>();
    HashStructure hash = project_.getSharedPropertiesOnly().getHashStructure(HASH);
    ListStructure references = hash == null ? null : hash.getListStructure(LIST);
    if (references != null)
    {
      for (Object reference : references)
      {
        JLibrary library = reference instanceof HashStructure h ? JLibraryManager.findLibrary(h.getString("id")) : null;
        if (library != null)
          libraries.add(library);
      }
    }
    return libraries;
  }

  /**
   * The host action that adds a reference to the library to the project, then tells the listeners
   * of HASH/LIST.
   */
  public void addLibraryReference(String libraryName)
  {
    HashStructure reference = new HashStructure();
    reference.putString("id", libraryName);
    project_.getSharedPropertiesOnly().getOrCreateHashStructure(HASH).getOrCreateListStructure(LIST).add(reference);
    Project.fireProjectPropertiesChanged(HASH + "/" + LIST,
      new ProjectChangeEvent(project_, new ChangeInfo[] { new ChangeInfo(1, reference) }));
  }
}
