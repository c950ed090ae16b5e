/*
 * Drives a BBComboBox holding four fruit items in a shown frame and records every item and action
 * event it fires in one list. The tests choose from the drop-down window and press Enter in the
 * text field with real Robot input. They also check that the item and selection methods fire
 * nothing.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class BBComboBoxTest {

  List<Object> events = new ArrayList<>();

  @After
  public void close() { Gui.disposeAll(); }

  BBComboBox combo() {
    BBComboBox c = new BBComboBox();
    for (String s : new String[] {"apple", "banana", "cherry", "date"}) c.add(s);
    // Both listener kinds feed the same list, so a size of one shows that a single event of the
    // expected kind came and nothing else.
    c.addItemListener(events::add);
    c.addActionListener(events::add);
    return Gui.show(c, 200, 60);
  }

  /**
   * Looks for the drop-down among all open windows and returns null when none is showing.
   */
  static BBComboListBox openList() {
    for (Window w : Window.getWindows()) if (w instanceof BBComboListBox && w.isShowing()) return (BBComboListBox) w;
    return null;
  }

  @Test
  public void choosingFromTheDropDownListFiresAnItemEvent() {
    BBComboBox c = combo();
    c.select(1);
    // Dispatching the action on the event thread stands in for pressing the arrow button. The test
    // expects its label to turn from "v" to "^" while the list is open.
    Gui.onEdt(() -> c.bDown.dispatchEvent(new ActionEvent(c.bDown, ActionEvent.ACTION_PERFORMED, "v")));
    Gui.settle();
    BBComboListBox box = openList();
    assertNotNull(box);
    assertEquals("^", c.bDown.getLabel());
    assertEquals(4, box.l.getItemCount());
    assertEquals(1, box.l.getSelectedIndex());
    box.l.select(2);
    // List.select fires no event by itself, so the item event is dispatched by hand. Only then
    // does the combo take the choice, close the window and fire one SELECTED event.
    Gui.onEdt(() -> box.l.dispatchEvent(new ItemEvent(box.l, ItemEvent.ITEM_STATE_CHANGED, 2, ItemEvent.SELECTED)));
    Gui.settle();
    assertNull(openList());
    assertEquals("v", c.bDown.getLabel());
    assertEquals(2, c.getSelectedIndex());
    assertEquals("cherry", c.getSelectedItem());
    assertEquals(1, events.size());
    ItemEvent e = (ItemEvent) events.get(0);
    assertSame(c, e.getSource());
    assertEquals(ItemEvent.SELECTED, e.getStateChange());
    assertEquals(ItemEvent.ITEM_STATE_CHANGED, e.getID());
    assertEquals("cherry", e.getItem());
  }

  @Test
  public void enterInTheFieldFiresAnActionEvent() {
    BBComboBox c = combo();
    // A real click is used so the field gets the keyboard focus and the Robot's keys reach it.
    Gui.robotClick(c.tfCombo, 10, c.tfCombo.getHeight() / 2);
    Gui.robotKey(KeyEvent.VK_X);
    Gui.robotKey(KeyEvent.VK_ENTER);
    assertEquals("x", c.getSelectedItem());
    assertEquals(1, events.size());
    ActionEvent e = (ActionEvent) events.get(0);
    assertSame(c, e.getSource());
    assertEquals("x", e.getActionCommand());
  }

  @Test
  public void itemsAndSelection() {
    BBComboBox c = combo();
    c.select("date");
    assertEquals(3, c.getSelectedIndex());
    c.select("fig"); // not an item: shown, index kept
    assertEquals("fig", c.getSelectedItem());
    assertEquals(3, c.getSelectedIndex());
    // An index past the end leaves the shown text, "fig", as it was.
    c.select(9);
    assertEquals("fig", c.getSelectedItem());
    c.insert("avocado", 1);
    c.remove("banana");
    assertEquals(List.of("apple", "avocado", "cherry", "date"), List.of(c.getItem(0), c.getItem(1), c.getItem(2), c.getItem(3)));
    c.select(3);
    c.remove("date");
    // Removing the selected last item moves the selection to the new last index, 2.
    assertEquals(2, c.getSelectedIndex());
    c.tfCombo.setText("b");
    Gui.onEdt(c::downPressed); // the list opens at the first item not before the text
    assertEquals(2, c.getSelectedIndex());
    c.removeAll();
    assertEquals(0, c.getItemCount());
    assertTrue(events.isEmpty());
  }
}
