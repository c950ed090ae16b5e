/*
 * Renders an AWT button from up to four images, with an optional two-pixel bevel, and acts as its
 * own mouse listener. With popBack true it behaves as a momentary button: it sinks on press and
 * fires "Press" when released inside. With popBack false it toggles on each press and fires at
 * once. While the mouse is held, leaving and re-entering the button flips the pressed look. Image
 * and colour setters notify PropertyChangeSupport listeners before storing the new value, and
 * paint chooses which image to draw from the current flags.
 */
package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class ImageButton extends Canvas implements MouseListener, BevelColorizable {
	/**
	 * pressed selects the sunken bevel and the down image; popBack picks momentary behaviour
	 * (true) or toggle behaviour (false).
	 */
	boolean pressed=false,popBack=true,drawBevel=true,enabled=true;
	/**
	 * isMouseDown is set only by a press that starts inside the bounds while enabled, and cleared
	 * on the next release, so drags that start elsewhere are ignored.
	 */
	boolean isMouseDown=false,mouseIn=false;
	Image imgUp,imgDown,imgDisabled,imgMouse;
	Color cDarkBevel,cLightBevel;
	Vector vListeners;
	/**
	 * Fallback size that getPreferredSize returns when there is no up image; setSize keeps it
	 * current.
	 */
	int isx=16,isy=16;
	PropertyChangeSupport pListener;

	public ImageButton(Image imgUp) {
		super();
		this.imgUp=imgUp;
		instantiate();
	}
	/**
	 * Must run before any listener registration or setter, since those use vListeners and
	 * pListener.
	 */
	public void instantiate() {
		vListeners=new Vector(1);
		addMouseListener(this);
		pListener=new PropertyChangeSupport(this);
	}
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pListener.addPropertyChangeListener(listener);
	}
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pListener.removePropertyChangeListener(listener);
	}
	public synchronized void addActionListener(ActionListener listener) {
		vListeners.addElement(listener);
	}
	public synchronized void removeActionListener(ActionListener listener) {
		vListeners.removeElement(listener);
	}
	public void setImageUp(Image imgUp) {
		pListener.firePropertyChange("imageUp",this.imgUp,imgUp);
		this.imgUp=imgUp;
		// The bevel adds two pixels on each side, so a 32x32 image gives a 36x36 button.
		if (drawBevel) setSize(this.imgUp.getWidth(this)+4,this.imgUp.getHeight(this)+4);
		else setSize(this.imgUp.getWidth(this),this.imgUp.getHeight(this));
		repaint();
	}
	public Image getImageUp() {
		return imgUp;
	}
	public void setImageDown(Image imgDown) {
		pListener.firePropertyChange("imageDown",this.imgDown,imgDown);
		this.imgDown=imgDown;
		repaint();
	}
	public Image getImageDown() {
		return imgDown;
	}
	public void setImageMouseFocus(Image imgMouse) {
		pListener.firePropertyChange("imageMouseFocus",this.imgMouse,imgMouse);
		this.imgMouse=imgMouse;
		repaint();
	}
	public Image getImageMouseFocus() {
		return imgMouse;
	}
	public void setImageDisabled(Image imgDisabled) {
		pListener.firePropertyChange("imageDisabled",this.imgDisabled,imgDisabled);
		this.imgDisabled=imgDisabled;
		repaint();
	}
	public Image getImageDisabled() {
		return imgDisabled;
	}
	public void setDarkBevel(Color cDarkBevel) {
		pListener.firePropertyChange("darkBevel",this.cDarkBevel,cDarkBevel);
		this.cDarkBevel=cDarkBevel;
		repaint();
	}
	public Color getDarkBevel() {
		return cDarkBevel;
	}
	public void setLightBevel(Color cLightBevel) {
		pListener.firePropertyChange("lightBevel",this.cLightBevel,cLightBevel);
		this.cLightBevel=cLightBevel;
		repaint();
	}
	public Color getLightBevel() {
		return cLightBevel;
	}
	/**
	 * Neither setPressed nor setEnabled fires a property change, and setPressed posts no action
	 * event.
	 */
	public void setPressed(boolean pressed) {
		this.pressed=pressed;
		repaint();
	}
	public boolean isPressed() {
		return pressed;
	}
	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
		repaint();
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setPopBack(boolean popBack) {
		pListener.firePropertyChange("popBack",new Boolean(this.popBack),new Boolean(popBack));
		// No repaint here, because popBack changes only how the mouse is handled.
		this.popBack=popBack;
	}
	public boolean isPopBack() {
		return popBack;
	}
	public void setDrawBevel(boolean drawBevel) {
		pListener.firePropertyChange("drawBevel",new Boolean(this.drawBevel),new Boolean(drawBevel));
		this.drawBevel=drawBevel;
		repaint();
	}
	public boolean isDrawBevel() {
		return drawBevel;
	}

	public void mouseClicked(MouseEvent e)	{}
	public void mouseEntered(MouseEvent e)	{
		mouseIn=true;
		repaint(); // the mouse-over image
		if (!enabled) return;
		// Flips the look while dragging with the button held, so the bevel shows whether a release
		// would count. In popBack mode: press inside sets true, leaving sets false, coming back
		// sets true again.
		if (isMouseDown) {
			pressed=!pressed;
			repaint();
		}
	}
	public void mouseExited(MouseEvent e)	{
		mouseIn=false;
		repaint(); // the mouse-over image
		if (!enabled) return;
		if (isMouseDown) {
			pressed=!pressed;
			repaint();
		}
	}
	public void mousePressed(MouseEvent e)	{
		if (!enabled) return;
		// Accepts the press only if it lies strictly inside the current size.
		if ((e.getX()>=0) && (e.getX()<getSize().width) &&
			(e.getY()>=0) && (e.getY()<getSize().height)) {
			isMouseDown=true;
				// Momentary mode only shows the sunken state here; its event comes on release.
				// Toggle mode flips the state and fires at once.
				if (popBack) pressed=true;
				else {
					pressed=!pressed;
					postButtonEvent();
				}
				repaint();
		}

	}
	public void mouseReleased(MouseEvent e)	{
		// Ignores any release whose press did not start on this enabled button.
		if (!enabled || !isMouseDown) return;
		isMouseDown=false;

		if ((e.getX()>=0) && (e.getX()<getSize().width) &&
			(e.getY()>=0) && (e.getY()<getSize().height)) {
			// Momentary release inside: pressed goes from true back to false, then "Press" is
			// posted. In toggle mode a release inside changes nothing.
			if (popBack) {
				pressed=!pressed;
				repaint();
				postButtonEvent();
			}
		} else if (!popBack) {
			pressed=!pressed;
			repaint();
		}
	}
	public void postButtonEvent() {
		ActionEvent event;

		// Only toggle mode that has just turned off sends id 0 "Depress". Momentary mode posts
		// while pressed is false but popBack is true, so it always sends id 1 "Press".
		if (!pressed && !popBack)
			event=new ActionEvent(this,0,"Depress");
		else
			event=new ActionEvent(this,1,"Press");

		// Listeners are called on the caller's thread, in the order they were added.
		for (int i=0; i<vListeners.size(); i++) {
			((ActionListener)(vListeners.elementAt(i))).actionPerformed(event);
		}
	}

	public Dimension getMinimumSize()	{
		return getPreferredSize();
	}
	public Dimension getMaximumSize()	{
		return getPreferredSize();
	}
	public Dimension getPreferredSize()	{
		if (imgUp==null) return new Dimension(isx,isy);
		if (drawBevel) return new Dimension(imgUp.getWidth(this)+4,imgUp.getHeight(this)+4);
		else return new Dimension(imgUp.getWidth(this),imgUp.getHeight(this));
	}
	/**
	 * Records the size so the null-image branch of getPreferredSize matches it.
	 */
	public void setSize(int sx,int sy) {
		isx=sx;
		isy=sy;
		super.setSize(sx,sy);
	}
	public void paint(Graphics g) {
		if (g==null) return;

		int sx=0,sy=0;

		if (drawBevel) {

			// Bevel colours come from the background on the first painted frame and are then kept,
			// so later background changes do not alter them.
			if (cDarkBevel==null) cDarkBevel=TelnoVik.getDarkBevel(getBackground());
			if (cLightBevel==null) cLightBevel=TelnoVik.getLightBevel(getBackground());

			int mx=getSize().width-1;
			int my=getSize().height-1;

			if (pressed) {
				// The sunken frame puts black on the top and left edges and shifts the image to
				// offset 3, one pixel lower and further right than the raised offset of 2.
				sx=3;sy=3;
				g.setColor(Color.black);

				g.drawLine(0,0,mx,0);
				g.drawLine(0,1,0,my-1);
				g.drawLine(1,1,mx-1,1);
				g.drawLine(1,2,1,my-1);

				g.setColor(cDarkBevel);
				g.drawLine(2,2,mx-1,2);
				g.drawLine(2,3,2,my-1);

				g.setColor(cLightBevel);
				g.drawLine(0,my,mx,my);
				g.drawLine(mx,1,mx,my-1);
			} else {
				sx=2; sy=2;

				g.setColor(cLightBevel);
				g.drawLine(0,0,mx-1,0);
				g.drawLine(0,1,0,my-1);
				g.drawLine(1,1,mx-2,1);
				g.drawLine(1,2,1,my-2);

				g.setColor(cDarkBevel);
				g.drawLine(1,my-1,mx-1,my-1);
				g.drawLine(mx-1,1,mx-1,my-2);

				g.setColor(Color.black);
				g.drawLine(0,my,mx,my);
				g.drawLine(mx,0,mx,my-1);

			}
		}
		// Image priority: disabled, then mouse-over (only when no press is in progress), then down
		// while pressed, then up. When the chosen image is null, the next one down the list is
		// tried.
		if (!enabled && imgDisabled!=null) g.drawImage(imgDisabled,sx,sy,this);
		else if (!isMouseDown && mouseIn && imgMouse!=null) g.drawImage(imgMouse,sx,sy,this);
		else if (pressed && imgDown!=null) g.drawImage(imgDown,sx,sy,this);
		else if (imgUp!=null) g.drawImage(imgUp,sx,sy,this);
	}
}
