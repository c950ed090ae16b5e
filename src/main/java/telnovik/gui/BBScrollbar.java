/*
 * Draws a scrollbar on an AWT Canvas and turns mouse presses and drags into value changes, which
 * it reports to AdjustmentListeners. The value is kept between minimum and maximum -
 * visibleAmount. The field ratio (track pixels per value unit) converts between a value and the
 * slider's pixel offset, and setValues, setSize and setBounds recompute it. A press on an end
 * button or on the track beside the slider scrolls once, then starts a BBScrollbarThread that
 * repeats the step until release; a press on the slider starts an absolute drag that mouseDragged
 * maps back to a value. All drawing goes through getGraphics in paintAll and update, so nothing is
 * drawn while no graphics context exists.
 */
package telnovik.gui;

import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Vector;

/**<b>BBScrollbar</b> is an <code>AWT</code> scrollbar alternative.  Buttons are always displayed, and scrolling the scrollbar is perfomed through absolute drag.</p>

<br /><p>Features include:<ul>

<li>Property Change Events are fired when the color, delay, reporting or orientation properties are changed.</li>

<li>The scrollbar can be disabled, but still visible.  When disabled, the slider is not displayed.</li>

<li>Button colors are seperate from the background color</li>

<li>For absolute drag, you can specify how often the absolute drag will fire.  This is especially useful when you allow the parent component to process a huge amount of calculations, but can't do it every single time an absolute drag event is fired.  An absolute drag event can also be fired only once, when the user releases the mouse button (absolute reporting can be turned off).</li>

<li>Increment values are available, just as other scrollbars</li>
</ul>
</p>
 */
public class BBScrollbar extends Canvas implements MouseListener, MouseMotionListener, Adjustable {
    //scrollbar limits/values
    private Vector vListeners;
    /**
     * Value range; setValues, setValue and the scroll methods keep value between minimum and
     * maximum - visibleAmount.
     */
    private int minimum;
    private int maximum = 10;
    private int value;
    /**
     * The span the slider stands for; the slider length is visibleAmount times ratio, but never
     * less than the bar's thickness.
     */
    private int visibleAmount = 1;
    private int orientation;
    /**
     * setValues overwrites this with the visible amount, so a page step equals one view unless
     * setBlockIncrement is called afterwards.
     */
    private int blockIncrement = 10;
    private int unitIncrement = 1;
    //variables for widgets
    int width = 45;
    int height = 15;

    /**
     * Track length (long side minus two buttons) divided by maximum - minimum; for the default
     * horizontal 45 by 15 bar with range 10, this is (45 - 30) / 10 = 1.5.
     */
    double ratio = 1.0d;
    /**
     * Slider offset in pixels, measured from the inner edge of the first button rather than from
     * the component edge.
     */
    int sliderPos;
    int sliderSize = 15;

    //absolute drag vars
    int absoluteOffset;
    int lastAbsolute; //to see if we have to repaint or not
    /**
     * When true, value changes are posted during a drag; when false, one TRACK event is posted on
     * release.
     */
    boolean absoluteReport = true;

    //misc state vars
    boolean enabled = true;
    /**
     * Set only when a press lands on the slider; mouseDragged ignores motion otherwise.
     */
    boolean isAbsoluteDrag = false;
    /**
     * Marks that the current press started a repeat thread that mouseReleased must stop.
     */
    boolean threadActive = false;

    //absolute timer vars
    long absoluteDelay;
    /**
     * Pause between repeated steps while a button is held, after the thread's first 350 ms wait.
     */
    long refireDelay = 50;
    /**
     * Time of the last posted TRACK event, or of the press that began the drag.
     */
    long absoluteTimer;

    //color vars
    private Color buttonColor = Color.gray;
    private Color background = Color.gray.brighter ();
    private BBScrollbarThread thread;
    //property listeners
    PropertyChangeSupport propertyListeners;

    /**
     * The orientation field defaults to 0, so the no-argument constructor builds a horizontal bar.
     */
    static public final int HORIZONTAL = 0;
    static public final int VERTICAL = 1;

