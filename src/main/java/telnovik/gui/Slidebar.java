/*
 * Implements an image-based Adjustable slider whose size comes from its background image. paint
 * draws the slider image centred on the point that value maps to along the track between the
 * insets. A press beside the slider pages by blockIncrement and starts a Timer whose callbacks
 * repeat that step until release. A press on the slider starts a drag that converts the pointer
 * back into a value and posts TRACK events live, throttled by absoluteDelay, or only on release.
 * paint records the slider position, size and pixel ratio that the mouse handlers read.
 */
package telnovik.gui;

import telnovik.util.Timer;
import telnovik.util.TimerListener;

import java.awt.Adjustable;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

public class Slidebar extends DoubleBuffer implements MouseListener, MouseMotionListener,
                                                      Adjustable, TimerListener{
    public Slidebar(){
        instantiate();
    }

    public Slidebar(int orientation, Image background, Image slider){
        // instantiate has to come first because setBackgroundImage fires through
        // propertyListeners, which instantiate creates.
        instantiate();
        this.orientation= orientation;
        setBackgroundImage(background);
        iSlider= slider;
    }

    public Slidebar(int orientation, Image background, Image slider, int value, int minimum, int maximum){
        instantiate();
        this.orientation= orientation;
        setBackgroundImage(background);
        iSlider= slider;
        setValues(value, minimum, maximum);
    }

    public void instantiate(){
        addMouseListener(this);
        addMouseMotionListener(this);
        vListeners= new Vector(1);
        propertyListeners= new PropertyChangeSupport(this);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener){
        propertyListeners.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener){
        propertyListeners.removePropertyChangeListener(listener);
    }

    /**
     * Example: setValues(5, 10, 10) gives minimum 10, maximum 11 and value 10. With a valid range,
     * the value is clamped by setValue.
     */
    public void setValues(int value, int minimum, int maximum){
        this.minimum= minimum;
        if(maximum<= minimum){
            this.maximum= minimum+1;
            this.value= minimum;
        }else{
            this.maximum= maximum;
            setValue(value);
        }
        repaint();
    }

    public void setEnabled(boolean enable){
        enabled= enable;
        repaint();
    }

    public boolean isEnabled(){
        return enabled;
    }

    public void setAbsoluteDelay(long delay){
        propertyListeners.firePropertyChange("absoluteDelay", new Long(absoluteDelay), new Long(delay));
        absoluteDelay= delay;
    }

    public long getAbsoluteDelay(){
        return absoluteDelay;
    }

    public void setRefireDelay(long delay){
        propertyListeners.firePropertyChange("refireDelay", new Long(refireDelay), new Long(delay));
        refireDelay= delay;
    }

    public long getRefireDelay(){
        return refireDelay;
    }

    public void setAbsoluteReport(boolean enable){
        propertyListeners.firePropertyChange("absoluteReport", new Boolean(absoluteReport), new Boolean(enable));
        absoluteReport= enable;
    }

    public boolean isAbsoluteReport(){
        return absoluteReport;
    }

    public void setOrientation(int orientation){
        propertyListeners.firePropertyChange("orientation", new Integer(this.orientation), new Integer(orientation));
        this.orientation= orientation;
    }

    public int getOrientation(){
        return orientation;
    }

    /**
     * Only the bound changes; value is not re-clamped and nothing is repainted, unlike setValues.
     */
    public void setMinimum(int minimum){
        propertyListeners.firePropertyChange("minimum", new Integer(this.minimum), new Integer(minimum));
        this.minimum= minimum;
    }

    public int getMinimum(){
        return minimum;
    }

    public void setBackgroundImage(Image background){
        propertyListeners.firePropertyChange("backgroundImage", iBackground, background);
        iBackground= background;
        if(background!=null){
            // The component takes its size from the background image.
            setSize(background.getWidth(this), background.getHeight(this));
        }
        repaint();
    }

    public Image getBackgroundImage(){
        return iBackground;
    }

    /**
     * The insets mark the ends of the track inside the image: left and right bound the slider's
     * travel when horizontal, top and bottom when vertical, and the remaining side sets its fixed
     * offset.
     */
    public void setSlidebarInsets(Insets insets){
        propertyListeners.firePropertyChange("sliderInsets", iSliderStops, insets);
        iSliderStops= insets;
    }

    public Insets getSlidebarInsets(){
        return iSliderStops;
    }

    public void setSliderImage(Image slider){
        propertyListeners.firePropertyChange("sliderImage", iSlider, slider);
        iSlider= slider;
        repaint();
    }

    public Image getSliderImage(){
        return iSlider;
    }

    public void setMaximum(int maximum){
        propertyListeners.firePropertyChange("maximum", new Integer(this.maximum), new Integer(maximum));
        this.maximum= maximum;
    }

    public int getMaximum(){
        return maximum;
    }

    public void setUnitIncrement(int t){
        // Not used
    }

    public int getUnitIncrement(){
        // Not used
        return 0;
    }

    public void setVisibleAmount(int i){
        // Not used
    }

    public int getVisibleAmount(){
        // Not used
        return 0;
    }

    /**
     * The step is capped at the full range, so 150 on a range of 0 to 100 becomes 100; the
     * property event carries the requested value.
     */
    public void setBlockIncrement(int increment){
        propertyListeners.firePropertyChange("blockIncrement", new Integer(blockIncrement), new Integer(increment));
        if(increment> maximum-minimum)
            blockIncrement= maximum-minimum;
        else blockIncrement= increment;
    }

    public int getBlockIncrement(){
        return blockIncrement;
    }

    /**
     * Out-of-range values are clamped to the nearest bound rather than rejected.
     */
    public void setValue(int value){
        if(value<minimum) value= minimum;
        if(value>maximum) value= maximum;
        this.value= value;
        repaint();
    }

    public int getValue(){
        return value;
    }

    public synchronized void addAdjustmentListener(AdjustmentListener l){
        vListeners.addElement(l);
    }

    public synchronized void removeAdjustmentListener(AdjustmentListener l){
        vListeners.removeElement(l);
    }

    /**
     * Example: value 3, block 5 and minimum 0 give 0. The BLOCK_DECREMENT event is posted even
     * when the value was already at the minimum and did not change.
     */
    public void scrollPageUp(){
        if(value>minimum){
            if(value- blockIncrement>=minimum) value-= blockIncrement;
            else value= minimum;
            repaint();
        }
        postAdjustmentEvent(new AdjustmentEvent(this, 0,
                            AdjustmentEvent.BLOCK_DECREMENT, value));
    }

    public void scrollPageDown(){
        if(value< maximum){
            if(value+ blockIncrement<= maximum) value+= blockIncrement;
            else value= maximum;
            repaint();
        }
        postAdjustmentEvent(new AdjustmentEvent(this, 0,
                            AdjustmentEvent.BLOCK_INCREMENT, value));
    }

    /**
     * Listeners are called synchronously, in registration order, on whichever thread calls this;
     * null entries are skipped.
     */
    public void postAdjustmentEvent(AdjustmentEvent e){
        for(int i=0; i< vListeners.size(); i++){
            if(vListeners.elementAt(i)!=null){
                ((AdjustmentListener)vListeners.elementAt(i)).adjustmentValueChanged(e);
            }
        }
    }

    /**
     * Repeats the page step picked in mousePressed, 0 for up and anything else for down, each time
     * the refire timer calls back.
     */
    public void timerCallback(EventObject e){
        if(refireType==0) scrollPageUp(); else scrollPageDown();
    }

    public void mouseClicked(MouseEvent e){

    }

    public void mouseEntered(MouseEvent e){

    }

    public void mouseExited(MouseEvent e){

    }

    /**
     * Hit-testing uses sliderPos and sliderSize from the last paint: a press before the slider's
     * start pages up, one beyond its end pages down, and one on it begins a drag.
     */
    public void mousePressed(MouseEvent e){
        if(!enabled) return;

        int where;
        if(orientation== HORIZONTAL) where= e.getX(); else where= e.getY();
        if(where< sliderPos){
            isAbsoluteDrag= false;
            // Any running repeat is stopped first so only one timer drives paging.
            if(refireTimer!=null && refireTimer.isAlive()){
                refireTimer.stop();
            }
            // One step is taken at once, then the timer repeats it every refireDelay until the
            // release stops it.
            refireTimer= new Timer(refireDelay, this);
            refireType= 0;
            scrollPageUp();
            refireTimer.start();
        }else if(where> sliderPos+ sliderSize){
            isAbsoluteDrag= false;
            if(refireTimer!=null && refireTimer.isAlive()){
                refireTimer.stop();
            }
            refireTimer= new Timer(refireDelay, this);
            refireType= 1;
            scrollPageDown();
            refireTimer.start();
        }else{
            isAbsoluteDrag= true;
            // Start of the drag in milliseconds, so the first throttled TRACK report waits
            // absoluteDelay from the press.
            absoluteTimer= new Date().getTime();
            if(orientation== HORIZONTAL){
                absoluteOffset= e.getX()-(sliderPos+ getSize().height);
            }else{
                absoluteOffset= e.getY()-(sliderPos+ getSize().width);
            }
        }
    }

    public void mouseReleased(MouseEvent e){
        if(!enabled) return;

        // A release ends paging; the drag branch runs only when no repeat timer is still alive.
        if(refireTimer!=null && refireTimer.isAlive()){
            refireTimer.stop();
        }else if(isAbsoluteDrag){
            isAbsoluteDrag= false;
            repaint();
            // The final value is posted here whenever drag reports were off or throttled, so
            // listeners see where the drag ended even if the last step fell inside the delay.
            if(!absoluteReport || absoluteDelay>0){
                postAdjustmentEvent(new AdjustmentEvent(this, 0,
                                    AdjustmentEvent.TRACK, value));
            }
        }
    }

    public void mouseDragged(MouseEvent e){
        // Only drags that started on the slider move it.
        if(!isAbsoluteDrag) return;

        int px, length;
        if(orientation== HORIZONTAL){
            px= e.getX()- iSliderStops.left;
            length= getSize().width-(iSliderStops.left+ iSliderStops.right);
        }else{
            px= e.getY()- iSliderStops.top;
            length= getSize().height-(iSliderStops.top+ iSliderStops.bottom);
        }

        // The pointer is clamped to the track, which keeps the computed value between minimum and
        // maximum.
        if(px<0) px=0;
        if(px>length) px=length;
        if(lastAbsolute!=px){
            repaint(px);
            lastAbsolute= px;
        }

        // Example: a 180-pixel track over a range of 0 to 100 gives ratio 1.8, and px 90 yields
        // 90/1.8 = 50, plus minimum.
        int newValue= (int)(px/ratio)+ minimum;
        if(newValue!= value){
            value= newValue;
            if(absoluteReport){
                // With a delay, at most one TRACK report goes out per absoluteDelay interval; with
                // 0, every value change is reported.
                if(absoluteDelay>0){
                    Date date= new Date();
                    if(date.getTime()-absoluteTimer > absoluteDelay){
                        postAdjustmentEvent(new AdjustmentEvent(this, 0,
                                            AdjustmentEvent.TRACK, value));
                        absoluteTimer= date.getTime();
                    }
                }else{
                    postAdjustmentEvent(new AdjustmentEvent(this, 0,
                                        AdjustmentEvent.TRACK, value));
                }
            }
        }
    }

    public void mouseMoved(MouseEvent e){

    }

    public void paint(Graphics g){
        // Nothing is drawn until a slider image is set.
        if(g==null || iSlider==null) return;

        Graphics dbg= getDBGraphics();
        // If the buffer graphics are not ready, super.paint(g) is called first and the buffer is
        // asked for again.
        if(dbg==null){
            super.paint(g);
            dbg= getDBGraphics();
        }
        dbg.drawImage(iBackground, 0, 0, this);

        if(!enabled){ // the background alone
            // sliderPos, sliderSize and ratio keep their last values while disabled; mouse presses
            // are ignored then.
            dbg.dispose();
            super.paint(g);
            return;
        }

        int x=0, y=0;
        if(orientation== HORIZONTAL){
            y= iSliderStops.top;
            // Example: width 200, insets left 10 and right 10, and a range of 0 to 100 give 1.8
            // pixels per unit. Value 50 with a slider 15 wide puts x at 10 + 90 - 7 = 93, centring
            // the image on the value.
            double pix= (getSize().width-(iSliderStops.left+ iSliderStops.right))/
                        ((double)maximum-minimum);

            int sliderWidth= iSlider.getWidth(this);
            sliderSize= sliderWidth;
            x= iSliderStops.left+ (int)((value-minimum)*pix)-sliderWidth/2;
            // ratio equals pix; it is stored for mouseDragged to turn pixels back into values.
            ratio= (double)(getSize().width-(iSliderStops.left+ iSliderStops.right))/
                         (double)(maximum-minimum);
            sliderPos= x;
        }else{
            // The vertical case mirrors the horizontal one, with the left inset as the fixed
            // column.
            x= iSliderStops.left;
            double pix= (getSize().height-(iSliderStops.top+ iSliderStops.bottom))/
                        ((double)maximum-minimum);
            int sliderHeight= iSlider.getHeight(this);
            sliderSize= sliderHeight;
            y=iSliderStops.top+ (int)((value-minimum)*pix)-sliderHeight/2;
            ratio= (double)(getSize().height-(iSliderStops.top+ iSliderStops.bottom))/
                         (double)(maximum-minimum);
            sliderPos= y;
        }
        dbg.drawImage(iSlider, x, y, this);
        dbg.dispose();
        super.paint(g);
    }

    // fields

    private Vector vListeners;
    private int minimum;
    private int maximum=100;
    private int value;
    private int orientation;
    private int blockIncrement= 1;
    /**
     * Track insets; all zero by default, so the slider spans the whole image.
     */
    private Insets iSliderStops= new Insets(0, 0, 0, 0);
    private Image iBackground, iSlider;
    /**
     * Written by paint and read by mousePressed; 15 is the slider length used until the first
     * paint.
     */
    int sliderPos, sliderSize= 15;
    /**
     * Pixels per value unit, recomputed on each paint.
     */
    double ratio= 1.0;
    int absoluteOffset, lastAbsolute;
    /**
     * When true, value changes during a drag are reported as they happen; when false, only on
     * release.
     */
    boolean absoluteReport= true;
    boolean enabled= true;
    boolean isAbsoluteDrag= false;
    /**
     * Minimum time between drag reports; 0 means no throttling.
     */
    long absoluteDelay;
    long refireDelay= 50;
    long absoluteTimer;
    private Timer refireTimer;
    /**
     * 0 pages up and 1 pages down when the timer fires.
     */
    private int refireType;
    PropertyChangeSupport propertyListeners;

    // public constants

    public static final int HORIZONTAL= 0;
    public static final int VERTICAL  = 1;
}
