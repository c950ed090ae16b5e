/*
 * Exercises BBList in a 300 by 200 frame by dispatching mouse and key events to its canvas. The
 * pixel positions come from the list's own column offsets and row geometry. A Recorder turns each
 * listener call into a "name column row" string, so whole event sequences can be compared. The
 * tests cover selection and double clicks, multi-selection, in-place editing, row dragging, row
 * and column changes with sorting, sticky and hidden columns, and vertical scrolling.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class BBListTest {

  List<String> events = new ArrayList<>();

  @After
  public void close() { Gui.disposeAll(); }

  /** Records each listener call as "name column row" */
  class Recorder implements BBListListener {
    /**
     * Every event must come from a BBList. Only cell changes add their value, so edits are checked
     * with their new text.
     */
    void add(String name, BBListEvent e) {
      assertTrue(e.getSource() instanceof BBList);
      events.add(name + " " + e.getColumn() + " " + e.getRow());
    }
    public void bbListRowDoubleClick(BBListEvent e) { add("double", e); }
    public void bbListColumnClick(BBListEvent e) { add("column", e); }
    public void bbListRowSelect(BBListEvent e) { add("select", e); }
    public void bbListCellChanged(BBListEvent e) { add("changed " + e.getValue(), e); }
    public void bbListDragRowStart(BBListEvent e) { add("dragStart", e); }
    public void bbListDragRow(BBListEvent e) { add("drag", e); }
    public void bbListDragRowStop(BBListEvent e) { add("dragStop", e); }
  }

  /** 3 columns of 60 pixels, rows "name r", "size r", "kind r" */
  BBList list(int rows) {
    BBList l = new BBList(3, rows);
    for (int c = 0; c < 3; c++) l.setColumnTitle(c, "title " + c);
    for (int r = 0; r < rows; r++) {
      l.setCell(0, r, "name " + r);
      l.setCell(1, r, "size " + r);
      l.setCell(2, r, "kind " + r);
    }
    l.addBBListListener(new Recorder());
    return Gui.show(l, 300, 200);
  }

  /**
   * 10 pixels right of where the column starts, so the point falls inside that column.
   */
  static int x(BBList l, int column) { return ((BBListColumn) l.bColumns.elementAt(column)).offset + 10; }

  /**
   * Rows start below a 2-pixel margin and the title. Each row takes a cell height plus one grid
   * line, counted from the scrolled top, and 5 more pixels land inside the row. For example, a
   * title of 18, a cell height of 16 and row 2 at offset 0 give 2 + 18 + 2 * 17 + 5 = 59.
   */
  static int y(BBList l, int row) { return 2 + l.getTitleHeight() + (row - l.rowOffset) * (l.getCellHeight() + 1) + 5; }

  static void click(BBList l, int column, int row, int modifiers) { Gui.click(l.bListCanvas, x(l, column), y(l, row), modifiers); }

  @Test
  public void clicksSelectRowsAndTellTheListeners() {
    BBList l = list(5);
    click(l, 1, 2, 0);
    assertEquals(2, l.getCurrentRow());
    assertTrue(l.isSelected(2));
    // No time is added after the previous click, so the pair counts as a double click. It yields a
    // second select and then a double.
    Gui.clickAgain(l.bListCanvas, x(l, 1), y(l, 2), 0);
    // A y of 5 lies in the title strip, so the click is reported as a column click with row 0.
    Gui.click(l.bListCanvas, x(l, 2), 5, 0);
    assertEquals(List.of("select 1 2", "select 1 2", "double 1 2", "column 2 0"), events);
  }

  @Test
  public void multiSelectionWithShiftAndControl() {
    BBList l = list(8);
    l.setMultiSelectEnabled(true);
    click(l, 0, 3, 0);
    assertEquals(1, l.getNumberSelected());
    assertArrayEquals(new int[] {3}, l.getMultiSelected());
    // Shift extends the selection from row 3 to row 5. Control then toggles single rows, removing
    // 4 and adding 1.
    click(l, 0, 5, InputEvent.SHIFT_DOWN_MASK);
    assertArrayEquals(new int[] {3, 4, 5}, l.getMultiSelected());
    click(l, 0, 4, InputEvent.CTRL_DOWN_MASK);
    assertArrayEquals(new int[] {3, 5}, l.getMultiSelected());
    click(l, 0, 1, InputEvent.CTRL_DOWN_MASK);
    assertEquals(3, l.getNumberSelected());
    click(l, 0, 6, 0);
    assertArrayEquals(new int[] {6}, l.getMultiSelected());
    l.selectRange(0, 2);
    assertArrayEquals(new int[] {0, 1, 2, 6}, l.getMultiSelected());
    l.setSelectRow(6, false);
    l.setSelectRow(7, true);
    assertArrayEquals(new int[] {0, 1, 2, 7}, l.getMultiSelected());
    l.setMultiSelectAll(false);
    assertEquals(0, l.getNumberSelected());
    assertTrue(events.isEmpty()); // multi selection tells no listener
    l.selectRange(0, 2);
    // Deleting row 1 from {0, 1, 2} shifts row 2 up to 1, leaving {0, 1}.
    l.deleteRow(1);
    assertArrayEquals(new int[] {0, 1}, l.getMultiSelected());
    l.clearRows();
    assertEquals(0, l.getNumberSelected());
  }

  @Test
  public void editingACellInPlace() {
    BBList l = list(4);
    // The arguments are column then row. The edit is committed by the field's action event, which
    // fires a cell-changed event with the new text.
    Gui.onEdt(() -> l.textFieldEdit(1, 2));
    l.tfEdit.setText("edited");
    Gui.onEdt(() -> l.tfEdit.dispatchEvent(new ActionEvent(l.tfEdit, ActionEvent.ACTION_PERFORMED, "edited")));
    assertEquals("edited", l.getCell(1, 2));
    Gui.onEdt(() -> l.choiceEdit(2, 3, new String[] {"file", "folder", "link"}));
    l.cEdit.select("folder");
    Gui.onEdt(() -> l.cEdit.dispatchEvent(new ItemEvent(l.cEdit, ItemEvent.ITEM_STATE_CHANGED, "folder", ItemEvent.SELECTED)));
    assertEquals("folder", l.getCell(2, 3));
    assertEquals(List.of("changed edited 1 2", "changed folder 2 3"), events);
  }

  @Test
  public void draggingARowTellsStartPathAndStop() {
    BBList l = list(6);
    // Expected: dragStart at the pressed row, drag at the row under the pointer and dragStop at
    // the release row.
    Gui.press(l.bListCanvas, x(l, 0), y(l, 1));
    Gui.drag(l.bListCanvas, x(l, 0), y(l, 3));
    Gui.release(l.bListCanvas, x(l, 0), y(l, 3));
    assertEquals(List.of("dragStart 0 1", "drag 0 3", "dragStop 0 3"), events);
  }

  @Test
  public void rowsAndColumnsChangeAndSort() {
    BBList l = list(3);
    l.appendRow();
    l.setCell(0, 3, "a first");
    // Inserting at 0 pushes every row down, so "name 0" moves to row 1. Deleting row 2 then
    // removes "name 1".
    l.insertRow(0);
    l.setCell(0, 0, "z last");
    assertEquals(5, l.getRows());
    assertEquals("name 0", l.getCell(0, 1));
    l.deleteRow(2);
    assertEquals("name 2", l.getCell(0, 2));
    // As the assertions show, a second argument of true sorts ascending and false sorts
    // descending. The third argument is false both times.
    l.sortBy(new int[] {0}, true, false);
    assertEquals(List.of("a first", "name 0", "name 2", "z last"), List.of(l.getCell(0, 0), l.getCell(0, 1), l.getCell(0, 2), l.getCell(0, 3)));
    assertEquals("size 2", l.getCell(1, 2)); // whole rows move
    l.sortBy(new int[] {0}, false, false);
    assertEquals("z last", l.getCell(0, 0));

    // The new column at index 1 shifts the old column 1 to index 2, so "size 2" is now read at
    // column 2, row 1.
    l.insertColumn(1);
    assertEquals(4, l.getColumns());
    assertEquals("size 2", l.getCell(2, 1));
    Gui.onEdt(() -> l.repaint());
    assertTrue(x(l, 0) < x(l, 1) && x(l, 1) < x(l, 2) && x(l, 2) < x(l, 3)); // every column shown, in order
    l.deleteColumn(0);
    l.appendColumn();
    assertEquals(4, l.getColumns());
    Gui.onEdt(() -> l.repaint());
    assertTrue(x(l, 0) < x(l, 1) && x(l, 1) < x(l, 2) && x(l, 2) < x(l, 3));
    l.clearRows();
    assertEquals(0, l.getRows());
  }

  @Test
  public void stickyWidthAndHiddenColumnsPlaceTheColumns() {
    BBList l = list(3);
    l.setColumnWidth(0, 100);
    // One grid line, column 0 at 100 pixels and another grid line put column 1 at 102.
    assertEquals(1 + 100 + 1, x(l, 1) - 10); // after the grid line
    l.setColumnVisible(1, false);
    assertFalse(l.isColumnVisible(1));
    assertEquals(102, x(l, 2) - 10); // column 2 takes the place of the hidden one
    click(l, 2, 1, 0);
    assertEquals("select 2 1", events.get(0));
    l.setColumnVisible(1, true);

    l.setColumnSticky(2, true);
    assertTrue(l.isColumnSticky(2));
    assertEquals(1, x(l, 2) - 10); // sticky columns come first
    l.setColumnWidth(1, 200); // wider than the list: it scrolls sideways
    int before = x(l, 0);
    Gui.key(l.bListCanvas, KeyEvent.VK_RIGHT); // horizontal scroll moves only the others
    assertEquals(1, x(l, 2) - 10);
    // One Right key press scrolls the non-sticky columns 5 pixels to the left.
    assertEquals(before - 5, x(l, 0));
  }

  @Test
  public void keysAndScrollbarScrollTheRows() {
    BBList l = list(30);
    // rowsPerWindow is how many rows fit on screen. Down scrolls one row and Page Down scrolls a
    // whole window.
    int window = l.rowsPerWindow;
    assertTrue(window > 2 && window < 30);
    Gui.key(l.bListCanvas, KeyEvent.VK_DOWN);
    assertEquals(1, l.rowOffset);
    Gui.key(l.bListCanvas, KeyEvent.VK_PAGE_DOWN);
    assertEquals(window, l.rowOffset);
    Gui.key(l.bListCanvas, KeyEvent.VK_PAGE_UP);
    Gui.key(l.bListCanvas, KeyEvent.VK_UP);
    assertEquals(0, l.rowOffset);
    Gui.key(l.bListCanvas, KeyEvent.VK_UP);
    assertEquals(0, l.rowOffset);
    BBScrollbar sb = l.sbVertical;
    // Near the bottom end of the vertical bar lies its down arrow, which scrolls one row.
    Gui.click(sb, 7, sb.getSize().height - 5);
    assertEquals(1, l.rowOffset);
    click(l, 0, 2, 0); // rows are counted from the scrolled top
    assertEquals("select 0 2", events.get(events.size() - 1));
    l.setCurrentRow(28); // shown in the last window of rows
    // With 30 rows, making row 28 current scrolls to the last full window, 30 - window. Further
    // Down presses never pass that offset.
    assertEquals(30 - window, l.rowOffset);
    assertEquals(28, l.getCurrentRow());
    for (int i = 0; i < 40; i++) Gui.key(l.bListCanvas, KeyEvent.VK_DOWN);
    assertEquals(30 - window, l.rowOffset);
  }
}
