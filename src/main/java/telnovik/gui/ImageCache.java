/*
 * Loads images by path name through the component's toolkit and blocks on a MediaTracker until
 * they finish. Names and images sit in two parallel vectors that share an index. A lookup by name
 * that misses loads that name and appends it.
 */
package telnovik.gui;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Vector;

public class ImageCache {
	private Vector vImageTable;
	private Vector vImageNames;
	private Component activeComponent;

	public ImageCache(Component ac, String paths[]) {
		this(ac);
		Toolkit toolkit	= activeComponent.getToolkit();
		MediaTracker media = new MediaTracker(activeComponent);
		
		if (paths != null) {
			for (int i=0; i<paths.length; i++) {
				vImageNames.addElement(paths[i]);
				vImageTable.addElement(toolkit.getImage(paths[i]));
				// The tracker id is the index. waitForAll is called only after all images are
				// queued, so they load together.
				media.addImage((Image)vImageTable.elementAt(i),i);
			}
			try {
				media.waitForAll();
			} catch (InterruptedException ie) {}
		}
	}
	
	public ImageCache(Component ac) {
		activeComponent = ac;
		vImageTable = new Vector(1);
		vImageNames = new Vector(1);
	}
	
	public Image getImage(String name) {
		int i;
		// Linear search with exact equals. On a miss, i ends at the old size, which is the index
		// of the entry appended below.
		for (i=0; i<vImageNames.size(); i++) {
			if (((String)vImageNames.elementAt(i)).equals(name)) return (Image)vImageTable.elementAt(i);
		}
		// Image was not found in the cache; load a new one:
		Toolkit toolkit	= activeComponent.getToolkit();
		MediaTracker media = new MediaTracker(activeComponent);
		vImageNames.addElement(name);
		vImageTable.addElement(toolkit.getImage(name));
		media.addImage((Image)vImageTable.elementAt(i),0);
		try {
			media.waitForAll();
		} catch (InterruptedException ie) {}
		return (Image)vImageTable.elementAt(i);
	}
	/**
	 * Indexes follow insertion order, with constructor paths first and misses appended after them.
	 */
	public Image getImage(int i) {
		return (Image)vImageTable.elementAt(i);
	}
}
