/*
 * Reads the technology keys listed under technologyScope in a project's data and asks
 * TechnologyRegistry which extensions own those technologies.
 */
package oracle.jdevimpl.technology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.ide.extension.ProjectDataHandler;
import oracle.ide.model.TechnologyRegistry;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

/**
 * Reads the technology scope from the project data.
 */
public class TechnologyProjectDataHandler
  extends ProjectDataHandler
{
  private static final String TECHNOLOGY_SCOPE = "technologyScope";
    
  @Override
  public Collection<String> listExtensions(HashStructure tagRootElement)
  {
    List<String> technologies = getTechnologiesFromProject(tagRootElement);
    TechnologyRegistry registry = TechnologyRegistry.getInstance();
    return registry.getOwningExtensionIds(technologies);
  }
  
  public List<String> getTechnologiesFromProject(final HashStructure hashStructure)
  {
    final ListStructure list = hashStructure.getListStructure(TECHNOLOGY_SCOPE);
    // A project with no technologyScope list yields an empty list, never null.
    if (list == null)
    {
        return Collections.<String>emptyList();
    }
    final List<String> result = new ArrayList<>(list.size());
    for (final Object technicalName: list)
    {
        // Each entry must be a String or the cast throws; surrounding whitespace is removed, so "
        // Java " becomes "Java".
        result.add(String.class.cast(technicalName).trim());
    }
    return result;
  }
}
