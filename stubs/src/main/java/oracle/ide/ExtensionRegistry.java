// Stand-in for the host IDE: reads the extension manifests and hands their elements to the
// registered hook handlers.
package oracle.ide;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ElementVisitorFactory;
import javax.ide.extension.Extension;
import javax.ide.extension.ExtensionDependency;
import javax.ide.extension.ExtensionHook;
import javax.ide.util.MetaClass;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.extension.feature.FeatureRegistry;
import oracle.ide.model.Recognizer;
import oracle.ide.model.TechnologyScopeDetector;
import oracle.ide.model.TechnologyScopeManager;
import oracle.jdeveloper.library.ExtensionLibrary;
import oracle.jdeveloper.library.JLibraryManager;

import org.w3c.dom.Element;

public final class ExtensionRegistry
{
  public static final String NAMESPACE = "http://xmlns.oracle.com/ide/extension";

  private static final ExtensionRegistry INSTANCE = new ExtensionRegistry();

  private final Logger logger_ = Logger.getLogger(ExtensionRegistry.class.getName());
  private final FeatureRegistry featureRegistry_ = new FeatureRegistry();
  private final Map<String, Extension> extensions_ = new LinkedHashMap<>();
  private final Map<ElementName, ExtensionHook> hooks_ = new HashMap<>();
  private final Map<String, MetaClass<?>> commands_ = new HashMap<>();
  private boolean booted_;

  private ExtensionRegistry()
  {
  }

  public static ExtensionRegistry getExtensionRegistry()
  {
    return INSTANCE;
  }

