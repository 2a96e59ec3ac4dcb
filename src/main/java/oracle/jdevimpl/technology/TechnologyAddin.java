package oracle.jdevimpl.technology;

import oracle.ide.Addin;
import oracle.ide.ExtensionRegistry;
import oracle.ide.model.Project;
import oracle.ide.util.Assert;

/**
 * The TechnologyAddin is called by the framework on the initialization of JDeveloper and
 * invokes registration of the core technologies.
 * It is not expected to be invoked elsewhere.
 */
public class TechnologyAddin implements Addin
{

  @Override
  public void initialize()
  {
    // Technologies are registered before the listener is added, so scope updates it triggers can
    // resolve their technologies.
    registerTechnologies();
    registerProjectLibrariesListener();
  }

  public void registerTechnologies() {
     TechnologyHookHandler hook =
       (TechnologyHookHandler)
         ExtensionRegistry.getExtensionRegistry()
                           .getHook(TechnologyHookHandler.ELEMENT_NAME);
     // With no hook present, no technologies are registered and timing is skipped.
     if( hook != null ) {
         Assert.startTiming( this.getClass().getName(), null, true );
         hook.registerTechnologies();
         Assert.endTiming( this.getClass().getName(), "Register technology hooks", null, true );
     }
  }
  
  public void registerProjectLibrariesListener() {
    // The listener watches only this property path, so it fires just for changes to library
    // references.
    Project.addProjectChangeListener( "oracle.jdevimpl.config.JProjectLibraries/libraryReferences", new LibrariesProjectChangeListener() ); 
  }

}