    public BBScrollbar ()
    {
        instantiate ();
    }

    public BBScrollbar (int orientation) 
    {
        // A vertical bar swaps the default dimensions to 15 wide by 45 tall, so the button side
        // stays 15.
        this.orientation = orientation;
        if (orientation == VERTICAL)
        {
            width = 15;
            height = 45;
        }
        instantiate ();
    }


    public BBScrollbar (int orientation,
                        int value,
                        int visibleAmount,
                        int minimum,
                        int maximum) 
    {
        this.orientation = orientation;
        if (orientation == VERTICAL)
        {
            width = 15;
            height = 45;
        }
        // setValues clamps the arguments and computes ratio from the default dimensions;
        // instantiate then creates the listener lists, which setValues does not use.
        setValues (value, visibleAmount, minimum, maximum);
        instantiate (); //to set up all the fun add listeners'ie
    }

    /**
     * Every constructor calls this; the listener add, remove and post methods need the containers
     * created here.
     */
    public void instantiate ()
    {
        addMouseListener (this);
        addMouseMotionListener (this);

        vListeners = new Vector (1);
        propertyListeners = new PropertyChangeSupport (this);
    }

    public void addPropertyChangeListener (PropertyChangeListener pcl)
    {
        propertyListeners.addPropertyChangeListener (pcl);
    }

    public void removePropertyChangeListener (PropertyChangeListener pcl)
    {
        propertyListeners.removePropertyChangeListener (pcl);
    }

    /**
     * Clamps all four arguments. For example, (95, 10, 0, 100) stores value 90; (5, 20, 0, 10)
     * stores visibleAmount 10 and value 0; (3, 4, 5, 5) becomes range 5..6 with value 5.
     */
    public void setValues (int value, int visibleAmount, int minimum, int maximum)
    {
        this.minimum = minimum;
        // An empty or inverted range collapses to one unit at minimum, so the ratio division below
        // never divides by zero.
        if (maximum <= minimum)
        {
            this.maximum = minimum + 1;
            this.visibleAmount = 1;
            this.value = minimum;
            this.blockIncrement = visibleAmount;
        }
        else
        {
            this.maximum = maximum;
            // A view wider than the range is cut down to the whole range, which leaves minimum as
            // the only legal value.
            if (visibleAmount > (maximum - minimum))
            {
                this.visibleAmount = maximum - minimum;
                this.value = minimum;
                this.blockIncrement = visibleAmount;
            }
            else
            {
                this.visibleAmount = visibleAmount;
                this.blockIncrement = visibleAmount;

                if (value < minimum)
                    this.value = minimum;
                else
                if (value > (maximum - visibleAmount))
                    this.value = maximum - visibleAmount;
                else
                    this.value = value;
            }
        }

        // The track length in pixels: the long side minus the two square buttons. It is zero or
        // negative when the long side is at most twice the short side.
        int delta;
        if (orientation == HORIZONTAL)
            delta = width - height*2;
        else
            delta = height - width*2;
        ratio = (double)delta / (double)(this.maximum - this.minimum);
        paintAll ();
    }

    /**
     * Keeps the local flag in step with Component's; paintAll then greys the arrows and leaves out
     * the slider.
     */
    public void setEnabled (boolean enabled)
    {
        super.setEnabled (enabled);
        this.enabled = enabled;
        paintAll ();
    }

    public boolean isEnabled ()
    {
        return enabled;
    }

    public void setBackground (Color background)
    {
        // Unlike Component's background, this colour fills only the track behind the slider. The
        // event fires before the field changes.
        propertyListeners.firePropertyChange ("background", this.background, background);
        this.background = background;
        paintAll ();
    }

    public Color getBackground ()
    {
        return background;
    }

    public void setButtonColor (Color buttonColor)
    {
        propertyListeners.firePropertyChange ("buttonColor", this.buttonColor, buttonColor);
        this.buttonColor = buttonColor;
        paintAll ();
    }

