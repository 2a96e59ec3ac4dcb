// Stand-in for the host IDE: the technologies registered by the extensions, by key.
package oracle.ide.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.ide.extension.Extension;

import oracle.ide.ExtensionRegistry;
import oracle.ide.extension.feature.Feature;

public final class TechnologyRegistry
{
  private static final TechnologyRegistry INSTANCE = new TechnologyRegistry();

  private final Map<String, TechId> techIds_ = new LinkedHashMap<>();

  private TechnologyRegistry()
  {
  }

  public static TechnologyRegistry getInstance()
  {
    return INSTANCE;
  }

  public synchronized void registerTechnology(String key, String name, String description,
                                              String extensionId, boolean obsolete)
  {
    techIds_.put(key, new TechId(key, extensionId));
  }

  /** A technology that belongs to no extension. */
  public synchronized void registerPseudoTechnology(String key, PseudoTechnologyCallback callback)
  {
    techIds_.put(key, new TechId(key, null));
  }

  public synchronized void unregisterTechnology(String key)
  {
    techIds_.remove(key);
  }

  /** Null for an unknown key. */
  public synchronized TechId getTechId(String key)
  {
    return techIds_.get(key);
  }

  public synchronized Collection<String> getTechnologiesOfExtension(String extensionId)
  {
    Set<String> keys = new LinkedHashSet<>();
    for (TechId techId : techIds_.values())
      if (extensionId.equals(techId.extensionId_))
        keys.add(techId.getKey());
    return keys;
  }

  public Collection<String> getTechnologiesOfFeature(Feature feature)
  {
    return new LinkedHashSet<>(feature.getTechnologies());
  }

  /** For each id, its feature's keys, or the extension's own where it has no feature; a new set. */
  public Collection<String> getTechnologiesOfGroupByMemberExtension(Collection<String> extensionIds)
  {
    Set<String> keys = new HashSet<>();
    for (String extensionId : extensionIds)
    {
      Feature feature = ExtensionRegistry.getExtensionRegistry().getFeatureRegistry().getFeatureForExtension(extensionId);
      keys.addAll(feature != null ? feature.getTechnologies() : getTechnologiesOfExtension(extensionId));
    }
    return keys;
  }

  /** The keys of the extension that owns the loader, empty when none does. */
  public Collection<String> getTechnologiesOfExtensionByClassLoader(ClassLoader loader)
  {
    Extension extension = ExtensionRegistry.getExtensionRegistry().findExtensionByClassLoader(loader);
    return extension == null ? new HashSet<>() : getTechnologiesOfExtension(extension.getID());
  }

  /** The extensions that registered the keys; unknown keys are passed over. */
  public synchronized Collection<String> getOwningExtensionIds(Collection<String> keys)
  {
    Set<String> extensionIds = new LinkedHashSet<>();
    for (String key : keys)
    {
      TechId techId = techIds_.get(key);
      if (techId != null && techId.extensionId_ != null)
        extensionIds.add(techId.extensionId_);
    }
    return extensionIds;
  }
}
