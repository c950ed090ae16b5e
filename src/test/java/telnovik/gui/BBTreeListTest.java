/*
 * Drives a BBTreeList of two columns whose root holds a, with a1 under it, and b. Events go to its
 * canvas at positions taken from node yPos values and column offsets. A Recorder logs each
 * listener call as "name column text", where the text is the node's column-0 cell. The tests cover
 * selecting, double clicking, expanding and collapsing, dragging nodes, column reordering and
 * changes, node insertion and removal, sticky columns with scrolling, and drawing of a column
 * scrolled past the left edge. Some of them read screen pixels through the Robot.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class BBTreeListTest {

  List<String> events = new ArrayList<>();
  BBTreeList tree;
  BBTreeListNode a, a1, b;

  @After
  public void close() { Gui.disposeAll(); }

  /** Records each listener call as "name column node" */
  class Recorder implements BBTreeListListener {
    void add(String name, BBTreeListEvent e) {
      assertSame(tree, e.getSource());
      events.add(name + " " + e.getColumn() + " " + e.getNode().getCell(0));
    }
    public void bbTreeListNodeDoubleClick(BBTreeListEvent e) { add("double", e); }
    /**
     * Column clicks carry no node, so only the column is logged.
     */
    public void bbTreeListColumnClick(BBTreeListEvent e) { events.add("column " + e.getColumn()); }
    public void bbTreeListNodeSelect(BBTreeListEvent e) { add("select", e); }
    public void bbTreeListDragStart(BBTreeListEvent e) { add("dragStart", e); }
    public void bbTreeListDrag(BBTreeListEvent e) { add("drag", e); }
    public void bbTreeListDragStop(BBTreeListEvent e) { add("dragStop", e); }
    public void bbTreeListExpandNode(BBTreeListEvent e) { add("expand", e); }
    public void bbTreeListCollapseNode(BBTreeListEvent e) { add("collapse", e); }
  }

  BBTreeListNode node(String name) {
    BBTreeListNode n = new BBTreeListNode(tree);
    n.setCell(0, name);
    // Column 1 holds the name's length, so "b" gets "1 chars" and "a1" gets "2 chars".
    n.setCell(1, name.length() + " chars");
    return n;
  }

  /** root, with a (holding a1) and b below it */
  void show() {
    tree = new BBTreeList(2);
    tree.setColumnTitle(0, "Name");
    tree.setColumnTitle(1, "Size");
    tree.tHead.setCell(0, "root");
    a = node("a");
    a1 = node("a1");
    b = node("b");
    tree.tHead.addNode(a);
    tree.tHead.addNode(b);
    a.addNode(a1);
    // a gets an expander box to click. It starts expanded, since the first click on the box
    // collapses it.
    a.setExpandable(true);
    tree.addBBTreeListListener(new Recorder());
    Gui.show(tree, 300, 250);
  }

  /**
   * The node's yPos less the vertical scroll offset, plus two cell heights. For example, yPos 40,
   * offset 0 and a cell height of 16 give 72.
   */
  int y(BBTreeListNode n) { return n.yPos - tree.offset + tree.getCellHeight() * 2; }

  int x(int column) { return ((BBTreeListColumn) tree.bColumns.elementAt(column)).offset + 30; }

  void click(BBTreeListNode n, int column) { Gui.click(tree.bbTLCanvas, x(column), y(n)); }

  @Test
  public void selectsExpandsAndCollapsesNodes() {
    show();
    click(b, 1);
    assertSame(b, tree.getCurrentNode());
    assertTrue(b.isSelected());
    // Clicking b again straight away makes a double click. The later click on a deselects b.
    Gui.clickAgain(tree.bbTLCanvas, x(1), y(b), 0);
    click(a, 0);
    assertFalse(b.isSelected());
    // A y of 5 lies in the title row, so the click is reported as a column click.
    Gui.click(tree.bbTLCanvas, x(1), 5);
    assertEquals(List.of("select 1 b", "select 1 b", "double 1 b", "select 0 a", "column 1"), events);

    events.clear();
    // The box lies at xPos times 15 plus 1; for example, an xPos of 1 gives 16.
    int boxX = a.xPos * 15 + 1;
    Gui.click(tree.bbTLCanvas, boxX, y(a));
    assertFalse(a.isExpanded());
    Gui.settle();
    assertEquals(a.yPos + tree.getCellHeight(), b.yPos); // a1 is hidden
    Gui.click(tree.bbTLCanvas, boxX, y(a));
    assertTrue(a.isExpanded());
    assertEquals(List.of("collapse 0 a", "expand 0 a"), events);
  }

  @Test
  public void draggingANodeTellsStartPathAndStop() {
    show();
    Gui.press(tree.bbTLCanvas, x(0), y(a));
    Gui.drag(tree.bbTLCanvas, x(0), y(b));
    Gui.release(tree.bbTLCanvas, x(0), y(b));
    assertEquals(List.of("dragStart 0 a", "drag 0 b", "dragStop 0 b"), events);
  }

  @Test
  public void nodesAndColumnsChange() {
    show();
    Gui.press(tree.bbTLCanvas, x(1), 5); // column 1's title, dropped beyond the last column:
    Gui.drag(tree.bbTLCanvas, 250, 5);
    Gui.release(tree.bbTLCanvas, 250, 5);
    assertEquals(List.of(0, 1), List.of(tree.getColumnOrder(0), tree.getColumnOrder(1))); // the tree column's place is locked
    BBTreeListNode c = node("c");
    tree.tHead.insertNodeAt(c, 1);
    assertEquals(1, tree.tHead.indexOf(c));
    assertSame(tree.tHead, c.getParent());
    // As asserted here, isDescendant(n) holds when n lies below the receiver, and isAncestor(n)
    // holds when n lies above it.
    assertTrue(tree.tHead.isDescendant(a1));
    assertFalse(a1.isDescendant(tree.tHead));
    assertTrue(a1.isAncestor(tree.tHead));
    Gui.settle();
    click(c, 0);
    assertSame(c, tree.getCurrentNode());
    tree.tHead.removeNode(c);
    assertEquals(2, tree.tHead.size());
    // The layout after the removal is awaited before b's position is used for the click.
    Gui.settle();
    click(b, 0);
    assertSame(b, tree.getCurrentNode());

    tree.insertColumn(1);
    assertEquals(3, tree.getColumns());
    assertEquals("1 chars", b.getCell(2));
    tree.setColumnWidth(0, 90);
    Gui.settle();
    assertTrue(x(0) < x(1) && x(1) < x(2));
    // One grid line, the 90-pixel column 0, another grid line and the 30-pixel inset of x() give
    // 122.
    assertEquals(1 + 90 + 1 + 30, x(1));
    tree.deleteColumn(1);
    Gui.settle();
    assertTrue(x(0) < x(1));

    tree.appendColumn();
    tree.setColumnTitle(2, "Kind");
    tree.setColumnVisible(1, false);
    Gui.settle();
    events.clear();
    click(b, 2); // column 2 takes the place of the hidden one
    assertEquals("select 2 b", events.get(0));
    assertEquals(1 + 90 + 1 + 30, x(2));
    assertEquals(tree.getTitleColor(), Gui.pixel(tree.bbTLCanvas, x(2) + 20, 5)); // and is drawn there
  }

  @Test
  public void stickyColumnsAndScrolling() {
    show();
    for (int i = 0; i < 30; i++) b.addNode(node("b" + i));
    tree.appendColumn();
    tree.setColumnWidth(1, 400);
    tree.setColumnSticky(2, true);
    assertTrue(tree.isColumnSticky(2));
    assertTrue(tree.isColumnSticky(0)); // the tree column is locked: it becomes sticky first
    Gui.settle();
    // Sticky column 0 starts at 1 and sticky column 2 follows at 62, that is 1 + 60 + 1.
    assertEquals(List.of(1 + 30, 62 + 30), List.of(x(0), x(2))); // sticky columns come first
    int before = x(1);
    Gui.key(tree.bbTLCanvas, KeyEvent.VK_RIGHT); // horizontal scroll moves only the others
    Gui.settle();
    assertEquals(List.of(1 + 30, 62 + 30, before - 5), List.of(x(0), x(2), x(1)));

    Gui.key(tree.bbTLCanvas, KeyEvent.VK_DOWN);
    assertEquals(tree.getCellHeight(), tree.offset);
    Gui.key(tree.bbTLCanvas, KeyEvent.VK_PAGE_DOWN);
    // The offset is in pixels: one cell from Down plus a window of nodesPerWindow cells from Page
    // Down.
    assertEquals(tree.getCellHeight() * (1 + tree.nodesPerWindow), tree.offset);
    Gui.key(tree.bbTLCanvas, KeyEvent.VK_PAGE_UP);
    Gui.key(tree.bbTLCanvas, KeyEvent.VK_UP);
    assertEquals(0, tree.offset);
    Gui.settle();
    Gui.key(tree.bbTLCanvas, KeyEvent.VK_DOWN);
    Gui.settle();
    events.clear();
    click(a, 0);
    assertEquals("select 0 a", events.get(0));
  }

  @Test
  public void oneStickyColumnAndAColumnScrolledPastTheLeftEdge() {
    show();
    b.setCell(1, "X");
    tree.setColumnWidth(1, 400);
    // 17 presses of 5 pixels scroll 85 pixels, moving column 1 from 62 to -23.
    for (int i = 0; i < 17; i++) Gui.key(tree.bbTLCanvas, KeyEvent.VK_RIGHT); // column 1 starts 23 pixels left of the canvas
    Gui.settle();
    assertEquals(62 - 85, ((BBTreeListColumn) tree.bColumns.elementAt(1)).offset);
    assertFalse(Gui.shows(tree.bbTLCanvas, new java.awt.Rectangle(1, y(b) - 6, 20, 12), Color.black)); // its "X" is cut off

    // A tree made without arguments has one column. Making it sticky keeps its order at 0, and the
    // repaint must throw nothing, since disposeAll fails the test on anything thrown on the event
    // thread.
    BBTreeList one = Gui.show(new BBTreeList(), 200, 100);
    one.setColumnSticky(0, true);
    assertEquals(0, one.getColumnOrder(0));
    Gui.onEdt(one::repaint);
  }
}
