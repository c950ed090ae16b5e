package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class BBScrollbarTest {

  List<AdjustmentEvent> events = new ArrayList<>();

  @After
  public void close() { Gui.disposeAll(); }

  /** A horizontal bar 330 wide, 15 high: arrows 15 wide, a track of 300 for 100..200 (3 pixels a unit), a thumb of 30 */
  BBScrollbar bar(int value) {
    BBScrollbar sb = new BBScrollbar(BBScrollbar.HORIZONTAL);
    // Value, visible amount, minimum, maximum. The largest value is 200 - 10 = 190.
    sb.setValues(value, 10, 100, 200);
    sb.addAdjustmentListener(events::add);
    Panel p = new Panel(new BorderLayout());
    p.add(sb, BorderLayout.NORTH);
    Gui.show(p, 330, 100);
    assertEquals(330, sb.getSize().width);
    return sb;
  }

  AdjustmentEvent last() { return events.get(events.size() - 1); }

  @Test
  public void arrowsTrackAndThumbMoveTheValue() {
    BBScrollbar sb = bar(150);
    // x 325 lies on the right arrow, which spans 315 to 330.
    Gui.click(sb, 325, 7);
    assertEquals(151, sb.getValue());
    assertEquals(AdjustmentEvent.UNIT_INCREMENT, last().getAdjustmentType());
    assertEquals(151, last().getValue());
    Gui.click(sb, 5, 7);
    assertEquals(150, sb.getValue());
    assertEquals(AdjustmentEvent.UNIT_DECREMENT, last().getAdjustmentType());
    // The thumb spans 15+3*50 = 165 to 195. A click right of it moves one visible amount, 10.
    Gui.click(sb, 250, 7);
    assertEquals(160, sb.getValue());
    assertEquals(AdjustmentEvent.BLOCK_INCREMENT, last().getAdjustmentType());
    // The thumb now starts at 195, so 100 lies left of it.
    Gui.click(sb, 100, 7);
    assertEquals(150, sb.getValue());
    assertEquals(AdjustmentEvent.BLOCK_DECREMENT, last().getAdjustmentType());

    // thumb at 15 + 150: take it 15 pixels in and drag 60 pixels (20 units) to the right
    Gui.press(sb, 180, 7);
    Gui.drag(sb, 240, 7);
    Gui.release(sb, 240, 7);
    // 60 pixels at 3 pixels a unit is 20 units: 150 becomes 170.
    assertEquals(170, sb.getValue());
    assertEquals(AdjustmentEvent.TRACK, last().getAdjustmentType());
    assertEquals(170, last().getValue());
  }

  @Test
  public void valueStaysInsideItsBounds() {
    BBScrollbar sb = bar(185);
    Gui.click(sb, 310, 7); // the thumb is at 15 + 255
    assertEquals(190, sb.getValue()); // maximum less the visible amount
    Gui.click(sb, 325, 7);
    assertEquals(190, sb.getValue());
    Gui.press(sb, 300, 7); // the thumb, now at the end
    Gui.drag(sb, 329, 7);
    Gui.release(sb, 329, 7);
    assertEquals(190, sb.getValue());
    sb.setValue(95);
    // A value below the minimum is raised to 100.
    assertEquals(100, sb.getValue());
    Gui.click(sb, 5, 7);
    assertEquals(100, sb.getValue());

    sb.setValues(0, 1, 0, 1000); // a thumb of 0.3 pixels, widened to 15
    Gui.press(sb, 20, 7);
    Gui.drag(sb, 329, 7);
    Gui.release(sb, 329, 7);
    assertEquals(999, sb.getValue()); // the end of the track is the largest value
    sb.setEnabled(false);
    assertFalse(sb.isEnabled());
  }

  @Test
  public void holdingAnArrowRepeatsUntilReleased() throws Exception {
    BBScrollbar sb = bar(150);
    Gui.press(sb, 325, 7);
    Thread.sleep(800); // a first pause of 350 ms, then a step every 50 ms
    Gui.release(sb, 325, 7);
    int held = sb.getValue();
    // 800 ms leaves room for about 9 repeats after the pause. Asking for only 5 allows for slow
    // timers.
    assertTrue("value " + held, held >= 155);
    Thread.sleep(300);
    // Once the arrow is released, no more steps come.
    assertEquals(held, sb.getValue());
  }
}
