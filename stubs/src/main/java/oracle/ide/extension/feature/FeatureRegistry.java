// Stand-in for the host IDE: the features declared by the manifests.
package oracle.ide.extension.feature;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FeatureRegistry
{
  private final Map<String, Feature> features_ = new LinkedHashMap<>();

  /** Makes the extension a member of the feature, which lists the given technology keys. */
  public synchronized void addMember(String featureId, String extensionId, Collection<String> technologies)
  {
    Feature feature = features_.computeIfAbsent(featureId, id -> new Feature());
    feature.getMemberExtensionIds().add(extensionId);
    feature.getTechnologies().addAll(technologies);
  }

  public synchronized Feature getFeatureForExtension(String extensionId)
  {
    for (Feature feature : features_.values())
      if (feature.getMemberExtensionIds().contains(extensionId))
        return feature;
    return null;
  }

  public synchronized Feature getFeatureAssociatedWithTechnology(String technologyKey)
  {
    for (Feature feature : features_.values())
      if (feature.getTechnologies().contains(technologyKey))
        return feature;
    return null;
  }
}