    public Color getButtonColor ()
    {
        return buttonColor;
    }

    public void setAbsoluteDelay (long absoluteDelay)
    {
        propertyListeners.firePropertyChange ("absoluteDelay", new Long (this.absoluteDelay), new Long (absoluteDelay));
        this.absoluteDelay = absoluteDelay;
    }

    public long getAbsoluteDelay ()
    {
        return absoluteDelay;
    }

    public void setRefireDelay (long refireDelay)
    {
        propertyListeners.firePropertyChange ("refireDelay", new Long (this.refireDelay), new Long (refireDelay));
        this.refireDelay = refireDelay;
    }

    public long getRefireDelay ()
    {
        return refireDelay;
    }

    public void setAbsoluteReport (boolean absoluteReport)
    {
        propertyListeners.firePropertyChange ("absoluteReport", new Boolean (this.absoluteReport), new Boolean (absoluteReport));
        this.absoluteReport = absoluteReport;
    }

    public boolean isAbsoluteReport ()
    {
        return absoluteReport;
    }

    //VARIABLE SETTER AND GETTERS
    public void setOrientation (int orientation)
    {
        // Only the field changes and the event fires; width, height and ratio keep their old
        // values until the next setSize, setBounds or setValues.
        propertyListeners.firePropertyChange ("orientation", new Integer (this.orientation), new Integer (orientation));
        this.orientation = orientation;
    }

    public int getOrientation ()
    {
        return orientation;
    }

    public void setMinimum (int minimum)
    {       
        // Only the field changes; ratio and the slider are recomputed later by setValues, setSize
        // or setBounds.
        this.minimum = minimum;
    }

    public int getMinimum ()
    {
        return minimum;
    }

    public void setMaximum (int maximum)
    {
        this.maximum = maximum;
    }

    public int getMaximum ()
    {
        return maximum;
    }

    public void setUnitIncrement (int uI)
    {
        // Capped at the range; with range 0..10, a request of 25 stores 10.
        if (uI > (maximum - minimum))
            unitIncrement = maximum - minimum;
        else
            unitIncrement = uI;
    }

    public int getUnitIncrement ()
    {
        return unitIncrement;
    }

    public void setBlockIncrement (int bI)
    {
        if (bI > (maximum - minimum))
            blockIncrement = maximum - minimum;
        else
            blockIncrement = bI;
    }

    public int getBlockIncrement ()
    {
        return blockIncrement;
    }

    public void setVisibleAmount (int vA)
    {
        // Stored as given, with no clamping, and value is not re-checked against it.
        visibleAmount = vA;
    }

    public int getVisibleAmount ()
    {
        return visibleAmount;
    }

    public void setValue (int value)
    {
        // With range 0..100 and visibleAmount 10, 95 stores 90 and -3 stores 0; if maximum -
        // visibleAmount is below minimum, the second test wins. Only the slider is repainted, and
        // no AdjustmentEvent is posted.
        if (value < minimum)
            value = minimum;
        if (value > (maximum - visibleAmount))
            value = maximum - visibleAmount;
        this.value = value;
        update ();
    }

    public int getValue ()
    {
        return value;
    }

    public synchronized void addAdjustmentListener (AdjustmentListener l)
    {
        // Listeners are kept in the order added; a Vector accepts duplicates, so a listener added
        // twice hears each event twice.
        vListeners.addElement (l);
    }

    public synchronized void removeAdjustmentListener (AdjustmentListener l)
    {
        vListeners.removeElement (l);
    }

    public void scrollLineUp ()
    {
        // Steps toward minimum and stops there: value 3 with unitIncrement 5 and minimum 0 gives
        // 0. The event is posted even when nothing moved, so a held button keeps firing at the end
        // of the range.
        if (value > minimum)
        {
            if (value - unitIncrement >= minimum)
                value = value - unitIncrement;
            else
               value = minimum;
            update ();
        }
        postAdjustmentEvent (new AdjustmentEvent (this, 0, AdjustmentEvent.UNIT_DECREMENT, value));
    }

