/*
 * Holds per-technology data keyed by a TechId: wizard panel classes, library descriptions and
 * descriptions of files to generate, with two nested value classes for a library and a generated
 * file. The TechId is fixed at construction and must not be null, while the three arrays can be
 * replaced later through setters. The library and generated-file getters substitute an empty array
 * for a null field so callers can iterate without a null check, but the wizard panel getter
 * returns its field unchanged.
 */
package oracle.jdeveloper.model;

import java.io.File;

import javax.ide.util.MetaClass;

import oracle.ide.model.TechId;
import oracle.ide.panels.Traversable;
import oracle.ide.util.Assert;

/**
*A companion object to the base <code>oracle.ide.model.Technology</code>
*object where JDeveloper specific information is maintained.
*This class holds a TechId which identifies a Technology along with
*extra technology specific information that is held for easy
*access without having to go through a lookup based on the TechId into 
*a model specific registry.<br>
*The JDevTechnologyInfo will typically be registered with the 
*JDevTechnologyRegistry
*at the same time as the 'real' Technology is registered with the
*TechnologyRegistry
*/
public class JDevTechnologyInfo
{

  /**
   * Final and checked non-null; JDevTechnologyRegistry uses its key as the map key, so it cannot
   * drift after registration.
   */
  private final TechId id_;
  private MetaClass<Traversable> [] wizardPanels_;
  private LibraryInfo [] libraries_;
  private GeneratedFileInfo [] generatedFiles_;
  
  

  public JDevTechnologyInfo(final TechId id,
                            final MetaClass<Traversable>[] wizardPanels, 
                            final LibraryInfo [] libraries,
                            final GeneratedFileInfo [] generatedFiles)
  {    
    super();
    // Fails fast on a null id; the three arrays may be null.
    Assert.precondition(null != id);
    this.id_ = id;
    // The arrays are stored by reference, so later writes into the caller's array show through the
    // getters.
    this.wizardPanels_= wizardPanels;
    this.libraries_ = libraries;
    this.generatedFiles_ = generatedFiles;

  }
  

  public TechId getTechId()
  {
    return this.id_;
  }

  public void setWizardPanels(MetaClass<Traversable>[] wizardPanels)
  {
    wizardPanels_= wizardPanels;
  }

  public MetaClass<Traversable>[] getWizardPanels()
  {
    return this.wizardPanels_;
  }

  public void setLibraries(LibraryInfo [] libraries)
  {
    libraries_ = libraries;
  }

  public LibraryInfo [] getLibraries()
  {
    // A null field yields a new zero-length array on each call, so nothing written into that
    // returned array is kept.
    return null == this.libraries_? new LibraryInfo[0]: this.libraries_;
  }

  public void setGeneratedFiles(GeneratedFileInfo [] generatedFiles)
  {
    this.generatedFiles_ = generatedFiles;
  }

  public GeneratedFileInfo [] getGeneratedFiles()
  {
    return null == this.generatedFiles_? new GeneratedFileInfo[0]: this.generatedFiles_;
  }
  
  /**
   * Mutable holder for a library's name and description; both start null and are filled through
   * setters.
   */
  public static class LibraryInfo
  {

    String name_;
    String description_;

    public LibraryInfo(){
      super();
    }
    
    

    public void setName(String name)
    {
      this.name_ = name;
    }

    public String getName()
    {
      return this.name_;
    }

    public void setDescription(String description)
    {
      this.description_ = description;
    }

    public String getDescription()
    {
      return this.description_;
    }

    public String toString(){
      // Falls back to a placeholder when no name has been set, so it never returns null.
      return null == this.name_? "<unspecified-name>": this.name_;
    }
    
  }

  /**
   * Mutable holder for one file to generate: name, path, file type, description, and whether the
   * user is prompted for the name and the path; both flags default to false.
   */
  public static class GeneratedFileInfo
  {

    String name_;
    boolean promptForName_;
    String path_;
    boolean promptForPath_;
    String fileType_;
    String description_;

    public GeneratedFileInfo(){
      super();
    }
    
    public void setName(String name)
    {
      this.name_ = name;
    }

    public String getName()
    {
      return this.name_;
    }
    
    public void setPromptForName(boolean prompt)
    {
      this.promptForName_ = prompt;
    }

    public boolean getPromptForName()
    {
      return this.promptForName_;
    }

    public void setPath(String path)
    {
      this.path_ = path;
    }


    public String getPath()
    {
      return this.path_;
    }

    public void setPromptForPath(boolean prompt)
    {
      this.promptForPath_ = prompt;
    }

    public boolean getPromptForPath()
    {
      return this.promptForPath_;
    }

    public void setFileType(String fileType)
    {
      this.fileType_ = fileType;
    }

    public String getFileType()
    {
      return this.fileType_;
    }
    
    public String toString(){
      // Joins path and name with the platform separator, using placeholders for unset parts; path
      // "src" and name "A.java" give "src/A.java" on a Unix-like system.
      return (null == this.path_? "<unspecified-path>": this.path_) +
             File.separator + (null == this.name_? "<unspecified-name>": this.name_);
    }

    public void setDescription(String description)
    {
      this.description_ = description;
    }

    public String getDescription()
    {
      return this.description_;
    }
  }
}
