// Stand-in for the host IDE: tells which extensions a project's stored data needs.
package oracle.ide.extension;

import java.util.Collection;

import oracle.javatools.data.HashStructure;

public abstract class ProjectDataHandler
{
  public abstract Collection<String> listExtensions(HashStructure tagRootElement);
}
