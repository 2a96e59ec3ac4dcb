/*
 * Keeps a map from technology key to JDevTechnologyInfo beside a TechnologyRegistry, passing
 * pseudo-technology registration and unregistration on to that registry. A lazily created shared
 * default wraps TechnologyRegistry.getInstance(), and unregistering a key removes it from both the
 * TechnologyRegistry and the local map.
 */
package oracle.jdeveloper.model;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.PseudoTechnologyCallback;
import oracle.ide.model.TechId;
import oracle.ide.model.TechnologyRegistry;
import oracle.ide.util.Assert;

public class JDevTechnologyRegistry
{
  private final TechnologyRegistry techRegistry_;
  private static JDevTechnologyRegistry defaultInstance_ = null;
  /**
   * Registering a second info under the same key replaces the first.
   */
  private Map<String, JDevTechnologyInfo> jdevTechnologies_= new HashMap<String, JDevTechnologyInfo>();

  private JDevTechnologyRegistry(final TechnologyRegistry registry)
  {
    super();
    this.techRegistry_  = registry;
  }

  public static synchronized JDevTechnologyRegistry getInstance(TechnologyRegistry registry)
  {
    // Builds a new registry with its own empty map on every call; only the no-argument getInstance
    // caches its result.
    return new JDevTechnologyRegistry(registry);
  }
  
  public static synchronized JDevTechnologyRegistry getInstance()
  {
    if (null == JDevTechnologyRegistry.defaultInstance_)
      JDevTechnologyRegistry.defaultInstance_ = JDevTechnologyRegistry.getInstance(TechnologyRegistry.getInstance());
    return JDevTechnologyRegistry.defaultInstance_;
  }

  public void registerTechnologyInfo(JDevTechnologyInfo jdevTechInfo){
    Assert.precondition(jdevTechInfo.getTechId() != null);
    final String key = jdevTechInfo.getTechId().getKey();
    Assert.check(key != null); 
    this.jdevTechnologies_.put(key, jdevTechInfo);
  }

  public void registerPseudoTechnology(final String technologyKey, final PseudoTechnologyCallback callback)
  {
    this.techRegistry_.registerPseudoTechnology(technologyKey, callback);
  }

  public void unregisterTechnology(final String technologyKey)
  {
    this.techRegistry_.unregisterTechnology(technologyKey);
    // Also runs when the key was never registered here; Map.remove then just returns null.
    this.jdevTechnologies_.remove(technologyKey);
  
  }

  public JDevTechnologyInfo getJDevTechnologyInfo(final String technologyKey)
  {
    return this.jdevTechnologies_.get(technologyKey);
  }
  
  public JDevTechnologyInfo getJDevTechnologyInfo(final TechId techId)
  {
    return getJDevTechnologyInfo(techId.getKey());
  }

}
