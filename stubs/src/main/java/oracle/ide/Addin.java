// Stand-in for the host IDE: an <addin> of a manifest, initialized once every manifest is read.
package oracle.ide;

public interface Addin
{
  void initialize();
}
