// Stand-in for the host IDE: a registered technology, known by its key.
package oracle.ide.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TechId
{
  private final String key_;
  final String extensionId_;
  private final List<TechId> dependencies_ = new CopyOnWriteArrayList<>();

  TechId(String key, String extensionId)
  {
    key_ = key;
    extensionId_ = extensionId;
  }

  public String getKey()
  {
    return key_;
  }

  public void addDependency(TechId dependency)
  {
    dependencies_.add(dependency);
  }

  public List<TechId> getDependencies()
  {
    return dependencies_;
  }
}
