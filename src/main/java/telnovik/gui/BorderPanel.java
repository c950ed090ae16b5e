package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A TilePanel where the component edges are offset by a border pattern.
 * Lets you put a Label inline with the border in the form of horizontal line
 */
public class BorderPanel extends TilePanel implements BevelColorizable {

    // Label displayed in the top horizontal line of the border
    String sLabel;

    // The border is "shadowed" by drawing its edges with a dark and a light
    // bevel color.
    // either colorBorderDark or colorBorderLight can be provided by the user.
    // If either one is not supplied, then a valid value is generated from
    // the background color.
    Color cBorderDark;
    Color cBorderLight;

    // top,right,bottom,left offset of ourselves from our container
    int outerInset = 1;

    // top,right,bottom,left offet of our components from ourselves
    // innerInset+outerInset = number of pixels of interior margin
    int innerInset = 1;

    // optional 2d shadow
    boolean drawBevel;

    // Monitors changes to the border's properties.
    PropertyChangeSupport propertyListeners;

    //
    // Construction
    //

    /**
     * Construct a new BorderPanel using the specified string at the top.
     * Uses default border colors or colors specified by set methods.
     *
     * @param s The label for the panel.
     * @see #setLabel
     */

    public BorderPanel(String s) {

        sLabel = s;
        instantiate();
    }
    // end of constructor

    /**
     * Instantiate the object.  Used by constructors to build the panel.
     */
    public void instantiate() {

        // set up listener stuff
        propertyListeners = new PropertyChangeSupport(this);
    }

    /**
     * Attach a PropertyChangeListener (to repaint the canvas, for instance).
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyListeners.addPropertyChangeListener(l);
    }
    // end method addPropertyChangeListener

    /**
     * Detach a PropertyChangeListener.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyListeners.removePropertyChangeListener(l);
    }
    // end method removePropertyChangeListener

    /**
     * Sets the panel's label (drawn on the upper border).
     * Default: no label.
     *
     * @param sLabel Label to display above the panel.
     */
    public void setLabel(String sLabel) {
        propertyListeners.firePropertyChange("label", this.sLabel, sLabel);
        this.sLabel = sLabel;
    }
    // end method setLabel

    /**
     * Gets the panel's label.
     *
     * @return Panel's label.
     */
    public String getLabel() {
        return sLabel;
    }
    // end method getLabel

    /**
     * Changed the label's font.
     *
     * @param f The font for the label.
     */
    public void setFont(Font f) {
        propertyListeners.firePropertyChange("font", getFont(), f);
        super.setFont(f);
    } // end setFont

    /**
     * Changed the label's foreground color.
     *
     * @param c The color for the label.
     */
    public void setForeground(Color c) {
        propertyListeners.firePropertyChange("foreground", getForeground(), c);
        super.setForeground(c);
    } // end setForeground

    /**
     * Changed the label's background color.
     *
     * @param c The color for the label's background.
     */
    public void setBackground(Color c) {
        propertyListeners.firePropertyChange("background", getBackground(), c);
        super.setBackground(c);
    } // end setBackground

    /**
     * Set the darkest color to use for this border to.
     *
     * @param cBorderDark the border dark color
     */
    public void setDarkBevel(Color cBorderDark) {
        propertyListeners.firePropertyChange("darkBorderColor", this.cBorderDark, cBorderDark);
        this.cBorderDark = cBorderDark;
    }
    // end method setDarkBevel

    /**
     * Get the darkest color to use for this border.
     *
     * @return the border dark color.
     */
    public Color getDarkBevel() {
        return cBorderDark;
    }
    // end method getDarkBevel

    /**
     * Set the color to use for the lightest color for a border bevel.
     *
     * @param cBorderLight the border light color
     */
    public void setLightBevel(Color cBorderLight) {
        propertyListeners.firePropertyChange("lightBorderColor", this.cBorderLight, cBorderLight);
        this.cBorderLight = cBorderLight;
    }
    // end method setLightBevel

    /**
     * Get the color to use for the lightest color for a border bevel.
     *
     * @return the border light color.
     */
    public Color getLightBevel() {
        return cBorderLight;
    }
    // end method getLightBevel

    /**
     * Control whether or not we render a 2D-like bevel shadow.
     * The default state is false (no shadow).
     */
    public void setDrawBevel(boolean b) {
        drawBevel = b;
    }
    // end method setDrawBevel

    /**
     * @return true if we are to draw a bevel shadow.
     */
    public boolean isDrawBevel() {
        return drawBevel;
    }
    // end method isDrawBevel