    public void scrollLineDown ()
    {
        // Mirror of scrollLineUp toward maximum - visibleAmount; the event is posted even when
        // value is already at that limit.
        if (value < (maximum - visibleAmount))
        {
            if (value + unitIncrement <= maximum -visibleAmount)
                value = value + unitIncrement;
            else
                value = maximum - visibleAmount;
            update ();
        }
        postAdjustmentEvent (new AdjustmentEvent (this, 0, AdjustmentEvent.UNIT_INCREMENT, value));
    }

    public void scrollPageUp ()
    {
        // Same as scrollLineUp, but the step is blockIncrement.
        if (value > minimum)
        {
            if (value - blockIncrement >= minimum)
                value = value - blockIncrement;
            else
               value = minimum;
            update ();
        }
        postAdjustmentEvent (new AdjustmentEvent (this, 0, AdjustmentEvent.BLOCK_DECREMENT, value));
    }

    public void scrollPageDown ()
    {
        // Same as scrollLineDown, but the step is blockIncrement.
        if (value < (maximum - visibleAmount))
        {
            if (value + blockIncrement <= maximum -visibleAmount)
                value = value + blockIncrement;
            else
                value = maximum - visibleAmount;
            update ();
        }
        postAdjustmentEvent (new AdjustmentEvent (this, 0, AdjustmentEvent.BLOCK_INCREMENT, value));
    }

    //SIZE GETTERS
    public Dimension getPreferredSize ()
    {
        // Also raises the stored thickness to at least 15, so querying the size can change what is
        // drawn. A horizontal bar 15 high asks for 45 by 15: two buttons plus a square slider.
        Dimension d = new Dimension ();

        if (orientation == HORIZONTAL)
        {
            if (height < 15)
               height = 15;
            d.width = height*3;
            d.height = height;
        }
        else
        {
            if (width < 15)
               width = 15;
            d.width = width;
            d.height = width*3;
        }
        return d;
    }

    public Dimension getMinimumSize ()
    {
        // Same computation and side effect as getPreferredSize.
        Dimension d = new Dimension ();

        if (orientation == HORIZONTAL)
        {
            if (height < 15)
               height = 15;
            d.width = height*3;
            d.height = height;
        }
        else
        {
            if (width < 15)
               width = 15;
            d.width = width;
            d.height = width*3;
        }
        return d;
    }

    public void postAdjustmentEvent (AdjustmentEvent event)
    {
        // Listeners run in the order added, on the caller's thread; repeat scrolling calls here
        // from BBScrollbarThread, not from the AWT event thread.
        for (int i=0; i<vListeners.size (); i++)
            if (vListeners.elementAt (i) != null)
                ((AdjustmentListener)vListeners.elementAt (i)).adjustmentValueChanged (event);
    }
    //MOUSE EVENTS
    public void mouseClicked (MouseEvent e)
    {

    }

    public void mouseEntered (MouseEvent e)
    {

    }

    public void mouseExited (MouseEvent e)
    {

    }

