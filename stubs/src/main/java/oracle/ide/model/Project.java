// Stand-in for the host IDE: a .jpr file, a tree of <hash>, <list> and <value> elements. Its
// children are the files below its folder, the .jpr aside, in path order.
package oracle.ide.model;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.javatools.data.HashStructure;

public class Project extends Node
{
  private static final Map<String, List<ProjectChangeListener>> LISTENERS = new ConcurrentHashMap<>();

  private HashStructure properties_;

  public static void addProjectChangeListener(String propertyPath, ProjectChangeListener listener)
  {
    LISTENERS.computeIfAbsent(propertyPath, p -> new CopyOnWriteArrayList<>()).add(listener);
  }

  /** Sends the event to the listeners registered for the property path. */
  public static void fireProjectPropertiesChanged(String propertyPath, ProjectChangeEvent event)
  {
    for (ProjectChangeListener listener : LISTENERS.getOrDefault(propertyPath, List.of()))
      listener.projectPropertiesChanged(event);
  }

  public synchronized HashStructure getSharedPropertiesOnly()
  {
    if (properties_ == null)
    {
      try
      {
        properties_ = HashStructure.read(DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(file().toFile()).getDocumentElement());
      }
      catch (Exception e)
      {
        throw new IllegalStateException("Cannot read project " + getURL(), e);
      }
    }
    return properties_;
  }

  public Iterator<Node> getChildren()
  {
    List<Node> children = new ArrayList<>();
    try (Stream<Path> files = Files.walk(file().getParent()))
    {
      for (Path child : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator)
        if (!child.toString().endsWith(".jpr"))
          children.add(NodeFactory.findOrCreate(Node.class, child.toUri().toURL()));
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot list the files of " + getURL(), e);
    }
    return children.iterator();
  }

  public boolean containsChild(Node node)
  {
    for (Iterator<Node> children = getChildren(); children.hasNext(); )
      if (children.next() == node)
        return true;
    return false;
  }

  public String getShortLabel()
  {
    return file().getFileName().toString();
  }

  private Path file()
  {
    try
    {
      return Path.of(getURL().toURI());
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }
}
