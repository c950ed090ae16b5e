/*
 * Draws one image scaled to the canvas's tracked size, xs by ys. The resizeable flag chooses
 * between normal layout sizing and pinning every size hint to that tracked size. A minimum size is
 * enforced whenever bounds are set.
 */
package telnovik.gui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImageCanvas extends Canvas {
	Image img;
	/**
	 * xs and ys are the drawn size; mx and my are the minimum that setBounds and setMinumumSize
	 * enforce, zero until set.
	 */
	int xs,ys,mx,my;
	boolean resizeable=true;

	public ImageCanvas(Image imgIn) {
		super();
		img=imgIn;
		if (img!=null) {
			xs=img.getWidth(this);
			ys=img.getHeight(this);
		} else {
			xs=16;
			ys=16;
		}
		super.setSize(xs,ys);
	}	
	public ImageCanvas(Image imgIn, boolean b) {
		this(imgIn);
		resizeable=b;
	}
	public void setImage(Image imgIn) {
		img=imgIn;
		xs=img.getWidth(this);
		ys=img.getHeight(this);
		// Resizes, then paints at once through getGraphics instead of waiting for a repaint. When
		// the canvas has no graphics yet, paint receives null and returns.
		setSize(xs,ys);
		Graphics g=getGraphics();
		paint(g);
		if (g!=null) g.dispose();
	}
	public Image getImage() {
		return img;
	}
	public void setResizeable(boolean b) {
		resizeable=b;
	}
	public boolean isResizeable() {
		return resizeable;
	}
	/**
	 * Only grows the current size. For example, a 10x40 canvas given a 20x20 minimum becomes
	 * 20x40.
	 */
	public void setMinumumSize(int mxNew,int myNew) {
		mx=mxNew;
		my=myNew;
		if (xs<mx || ys<my) {
			if (xs<mx) xs=mx;
			if (ys<my) ys=my;
			setSize(xs,ys);
		}
	}
	/**
	 * When not resizeable, the minimum, maximum and preferred sizes all equal xs by ys, so layouts
	 * keep the image at that size.
	 */
	public Dimension getMinimumSize() {
		if (resizeable) return new Dimension(mx,my);
		else return new Dimension(xs,ys);
	}
	public Dimension getMaximumSize() {
		if (resizeable) return super.getMaximumSize();
		else return new Dimension(xs,ys);
	}
	public Dimension getPreferredSize() {
		if (resizeable) return super.getPreferredSize();
		else return new Dimension(xs,ys);
	}												
	public void setBounds(int x,int y,int sx,int sy) {
		// Clamps the size to the minimum and records it, so paint scales the image to the final
		// bounds.
		if (sx<mx) sx=mx;
		if (sy<my) sy=my;
		xs=sx; ys=sy;
		super.setBounds(x,y,sx,sy);
	}
	public void paint(Graphics g) {
		if (g==null) return;
		if (img!=null) {
			g.drawImage(img,0,0,xs,ys,this);
		}
	}
}
