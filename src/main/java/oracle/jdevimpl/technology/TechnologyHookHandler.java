/*
 * Reads the technology-hook section of an extension manifest and turns each technology it declares
 * into registry entries. The top-level start puts the shared hookDataList_ into scope data and
 * hands each technology element to TechnologyHandler. That handler creates one TechnologyHookData
 * and publishes it under HOOK_DATA, and the nested visitors fill in its key, name, description,
 * dependency keys, wizard pages, libraries and generated files. When the technology element ends,
 * the technology is registered by key with TechnologyRegistry and the record is appended to the
 * list. registerTechnologies runs later and only once: it resolves dependency keys to TechIds and
 * registers a JDevTechnologyInfo for each record.
 */
package oracle.jdevimpl.technology;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ElementVisitorFactory;
import javax.ide.extension.ExtensionHook;
import javax.ide.util.MetaClass;

import oracle.bali.xml.util.XmlNameUtils;
import oracle.ide.ExtensionRegistry;
import oracle.ide.extension.feature.Feature;
import oracle.ide.extension.feature.FeatureRegistry;
import oracle.ide.model.TechId;
import oracle.ide.model.TechnologyRegistry;
import oracle.ide.panels.Traversable;
import oracle.ide.util.Assert;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.model.JDevTechnologyInfo;
import oracle.jdeveloper.model.JDevTechnologyInfo.GeneratedFileInfo;
import oracle.jdeveloper.model.JDevTechnologyInfo.LibraryInfo;
import oracle.jdeveloper.model.JDevTechnologyRegistry;

/**
 * Handles the <code>&lt;technology-hook&gt;</code> element in extension.xml.
 */
public class TechnologyHookHandler extends ExtensionHook
{
  /**
   * Namespace shared by every ElementName built in this class, so nested elements match only when
   * they carry this same namespace.
   */
  final static String nsURI = "http://xmlns.oracle.com/ide/extension";
  public static final ElementName ELEMENT_NAME =
    new ElementName(nsURI, "technology-hook");
  
  /**
   * Same list object that start places in scope data under HOOK_DATA_LIST; TechnologyHandler.end
   * appends one record per technology with a non-blank key, and registerTechnologies reads it.
   */
  private ArrayList<TechnologyHookData> hookDataList_ =
    new ArrayList<TechnologyHookData>();
  
  /**
   * Set on the first call to registerTechnologies; records appended after that call are never
   * turned into JDevTechnologyInfo.
   */
  private boolean ranOnce_ = false;
  
  /**
   * One visitor reused for every technology element; all per-element state lives in scope data,
   * not in its fields.
   */
  private TechnologyHandler techHandler =
    new TechnologyHandler();
  
  public TechnologyHookHandler()
  {
  }
  
  /**
   * Registers the technology visitor and exposes hookDataList_ to descendants, which reach it
   * through scope data rather than through this instance.
   */
  public void start(ElementStartContext context)
  {
    context.registerChildVisitor(TechnologyHandler.ELEMENT_NAME,
                                 techHandler);
    
    // Store the collection in the scope data so child elements can add themselves
    context.getScopeData().put(HOOK_DATA_LIST, hookDataList_);
  }
  
