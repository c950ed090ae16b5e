/*
 * Shows each label and panel class on screen through the Gui helper and checks what it paints or
 * reports. The checks cover blink colours sampled over time, insets tied to the font height, bevel
 * pixel colours, the filled share of a progress bar, and a repeating tile. Each test builds its
 * own components, and Gui.disposeAll is called after each one.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Test;

/** BlinkingLabel, BorderPanel, Separator, ProgressBar and TilePanel, as they show on the screen */
public class LabelsAndPanelsTest {

  @After
  public void close() { Gui.disposeAll(); }

  @Test
  public void blinkingLabelBlinksStopsAndStartsAgain() throws Exception {
    BlinkingLabel l = new BlinkingLabel("Alarm");
    l.setForeground(Color.red);
    l.setBackground(Color.white);
    // At a 100 ms blink rate, the roughly one-second sampling in colours() spans several blinks.
    // While blinking, getForeground alternates between red and white; once stopped, it stays red.
    l.setBlinkRate(100);
    Gui.show(l, 200, 50);
    assertEquals(Set.of(Color.red, Color.white), colours(l));
    l.setBlinking(false);
    assertFalse(l.isBlinking());
    assertEquals(Set.of(Color.red), colours(l));
    l.setBlinking(true);
    assertEquals(Set.of(Color.red, Color.white), colours(l));
  }

  /**
   * Reads getForeground 40 times, 25 ms apart, about one second in all, and returns the distinct
   * colours seen.
   */
  static Set<Color> colours(BlinkingLabel l) throws Exception {
    Set<Color> seen = new HashSet<>();
    for (int i = 0; i < 40; i++) {
      seen.add(l.getForeground());
      Thread.sleep(25);
    }
    return seen;
  }

  @Test
  public void borderPanelInsetsFollowTheLabelsFont() {
    BorderPanel bp = new BorderPanel("Options");
    bp.setLayout(new BorderLayout());
    Button inside = new Button("inside");
    bp.add(inside, BorderLayout.CENTER);
    bp.setFont(new Font("Dialog", Font.PLAIN, 12));
    Gui.show(bp, 200, 150);
    // Every inset equals the font's line height, so the child button starts h12 pixels in. A
    // larger font grows the top inset to match, and an empty label drops the insets to 2 on each
    // side.
    int h12 = bp.getFontMetrics(bp.getFont()).getHeight();
    assertEquals(new Insets(h12, h12, h12, h12), bp.getInsets());
    assertEquals(h12, inside.getX());
    bp.setFont(new Font("Dialog", Font.PLAIN, 24));
    int h24 = bp.getFontMetrics(bp.getFont()).getHeight();
    assertTrue(h24 > h12);
    assertEquals(h24, bp.getInsets().top);
    bp.setLabel("");
    assertEquals(new Insets(2, 2, 2, 2), bp.getInsets());
  }

  @Test
  public void separatorDrawsItsBevelColours() {
    Separator s = new Separator(Separator.HORIZONTAL);
    List<String> changes = new ArrayList<>();
    s.addPropertyChangeListener(e -> changes.add(e.getPropertyName()));
    // Each setter fires a property change named after its property, in call order.
    s.setDarkBevel(Color.red);
    s.setLightBevel(Color.green);
    assertEquals(List.of("darkBevel", "lightBevel"), changes);
    Panel p = new Panel(new BorderLayout());
    p.add(s, BorderLayout.NORTH);
    Gui.show(p, 200, 50);
    // In the north slot of a BorderLayout, the horizontal separator is 2 pixels high: dark bevel
    // on row 0, light bevel on row 1. A vertical separator is 2 pixels wide.
    assertEquals(2, s.getHeight());
    assertEquals(Color.red, Gui.pixel(s, 50, 0));
    assertEquals(Color.green, Gui.pixel(s, 50, 1));
    assertEquals(2, new Separator(Separator.VERTICAL).getPreferredSize().width);
  }

  @Test
  public void progressBarFillsItsShareAndClampsToTheMaximum() {
    ProgressBar bar = new ProgressBar(200, Color.blue, false);
    bar.setBackground(Color.white);
    Gui.show(bar, 200, 40);
    // With a maximum of 200, 99 * 100 / 200 = 49.5, and percent holds 49. The filled part then
    // ends between x 90, which is blue, and x 110, which is white.
    Gui.onEdt(() -> bar.update(99)); // 49% of 200
    assertEquals(49, bar.percent);
    Gui.settle();
    assertEquals(Color.blue, Gui.pixel(bar, 90, 5));
    assertEquals(Color.white, Gui.pixel(bar, 110, 5));
    Gui.onEdt(() -> bar.update(500)); // past the maximum: no change
    assertEquals(49, bar.percent);
    // Exactly the maximum gives 100. With the maximum then set to 0, update(1) leaves percent at
    // 100.
    Gui.onEdt(() -> bar.update(200));
    assertEquals(100, bar.percent);
    bar.setMaximum(0);
    Gui.onEdt(() -> bar.update(1));
    assertEquals(100, bar.percent);

    // With true, a bevel is drawn: the dark bevel colour on the top row, and the fill colour below
    // it.
    ProgressBar recessed = new ProgressBar(10, Color.blue, true);
    recessed.setDarkBevel(Color.red);
    Gui.show(recessed, 200, 40);
    Gui.onEdt(() -> recessed.update(5));
    Gui.settle();
    assertEquals(Color.red, Gui.pixel(recessed, 50, 0));
    assertEquals(Color.blue, Gui.pixel(recessed, 50, 5));
  }

  @Test
  public void tilePanelRepeatsItsImage() {
    // A 10-pixel tile, red on the left half and blue on the right. Across the panel, x mod 10
    // below 5 is red and 5 or more is blue, so 42 is red and 47 is blue.
    BufferedImage tile = Gui.image(10, 10, Color.red);
    java.awt.Graphics g = tile.getGraphics();
    g.setColor(Color.blue);
    g.fillRect(5, 0, 5, 10); // red and blue halves
    TilePanel tp = new TilePanel(tile);
    tp.setLayout(new FlowLayout());
    Gui.show(tp, 100, 100);
    for (int x : new int[] {2, 12, 42, 92}) assertEquals("x " + x, Color.red, Gui.pixel(tp, x, 50));
    for (int x : new int[] {7, 17, 47, 97}) assertEquals("x " + x, Color.blue, Gui.pixel(tp, x, 50));
  }
}
