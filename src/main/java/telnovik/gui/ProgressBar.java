/*
 * Draws a progress bar on an AWT canvas. update turns a count into a whole percentage of the
 * maximum, and repaints straight through getGraphics only when that percentage changes. paint
 * fills the bar, optionally inside a one-pixel recessed bevel, then writes the percentage as text.
 * Each setter fires a PropertyChangeEvent with the old and new values before storing the new one.
 * Bevel colours left unset are derived from the background by TelnoVik on the first paint.
 */
package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ProgressBar extends Canvas implements BevelColorizable{
    private boolean recess;
    Color cPb= Color.red;
    Color cBorderDark, cBorderLight;
    Font fLabel;
    long max;
    int percent, lastPercent;
    PropertyChangeSupport propertyListeners;

    public ProgressBar(long maximum, Color barColor, boolean recess){
        cPb= barColor;
        max= maximum;
        // A zero maximum becomes 1 so the division in update never divides by zero.
        if(max==0){
            max= 1;
        }
        this.recess= recess;
        percent=0;
        // -1 can never equal a computed percentage, so the first update always paints, even at 0%.
        lastPercent= -1;
        instantiate();
    }

    public void instantiate(){
        fLabel= TelnoVik.getDefaultFont();
        propertyListeners= new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener l){
        propertyListeners.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l){
        propertyListeners.removePropertyChangeListener(l);
    }


    public void setRecess(boolean bRecess){
        propertyListeners.firePropertyChange("recess", new Boolean(recess), new Boolean(bRecess));
        recess= bRecess;
    }

    public boolean getRecess(){
        return recess;
    }

    public void setBarColor(Color color){
        propertyListeners.firePropertyChange("barColor", cPb, color);
        cPb= color;
    }

    public Color getBarColor(){
        return cPb;
    }

    public void setBackground(Color color){
        propertyListeners.firePropertyChange("background", getBackground(), color);
        super.setBackground(color);
    }

    public void setDarkBevel(Color color){
        propertyListeners.firePropertyChange("darkBevel", cBorderDark, color);
        cBorderDark= color;
    }

    public Color getDarkBevel(){
        return cBorderDark;
    }

    public void setLightBevel(Color color){
        propertyListeners.firePropertyChange("lightBevel", cBorderLight, color);
        cBorderLight= color;
    }

    public Color getLightBevel(){
        return cBorderLight;
    }


    public void setFont(Font font){
        propertyListeners.firePropertyChange("font", getFont(), font);
        super.setFont(font);
    }

    public void setForeground(Color color){
        propertyListeners.firePropertyChange("foreground", getForeground(), color);
        super.setForeground(color);
    }

    public void setMaximum(long mx){

        // Zero is replaced by 1 as in the constructor; the shown percentage is not recomputed
        // until the next update.
        if(mx==0) mx= 1;
        propertyListeners.firePropertyChange("maximum", new Long(max), new Long(mx));
        max= mx;
    }

    public void update(long p){
        // Example: p=37 and max=200 give 37/200*100 = 18.5, cast down to 18. A p above max leaves
        // percent at its previous value.
        if(p<=max) percent= (int)((float)p / (float)max*100.0f);
        if(percent>100) percent=100;
        if(percent!= lastPercent){
            // Painting here is synchronous; getGraphics gives null while the canvas is not
            // displayed, which both paint and the dispose check tolerate.
            Graphics g= getGraphics();
            paint(g);
            if(g!=null) g.dispose();
            lastPercent= percent;
        }
    }

    public void paint(Graphics g){

        if(g==null) return;

        // Filled once from the current background and kept afterwards, so a later background
        // change does not alter them.
        if(cBorderDark== null) cBorderDark= TelnoVik.getDarkBevel(getBackground());
        if(cBorderLight==null) cBorderLight= TelnoVik.getLightBevel(getBackground());

        int width= getSize().width;
        int height= getSize().height;
        int barWidth= 0;

        if(recess){
            g.setColor(cBorderDark);
            g.drawLine(0, 0, width-1, 0);
            g.drawLine(0, 0, 0, height-1);
            g.setColor(cBorderLight);
            g.drawLine(width-1, height-1, width-1, 1);
            g.drawLine(width-1, height-1, 1, height-1);
            // Example: width 150 at 18% gives barWidth 27. Columns from 27 on are cleared to the
            // background, so a smaller percentage erases the old bar.
            barWidth=(int)(width*((float)percent/100.0f));
            g.setColor(cPb);
            g.fillRect(1, 1, barWidth-2, height-2);
            g.setColor(getBackground());
            g.fillRect(barWidth, 1, width-barWidth-1, height-2);

        }else{
            barWidth=(int)(width*((float)percent/100.0f));
            g.setColor(cPb);
            g.fillRect(0, 0, barWidth, height);
            g.setColor(getBackground());
            g.fillRect(barWidth, 0, width-barWidth, height);
        }

        g.setColor(getForeground());
        // The label sits at fixed offsets from the centre rather than being measured with the
        // font.
        g.drawString(percent + "%", width/2 -15, height/2 +5);
    }
}
