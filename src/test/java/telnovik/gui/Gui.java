package telnovik.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** Shows controls in a Frame under the test display and drives them with dispatched AWT events or the Robot. */
class Gui {

  /** What was thrown on the event thread or a timer thread (a paint, a listener) */
  static final java.util.List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();

  static final Robot robot;
  static {
    try { robot = new Robot(); } catch (Exception e) { throw new RuntimeException(e); }
    // Every Robot action waits 20 ms after it finishes.
    robot.setAutoDelay(20);
    // This replaces the default handler for every thread in the JVM, so whatever a paint, listener
    // or timer throws fails the test through disposeAll.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> { // ThreadDeath: the library stops its timer threads
      if (!(e instanceof ThreadDeath)) { e.printStackTrace(); errors.add(e); }
    });
  }


  /** Shows the component alone in a Frame of the given size and waits until it is laid out and painted */
  static <T extends Component> T show(T c, int width, int height) {
    onEdt(() -> {
      Frame f = new Frame("test");
      f.add(c, BorderLayout.CENTER);
      f.setBounds(50, 50, width, height);
      f.setVisible(true);
    });
    settle();
    return c;
  }

  /** Waits for the event queue, the native events and the paints to be done */
  static void settle() {
    // sync flushes the native drawing. The second idle wait catches events that painting or timers
    // queue after the first one.
    Toolkit.getDefaultToolkit().sync();
    robot.waitForIdle();
    robot.delay(200);
    robot.waitForIdle();
  }

  static void onEdt(Runnable r) {
    try { EventQueue.invokeAndWait(r); } catch (Exception e) { throw new RuntimeException(e); }
  }

  /** Closes the windows of a test, and fails it if anything was thrown on the event thread */
  static void disposeAll() {
    settle();
    // All windows are disposed, including the drop-downs and dialogs the controls opened.
    onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    // The errors are copied and then cleared, so the next test starts clean even when this one
    // fails.
    java.util.List<Throwable> thrown = new java.util.ArrayList<>(errors);
    errors.clear();
    if (!thrown.isEmpty()) throw new AssertionError("thrown on the event thread", thrown.get(0));
  }

  /**
   * One forward-running clock for all dispatched events, so time gaps between clicks come out the
   * same on every run.
   */
  static long when = System.currentTimeMillis();

  /** Dispatches one mouse event to c at (x, y) */
  static void mouse(Component c, int id, int x, int y, int modifiers) {
    // Steps of 20 ms keep the clicks from clickAgain well within the 300 ms double-click time.
    when += 20;
    // The click count is always 1, so only the timestamps can make two clicks a double click.
    MouseEvent e = new MouseEvent(c, id, when, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    onEdt(() -> c.dispatchEvent(e));
  }

  static void press(Component c, int x, int y) { mouse(c, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK); }

  static void release(Component c, int x, int y) { mouse(c, MouseEvent.MOUSE_RELEASED, x, y, 0); }

  static void drag(Component c, int x, int y) { mouse(c, MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK); }

  /** A click: press, release and clicked, with key modifiers such as InputEvent.SHIFT_DOWN_MASK */
  static void click(Component c, int x, int y, int modifiers) {
    // 1000 ms is more than the 300 ms double-click time.
    when += 1000; // well apart from the click before
    clickAgain(c, x, y, modifiers);
  }

  /** A click straight after the one before: together a double click */
  static void clickAgain(Component c, int x, int y, int modifiers) {
    // The press carries the button mask. Release and clicked carry only the key modifiers.
    mouse(c, MouseEvent.MOUSE_PRESSED, x, y, modifiers | InputEvent.BUTTON1_DOWN_MASK);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    mouse(c, MouseEvent.MOUSE_CLICKED, x, y, modifiers);
  }

  static void click(Component c, int x, int y) { click(c, x, y, 0); }

  /** Dispatches a key press to c */
  static void key(Component c, int keyCode) {
    when += 20;
    KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, when, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
    onEdt(() -> c.dispatchEvent(e));
  }

  /** A real click of the Robot at (x, y) inside c */
  static void robotClick(Component c, int x, int y) {
    // The Robot works in screen coordinates, so c has to be showing.
    java.awt.Point p = c.getLocationOnScreen();
    robot.mouseMove(p.x + x, p.y + y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    settle();
  }

  /** A real key stroke of the Robot */
  static void robotKey(int keyCode) {
    robot.keyPress(keyCode);
    robot.keyRelease(keyCode);
    settle();
  }

  /** The colour on the screen at (x, y) inside c */
  static java.awt.Color pixel(Component c, int x, int y) {
    java.awt.Point p = c.getLocationOnScreen();
    return robot.getPixelColor(p.x + x, p.y + y);
  }

  /** Whether any pixel of r inside c shows the colour */
  static boolean shows(Component c, java.awt.Rectangle r, java.awt.Color color) {
    java.awt.Point p = c.getLocationOnScreen();
    java.awt.image.BufferedImage i = robot.createScreenCapture(new java.awt.Rectangle(p.x + r.x, p.y + r.y, r.width, r.height));
    // This is an exact match on the packed ARGB value, which needs an opaque colour to succeed.
    for (int x = 0; x < r.width; x++) for (int y = 0; y < r.height; y++) if (i.getRGB(x, y) == color.getRGB()) return true;
    return false;
  }

  /** An image of one colour */
  static java.awt.image.BufferedImage image(int width, int height, java.awt.Color color) {
    java.awt.image.BufferedImage i = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics g = i.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, width, height);
    g.dispose();
    return i;
  }
}
