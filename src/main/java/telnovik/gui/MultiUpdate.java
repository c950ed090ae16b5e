/*
 * Declares a boolean update-enabled property with a setter and a getter.
 */
package telnovik.gui;

public interface MultiUpdate {
	
	public void setUpdateEnabled(boolean b);
	public boolean isUpdateEnabled();
}
