/*
 * Tiles one image across the panel, anchored to the enclosing window's origin so that neighbouring
 * panels continue one pattern. paint takes the panel's offset from getWindowLocation, draws every
 * tile overlapping the panel, then paints normally.
 */
package telnovik.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;

public class TilePanel extends Panel 
{
    Image img;
    
    int xs, ys;
    int ixs, iys;
    
    boolean imageOn = false;
    
    public TilePanel()
    {
        super();
    }
    
    public TilePanel(Image img)
    {
        super();
        
        this.img = img;
        ixs = this.img.getWidth(this);
        iys = this.img.getHeight(this);
        imageOn = true;
    }
    
    public void setTileImage(Image img)
    {
        this.img = img;
        ixs = this.img.getWidth(this);
        iys = this.img.getHeight(this);
        imageOn = true;
        
        repaint();
    }
    
    /**
     * Sums each component's location up the parent chain. The loop stops once the parent is a
     * Window, so the window's own screen position is not added, and a Window ancestor is required.
     */
    Point getWindowLocation()
    {
        Point p = new Point(0,0);
        Component c = this;
        
        while(true)
        {
            Point cloc = c.getLocation();
            p.x += cloc.x;
            p.y += cloc.y;
            c = c.getParent();
            if(c instanceof Window) break;
        }
        
        return(p);
    }
    
    public void paint(Graphics g)
    {
        if(imageOn)
        {
            Point pos = getWindowLocation();
            int startX = pos.x;
            int startY = pos.y;
            xs = getSize().width;
            ys = getSize().height;
            // Tile index range: with startX 130, tile width 64 and panel width 100, columns run
            // from 2 to 230/64+1 = 4 and are drawn at -2, 62 and 126.
            int startTY = startY/iys;
            int endTY = (startY+ys)/iys + 1;
            int startTX = startX/ixs;
            int endTX = (startX+xs)/ixs + 1;
            int x, y;
            for(x=startTX; x <= endTX; x++) {
                for(y=startTY; y <= endTY; y++) {
                    g.drawImage(img, 
                                    (x*ixs)-startX, 
                                    (y*iys)-startY, 
                                    this);
                }
            }
        }
        super.paint(g);
    }
    
}