    public void mousePressed (MouseEvent e)
    {
        if (enabled)
        {
            // A repeat thread left over from an earlier press is stopped before a new region is
            // chosen.
            if (thread != null && thread.isAlive ())
                thread.stop ();
            int pos, buttonSize, length;
            if (orientation == HORIZONTAL)
            {
                pos = e.getX ();
                buttonSize = height;
                length = width;
            }
            else
            {
                pos = e.getY ();
                buttonSize = width;
                length = height;
            }
            //thread actions: 601 line up, 602 line down, 603 page up, 604 page down
            if (pos <= buttonSize)
            {
                // Regions are tested in this order. On a 100 by 15 horizontal bar with sliderPos
                // 20 and sliderSize 15: x up to 15 steps a line up, x from 85 a line down, x
                // 16..34 pages up, x 51..84 pages down, and x 35..50 grabs the slider.
                isAbsoluteDrag = false;
                scrollLineUp ();
                // One step happens immediately; the thread waits 350 ms, then repeats the same
                // step every refireDelay ms until mouseReleased stops it.
                threadActive = true;
                thread = new BBScrollbarThread (refireDelay, 601, this);
                thread.start ();
            }
            else
            if (pos >= (length - buttonSize))
            {
                isAbsoluteDrag = false;
                scrollLineDown ();
                threadActive = true;
                thread = new BBScrollbarThread (refireDelay, 602, this);
                thread.start ();
            }
            else
            if (pos < (buttonSize + sliderPos))
            {
                isAbsoluteDrag = false;
                scrollPageUp ();
                threadActive = true;
                thread = new BBScrollbarThread (refireDelay, 603, this);
                thread.start ();
            }
            else
            if (pos > (buttonSize + sliderPos + sliderSize))
            {
                isAbsoluteDrag = false;
                scrollPageDown ();
                threadActive = true;
                thread = new BBScrollbarThread (refireDelay, 604, this);
                thread.start ();
            }
            else
            {
                // The throttle clock starts at the press, so with a nonzero absoluteDelay the
                // first TRACK event waits that long. Grabbing at x 40 in the example above gives
                // absoluteOffset 40 - (20 + 15) = 5.
                isAbsoluteDrag = true;
                Date date = new Date ();
                absoluteTimer = date.getTime ();
                if (orientation == HORIZONTAL)
                    absoluteOffset = e.getX () - (sliderPos + height);
                else
                    absoluteOffset = e.getY () - (sliderPos + width);
            }
        }
    }

    public void mouseReleased (MouseEvent e)
    {
        if (enabled)
        {
            // A press on a button or the track only ever sets one of the two modes, so only one
            // branch applies.
            if (threadActive)
            {
                thread.stop ();
                threadActive = false;
            }
            else
            if (isAbsoluteDrag)
            {
                isAbsoluteDrag = false;
                // Redraws the slider at the position derived from the final value, snapping away
                // the raw pixel position left by the drag.
                update ();
                // With reporting on and no delay, each change was already posted. Otherwise the
                // final value is posted once, because the throttle or disabled reporting may have
                // withheld it.
                if (absoluteReport == false || absoluteDelay > 0)
                    postAdjustmentEvent (new AdjustmentEvent (this, 0, AdjustmentEvent.TRACK, value));
            }
        }
    }

    public void mouseMoved (MouseEvent e)
    {

    }

    public void mouseDragged (MouseEvent e)
    {
        if (isAbsoluteDrag)
        {
            int position;
            int buttonSize, trackLength;
            if (orientation == HORIZONTAL)
            {
                position = e.getX ();
                buttonSize = height;
                trackLength = width - height*2;
            }
            else
            {
                position = e.getY ();
                buttonSize = width;
                trackLength = height - width*2;
            }
            // Converts the mouse coordinate to a slider offset inside the track, clamped so the
            // slider stays between the buttons.
            position = position - (buttonSize + absoluteOffset);
            if (position < 0)
                position = 0;
            if (position > (trackLength - sliderSize))
                position = (trackLength - sliderSize);
            // Repaints only when the slider moves by at least a pixel.
            if (lastAbsolute != position)
            {
                update (position);
                lastAbsolute = position;
            }
            // Example: width 100, height 15, range 0..100, visibleAmount 10 give ratio 0.7 and a
            // slider 15 long, so the offset runs 0..55. Mouse x 50 with offset 5 gives position
            // 30, and 30 / 0.7 truncates to value 42; position 55 is forced to 90.
            int tempValue = (int)((double)position / ratio) + minimum;
            if (position == trackLength - sliderSize) // the end of the track, where getVPos puts the largest value
                tempValue = maximum - visibleAmount;
            // Only a changed value is stored and may be posted.
            if (tempValue != value)
            {
                value = tempValue;
                if (absoluteReport)
                {
                    // Posts only when more than absoluteDelay ms have passed since the last post;
                    // skipped values are dropped, and mouseReleased posts the final one.
                    if (absoluteDelay > 0)
                    {
                        Date date = new Date ();
                        if (date.getTime () - absoluteTimer > absoluteDelay)
                        {
                            postAdjustmentEvent (new AdjustmentEvent (this, 0, AdjustmentEvent.TRACK, value));
                            absoluteTimer = date.getTime ();
                        }
                    }
                    else
                        postAdjustmentEvent (new AdjustmentEvent (this, 0, AdjustmentEvent.TRACK, value));
                }
            }
        }
    }

