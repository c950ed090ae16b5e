/*
 * Builds tab panels holding three empty pages, anchored on different sides. The tests drive them
 * by clicking tab labels or by calling setters on the event thread. They check the active index,
 * which page is showing, and the indices sent to the tab listener. Clicks are aimed from each
 * tab's pos and size fields, so they follow the panel's own layout of its tab row.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class TabPanelTest {

  /**
   * Indices reported to the tab listener, in order.
   */
  List<Integer> selected = new ArrayList<>();
  /**
   * Pages from the latest tabs() call. The left-anchored panel in the second test replaces them.
   */
  Panel[] pages = new Panel[3];

  @After
  public void close() { Gui.disposeAll(); }

  /**
   * The three tabs are added before the listener, so building the panel puts nothing in selected.
   */
  TabPanel tabs(int anchor) {
    TabPanel t = new TabPanel();
    t.setAnchor(anchor);
    for (int i = 0; i < pages.length; i++) {
      pages[i] = new Panel();
      t.addTabPanel("Tab " + i, pages[i], true);
    }
    t.addTabListener(e -> selected.add(e.getIndex()));
    return Gui.show(t, 300, 200);
  }

  /**
   * Reads the tab object straight from vTabs. Its pos and size give its span along the tab row:
   * across for top and bottom anchors, down for a left anchor.
   */
  static TabPanelTab tab(TabPanel t, int i) { return (TabPanelTab) t.vTabs.elementAt(i); }

  /** Clicks the middle of a tab's label on a top or bottom anchored panel */
  static void clickTab(TabPanel t, int i, int y) {
    Gui.settle();
    Gui.click(t, tab(t, i).pos + tab(t, i).size / 2, y);
    Gui.settle();
  }

  @Test
  public void clickingATabShowsItsComponent() {
    TabPanel t = tabs(TabPanel.TOP);
    assertEquals(0, t.getActiveTab());
    assertTrue(pages[0].isShowing());
    // y 5 lies in the tab row of a top-anchored panel.
    clickTab(t, 2, 5);
    assertEquals(2, t.getActiveTab());
    assertTrue(pages[2].isShowing());
    assertFalse(pages[0].isShowing());
    assertEquals(List.of(2), selected);
    Gui.onEdt(() -> t.setActiveTab(1));
    assertTrue(pages[1].isShowing());
    assertEquals(List.of(2, 1), selected);
  }

  @Test
  public void disabledTabsTakeNoClicksAndOtherSidesWork() {
    TabPanel t = tabs(TabPanel.BOTTOM);
    t.setTabEnabled(1, false);
    // For a bottom anchor, y 195 lies in the tab row near the panel's lower edge. A disabled tab
    // ignores the click.
    clickTab(t, 1, 195);
    assertEquals(0, t.getActiveTab());
    t.setTabEnabled(1, true);
    clickTab(t, 1, 195);
    assertEquals(1, t.getActiveTab());
    t.setTabColor(2, Color.green);
    Gui.onEdt(t::repaint);
    Gui.settle();
    // A pixel 3 in from tab 2's start and 5 up from the bottom lies on that tab's face, painted in
    // the colour set for it.
    assertEquals(Color.green, Gui.pixel(t, tab(t, 2).pos + 3, 200 - 5));
    t.setDarkBevel(Color.red);
    Gui.onEdt(t::repaint);
    Gui.settle();
    assertTrue(Gui.shows(t, new java.awt.Rectangle(0, 0, 300, 200), Color.red)); // the colour set, not the one from the background
    clickTab(t, 2, 5); // outside the tab row
    assertEquals(1, t.getActiveTab());

    // The left anchor runs the tab row down the left side, so x 5 at the tab's middle y hits tab
    // 2.
    TabPanel left = tabs(TabPanel.LEFT);
    Gui.settle();
    Gui.click(left, 5, tab(left, 2).pos + tab(left, 2).size / 2);
    assertEquals(2, left.getActiveTab());
    assertTrue(pages[2].isShowing());
  }

  @Test
  public void renamingAndRemovingTabs() {
    TabPanel t = tabs(TabPanel.TOP);
    Gui.onEdt(() -> t.setTabPanelLabel(1, "Renamed"));
    assertEquals("Renamed", tab(t, 1).sLabel);
    Gui.onEdt(() -> t.setTabPanelLabel(pages[2], "By component"));
    assertEquals("By component", tab(t, 2).sLabel);

    clickTab(t, 2, 5);
    // Removing the active tab, which is also the last, makes tab 0 active. Removing the remaining
    // two, by label and by component, leaves -1 and no children. A tab added afterwards becomes
    // active at index 0.
    Gui.onEdt(() -> t.removeTabPanel(2)); // the selected tab, and the last one
    Gui.settle();
    assertEquals(0, t.getActiveTab());
    assertTrue(pages[0].isShowing());
    Gui.onEdt(() -> t.removeTabPanel("Tab 0"));
    Gui.onEdt(() -> t.removeTabPanel(pages[1])); // the only tab left
    Gui.settle();
    assertEquals(-1, t.getActiveTab());
    assertEquals(0, t.getComponentCount());
    Gui.onEdt(() -> t.addTabPanel("Again", pages[0], true));
    Gui.settle();
    assertEquals(0, t.getActiveTab());
    assertTrue(pages[0].isShowing());
  }
}
