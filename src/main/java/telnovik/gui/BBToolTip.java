package telnovik.gui;

import telnovik.util.Timer;
import telnovik.util.TimerListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EventObject;
import java.util.Vector;

/**
 * The BBToolTip class adds customizable tool tips (of sorts) to an application or applet. The BBToolTip class allows the programmer to customize the tool tips properties, such as the color of the tool tip's component, or a desired time delay before the tool pops up.<BR>
 * BBToolTip is part of the TelnoVik library.
 */
public class BBToolTip extends Window implements MouseMotionListener, TimerListener, MouseListener {

    Vector vComponent, vLabel;
    Color cBorder = Color.BLACK;
    Color cBackground;
    Color cLabel = Color.BLACK;
    Font fLabel;
    boolean timerOn = false;
    boolean windowOn = false;
    boolean wasInterrupted = false;
    boolean isMouseDown = false;
    long mousePause = 1000;
    Timer t;
    int fmDescent;
    String currentLabel;
    Component currentComponent;
    Point pMouse;
    /**
     * The PropertyChangeSupport object.  See java.beans.PropertyChangeSupport.
     */
    PropertyChangeSupport pListener;


    /**
     * Constructor Method. Creates a new BBToolTip object.
     */
    public BBToolTip () {

        // A Window needs an owner Frame, so one is created here just for that.
        super(new Frame("Hi there!"));
        instantiate();

    }

    /**
     * Adds a PropertyChangeListener to the tool.
     * @param pcl The PropertyChangeListener.
     */
    public void addPropertyChangeListener (PropertyChangeListener pcl) {

        pListener.addPropertyChangeListener(pcl);

    }

    /**
     * Removes a PropertyChangeListener from the tool.
     * @param pcl The PropertyChangeListener.
     */
    public void removePropertyChangeListener (PropertyChangeListener pcl) {

        pListener.removePropertyChangeListener(pcl);

    }

    /**
     * Sets the default settings of the class.  Called automatically by the constructor.
     */
    public void instantiate () {

        cBackground = new Color(200, 150, 100);
        vComponent = new Vector(1);
        vLabel = new Vector(1);
        fLabel = new Font("Dialog", Font.PLAIN, 11);
        t = new Timer(mousePause);
        t.addTimerListener(this);
        // Calling this method again replaces the property listener support, the vectors and the
        // timer. Components that were already registered keep this object as their mouse listener.
        pListener = new PropertyChangeSupport(this);

    }

    /**
     * Add a tool tip for a particular AWT component. Components can be removed by calling <B>removeComponentDescription</B>.
     * @param	c	The AWT component your tool tip will be associated with
     * @param	s	The String description to be associated with the component
     */
    public void addComponentDescription (Component c, String s) {
        // vComponent and vLabel are parallel, so index i in one always pairs with index i in the
        // other. Adding the same component twice also registers the listeners twice.
        vComponent.addElement(c);
        vLabel.addElement(s);
        c.addMouseMotionListener(this);
        c.addMouseListener(this);
    }

    /**
     * Remove a tool tip for a particular AWT component.
     * @param	c	The AWT component your tool tip is associated with
     */
    public void removeComponentDescription (Component c) {

        for (int i = 0; i < vComponent.size(); i++) {
            if (vComponent.elementAt(i) == c) {
                ((Component)vComponent.elementAt(i)).removeMouseMotionListener(this);
                ((Component)vComponent.elementAt(i)).removeMouseListener(this);
                // Both vectors must lose the same index to keep their pairing.
                vComponent.removeElementAt(i);
                vLabel.removeElementAt(i);
                // This ends the loop after the first match, so only one registration is removed
                // per call.
                i = vComponent.size();
            }
        }

    }

    /**
     * Set the background color of the tool tips.
     * @param	cBack	The background color of the tool tips
     */
    public void setBackground (Color cBack) {
        // Only the field changes, and paint reads it. The event fires before the assignment, so
        // listeners see the old and new values. The same holds for the other setters.
        pListener.firePropertyChange("background", cBackground, cBack);
        cBackground = cBack;
    }

