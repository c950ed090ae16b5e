package telnovik.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/** Library-wide helpers shared by the TelnoVik components: bevel shades, fonts and the double-click time. */
public class TelnoVik {

  /**
   * One static value for the whole JVM, so setting it changes the double-click time for every
   * caller.
   */
  static long doubleClickThreshold = 300;
  /**
   * getDefaultFont hands out this one instance. Font is immutable, so sharing it is harmless.
   */
  static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);

  /** Lighter shade of a colour, for the lit edge of a 3D bevel */
  public static Color getLightBevel(Color c) { return c.brighter(); }

  /** Darker shade of a colour, for the shadowed edge of a 3D bevel */
  public static Color getDarkBevel(Color c) { return c.darker(); }

  /** Time in milliseconds within which a second click counts as a double click */
  public static long getDoubleClickThreshold() { return doubleClickThreshold; }

  /**
   * There is no check here: zero or a negative value is stored as given.
   */
  public static void setDoubleClickThreshold(long ms) { doubleClickThreshold = ms; }

  /** Metrics of a font without a component */
  public static FontMetrics getFontMetrics(Font f) { return Toolkit.getDefaultToolkit().getFontMetrics(f); }

  public static Font getDefaultFont() { return defaultFont; }

  /** Names of the available fonts, as Font.getName() gives them */
  public static String[] getFontList() { return Toolkit.getDefaultToolkit().getFontList(); }
}
