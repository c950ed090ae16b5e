/*
 * Declares a lookup that returns a double value for a variable name.
 */
package telnovik.util;

public interface VariableSupplier
{
  public double getVariable(String varname);
}
