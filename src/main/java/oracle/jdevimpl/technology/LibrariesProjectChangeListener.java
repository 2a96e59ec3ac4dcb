/*
 * Reacts to changes in a project's library references, which TechnologyAddin registers it for: for
 * each added value, whether a single hash or a list of hashes, it looks up the library named by
 * the "id" entry. When that library is an ExtensionLibrary flagged to force extension
 * initialization, the technologies grouped under its provider extension are added to the project's
 * technology scope.
 */
package oracle.jdevimpl.technology;

import java.util.Collection;
import java.util.Collections;

import oracle.ide.model.Project;
import oracle.ide.model.ProjectChangeEvent;
import oracle.ide.model.ProjectChangeListener;
import oracle.ide.model.TechnologyRegistry;
import oracle.ide.model.TechnologyScopeConfiguration;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;
import oracle.jdeveloper.library.ExtensionLibrary;
import oracle.jdeveloper.library.JLibrary;
import oracle.jdeveloper.library.JLibraryManager;

class LibrariesProjectChangeListener extends ProjectChangeListener
{
  public void projectPropertiesChanged( ProjectChangeEvent ev )
  {
    ChangeInfo [] changeInfos = ev.getChangeDetails();
    Project project = ev.getProject();
    for(ChangeInfo changeInfo:changeInfos)
    {
      int changeType = changeInfo.getChangeType();
      // 1 marks an added value
      if(changeType == 1)
      {
        HashStructure newHash = changeInfo.getNewValueAsHashStructure();
        if(newHash != null)
        {
          addLibrary(project, newHash);
        }
        else
        {
        // The added value is not a single hash, so it is read as a list whose hash entries each
        // name a library; other element types are skipped.
        ListStructure list = changeInfo.getNewValueAsListStructure();
        if(list != null){
          // go through this list see if there are any new ExtensionLibraries with forceExtensionInitialization
          for (Object obj:list)
          {
            if(obj instanceof HashStructure)
            {
              addLibrary(project,(HashStructure)obj);
            }
          }
        }
      }
    }
  }
  }

  private void addLibrary(Project project, HashStructure newHash)
  {
    String libraryName = newHash.getString("id");
    if(libraryName != null)
    {
      JLibrary library = JLibraryManager.findLibrary( libraryName );
      // A library that is not found, is not an ExtensionLibrary, or is not flagged leaves the
      // scope unchanged.
      if(library instanceof ExtensionLibrary && ((ExtensionLibrary)library).getForceExtensionInitialization())  
      {
        String extensionId = ((ExtensionLibrary)library).getProviderExtensionId();
        Collection<String> techIds = TechnologyRegistry.getInstance().getTechnologiesOfGroupByMemberExtension(Collections.singleton(extensionId));
        // An empty set of technology keys skips the scope update.
        if(!techIds.isEmpty())
        {
          TechnologyScopeConfiguration.getInstance(project).updateTechnologyScope(techIds.toArray(new String[techIds.size()]));
        }
      }
    } 
  }
}
