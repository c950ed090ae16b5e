/*
 * Builds a checkbox from an image canvas and a label laid out side by side. A press on either
 * toggles the state or, inside a group, asks the group to select this box. The state picks the on
 * or off image, and changes are reported as ItemEvents to registered listeners. Property setters
 * notify PropertyChangeSupport listeners before applying, and colour and font changes are passed
 * on to the label.
 */
package telnovik.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class ImageCheckbox extends Panel implements MouseListener,ItemSelectable {
	Label label;
	Image iOn,iOff;
	Color cLabel=Color.black;
	ImageCanvas ic;
	/**
	 * state starts true for the three-argument constructor; the group constructor sets it from its
	 * argument.
	 */
	boolean state=true, enabled=true;
	Vector vListeners;
	int xs=4,ys=4;
	ImageCheckboxGroup group;
	PropertyChangeSupport pListener;
	
	public ImageCheckbox(String labelText, Image iOn, Image iOff) {
		super();
		label = new Label(labelText);
		this.iOn=iOn;
		this.iOff=iOff;
		instantiate();
		initLayout();
	}
	
	public ImageCheckbox(String labelText, Image iOn, Image iOff, ImageCheckboxGroup newGroup, boolean stateIn) {
		super();
		label=new Label(labelText);
		state=stateIn;
		group=newGroup;
		this.iOn=iOn;
		this.iOff=iOff;
		// Joins the group before the canvas is built; this constructor requires a non-null group.
		group.addICB(this);
		instantiate();
		initLayout();
	}
	public void instantiate() {
		vListeners=new Vector(1);
		if (state)  ic=new ImageCanvas(iOn);
		else ic=new ImageCanvas(iOff);
		// Not resizeable, so GridBagLayout keeps the image at its natural size.
		ic.setResizeable(false);
		ic.addMouseListener(this);
		label.addMouseListener(this);
		pListener=new PropertyChangeSupport(this);
	}
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pListener.addPropertyChangeListener(listener);
	}
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pListener.removePropertyChangeListener(listener);
	}
	public void initLayout()	{
		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx=0; gbc.gridy=0;
		gbc.weightx=0; gbc.weighty=0;
		gbc.gridwidth=1; gbc.gridheight=1;
		gbc.insets=new Insets(0,0,0,0);
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(ic,gbc);
		this.add(ic);
			
		gbc.gridx=1; gbc.gridy=0;
		gbc.weightx=0; gbc.weighty=0;
		gbc.gridwidth=1; gbc.gridheight=1;
		// A five-pixel gap separates the image from the label.
		gbc.insets=new Insets(0,5,0,0);
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(label,gbc);
		this.add(label);
	}
	public ImageCheckboxGroup getGroup() {
		return group;
	}
	public void setLabel(String labelText) {
		pListener.firePropertyChange("label",label.getText(),labelText);
		label.setText(labelText);
	}
	public String getLabel() {
		return label.getText();
	}
	public void setEnabled(boolean b) {
		enabled=b;
		label.setEnabled(b);
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setState(boolean nstate) {
		// No event fires when the state does not change. Inside a group only SELECTED is posted,
		// so a group switch reports just the newly chosen box; a standalone box reports both
		// directions.
		if (state!=nstate) {
			state=nstate;
			if (state)  {
				ic.setImage(iOn);
				postItemEvent(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,this,ItemEvent.SELECTED));
			}
			else {
				ic.setImage(iOff);
				if (group==null) {
					postItemEvent(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,this,ItemEvent.DESELECTED));
				}
			}
		}
	}
	public boolean getState() {
		return state;
	}
	public void setImageOn(Image newIOn) {
		pListener.firePropertyChange("imageOn",iOn,newIOn);
		iOn=newIOn;
		if (state) ic.setImage(iOn);
	}
	public Image getImageOn() {
		return iOn;
	}																			  
	public void setImageOff(Image newIOff) {
		pListener.firePropertyChange("imageOff",iOff,newIOff);
		iOff=newIOff;
		if (!state) ic.setImage(iOff);
	}
	public Image getImageOff() {
		return iOff;
	}
	public void setForeground(Color c) {
		pListener.firePropertyChange("foreground",getForeground(),c);
		super.setForeground(c);
		label.setForeground(c);
		// Kept so paint can reapply the label colour each time.
		cLabel=c; // paint sets the label's colour from it
		label.setEnabled(false);label.setEnabled(true);
	}																   
	public void setBackground(Color c) {
		pListener.firePropertyChange("background",getBackground(),c);
		super.setBackground(c);
		label.setBackground(c);
		label.setEnabled(false);label.setEnabled(true);
	}																  
	public void setFont(Font f) {
		pListener.firePropertyChange("font",getFont(),f);
		super.setFont(f);
		label.setFont(f);
		label.setEnabled(false);
		label.setEnabled(true);
	}
	public synchronized void addItemListener(ItemListener listener) {
		// Registering the checkbox itself is silently skipped.
		if (listener!=this) vListeners.addElement(listener);
	}
	public synchronized void removeItemListener(ItemListener listener) {
		vListeners.removeElement(listener);
	}
	public Object [] getSelectedObjects() {
		return null;
	}
	/**
	 * Sets the canvas image from the current state before notifying, so the picture matches even
	 * when this is called directly.
	 */
	public void postItemEvent(ItemEvent e) {
		if (state) ic.setImage(iOn);
		else ic.setImage(iOff);
		for (int i=0; i<vListeners.size(); i++)
			((ItemListener)(vListeners.elementAt(i))).itemStateChanged(e);
	}
	public void mouseClicked(MouseEvent e)	{}
	public void mouseEntered(MouseEvent e)	{}
	public void mouseExited(MouseEvent e)	{}
	/**
	 * Acts on press, not click, and on both the image and the label, since both have this
	 * listener.
	 */
	public void mousePressed(MouseEvent e)	{
		if (enabled) {
			if (group==null) setState(!state);
			else group.setSelectedImageCheckbox(this);
		}
	}
	public void mouseReleased(MouseEvent e)	{}
	public void paint(Graphics g) {
		if (g==null) return;
		super.paint(g);
		// Reapplies the stored label colour on each paint.
		label.setForeground(cLabel);
		label.setEnabled(false);
		label.setEnabled(true);
	}
}
