/*
 * Empty sample class; the View project reports its source as Java.
 */
package view;

public class OrderPage
{
}