    public void paint (Graphics g)
    {
        // The supplied Graphics is unused; all drawing goes through getGraphics.
        paintAll ();
    }

    public void setSize (int w, int h)
    {
        // Stores the new size and recomputes ratio; setSize(100, 15) on a horizontal bar with
        // range 100 gives ratio 70 / 100 = 0.7.
        super.setSize (w, h);

        width = w;
        height = h;
        int delta;
        if (orientation == HORIZONTAL)
            delta = width - height*2;
        else
            delta = height - width*2;
        ratio = (double)delta / (double)(maximum - minimum);

        paintAll ();
    }

    public void setBounds (int x, int y, int w, int h)
    {
        // Same recomputation as setSize, for layouts that position the bar with setBounds.
        super.setBounds (x, y, w, h);

        width = w;
        height = h;
        int delta;
        if (orientation == HORIZONTAL)
            delta = width - height*2;
        else
            delta = height - width*2;
        ratio = (double)delta / (double)(maximum - minimum);
        paintAll ();
    }

    //paints a 3d box
    protected void paint3DBox (int x, int y, int width, int height, Graphics g)
    {
        //fill in a black line around the box
        g.setColor (Color.black);
        //bottom
        g.drawLine (x, y+height-1, x+width-1, y+height-1);
        //right
        g.drawLine (x+width-1, y, x+width-1, y+height-2);
        //main box
        g.setColor (buttonColor);
        // The face is one pixel short on the right and bottom, so the black edges drawn above stay
        // visible; the darker and brighter lines after it give a raised look.
        g.fillRect (x, y, width-1, height-1);
        //paint the shadow lines
        g.setColor (buttonColor.darker ());
        //bottom line
        g.drawLine (x+1, y+height-2, x+width-2, y+height-2);
        //right line
        g.drawLine (x+width-2, y+1, x+width-2, y+height-3);
        //paint the highlighted lines
        g.setColor (buttonColor.brighter ());
        //left
        g.drawLine (x+1, y+1, x+1, y+height-3);
        //top
        g.drawLine (x+2, y+1, x+width-3, y+1);
    }

    //paints entire scrollbar
    protected void paintAll ()
    {
        // Draws the buttons and arrows, then calls update for the track and slider; does nothing
        // while getGraphics returns null.
        Graphics g = getGraphics ();
        if (g != null)
        {
            int k;
            if (orientation == HORIZONTAL)
            {
                //paint the 3D boxes for the buttons
                paint3DBox (0, 0, height, height, g);
                // The second button is a square flush with the far end.
                paint3DBox (width-height, 0, height, height, g);
                //paint the arrows in the box
                if (enabled)
                    g.setColor (Color.black);
                else
                    g.setColor (buttonColor.darker ());

                //paint 1st arrow
                k = height / 2;
                //left half
                g.drawLine (k-1, k, k-1, k);
                // Vertical strokes 1, 3 and 5 pixels long, centred on k, form a triangle pointing
                // left; the right arrow mirrors them from width. With height 15, k is 7 and the
                // strokes sit at x 6, 7 and 8.
                g.drawLine (k, k-1, k, k+1);
                g.drawLine (k+1, k-2, k+1, k+2);
                //right half
                g.drawLine (width-(k-1), k, width-(k-1), k);
                g.drawLine (width-k, k-1, width-k, k+1);
                g.drawLine (width-(k+1), k-2, width-(k+1), k+2);
            }
            else
            {
                //paint the 3D boxes for the buttons
                paint3DBox (0, 0, width, width, g);
                paint3DBox (0, height-width, width, width, g);
                //paint the arrows in the box
                if (enabled)
                    g.setColor (Color.black);
                else                    
                    g.setColor (buttonColor.darker ());

                //paint 1st arrow
                k = width / 2;
                //top half
                g.drawLine (k, k-1, k, k-1);
                // Horizontal strokes forming a triangle pointing up; the bottom arrow mirrors them
                // from height.
                g.drawLine (k-1, k, k+1, k);
                g.drawLine (k-2, k+1, k+2, k+1);
                //bottom half
                g.drawLine (k, height-(k-1), k, height-(k-1));
                g.drawLine (k-1, height-k, k+1, height-k);
                g.drawLine (k-2, height-(k+1), k+2, height-(k+1));
            }
            //update sliders
            update ();
            // Disposed because getGraphics created it.
            g.dispose ();
        }
    }

