/*
 * Draws a two-pixel etched line, a dark line beside a light one, horizontal or vertical by
 * orientation. Its fixed preferred size of 4 by 2 or 2 by 4 is also reported as its minimum and
 * maximum. Bevel colours not set are taken from the background on the first paint, and setters
 * fire PropertyChangeEvents before storing.
 */
package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Separator extends Canvas implements BevelColorizable{

    Color cBorderDark, cBorderLight;
    int orientation;
    public static final int HORIZONTAL  = 0;
    public static final int VERTICAL    = 1;
    PropertyChangeSupport pListener;

    /**
     * Orientation stays 0, which is HORIZONTAL.
     */
    public Separator(){
        super();
        instantiate();
    }

    public Separator(int o){
        orientation= o;
        instantiate();
    }

    public void instantiate(){
        pListener= new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener l){
        pListener.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l){
        pListener.removePropertyChangeListener(l);
    }


    public void setDarkBevel(Color color){
        pListener.firePropertyChange("darkBevel", cBorderDark, color);
        cBorderDark= color;
    }

    public Color getDarkBevel(){
        return cBorderDark;
    }

    public void setLightBevel(Color color){
        pListener.firePropertyChange("lightBevel", cBorderLight, color);
        cBorderLight= color;
    }

    public Color getLightBevel(){
        return cBorderLight;
    }

    /**
     * Minimum and maximum equal preferred, so layouts that honour these sizes keep the separator
     * thin.
     */
    public Dimension getMinimumSize(){return getPreferredSize();}
    public Dimension getMaximumSize(){return getPreferredSize();}
    public Dimension getPreferredSize(){
        if (orientation== HORIZONTAL)
            return new Dimension(4,2);
        return new Dimension(2,4);
    }

    public void paint(Graphics g){
        if(g==null) return;

        if(cBorderDark== null) cBorderDark= TelnoVik.getDarkBevel(getBackground());
        if(cBorderLight==null) cBorderLight= TelnoVik.getLightBevel(getBackground());

        if(orientation== HORIZONTAL){
            g.setColor(cBorderDark);
            // Row 0 dark and row 1 light stop one column short of the right edge; the last column
            // is drawn light in both rows, closing the right end in the light colour.
            g.drawLine(0,0, getSize().width-2, 0);
            g.setColor(cBorderLight);
            g.drawLine(0,1, getSize().width-2, 1);
            g.drawLine(getSize().width-1, 0, getSize().width-1, 1);
        }else{
            g.setColor(cBorderDark);
            // The same pattern turned sideways: dark column 0, light column 1, and a light bottom
            // row closing the end.
            g.drawLine(0,0, 0, getSize().height-2);
            g.setColor(cBorderLight);
            g.drawLine(1,0, 1, getSize().height-2);
            g.drawLine(0, getSize().height-1, 1, getSize().height-1);
        }
    }
}