  /**
   * Must run after parsing, because every record's TechId is looked up by the key that
   * TechnologyHandler.end registered; resolving dependencies here instead of while parsing lets a
   * technology depend on one whose element comes later. Synchronized together with ranOnce_, so
   * concurrent callers cannot both process the list.
   */
  public synchronized void registerTechnologies()
  {
    if (ranOnce_)
      return;
    
    ranOnce_ = true;
    
    TechnologyRegistry reg = TechnologyRegistry.getInstance();
    
    Iterator<TechnologyHookData> hdIter = hookDataList_.iterator();
    
    while (hdIter.hasNext())
    {
      TechnologyHookData thd = hdIter.next();
  
      // The technology was registered when its element was parsed
      TechId techId = reg.getTechId(thd.key_);
      
      // Every record in the list was registered with TechnologyRegistry before being added, so a
      // null here means the registry has lost the key.
      Assert.check(techId != null);
      
      if (thd.dependencies_ != null)
      {
        Iterator<String> deps = thd.dependencies_.iterator();
        
        while (deps.hasNext())
        {
          String depKey = deps.next();
          TechId depTechId = reg.getTechId(depKey);
        
          // An unknown dependency key fails the assertion, is logged as SEVERE with the source
          // extension.xml URI, and is then skipped, so the technology keeps all of its resolvable
          // dependencies.
          if (depTechId == null)
          {
            String msg = "Dependency " + depKey + " not found. Coming from hook " + thd.extURI_;
            Assert.fail(msg);
                   
            ExtensionRegistry extensionRegistry = ExtensionRegistry.getExtensionRegistry();
            Logger logger = extensionRegistry.getLogger();
            logger.log(Level.SEVERE, msg);
           
            continue; 
          }
        
          techId.addDependency(depTechId);
        }
      }
      
      // Optional parts are set only when their list is non-null; the wrapper handlers null out
      // empty lists, so an empty wrapper element leaves the setter uncalled.
      JDevTechnologyInfo tInfo = new JDevTechnologyInfo(techId,
                                                        null, null, null);
      if (thd.traversables_ != null)
      {
        final int size = thd.traversables_.size();
        // toArray needs a raw MetaClass array because generic arrays cannot be created, hence the
        // unchecked cast.
        @SuppressWarnings("unchecked")
        final MetaClass<Traversable>[] wizardPanels =
          thd.traversables_.toArray(new MetaClass[size]);
        tInfo.setWizardPanels(wizardPanels);
      }
      
      if (thd.libraries_ != null)
      {
        tInfo.setLibraries(thd.libraries_.toArray(new LibraryInfo[thd.libraries_.size()]));
      }
      
      if (thd.generatedFiles_ != null)
      {
        tInfo.setGeneratedFiles(thd.generatedFiles_.toArray(new GeneratedFileInfo[thd.generatedFiles_.size()]));
      }
      
      JDevTechnologyRegistry.getInstance().registerTechnologyInfo(tInfo);
    }
  }
  
  /**
   * Mutable record for one technology element. Each list stays null until its wrapper element
   * starts and is reset to null if the wrapper ends with no items.
   */
  static class TechnologyHookData
  {
    String key_;
    String name_;
    String desc_;
    ArrayList<String> dependencies_;
    ArrayList<MetaClass<Traversable>> traversables_;
    ArrayList<LibraryInfo> libraries_;
    ArrayList<GeneratedFileInfo> generatedFiles_;
    URI extURI_;  // extension.xml file this hook data came from
    /**
     * Set only by the obsolete attribute of the technology element.
     */
    boolean obsolete_ = false;
  }
  
