/*
 * Drives image-based AWT controls through the Gui helper. Each test builds a control, shows it,
 * sends mouse events or calls setters, then checks three things: the control's state, the colour
 * of the pixels it paints, and the events its listeners recorded. Test images are solid colours,
 * so reading one pixel tells which image a control is painting. The shared events list collects
 * action commands, item state changes, or adjustment types with values, in firing order.
 * Gui.disposeAll runs after every test.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

/** ImageButton, ImageCheckbox with ImageCheckboxGroup, ImageCanvas with ImageCache, and Slidebar */
public class ImageControlsTest {

  /**
   * Listeners append to this list. JUnit 4 creates a new test instance for each test method, so
   * each test starts with it empty.
   */
  List<Object> events = new ArrayList<>();

  @After
  public void close() { Gui.disposeAll(); }

  /**
   * Wraps the control in a left-aligned FlowLayout panel with zero gaps, so the control keeps its
   * preferred size at the top-left instead of being stretched to the window as a lone shown
   * component is. The control is returned so the caller can keep using it.
   */
  static <T extends java.awt.Component> T inPanel(T c) {
    Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    p.add(c);
    Gui.show(p, 300, 100);
    return c;
  }

  @Test
  public void imageButtonShowsItsStateImagesAndFiresActions() {
    // One solid image per state, so the pixel at 12,12, inside the image and past the bevel, shows
    // which state is painted.
    ImageButton b = new ImageButton(Gui.image(20, 20, Color.red));
    b.setImageDown(Gui.image(20, 20, Color.green));
    b.setImageMouseFocus(Gui.image(20, 20, Color.blue));
    b.setImageDisabled(Gui.image(20, 20, Color.gray));
    b.addActionListener(e -> events.add(e.getActionCommand()));
    inPanel(b);
    assertEquals(24, b.getWidth()); // the image and its bevel
    assertEquals(Color.red, Gui.pixel(b, 12, 12));
    // Hovering alone switches to the mouse-focus image, blue, before any press.
    Gui.mouse(b, MouseEvent.MOUSE_ENTERED, 10, 10, 0);
    Gui.settle();
    assertEquals(Color.blue, Gui.pixel(b, 12, 12));
    Gui.press(b, 10, 10);
    Gui.settle();
    assertTrue(b.isPressed());
    assertEquals(Color.green, Gui.pixel(b, 12, 12));
    Gui.release(b, 10, 10);
    assertFalse(b.isPressed()); // pops back
    assertEquals(List.of("Press"), events);
    // Pressing and then leaving clears the pressed state at once. The release that follows outside
    // the button fires nothing, so the count stays at one.
    Gui.press(b, 10, 10);
    Gui.mouse(b, MouseEvent.MOUSE_EXITED, 40, 10, 0);
    assertFalse(b.isPressed());
    Gui.release(b, 40, 10); // released outside: no action
    assertEquals(1, events.size());

    // With pop-back off, each click flips the pressed state: it fires Press going down and Depress
    // coming up, appended after the first Press.
    b.setPopBack(false); // toggle mode
    Gui.click(b, 10, 10);
    assertTrue(b.isPressed());
    Gui.click(b, 10, 10);
    assertFalse(b.isPressed());
    assertEquals(List.of("Press", "Press", "Depress"), events);

    // A disabled button paints its disabled image and takes no clicks, so the event count stays at
    // three.
    b.setEnabled(false);
    Gui.settle();
    assertEquals(Color.gray, Gui.pixel(b, 12, 12));
    Gui.click(b, 10, 10);
    assertEquals(3, events.size());
  }

  @Test
  public void imageCheckboxesToggleAndAGroupKeepsOneSelected() {
    Image on = Gui.image(12, 12, Color.green), off = Gui.image(12, 12, Color.red);
    ImageCheckbox single = new ImageCheckbox("Single", on, off);
    single.addItemListener(e -> events.add("single " + e.getStateChange()));
    ImageCheckboxGroup group = new ImageCheckboxGroup();
    ImageCheckbox a = new ImageCheckbox("A", on, off, group, true);
    ImageCheckbox b = new ImageCheckbox("B", on, off, group, false);
    ImageCheckbox c = new ImageCheckbox("C", on, off, group, false);
    for (ImageCheckbox box : new ImageCheckbox[] {a, b, c}) box.addItemListener(e -> events.add(((ImageCheckbox) e.getItem()).getLabel() + " " + e.getStateChange()));
    Panel p = new Panel(new FlowLayout());
    for (ImageCheckbox box : new ImageCheckbox[] {single, a, b, c}) p.add(box);
    Gui.show(p, 400, 100);

    // The checkbox built with no group starts checked. Its ic part paints the on image while
    // checked and the off image after a click.
    assertTrue(single.getState());
    assertEquals(Color.green, Gui.pixel(single.ic, 5, 5));
    Gui.click(single.ic, 5, 5);
    assertFalse(single.getState());
    Gui.settle();
    assertEquals(Color.red, Gui.pixel(single.ic, 5, 5));
    Gui.click(single.label, 5, 5); // the label takes clicks too
    assertTrue(single.getState());

    // The group keeps one box selected. Clicking c selects it and clears a, clicking c again
    // leaves it selected, a disabled box ignores the click, and setSelectedImageCheckbox moves the
    // selection from code.
    assertSame(a, group.getSelectedImageCheckbox());
    Gui.click(c.ic, 5, 5);
    assertSame(c, group.getSelectedImageCheckbox());
    assertFalse(a.getState());
    Gui.click(c.ic, 5, 5); // the selected one stays selected
    assertTrue(c.getState());
    b.setEnabled(false);
    Gui.click(b.ic, 5, 5);
    assertSame(c, group.getSelectedImageCheckbox());
    group.setSelectedImageCheckbox(b);
    assertFalse(c.getState());
    // single fires DESELECTED and then SELECTED for its two clicks. From the group only C 1 and B
    // 1 appear: the newly selected box fires, but the box losing the selection and the repeated
    // click on c fire nothing.
    assertEquals(List.of("single " + ItemEvent.DESELECTED, "single " + ItemEvent.SELECTED, "C 1", "B 1"), events);
    // A foreground set on the checkbox is expected to reach its label after a repaint on the event
    // thread.
    single.setForeground(Color.red);
    Gui.onEdt(single::repaint);
    Gui.settle();
    assertEquals(Color.red, single.label.getForeground());
  }

