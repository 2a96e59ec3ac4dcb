// Stand-in for the host IDE: a <feature>, the technologies it lists and its member extensions.
package oracle.ide.extension.feature;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Feature
{
  private final Set<String> technologies_ = new LinkedHashSet<>();
  private final Set<String> memberExtensionIds_ = new LinkedHashSet<>();

  public Set<String> getTechnologies()
  {
    return technologies_;
  }

  Set<String> getMemberExtensionIds()
  {
    return memberExtensionIds_;
  }
}