  /**
   * Visits one technology element, validates its key and feature association on end, and registers
   * it with TechnologyRegistry.
   */
  static class TechnologyHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "technology");
    
    private KeyHandler keyHandler_ = new KeyHandler();
    private NameHandler nameHandler_ = new NameHandler();
    private DescHandler descHandler_ = new DescHandler();
    private TechDepHandler techDepHandler_ = new TechDepHandler();
    private WizPageHandler wizPageHandler_ = new WizPageHandler();
    private LibrariesHandler libDepHandler_ = new LibrariesHandler();
    private GeneratedFilesHandler genFileHandler_ = new GeneratedFilesHandler();
    
    public TechnologyHandler()
    {
    }

    /**
     * Child visitors are registered on this element's context, so names such as key and name reach
     * the handlers here only when they are direct children of technology.
     */
    public void start(ElementStartContext context)
    {
      context.registerChildVisitor(KeyHandler.ELEMENT_NAME, keyHandler_);
      context.registerChildVisitor(NameHandler.ELEMENT_NAME, nameHandler_);
      context.registerChildVisitor(DescHandler.ELEMENT_NAME, descHandler_);

      context.registerChildVisitor(TechDepHandler.ELEMENT_NAME, techDepHandler_);
      context.registerChildVisitor(LibrariesHandler.ELEMENT_NAME, libDepHandler_);
      context.registerChildVisitor(WizPageHandler.ELEMENT_NAME, wizPageHandler_);
      context.registerChildVisitor(GeneratedFilesHandler.ELEMENT_NAME, genFileHandler_);

      // A fresh record per technology element, so sibling technologies never share fields.
      TechnologyHookData thd = new TechnologyHookData();
      
      thd.extURI_ = context.getExtensionSourceURI();
      
      context.getScopeData().put(HOOK_DATA, thd);
      
      // Only the exact string "true" marks the technology obsolete: obsolete="TRUE" or "yes"
      // leaves obsolete_ false.
      String obsoleteAttr = getAttributeHelper(context, "obsolete",
                                               true, false);
      if ("true".equals(obsoleteAttr))
      {
        thd.obsolete_ = true;
      }
    }

    public void end(ElementEndContext context)
    {
      // Reads the record that start stored and that the child handlers filled in.
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      @SuppressWarnings("unchecked")
      ArrayList<TechnologyHookData> hookDataList = 
        (ArrayList<TechnologyHookData>)context.getScopeData().get(HOOK_DATA_LIST);
      
      // A missing or blank key, e.g. "<key>  </key>", is logged and the record is dropped: it is
      // neither registered nor added to the list, so registerTechnologies never sees it.
      if (hookData.key_ == null || hookData.key_.trim().length() == 0)
      {
        log(context, Level.SEVERE, "<technology> element missing required child <key>");
      }
      else
      {
        // An invalid key name only produces a warning; the technology is still registered under
        // that key.
        if (!isValidKeyName(hookData.key_))
        {
          log(context, Level.WARNING, "Key '" + hookData.key_ + "' is not a valid key name.");
        }

        FeatureRegistry featureRegistry = ExtensionRegistry.getExtensionRegistry().getFeatureRegistry();
        Feature feature = featureRegistry.getFeatureAssociatedWithTechnology(hookData.key_);
        // Warns in two cases: no feature and not obsolete, or obsolete but still tied to a
        // feature. The other two combinations pass silently.
        if (feature == null)
        {
          if (!hookData.obsolete_)
          {
            log(context, Level.WARNING, "<technology> with key '" + hookData.key_ +
              "' is not associated with a <feature>.");
          }
        }
        else if (hookData.obsolete_)
        {
          log(context, Level.WARNING, "<technology> with key '" + hookData.key_ +
            "' is marked as obsolete, but is still associated with a <feature>.");
        }

        TechnologyRegistry techReg = TechnologyRegistry.getInstance();
        
        // Registered here, while parsing, so that registerTechnologies can find this TechId by
        // key, as can any other technology that names this key as a dependency.
        techReg.registerTechnology(hookData.key_, hookData.name_, 
		                               hookData.desc_, context.getExtension().getID(),
		                               hookData.obsolete_);
        // Appended only after a successful registration, which keeps every listed record
        // resolvable by key.
        hookDataList.add(hookData);
      }
    }
    
    /**
     * Accepts the single literal "Swing/AWT" before the XML-name test; any other key must be a
     * valid XML name with no colon, so "Java" passes and "ns:Java" fails.
     */
    private boolean isValidKeyName(String name)
    {
      if (name == null || name.length() == 0)
        return false;
      if ("Swing/AWT".equals(name))
        return true;
      if (!XmlNameUtils.isValidName(name))
        return false;
      // Reject prefixed names
      if (name.indexOf(':') >= 0)
        return false;

      return true;
    }
  }
  
  /**
   * Stores the raw key text; if key appears twice, the later value overwrites the earlier one. It
   * is not trimmed here, and TechnologyHandler.end trims only to test for blankness.
   */
  static class KeyHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "key");
    
    public KeyHandler()
    {
    }
    
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      hookData.key_ = context.getText();
    }
  }
  
  /**
   * Same overwrite rule as KeyHandler; a technology with no name element registers with a null
   * name.
   */
  static class NameHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "name");
    
    public NameHandler()
    {
    }
    
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      hookData.name_ = context.getText();
    }
  }
  
  /**
   * Same overwrite rule; a missing description leaves desc_ null.
   */
  static class DescHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "description");
    
    public DescHandler()
    {
    }
    
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      hookData.desc_ = context.getText();
    }
  }
  
  /**
   * Collects dependency keys into dependencies_; a second technology-dependencies element replaces
   * the list built by the first.
   */
  static class TechDepHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "technology-dependencies");
    
    private TechKeyHandler depKeyHandler = new TechKeyHandler();
    
    public TechDepHandler()
    {
    }
    
    /**
     * The list must exist before TechKeyHandler runs, since that handler adds to it without a null
     * check.
     */
    public void start(ElementStartContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      ArrayList<String> dependencies = new ArrayList<String>();
      
      hookData.dependencies_ = dependencies;
      
      context.registerChildVisitor(TechKeyHandler.ELEMENT_NAME, depKeyHandler);
    }
    
    /**
     * An element with no non-empty keys leaves dependencies_ null, which registerTechnologies
     * treats as having no dependencies.
     */
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      // Drop the list if there are no items in it
      if (hookData.dependencies_.size() == 0)
        hookData.dependencies_ = null;
    }
  }
  
  /**
   * Collects library entries into libraries_; like TechDepHandler, each occurrence starts a new
   * list and ends with null if nothing was added.
   */
  static class LibrariesHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "library-dependencies");
    
    private LibHandler libHandler = new LibHandler();
    
    public LibrariesHandler()
    {
    }
    
    public void start(ElementStartContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      ArrayList<LibraryInfo> libs = new ArrayList<LibraryInfo>();
      
      hookData.libraries_ = libs;
      
      context.registerChildVisitor(LibHandler.ELEMENT_NAME, libHandler);
    }
    
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      // Drop the list if there are no items in it
      if (hookData.libraries_.size() == 0)
        hookData.libraries_ = null;
    }
  }
  
  /**
   * Gives each library element its own LibraryInfo under ASSOCIATED_LIBRARY and lets the shared
   * factory handle all of its children.
   */
  static class LibHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "library");
    
    final static String ASSOCIATED_LIBRARY =
      "LibHandler.ASSOCIATED_LIBRARY";
    
    final static LibVisitorFactory libVisitorFactory =
      new LibVisitorFactory();
    
    public LibHandler()
    {
    }

    public void start(ElementStartContext context)
    {
      LibraryInfo libInfo = new LibraryInfo();
      
      context.getScopeData().put(ASSOCIATED_LIBRARY, libInfo);
      
      context.registerVisitorFactory(libVisitorFactory);
    }

    /**
     * The LibraryInfo is added even if no name or description child was seen.
     */
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      LibraryInfo libInfo = (LibraryInfo)
                            context.getScopeData().get(ASSOCIATED_LIBRARY);
      
      hookData.libraries_.add(libInfo);
    }
  }
  
  /**
   * Acts as both factory and visitor: getVisitor returns this for any element name, so the
   * dispatch happens by name in end.
   */
  static class LibVisitorFactory extends ElementVisitor
                                 implements ElementVisitorFactory
  {
    final static ElementName NAME_ELEMENT =
      new ElementName(nsURI, "name");
    final static ElementName DESC_ELEMENT =
      new ElementName(nsURI, "description");

    public LibVisitorFactory()
    {
    }
    
    public ElementVisitor getVisitor(ElementName elementName)
    {
      return this;
    }

    /**
     * Name and description text go to the current LibraryInfo; any other child is logged as SEVERE
     * and otherwise ignored.
     */
    public void end(ElementEndContext context)
    {
      LibraryInfo libInfo = (LibraryInfo)context.getScopeData().get(LibHandler.ASSOCIATED_LIBRARY);
      Assert.check(libInfo != null);
      
      ElementName element = context.getElementName();
      
      if (element.equals(NAME_ELEMENT))
      {
        libInfo.setName(context.getText());
      }
      else if (element.equals(DESC_ELEMENT))
      {
        libInfo.setDescription(context.getText());
      }
      else
      {
        log(context, Level.SEVERE, "Unrecognized child element in <library>: " + element);
      }
    }
  }
  
  /**
   * Collects wizard page classes into traversables_, with the same new-list and null-if-empty
   * rules as the other wrapper handlers.
   */
  static class WizPageHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "wizard-pages");
    
    private PageHandler pageHandler = new PageHandler();
    
    public WizPageHandler()
    {
    }
    
    public void start(ElementStartContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      hookData.traversables_ = new ArrayList<MetaClass<Traversable>>();
      
      context.registerChildVisitor(PageHandler.ELEMENT_NAME, pageHandler);
    }
    
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      // Drop the list if there are no items in it
      if (hookData.traversables_.size() == 0)
        hookData.traversables_ = null;
    }
  }
  
  /**
   * A page element contributes nothing itself; it only enables TraversableClassHandler for its
   * traversable-class children.
   */
  static class PageHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "page");
    
    private TraversableClassHandler tcHandler = new TraversableClassHandler();
    
    public PageHandler()
    {
    }
    
    public void start(ElementStartContext context)
    {
      context.registerChildVisitor(TraversableClassHandler.ELEMENT_NAME, tcHandler);
    }
  }
  
  /**
   * Shares the element name key with KeyHandler but is registered only under
   * technology-dependencies, so those keys go into dependencies_ and never into key_. Empty text
   * is skipped, and nothing is trimmed.
   */
  static class TechKeyHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "key");
    
    public TechKeyHandler()
    {
    }
    
    public void end(ElementEndContext context)
    {
      String techKey = context.getText();

      if (ModelUtil.hasLength(techKey))
      {
        TechnologyHookData hookData = (TechnologyHookData)context.getScopeData().get(HOOK_DATA);
         
        hookData.dependencies_.add(techKey);
      }
    }
  }
  
  /**
   * Turns each non-empty traversable-class text into a MetaClass paired with the class loader of
   * the declaring extension.
   */
  static class TraversableClassHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "traversable-class");
    
    public TraversableClassHandler()
    {
      
    }
    
    @SuppressWarnings("unchecked")
    public void end(ElementEndContext context)
    {
      String clazz = context.getText();
      
      if (ModelUtil.hasLength(clazz))
      {
        TechnologyHookData hookData = (TechnologyHookData)
                                      context.getScopeData().get(HOOK_DATA);
        
        // The raw MetaClass constructor is why the method suppresses unchecked warnings.
        MetaClass<Traversable> mct = new MetaClass(getClassLoader(context), clazz);
                                      
        hookData.traversables_.add(mct);
      }
    }
  }
  
  /**
   * Collects generated-file entries into generatedFiles_, with the same new-list and null-if-empty
   * rules as the other wrapper handlers.
   */
  static class GeneratedFilesHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "generated-files");
    
    private FileHandler fileHandler = new FileHandler();
    
    public GeneratedFilesHandler()
    {
    }
    
    public void start(ElementStartContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      ArrayList<GeneratedFileInfo> gf = new ArrayList<GeneratedFileInfo>();
      
      hookData.generatedFiles_ = gf;
      
      context.registerChildVisitor(FileHandler.ELEMENT_NAME, fileHandler);
    }
    
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      // Drop the list if there are no items in it
      if (hookData.generatedFiles_.size() == 0)
        hookData.generatedFiles_ = null;
    }
  }
  
  /**
   * Gives each file element its own GeneratedFileInfo under GENERATED_FILE; the factory fills it
   * and end appends it.
   */
  static class FileHandler extends ElementVisitor
  {
    final static ElementName ELEMENT_NAME =
      new ElementName(nsURI, "file");

    final static String GENERATED_FILE = "FileHandler.GENERATED_FILE";
    
    final static FileVisitorFactory fileVisitorFactory =
      new FileVisitorFactory();
    
    public FileHandler()
    {
    }
    
    public void start(ElementStartContext context)
    {
      GeneratedFileInfo genFile = new GeneratedFileInfo();
      
      context.getScopeData().put(GENERATED_FILE, genFile);
      
      context.registerVisitorFactory(fileVisitorFactory);
    }
    
    public void end(ElementEndContext context)
    {
      TechnologyHookData hookData = (TechnologyHookData)
                                    context.getScopeData().get(HOOK_DATA);
      
      GeneratedFileInfo genFile = (GeneratedFileInfo)
                                  context.getScopeData().get(GENERATED_FILE);
      
      hookData.generatedFiles_.add(genFile);
    }
  }
  
  /**
   * Handles every child of file: attributes are read in start, before any text exists, and element
   * text is read in end.
   */
  static class FileVisitorFactory extends ElementVisitor
                                  implements ElementVisitorFactory
  {
    final static ElementName NAME_ELEMENT =
      new ElementName(nsURI, "name");
    final static ElementName PATH_ELEMENT =
      new ElementName(nsURI, "path");
    final static ElementName TYPE_ELEMENT =
      new ElementName(nsURI, "type");
    final static ElementName DESC_ELEMENT =
      new ElementName(nsURI, "description");
    
    public FileVisitorFactory()
    {
    }
    
    /**
     * Returns itself for any name, so unknown children also arrive here and are caught by the else
     * branch in start.
     */
    public ElementVisitor getVisitor(ElementName elementName)
    {
      return this;
    }
    
    public void start(ElementStartContext context)
    {
      // Do any validation in this start() method
      // as there is no text for us to validate
      GeneratedFileInfo genFile = (GeneratedFileInfo)
                                  context.getScopeData().get(FileHandler.GENERATED_FILE);
      
      Assert.check(genFile != null);
      
      ElementName element = context.getElementName();
      
      // The prompt attribute is read with Boolean.parseBoolean: prompt="TRUE" gives true, while an
      // absent attribute or "yes" gives false. The empty type and description branches only keep
      // those names from being logged as unrecognized.
      if (element.equals(NAME_ELEMENT))
      {
        boolean value = Boolean.parseBoolean(context.getAttributeValue("prompt"));
        
        genFile.setPromptForName(value);
      }
      else if (element.equals(PATH_ELEMENT))
      {
        boolean value = Boolean.parseBoolean(context.getAttributeValue("prompt"));
        
        genFile.setPromptForPath(value);
      }
      else if (element.equals(TYPE_ELEMENT))
      {
      }
      else if (element.equals(DESC_ELEMENT))
      {
      }
      else
        log(context, Level.SEVERE, "Unrecognized child element in < " +
                                   "file>: " + element);
    }
    
    /**
     * Unknown elements are ignored silently here, because start has already logged them.
     */
    public void end(ElementEndContext context)
    {
      GeneratedFileInfo genFile = (GeneratedFileInfo)
                                  context.getScopeData().get(FileHandler.GENERATED_FILE);
      
      Assert.check(genFile != null);
      
      ElementName element = context.getElementName();
      
      if (element.equals(NAME_ELEMENT))
      {
        genFile.setName(context.getText());
      }
      else if (element.equals(PATH_ELEMENT))
      {
        genFile.setPath(context.getText());
      }
      else if (element.equals(TYPE_ELEMENT))
      {
        genFile.setFileType(context.getText());
      }
      else if (element.equals(DESC_ELEMENT))
      {
        genFile.setDescription(context.getText());
      }
    }
  }
  
  /**
   * Scope-data key for the record of the technology element currently being parsed.
   */
  private static final String HOOK_DATA = "hook-data";
  /**
   * Scope-data key for hookDataList_.
   */
  private static final String HOOK_DATA_LIST = "hook-data-list";
}
