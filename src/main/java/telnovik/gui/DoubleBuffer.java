package telnovik.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The DoubleBuffer class is the basic class for
 * implementing graphics which are painted on a DoubleBuffer image
 * first and afterwards on screen.
 * The class provides an offscreen-image. Applications may get the
 * Graphics context to this image by getDBGraphics().
 *
 */
public class DoubleBuffer extends Canvas {

  /**
   * Null until the first paint with a non-null Graphics creates it, so getDBGraphics and clearDB
   * do nothing before then.
   */
  Image dbImage;
  int xs, ys;
  Color cBG = Color.white;

  /**
   *  Get the Graphics context to the offscreen image. Draw your
   * representation in there.
   *
   * @return Graphics context to the offscreen Image.
   * @see #getDBImage()
   */
  public Graphics getDBGraphics() {
    // Each call returns a new Graphics, which the caller must dispose.
    if (dbImage != null)
      return dbImage.getGraphics();
    else return null;
    }

  /**
   * Get a handle on the offscreen image.
   * @return Current offscreen image.
   * @see #getDBGraphics()
  */
  public Image getDBImage() {
    return dbImage;
    }

  /**
   * Set the color of the background for clearing
   * the DoubleBuffer image.
   *
   * @param cNew  New Background-Color
   */
  public void setDBBackground(Color cNew) {
    cBG = cNew;
    } 

  /**
   * Clear current offscreen buffer.
   */
  public void clearDB() {
    Graphics g = getDBGraphics();
    if (g == null) return; // not painted yet: no buffer to clear
    g.setColor(cBG);
    g.fillRect(0,0,xs,ys);
    g.dispose();
    }
    
  /** setSize overrides Component.setSize()
  */    
  public void setSize(int w, int h) {
    xs = w;
    ys = h;
    // An existing buffer is replaced by a blank one of the new size, so earlier drawing is lost
    // and must be redone.
    if (dbImage!=null)
      dbImage = createImage(xs,ys);
    super.setSize(w,h);
    }
    
  /** setBounds overrides Component.setBounds()
  */  
  public void setBounds(int x, int y, int w, int h) {
    xs = w;
    ys = h;
    if (dbImage!=null)
      dbImage = createImage(xs,ys);  
    super.setBounds(x,y,w,h);
    }

  /**
   * Paints at once through getGraphics rather than queuing; getGraphics is null while not
   * displayable, which paint tolerates.
   */
  public void repaint() {
    Graphics g = getGraphics();
    paint(g);
    if (g != null)
      g.dispose();
  }

   /**
    * Skips the Canvas background clear before paint, which would flicker over the buffered copy.
    */
   public void update(Graphics g) {
     paint(g);
   }

  /**
   * Copies the offscreen image to the current
   * graphics context. Reimplement this method
   * to draw your graphics into the offscreen
   * image. After then, call super.paint() to
   * "flash" them on screen.
   *
   * @param g Graphics context to paint on screen.
   */
  public void paint(Graphics g) {

    // Lazy image creation, if somebody changes the size
    // of the Widget after it is created, a new Double-Buffer-image
    // is automatically created.
    if (dbImage==null && g != null)
       dbImage = createImage(xs,ys);

    if (dbImage!=null && g != null)
      g.drawImage(dbImage,0,0,this);

    }

  }