    //calculates slider position an size
    protected void getVPos ()
    {
        // Truncated, then floored at the thickness: visibleAmount 10 at ratio 0.7 gives 7, which
        // is raised to 15.
        sliderSize = (int)(visibleAmount * ratio);
        if (orientation == HORIZONTAL)
        {
            if (sliderSize < height)
                sliderSize = height;
        }
        else
        {
            if (sliderSize < width)
                sliderSize = width;
        }
        //correct sliderPos for when value = maximum - visibleAmount
        if (value == maximum - visibleAmount)
        {
            // The floor on sliderSize can make the proportional offset overshoot: 90 times 0.7 is
            // 63, but the track leaves room only up to 100 - (30 + 15) = 55, so the slider is
            // pinned there.
            if (orientation == HORIZONTAL)
                sliderPos = width - (height*2+sliderSize);
            else
                sliderPos = height - (width*2+sliderSize);
        }
        else
            sliderPos = (int)((double)(value - minimum) * ratio);
    }

    //paint slider at "correct" position
    protected void update ()
    {
        // Recomputes size and offset from the value, then draws; the drag path calls update(int)
        // with the raw mouse-derived offset instead.
        getVPos ();
        update (sliderPos);
    }

    //paint slider at a forced position
    protected void update (int position)
    {
        Graphics g = getGraphics ();
        if (g != null)
        {
            if (orientation == HORIZONTAL)
            {
                //first paint the background stuff
                //left and right of the slider
                g.setColor (background);
                if (enabled)
                {
                    // Fills the track on both sides of the slider, erasing its previous image
                    // before the new one is drawn.
                    g.fillRect (height, 0, position, height);
                    g.fillRect (height+position+sliderSize, 0, width-(position+height*2+sliderSize), height);
                    // Keeps the slider clear of the far button: at value 85 with ratio 0.7 the
                    // offset is 59, and 59 + 15 + 15 exceeds 85, so it is moved back to 55.
                    if (position + sliderSize + height > width - height)
                        position = width - (height*2+sliderSize);
                    paint3DBox (position+height, 0, sliderSize, height, g);
                }
                else
                {
                    // A disabled bar shows the whole track in the background colour, with no
                    // slider.
                    g.fillRect (height, 0, width-height*2, height);
                }
            }
            else
            {
                //first paint the background stuff
                //above and below the slider
                g.setColor (background);
                if (enabled)
                {
                    // Vertical mirror of the horizontal case, with width as the button side and
                    // offsets along y.
                    g.fillRect (0, width, width, position);
                    g.fillRect (0, width+position+sliderSize, width, height-(position+width*2+sliderSize));
                    //now paint the slider
                    if (position + sliderSize + width > height - width)
                        position = height - (width*2+sliderSize);
                    paint3DBox (0, position+width, width, sliderSize, g);
                }
                else
                {
                    // A disabled vertical bar likewise fills the whole track and shows no slider.
                    g.fillRect (0, width, width, height-width*2);
                }
            }
            g.dispose ();
        }
    }
}
