// Stand-in for the host IDE: a library of a manifest's <library> element.
package oracle.jdeveloper.library;

public class ExtensionLibrary extends JLibrary
{
  private final String providerExtensionId_;
  private final boolean forceExtensionInitialization_;

  public ExtensionLibrary(String name, String providerExtensionId, boolean forceExtensionInitialization)
  {
    super(name);
    providerExtensionId_ = providerExtensionId;
    forceExtensionInitialization_ = forceExtensionInitialization;
  }

  public String getProviderExtensionId()
  {
    return providerExtensionId_;
  }

  public boolean getForceExtensionInitialization()
  {
    return forceExtensionInitialization_;
  }
}
