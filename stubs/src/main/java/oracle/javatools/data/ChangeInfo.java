// Stand-in for the host IDE: one change of project data; type 1 is an added value.
package oracle.javatools.data;

public final class ChangeInfo
{
  private final int changeType_;
  private final Object newValue_;

  public ChangeInfo(int changeType, Object newValue)
  {
    changeType_ = changeType;
    newValue_ = newValue;
  }

  public int getChangeType()
  {
    return changeType_;
  }

  public HashStructure getNewValueAsHashStructure()
  {
    return newValue_ instanceof HashStructure hash ? hash : null;
  }

  public ListStructure getNewValueAsListStructure()
  {
    return newValue_ instanceof ListStructure list ? list : null;
  }
}