    /**
     * Get the size of the border based on the current text used for a label.
     *
     * @return the size of the insets
     */
    public Insets getInsets() {

        // Both inset fields are recomputed on every call. paint draws with whatever values the
        // last call left, so the border follows a new label or font only after the insets are
        // asked for again.
        if ((sLabel == null) || (sLabel.equals(""))) {
            outerInset = 1;
            innerInset = 1;
        } else {
            int labelHeight = TelnoVik.getFontMetrics(getFont()).getHeight();
            // The label's font height is split between the two insets. A height of 15 gives
            // innerInset 7 and outerInset 8, so each side is 15 pixels. With no label each is 1,
            // giving 2.
            innerInset = (labelHeight) / 2;
            outerInset = labelHeight - innerInset;
        }

        // The same margin applies on all four sides, including the right and bottom where no label
        // is drawn.
        return new Insets(innerInset + outerInset, innerInset + outerInset,
                          innerInset + outerInset, innerInset + outerInset);
    }

    /**
     * Paint the panel and its border.
     */

    public void paint(Graphics g) {

        if (g == null) return;
        super.paint(g);

        // Missing bevel colors are derived from the background on first paint and stored. A later
        // background change leaves them as they are unless they are set again.
        if (cBorderDark == null) {
            cBorderDark = TelnoVik.getDarkBevel(getBackground());
        }
        if (cBorderLight == null) {
            cBorderLight = TelnoVik.getLightBevel(getBackground());
        }

        // draw the left edge
        if (drawBevel) {
            // With the bevel on, each edge is a single line: dark on the left and top, light on
            // the right and bottom. Without it, each edge is two lines one pixel apart, light and
            // dark, for an etched look.
            g.setColor(cBorderDark);
            g.drawLine(innerInset, innerInset, innerInset, getSize().height - 1 - outerInset);
        } else {
            g.setColor(cBorderLight);
            g.drawLine(innerInset, innerInset, innerInset, getSize().height - 1 - outerInset);
            g.setColor(cBorderDark);
            g.drawLine(innerInset - 1, innerInset - 1, innerInset - 1, getSize().height - outerInset);
        }

        // draw the upper edge and compute where the label is to go on line
        if ((sLabel == null) || (sLabel.equals(""))) {
            // The upper edge reuses the color left by the left-edge step, which is dark in both
            // modes. Drawing the left edge later would change that color.
            if (drawBevel) {
                g.drawLine(innerInset, innerInset, getSize().width - 1 - outerInset, innerInset);
            } else {
                g.drawLine(innerInset - 1, innerInset - 1, getSize().width - outerInset, innerInset - 1);
                g.setColor(cBorderLight);
                g.drawLine(innerInset, innerInset, getSize().width - 1 - outerInset, innerInset);
            }
        } else {
            // The gap in the top line runs from x1 to x2, and the text starts 4 pixels in, leaving
            // 4 pixels on either side. With innerInset 7 and text 40 pixels wide, x1 is 17, x2 is
            // 65 and the text spans 21 to 61.
            int x1 = innerInset + 10;
            int x2;

            FontMetrics fm = g.getFontMetrics();
            x2 = x1 + fm.stringWidth(sLabel) + 8;
            if (drawBevel) {
                g.drawLine(innerInset, innerInset, x1, innerInset);
                g.drawLine(x2, innerInset, getSize().width - 1 - outerInset, innerInset);
            } else {

                // bevel painting off label avoiding the label:
                g.drawLine(innerInset - 1, innerInset - 1, x1, innerInset - 1);
                g.drawLine(x2, innerInset - 1, getSize().width - outerInset, innerInset - 1);

                g.setColor(cBorderLight);
                g.drawLine(innerInset, innerInset, x1, innerInset);
                g.drawLine(x2, innerInset, getSize().width - 1 - outerInset, innerInset);
            }

            // now paint the label:
            g.setColor(getForeground());
            // The descent ends at innerInset + outerInset, where the components begin, so the top
            // line at innerInset crosses the text. With 7, 8 and a descent of 3, the baseline is
            // at y 12.
            g.drawString(sLabel, x1 + 4, innerInset + outerInset - fm.getDescent());
        }

        // paint the right and bottom edges
        if (drawBevel) {
            g.setColor(cBorderLight);
            g.drawLine(getSize().width - 1 - outerInset, innerInset, getSize().width - 1 - outerInset, getSize().height - 1 - outerInset);
            g.drawLine(innerInset, getSize().height - 1 - outerInset, getSize().width - 1 - outerInset, getSize().height - 1 - outerInset);
        } else {
            // the right and bottom edges wrap tighter than top and left:
            g.setColor(cBorderLight);
            g.drawLine(getSize().width - outerInset, innerInset - 1, getSize().width - outerInset, getSize().height - outerInset);
            g.drawLine(innerInset - 1, getSize().height - outerInset, getSize().width - outerInset, getSize().height - outerInset);

            g.setColor(cBorderDark);
            // In etched mode the dark inner line lies where the single-line mode draws its light
            // line; the light line sits one pixel further out.
            g.drawLine(getSize().width - 1 - outerInset, innerInset, getSize().width - 1 - outerInset, getSize().height - 1 - outerInset);
            g.drawLine(innerInset, getSize().height - 1 - outerInset, getSize().width - 1 - outerInset, getSize().height - 1 - outerInset);
        }
    }
    // end paint
}
// end class BorderPanel