  @Test
  public void imageCanvasAtItsSizeOrResizedAndTheCacheLoadsOnce() throws Exception {
    // With false, the canvas keeps the image's own 30 by 10 size, so its far corner pixel, 29,9,
    // is blue.
    ImageCanvas fixed = inPanel(new ImageCanvas(Gui.image(30, 10, Color.blue), false));
    assertEquals(new java.awt.Dimension(30, 10), fixed.getSize());
    assertEquals(Color.blue, Gui.pixel(fixed, 29, 9));
    // Shown alone in a 200 by 150 window with the one-argument constructor, the canvas fills the
    // window and draws the image stretched, so a pixel near the far corner is still blue.
    ImageCanvas stretched = Gui.show(new ImageCanvas(Gui.image(30, 10, Color.blue)), 200, 150);
    assertEquals(200, stretched.getWidth());
    assertEquals(Color.blue, Gui.pixel(stretched, 190, 140));

    // A real PNG on disk gives the cache a file to load. Its path is passed up front, and other
    // paths are loaded the first time they are asked for.
    File png = new File(Files.createTempDirectory("img").toFile(), "red.png");
    ImageIO.write(Gui.image(8, 6, Color.red), "png", png);
    ImageCache cache = new ImageCache(stretched, new String[] {png.getPath()});
    Image first = cache.getImage(png.getPath());
    assertEquals(8, first.getWidth(null));
    // The same Image object comes back by index and by path, so the file is read once. The path
    // first asked for later gets the next index, 1.
    assertSame(first, cache.getImage(0));
    assertSame(first, cache.getImage(png.getPath()));
    File other = new File(png.getParent(), "green.png");
    ImageIO.write(Gui.image(5, 5, Color.green), "png", other);
    Image second = cache.getImage(other.getPath()); // loaded on first use
    assertEquals(5, second.getHeight(null));
    assertSame(second, cache.getImage(1));
  }

  @Test
  public void slidebarValueFromConstructorClicksAndDrag() {
    Image background = Gui.image(200, 20, Color.white), slider = Gui.image(10, 20, Color.blue);
    // Horizontal, value 130 in the range 100 to 200, over a 200-pixel background: 100 units across
    // 200 pixels, so (130 - 100) * 2 = 60.
    Slidebar s = new Slidebar(Slidebar.HORIZONTAL, background, slider, 130, 100, 200);
    assertEquals(130, s.getValue());
    s.setBlockIncrement(10);
    s.setRefireDelay(1000);
    s.addAdjustmentListener(e -> events.add(e.getAdjustmentType() + " " + e.getValue()));
    inPanel(s);
    assertEquals(Color.blue, Gui.pixel(s, 60, 10)); // 2 pixels a unit: the slider is centred on 60
    assertEquals(Color.white, Gui.pixel(s, 20, 10));
    // A click right of the slider pages up by the block increment, from 130 to 140. A click at the
    // far left pages back down to 130.
    Gui.click(s, 150, 10);
    assertEquals(140, s.getValue());
    Gui.click(s, 10, 10);
    assertEquals(130, s.getValue());
    // Dragging 40 pixels right from the slider's centre adds 40 / 2 = 20 units, giving 150. The
    // next drag, far past the right end, clamps at the maximum, 200.
    Gui.press(s, 60, 10);
    Gui.drag(s, 100, 10);
    Gui.release(s, 100, 10);
    assertEquals(150, s.getValue());
    Gui.settle();
    Gui.press(s, 100, 10);
    Gui.drag(s, 290, 10);
    Gui.release(s, 290, 10);
    assertEquals(200, s.getValue());
    Gui.settle();
    Gui.click(s, 150, 10); // on the slider at the end: no page
    Gui.click(s, 199, 10);
    assertEquals(200, s.getValue());
    // setValue clamps a value below the range to the minimum: 80 becomes 100. That puts the slider
    // at the left edge, where pixel 2 is blue.
    s.setValue(80);
    assertEquals(100, s.getValue());
    Gui.settle();
    assertEquals(Color.blue, Gui.pixel(s, 2, 10));
    s.setEnabled(false);
    Gui.settle();
    assertEquals(Color.white, Gui.pixel(s, 2, 10)); // disabled: the background without the slider
    String page = AdjustmentEvent.BLOCK_INCREMENT + " ", back = AdjustmentEvent.BLOCK_DECREMENT + " ", track = AdjustmentEvent.TRACK + " ";
    // Only the first four events are checked: BLOCK_INCREMENT to 140, BLOCK_DECREMENT to 130, then
    // one TRACK event for each drag, carrying its final value, 150 and then 200.
    assertEquals(List.of(page + 140, back + 130, track + 150, track + 200), events.subList(0, 4));
  }
}
