// Stand-in for the host IDE: a .jws file, <workspace><project path="..."/></workspace>, with paths
// relative to it.
package oracle.ide.model;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Workspace extends Node
{
  private List<Project> projects_;

  public synchronized List<Project> projects()
  {
    if (projects_ == null)
    {
      try
      {
        Path file = Path.of(getURL().toURI());
        // This stub finds the projects through project elements and their path attributes, while a
        // .jws file written by JDeveloper lists each project as a url element with a path
        // attribute.
        NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile())
          .getElementsByTagName("project");
        List<Project> projects = new ArrayList<>();
        for (int i = 0; i < elements.getLength(); i++)
        {
          Path project = file.resolveSibling(((Element) elements.item(i)).getAttribute("path")).normalize();
          projects.add(NodeFactory.findOrCreate(Project.class, project.toUri().toURL()));
        }
        projects_ = projects;
      }
      catch (Exception e)
      {
        throw new IllegalStateException("Cannot read workspace " + getURL(), e);
      }
    }
    return projects_;
  }

  public boolean containsChild(Node node)
  {
    return projects().contains(node);
  }
}
