/*
 * Checks BBToolTip timing on a plain Canvas with a 300 ms mouse pause. The description appears
 * only once the pointer has rested, 10 pixels right of the target's left edge, and it goes on a
 * move, a click or an exit. Leaving before the pause or removing the description keeps it hidden.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.MouseEvent;
import org.junit.After;
import org.junit.Test;

public class BBToolTipTest {

  @After
  public void close() { Gui.disposeAll(); }

  @Test
  public void descriptionShowsAfterThePauseAndHidesOnMoveOrClick() throws Exception {
    Canvas target = Gui.show(new Canvas(), 200, 100);
    BBToolTip tip = new BBToolTip();
    tip.setMousePause(300);
    tip.addComponentDescription(target, "Opens a file");
    Gui.mouse(target, MouseEvent.MOUSE_ENTERED, 20, 20, 0);
    // After the entered event, 100 ms is still inside the 300 ms pause, while the further 500 ms
    // is well past it.
    Thread.sleep(100);
    assertFalse(tip.isShowing());
    Thread.sleep(500);
    Gui.settle();
    assertTrue(tip.isShowing());
    assertEquals("Opens a file", tip.currentLabel);
    assertEquals(target.getLocationOnScreen().x + 10, tip.getLocationOnScreen().x);
    Gui.mouse(target, MouseEvent.MOUSE_MOVED, 25, 20, 0);
    Gui.settle();
    assertFalse(tip.isShowing());

    // An exit and a fresh entry start a new wait, after which the tip shows again.
    Gui.mouse(target, MouseEvent.MOUSE_EXITED, 250, 20, 0);
    Gui.mouse(target, MouseEvent.MOUSE_ENTERED, 20, 20, 0);
    Thread.sleep(600);
    Gui.settle();
    assertTrue(tip.isShowing());
    Gui.click(target, 20, 20);
    Gui.settle();
    assertFalse(tip.isShowing());
    Gui.mouse(target, MouseEvent.MOUSE_EXITED, 250, 20, 0);
    Gui.mouse(target, MouseEvent.MOUSE_ENTERED, 20, 20, 0);
    Thread.sleep(600);
    Gui.settle();
    assertTrue(tip.isShowing());
    Gui.mouse(target, MouseEvent.MOUSE_EXITED, 250, 20, 0); // the mouse leaves: the tip goes
    Gui.settle();
    assertFalse(tip.isShowing());

    Gui.mouse(target, MouseEvent.MOUSE_ENTERED, 20, 20, 0);
    Gui.mouse(target, MouseEvent.MOUSE_EXITED, 250, 20, 0); // left before the pause
    Thread.sleep(600);
    assertFalse(tip.isShowing());
    // Once the description is removed, entering the canvas shows nothing even after the pause.
    tip.removeComponentDescription(target);
    Gui.mouse(target, MouseEvent.MOUSE_ENTERED, 20, 20, 0);
    Thread.sleep(600);
    assertFalse(tip.isShowing());
  }
}
