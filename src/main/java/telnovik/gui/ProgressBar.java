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
    int cp, lp;
    PropertyChangeSupport propertyListeners;

    public ProgressBar(long maximum, Color _cPb, boolean _recess){
        cPb= _cPb;
        max= maximum;
        if(max==0){
            max= 1;
        }
        recess= _recess;
        cp=0;
        lp= -1;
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

        if(mx==0) mx= 1;
        propertyListeners.firePropertyChange("maximum", new Long(max), new Long(mx));
        max= mx;
    }

    public void update(long p){
        if(p<=max) cp= (int)((float)p / (float)max*100.0f);
        if(cp>100) cp=100;
        if(cp!= lp){
            Graphics g= getGraphics();
            paint(g);
            if(g!=null) g.dispose();
            lp= cp;
        }
    }

    public void paint(Graphics g){

        if(g==null) return;

        if(cBorderDark== null) cBorderDark= TelnoVik.getDarkBevel(getBackground());
        if(cBorderLight==null) cBorderLight= TelnoVik.getLightBevel(getBackground());

        int wy= getSize().width;
        int hy= getSize().height;
        int procent= 0;

        if(recess==true){
            g.setColor(cBorderDark);
            g.drawLine(0, 0, wy-1, 0);
            g.drawLine(0, 0, 0, hy-1);
            g.setColor(cBorderLight);
            g.drawLine(wy-1, hy-1, wy-1, 1);
            g.drawLine(wy-1, hy-1, 1, hy-1);
            procent=(int)(wy*((float)cp/100.0f));
            g.setColor(cPb);
            g.fillRect(1, 1, procent-2, hy-2);
            g.setColor(getBackground());
            g.fillRect(procent, 1, wy-procent-1, hy-2);

        }else{
            procent=(int)(wy*((float)cp/100.0f));
            g.setColor(cPb);
            g.fillRect(0, 0, procent, hy);
            g.setColor(getBackground());
            g.fillRect(procent, 0, wy-procent, hy);
        }

        g.setColor(getForeground());
        g.drawString(cp + "%", wy/2 -15, hy/2 +5);
    }
}