  /**
   * Reads each META-INF/extension.xml on the class path and each *.xml file in the folders of the
   * system property ide.extension.path: first the host elements of all of them, then the elements
   * that have a hook handler, then every addin's initialize(). Later calls do nothing.
   */
  public static synchronized void boot() throws Exception
  {
    if (INSTANCE.booted_)
      return;
    INSTANCE.booted_ = true;
    List<URI> manifests = new ArrayList<>();
    for (URL url : Collections.list(ExtensionRegistry.class.getClassLoader().getResources("META-INF/extension.xml")))
      manifests.add(url.toURI());
    String path = System.getProperty("ide.extension.path");
    if (path != null)
    {
      for (String folder : path.split(File.pathSeparator))
      {
        try (Stream<Path> files = Files.list(Paths.get(folder)))
        {
          files.filter(f -> f.toString().endsWith(".xml")).sorted().forEach(f -> manifests.add(f.toUri()));
        }
        catch (IOException e)
        {
          INSTANCE.logger_.log(Level.SEVERE, "Cannot read extension folder " + folder, e);
        }
      }
    }
    Map<Element, Extension> roots = new LinkedHashMap<>();
    Map<Element, URI> uris = new HashMap<>();
    List<Addin> addins = new ArrayList<>();
    for (URI uri : manifests)
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Element root = factory.newDocumentBuilder().parse(uri.toString()).getDocumentElement();
      uris.put(root, uri);
      roots.put(root, INSTANCE.readHostElements(root, addins));
    }
    for (Map.Entry<Element, Extension> root : roots.entrySet())
    {
      for (Element child : children(root.getKey()))
      {
        ExtensionHook hook = INSTANCE.hooks_.get(nameOf(child));
        if (hook != null)
          visit(child, hook, new HashMap<>(), root.getValue(), uris.get(root.getKey()));
      }
    }
    for (Addin addin : addins)
      addin.initialize();
  }

  private Extension readHostElements(Element root, List<Addin> addins) throws Exception
  {
    String id = root.getAttribute("id");
    List<ExtensionDependency> dependencies = new ArrayList<>();
    for (Element child : children(root))
      if ("dependency".equals(child.getLocalName()))
        dependencies.add(new ExtensionDependency(child.getAttribute("id")));
    Extension extension = new Extension(id, dependencies,
      new URLClassLoader(new URL[0], ExtensionRegistry.class.getClassLoader()));
    extensions_.put(id, extension);
    for (Element child : children(root))
    {
      String className = child.getAttribute("class");
      switch (child.getLocalName())
      {
        case "feature" -> featureRegistry_.addMember(child.getAttribute("id"), id,
          Arrays.asList(child.getAttribute("technologies").split("\\s*,\\s*")));
        case "recognizer" -> Recognizer.registerRecognizer(child.getAttribute("suffix"),
          new MetaClass<>(extension.getClassLoader(), child.getAttribute("node-class")));
        case "library" -> JLibraryManager.getInstance().addLibrary(new ExtensionLibrary(
          child.getAttribute("name"), id, Boolean.parseBoolean(child.getAttribute("force-extension-initialization"))));
        case "hook-handler" -> hooks_.put(new ElementName(NAMESPACE, child.getAttribute("element")),
          (ExtensionHook) newInstance(extension.getClassLoader(), className));
        case "addin" -> addins.add((Addin) newInstance(extension.getClassLoader(), className));
        case "technology-scope-detector" -> TechnologyScopeManager.getTechnologyScopeManager()
          .setDetector((TechnologyScopeDetector) newInstance(extension.getClassLoader(), className));
        case "command" -> commands_.put(child.getAttribute("name"), new MetaClass<>(extension.getClassLoader(), className));
        default -> { }
      }
    }
    return extension;
  }

  /** A new instance of the class that a manifest names for the command, or null. */
  Object newCommand(String name) throws Exception
  {
    MetaClass<?> command = commands_.get(name);
    return command == null ? null : newInstance(command.getClassLoader(), command.getClassName());
  }

  private static Object newInstance(ClassLoader loader, String className) throws Exception
  {
    return Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
  }

  private static List<Element> children(Element element)
  {
    List<Element> children = new ArrayList<>();
    for (org.w3c.dom.Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
      if (node instanceof Element child)
        children.add(child);
    return children;
  }

  private static ElementName nameOf(Element element)
  {
    return new ElementName(element.getNamespaceURI(), element.getLocalName());
  }

  private static void visit(Element element, ElementVisitor visitor, Map<String, Object> parentScope,
                            Extension extension, URI uri)
  {
    Context context = new Context(element, new HashMap<>(parentScope), extension, uri);
    visitor.start(context);
    for (Element child : children(element))
    {
      ElementName name = nameOf(child);
      ElementVisitor childVisitor = context.visitors_.get(name);
      if (childVisitor == null && context.factory_ != null)
        childVisitor = context.factory_.getVisitor(name);
      if (childVisitor != null)
        visit(child, childVisitor, context.scopeData_, extension, uri);
    }
    visitor.end(context);
  }

  public Logger getLogger()
  {
    return logger_;
  }

  public FeatureRegistry getFeatureRegistry()
  {
    return featureRegistry_;
  }

  public ExtensionHook getHook(ElementName name)
  {
    return hooks_.get(name);
  }

  public Extension findExtension(String id)
  {
    return extensions_.get(id);
  }

  public Extension findExtensionByClassLoader(ClassLoader loader)
  {
    for (Extension extension : extensions_.values())
      if (extension.getClassLoader() == loader)
        return extension;
    return null;
  }

  private static final class Context implements ElementStartContext
  {
    private final Element element_;
    private final Map<String, Object> scopeData_;
    private final Extension extension_;
    private final URI uri_;
    private final Map<ElementName, ElementVisitor> visitors_ = new HashMap<>();
    private ElementVisitorFactory factory_;

    Context(Element element, Map<String, Object> scopeData, Extension extension, URI uri)
    {
      element_ = element;
      scopeData_ = scopeData;
      extension_ = extension;
      uri_ = uri;
    }

    public Map<String, Object> getScopeData()
    {
      return scopeData_;
    }

    public String getText()
    {
      return element_.getTextContent();
    }

    public String getAttributeValue(String name)
    {
      return element_.hasAttribute(name) ? element_.getAttribute(name) : null;
    }

    public ElementName getElementName()
    {
      return nameOf(element_);
    }

    public Extension getExtension()
    {
      return extension_;
    }

    public URI getExtensionSourceURI()
    {
      return uri_;
    }

    public void registerChildVisitor(ElementName name, ElementVisitor visitor)
    {
      visitors_.put(name, visitor);
    }

    public void registerVisitorFactory(ElementVisitorFactory factory)
    {
      factory_ = factory;
    }
  }
}
