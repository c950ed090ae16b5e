package telnovik.gui;

import telnovik.util.Timer;
import telnovik.util.TimerListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.EventObject;

/**
 * A Label that blinks its text.
 *
 * @see java.awt.Label
 */
public class BlinkingLabel extends Label implements TimerListener {
    /**
     * Internal Timer used for blinking.
     */
    Timer blinkTimer;

    // properties ******************************************************

    /**
     * True if the BlinkingLabel is currently blinking.
     */
    boolean blinking = true;

    /**
     * True if the BlinkingLabel is in its 'On' phase of blinking.
     */
    boolean on = true;

    /**
     * The color to display in the 'On' phase of blinking.
     *
     * @see #setForeground
     */
    Color cOn = Color.black;

    /**
     * Defines how often the blinkTimer is fired (to make or on or off).
     *
     * @see #setBlinkRate
     */
    long blinkRate = 400;

    /**
     * Monitors changes to labels's properties.
     */
    PropertyChangeSupport pListener;

    // construction ****************************************************

    /**
     * Creates a blinking label object with an empty string for its label.
     * Use one of the inherited setLabel() methods to change the label's text.
     */
    public BlinkingLabel() {
        instantiate();
    }

    /**
     * Create a blinking label object with the given text as its label.
     * The label will be aligned on the left by default.
     *
     * @param s The text for the label.
     */
    public BlinkingLabel(String s) {
        super(s);
        instantiate();
    }

    /**
     * Create a blinking label object with the given text, with the given alignment.
     *
     * @param s     The text for the label.
     * @param align The alignment for the label. Valid values are
     *              <ul><li> Label.LEFT
     *              <li> Label.CENTER
     *              <li> Label.RIGHT
     *              </ul>
     */
    public BlinkingLabel(String s, int align) {
        super(s, align);
        instantiate();
    }

    /**
     * Instantiate the necessary objects.
     */
    public void instantiate() {
        // The timer starts at construction and blinking defaults to true, so every new label
        // blinks at once, every 400 milliseconds unless changed.
        blinkTimer = new Timer(blinkRate);
        blinkTimer.addTimerListener(this);
        pListener = new PropertyChangeSupport(this);
        blinkTimer.start();
    }

    // end method instantiate

    /**
     * Attach a PropertyChangeListener (to repaint the canvas, for instance).
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pListener.addPropertyChangeListener(l);
    }

    // end method addPropertyChangeListener

    /**
     * Detach a PropertyChangeListener.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pListener.removePropertyChangeListener(l);
    }

    // end method removePropertyChangeListener

    /**
     * Sets or resets the blinking mode.
     * Blinking does not occur unless this property is set to true.
     * Default is true (blinking is on).
     *
     * @param b Set blinking on or off.
     */
    public void setBlinking(boolean b) {
        // The event goes out before the state changes, so listeners get the previous setting as
        // the old value.
        pListener.firePropertyChange("blinking", new Boolean(blinking), new Boolean(b));

        if (b) {
            if (!blinking) { // a stopped Timer cannot start again: start a new one
                blinkTimer = new Timer(blinkRate);
                blinkTimer.addTimerListener(this);
                blinkTimer.start();
            }
            // Passing true while already blinking keeps the running timer.
            blinking = true;
        } else {
            blinking = false;
            blinkTimer.stop();
            // Puts the 'On' color back in case the timer stopped during the hidden phase. Old and
            // new values are equal, so no "foreground" event is delivered when cOn is non-null.
            setForeground(cOn);
        }
    }

    // end method setBlinking

    /**
     * Get the value of the Blinking property.
     *
     * @return The current setting for the Blinking property.
     */

    public boolean isBlinking() {
        return blinking;
    }

    // end method isBlinking

    /**
     * Sets how often (that is, how frequently) blinking occurs.
     * This setting affects how many times per minute the label blinks.
     * Default is 400 (400 milliseconds).
     *
     * @param rate Blinking rate
     */
    public void setBlinkRate(long rate) {
        pListener.firePropertyChange("blinkRate", new Long(blinkRate), new Long(rate));
        blinkRate = rate;
        // Only the current timer gets the new delay. A timer created later by setBlinking reads
        // blinkRate.
        blinkTimer.setDelay(blinkRate);
    }

    // end method setBlinkRate

    /**
     * Get how often the label blinks.
     *
     * @return Blink rate
     */
    public long getBlinkRate() {
        return blinkRate;
    }

    // end method getBlinkRate

    /**
     * Callback run each time the timer triggers.  Turns the label on or off.
     *
     * @param e Information from the timer
     */
    public void timerCallback(EventObject e) {
        // Ticks that arrive while the label is disabled change nothing, so the phase stays where
        // it was.
        if (isEnabled()) {
            if (on) {
                // super.setForeground is used so that cOn keeps the 'On' color and no "foreground"
                // event fires on each tick. Painting the text in the background color hides it.
                super.setForeground(getBackground());
                setEnabled(false);
                setEnabled(true);
                on = false;
            } else { // end if ON
                super.setForeground(cOn);
                setEnabled(false);
                setEnabled(true);
                on = true;
            } // end if OFF
        }
    }

    // end method timerCallback

    /**
     * Changed the label's foreground color.
     *
     * @param c The new color for the label.
     */
    public void setForeground(Color c) {
        pListener.firePropertyChange("foreground", cOn, c);
        // Later 'On' phases use the new color. During the hidden phase the text shows at once,
        // until the next tick.
        cOn = c;
        super.setForeground(c);
    }

    // end method setForeground

    /**
     * Changed the label's background color.
     *
     * @param c The new color for the label.
     */
    public void setBackground(Color c) {
        pListener.firePropertyChange("background", getBackground(), c);
        super.setBackground(c);
    }

    // end method setBackground

    /**
     * Changed the label's font.
     *
     * @param f The font for the label.
     */
    public void setFont(Font f) {
        pListener.firePropertyChange("font", getFont(), f);
        super.setFont(f);
    }
}
