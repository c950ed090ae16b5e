/*
 * Opens a FontCustomizer dialog over a visible parent frame and records every font handed to its
 * select listeners. One test picks bold, Monospaced and one size step, using real and dispatched
 * input, and expects OK to close the dialog and report that font. The other checks that entered
 * sizes are held between 5 and 150 and that text which is not a number is ignored. It also checks
 * that Cancel reports no font.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class FontCustomizerTest {

  List<Font> selected = new ArrayList<>();

  @After
  public void close() { Gui.disposeAll(); }

  FontCustomizer open(Font start) {
    // A one-element array lets the lambda on the event thread hand the dialog back.
    FontCustomizer[] fc = new FontCustomizer[1];
    Gui.onEdt(() -> {
      Frame parent = new Frame();
      parent.setBounds(50, 50, 400, 300);
      parent.setVisible(true);
      fc[0] = new FontCustomizer(parent, "Font", false, start);
    });
    fc[0].addFontSelectListener(e -> selected.add(e.getFont()));
    Gui.settle();
    assertTrue(fc[0].isShowing());
    return fc[0];
  }

  static void enterSize(FontCustomizer fc, String text) {
    fc.tfSize.setText(text);
    // The typed size is applied by dispatching the action event the field sends on Enter.
    Gui.onEdt(() -> fc.tfSize.dispatchEvent(new ActionEvent(fc.tfSize, ActionEvent.ACTION_PERFORMED, text)));
  }

  @Test
  public void okHandsOnTheChosenFont() {
    FontCustomizer fc = open(new Font("Serif", Font.PLAIN, 12));
    assertEquals("Serif", fc.cList.getSelectedItem());
    Gui.robotClick(fc.cbBold, 8, fc.cbBold.getHeight() / 2);
    assertTrue(fc.cbBold.getState());
    fc.cList.select("Monospaced");
    Gui.onEdt(() -> fc.cList.dispatchEvent(new ItemEvent(fc.cList, ItemEvent.ITEM_STATE_CHANGED, "Monospaced", ItemEvent.SELECTED)));
    Gui.click(fc.sbSize, fc.sbSize.getWidth() - 5, 5); // one point larger
    assertEquals(new Font("Monospaced", Font.BOLD, 13), fc.fCur);
    assertEquals("13", fc.tfSize.getText());
    Gui.robotClick(fc.bOk, fc.bOk.getWidth() / 2, fc.bOk.getHeight() / 2);
    assertFalse(fc.isShowing());
    assertEquals(List.of(new Font("Monospaced", Font.BOLD, 13)), selected);
    assertEquals(new Font("Monospaced", Font.BOLD, 13), fc.getSelectedFont());
  }

  @Test
  public void sizeIsClampedAndCancelGivesNoFont() {
    // With a null start font the dialog begins at Dialog, plain, 12.
    FontCustomizer fc = open(null);
    assertEquals(new Font("Dialog", Font.PLAIN, 12), fc.fCur);
    enterSize(fc, "500");
    assertEquals(150, fc.fCur.getSize());
    assertEquals(150, fc.sbSize.getValue());
    enterSize(fc, "2");
    assertEquals(5, fc.fCur.getSize());
    enterSize(fc, "big");
    // Text that is not a number leaves the size at 5.
    assertEquals(5, fc.fCur.getSize());
    fc.cbItalic.setState(true);
    Gui.onEdt(() -> fc.cbItalic.dispatchEvent(new ItemEvent(fc.cbItalic, ItemEvent.ITEM_STATE_CHANGED, "Italic", ItemEvent.SELECTED)));
    assertEquals(Font.ITALIC, fc.fCur.getStyle());
    // Cancel closes the dialog without calling the listener, and getSelectedFont returns null.
    Gui.robotClick(fc.bCancel, fc.bCancel.getWidth() / 2, fc.bCancel.getHeight() / 2);
    assertFalse(fc.isShowing());
    assertNull(fc.getSelectedFont());
    assertTrue(selected.isEmpty());
  }
}