    /**
     * Returns the background color of the tool tips
     * @return	The background color of the tool tips
     */
    public Color getBackground () {
        return cBackground;
    }

    /**
     * Set the color of the border of the tool tips.
     * @param	cBrdr	The Color of the border
     */
    public void setBorderColor (Color cBrdr) {
        pListener.firePropertyChange("borderColor", cBorder, cBrdr);
        cBorder = cBrdr;
    }

    /**
     * Returns the color of the border of the tool tips
     * @return	The Color of the border
     */
    public Color getBorderColor () {
        return cBorder;
    }

    /**
     * Set the foreground color of the label text.
     * @param	cFore	The foreground color
     */
    public void setForeground (Color cFore) {
        pListener.firePropertyChange("foreground", cLabel, cFore);
        cLabel = cFore;
    }

    /**
     * Returns the Color that controls the foreground of the 	  label text.
     * @return	The Color that controls the foreground of the 	  label text
     */
    public Color getForeground () {
        return cLabel;
    }

    /**
     * Set the font of the label text.
     * @param	f	The Font used to display the label text
     */
    public void setFont (Font f) {
        pListener.firePropertyChange("font", fLabel, f);
        fLabel = f;
    }

    /**
     * Returns the Font object used to display the label text.
     * @return	The Font object used to display the label text
     */
    public Font getFont () {
        return fLabel;
    }

    /**
     * Set the time (in milliseconds) before the mouse is considered to be "hovering" over the component. That time will be considered the amount of time that it takes for the tool tip to appear.
     * Generally used before the tool tips are turned on, but can be used whenever.
     * @param	m	The mouse pause time in milliseconds
     */
    public void setMousePause (long m) {
        pListener.firePropertyChange("mousePause", new Long(mousePause), new Long(m));
        mousePause = m;
        // This changes only the current timer. Later timers pick up the new value from mousePause.
        t.setDelay(mousePause);
    }


    /**
     * Returns the time (in milliseconds) before the mouse is considered to be "hovering" over the component. That time will be considered the amount of time that it takes for the tool tip to appear.
     * @return The mouse pause time in milliseconds.
     */
    public long getMousePause () {
        return mousePause;
    }


    /**
     * The standard Timer callback.
     * @param te <I>(java.util.EventObject)</I> The event object passed to the listener
     */
    public void timerCallback (EventObject te) {

        // A pressed button always cancels this firing, even if the press began before the timer
        // ran out.
        if (isMouseDown) {
            wasInterrupted = true;
        }

        if (!wasInterrupted) {
            // Once the tip is shown, this timer no longer reaches the tool. mouseEntered makes a
            // new timer for the next hover.
            t.removeTimerListener(this);
            FontMetrics fm = currentComponent.getToolkit().getFontMetrics(fLabel);
            // The descent is kept in a field for paint, which gets no FontMetrics of its own.
            fmDescent = fm.getDescent();
            timerOn = false;
            // The tip sits 10 px right of and below the component's screen origin, with 4 px of
            // padding on each side of the text and 2 px above and below. For a 60 px wide label
            // and a 14 px font height, that gives a 68 x 18 window. getLocationOnScreen needs the
            // component to be showing on screen.
            setBounds(currentComponent.getLocationOnScreen().x + 10, currentComponent.getLocationOnScreen().y + 10, fm.stringWidth(currentLabel) + 8, fm.getHeight() + 4);
            setVisible(true);
            windowOn = true;
        }

        // The flag is cleared whether or not the tip was shown, so one interruption skips only one
        // firing.
        wasInterrupted = false;

    }

    /**
     * The MouseListener callback for the mouseClick event.
     * @param me <I>(java.awt.event.MouseEvent)</I> The event object passed to the listener
     */
    public void mouseClicked (MouseEvent me) {

        if (windowOn) {
            setVisible(false);
            windowOn = false;
        }

        if (timerOn) {
            wasInterrupted = true;
        }

    }

