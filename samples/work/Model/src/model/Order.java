/*
 * Sample source with one unset id and its getter, reported as Java.
 */
package model;

public class Order
{
  private String id;

  public String getId()
  {
    return id;
  }
}
