// Stand-in for the host IDE: holds the <technology-scope-detector> the manifests name.
package oracle.ide.model;

public final class TechnologyScopeManager
{
  private static final TechnologyScopeManager INSTANCE = new TechnologyScopeManager();

  private volatile TechnologyScopeDetector detector_;

  private TechnologyScopeManager()
  {
  }

  public static TechnologyScopeManager getTechnologyScopeManager()
  {
    return INSTANCE;
  }

  public TechnologyScopeDetector getDetector()
  {
    return detector_;
  }

  public void setDetector(TechnologyScopeDetector detector)
  {
    detector_ = detector;
  }
}