    /**
     * The MouseListener callback for the mouseEntered event.
     * @param me <I>(java.awt.event.MouseEvent)</I> The event object passed to the listener
     */
    public void mouseEntered (MouseEvent me) {

        // If the source is not registered, the label stays null and paint draws nothing.
        // currentComponent keeps its old value.
        currentLabel = null;

        for (int i = 0; i < vComponent.size(); i++) {
            if (vComponent.elementAt(i) == me.getSource()) {
                currentLabel = (String)vLabel.elementAt(i);
                currentComponent = (Component)vComponent.elementAt(i);
                pMouse = new Point(me.getX(), me.getY());
                i = vComponent.size();
            }
        }
        timerOn = true;
        // A fresh timer is made on every entry, using the current mousePause. The timer that was
        // running before is not stopped here.
        t = new Timer(mousePause);
        t.addTimerListener(this);
        t.start();
        // This clears any interruption left over from the previous component.
        wasInterrupted = false;

    }

    /**
     * The MouseListener callback for the mouseExited event.
     * @param me <I>(java.awt.event.MouseEvent)</I> The event object passed to the listener
     */
    public void mouseExited (MouseEvent me) {

        if (windowOn) {
            setVisible(false);
            windowOn = false;
        }

        if (timerOn) {
            t.stop();
            timerOn = false;
        }

    }

    /**
     * The MouseListener callback for the mousePressed event.
     * @param me <I>(java.awt.event.MouseEvent)</I> The event object passed to the listener
     */
    public void mousePressed (MouseEvent me) {

        isMouseDown = true;

        if (windowOn) {
            setVisible(false);
            windowOn = false;
        }

        if (timerOn) {
            wasInterrupted = true;
        }

    }

    /**
     * The MouseListener callback for the mouseReleased event.
     * @param me <I>(java.awt.event.MouseEvent)</I> The event object passed to the listener
     */
    public void mouseReleased (MouseEvent me) {

        isMouseDown = false;

        if (windowOn) {
            setVisible(false);
            windowOn = false;
        }

        if (timerOn) {
            wasInterrupted = true;
        }

    }

    /**
     * The MouseMotionListener callback for the mouseDragged event.
     * @param me <I>(java.awt.event.MouseEvent)</I> The event object passed to the listener
     */
    public void mouseDragged (MouseEvent me) {

        if (windowOn) {
            setVisible(false);
            windowOn = false;
        }

        if (timerOn) {
            t.stop();
            timerOn = false;
        }

    }

    /**
     * The MouseMotionListener callback for the mouseMoved event.  This turns off the tool tip if the mouse is moved when the tool tip has appeared.
     * @param me <I>(java.awt.event.MouseEvent)</I> The event object passed to the listener
     */
    public void mouseMoved (MouseEvent me) {

        if (windowOn) {
            setVisible(false);
            windowOn = false;
        }

        if (timerOn) {
            // Movement does not stop the timer. It only marks the pending firing to be skipped,
            // whereas mouseExited and mouseDragged stop the timer outright.
            wasInterrupted = true;
        }

    }

    /**
     * Standard AWT paint method.  Called automatically by the system.
     */
    public void paint (Graphics g) {
        if (g != null && currentComponent != null && currentLabel != null) {
            g.setColor(cBackground);
            g.fillRect(0, 0, getSize().width, getSize().height);
            g.setColor(cBorder);
            g.drawLine(0, 0, getSize().width - 1, 0);
            g.drawLine(0, getSize().height - 1, getSize().width - 1, getSize().height - 1);
            // The side lines run from 1 to height - 2 because the top and bottom lines already
            // cover the corner pixels.
            g.drawLine(0, 1, 0, getSize().height - 2);
            g.drawLine(getSize().width - 1, 1, getSize().width - 1, getSize().height - 2);
            g.setColor(cLabel);
            g.setFont(fLabel);
            // The baseline is placed 2 px of padding plus the font descent above the bottom edge,
            // which matches the height set in timerCallback. With a height of 18 and a descent of
            // 3, the text is drawn at y = 13.
            g.drawString(currentLabel, 4, getSize().height -  (2 + fmDescent));
        }

    }

}
