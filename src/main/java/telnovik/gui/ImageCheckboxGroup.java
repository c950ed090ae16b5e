/*
 * Keeps a set of image checkboxes in which selecting one turns the others off, and finds the
 * selected one by scanning their states.
 */
package telnovik.gui;

import java.util.Vector;

public class ImageCheckboxGroup {

	Vector vICB=new Vector(1);

	/**
	 * Called by the ImageCheckbox group constructor; duplicates are not checked.
	 */
	void addICB(ImageCheckbox icb) {
		vICB.addElement(icb);
	}
	/**
	 * Returns the first box whose state is true, or null if none is on.
	 */
	public ImageCheckbox getSelectedImageCheckbox() {
		for (int i=0; i<vICB.size(); i++) {
			if (((ImageCheckbox)vICB.elementAt(i)).getState()) return ((ImageCheckbox)vICB.elementAt(i));
		}
		return null;
	}
	public void setSelectedImageCheckbox(ImageCheckbox icb) {
		for (int i=0; i<vICB.size(); i++) {
			// Turns off every other box that is on and turns icb on. If icb is not in the group,
			// all boxes end up off.
			if (((ImageCheckbox)vICB.elementAt(i)).getState() && vICB.elementAt(i)!=icb) {
				((ImageCheckbox)vICB.elementAt(i)).setState(false);
			}
			else if (!((ImageCheckbox)vICB.elementAt(i)).getState() && vICB.elementAt(i)==icb) {
				((ImageCheckbox)vICB.elementAt(i)).setState(true);
			}
		}
	}
}
