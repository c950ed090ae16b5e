/*
 * Exercises a menu whose items show file paths while its action events carry the matching internal
 * names. The tests check that the newest entry sits at the top, that choosing an entry moves it to
 * the top, and that the maximum drops the oldest entries. They also check that a copy made by Java
 * serialization keeps its entries and still fires and reorders.
 */
package telnovik.gui;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class RecentFileMenuTest {

  /**
   * Action commands in firing order. JUnit gives each test a fresh list.
   */
  List<String> chosen = new ArrayList<>();

  @After
  public void close() { Gui.disposeAll(); }

  /**
   * Item labels from top to bottom. These are the paths, not the internal names.
   */
  static List<String> labels(RecentFileMenu m) {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < m.getItemCount(); i++) l.add(m.getItem(i).getLabel());
    return l;
  }

  /**
   * Dispatches an ACTION_PERFORMED event to the item on the event thread, with the item's label,
   * the path, as its command. The menu's listener still receives the internal name, as the
   * assertions show.
   */
  static void choose(RecentFileMenu m, int i) {
    MenuItem item = m.getItem(i);
    Gui.onEdt(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel())));
  }

  @Test
  public void choosingAnEntryFiresItsInternalNameAndMovesItUp() {
    RecentFileMenu m = new RecentFileMenu();
    m.addActionListener(e -> chosen.add(e.getActionCommand()));
    // The menu is placed in a visible frame's menu bar before any entries are added.
    Gui.onEdt(() -> {
      Frame f = new Frame();
      MenuBar bar = new MenuBar();
      bar.add(m);
      f.setMenuBar(bar);
      f.setBounds(50, 50, 300, 200);
      f.setVisible(true);
    });
    m.add("a", "/home/a.txt");
    m.add("b", "/home/b.txt");
    m.add("c", "/home/c.txt");
    assertEquals(List.of("/home/c.txt", "/home/b.txt", "/home/a.txt"), labels(m));
    // Choosing the bottom entry fires a and moves it to the top. Index 1 is then c, so the next
    // choice fires c, and getInternalAt(0) shows c moved up.
    choose(m, 2);
    assertEquals(List.of("a"), chosen);
    assertEquals(List.of("/home/a.txt", "/home/c.txt", "/home/b.txt"), labels(m));
    choose(m, 1);
    assertEquals(List.of("a", "c"), chosen);
    assertEquals("c", m.getInternalAt(0));
  }

  @Test
  public void keepsItsMaximumAndReAddedEntriesMoveToTheTop() {
    RecentFileMenu m = new RecentFileMenu("Files");
    m.setMaximum(3);
    m.setMaximum(0); // refused
    assertEquals(3, m.getMaximum());
    // With a maximum of 3, adding the fourth entry drops the oldest. Re-adding 2 with the same
    // path moves it up. The same name with a new path is a separate entry and pushes out 3.
    for (String s : new String[] {"1", "2", "3", "4"}) m.add(s, "/f/" + s);
    assertEquals(List.of("/f/4", "/f/3", "/f/2"), labels(m));
    m.add("2", "/f/2");
    assertEquals(List.of("/f/2", "/f/4", "/f/3"), labels(m));
    m.add("2", "/g/2"); // same internal name, another file: a new entry
    assertEquals(List.of("/g/2", "/f/2", "/f/4"), labels(m));
    // remove by internal name drops every entry with that name, both paths, leaving only 4.
    m.remove("2");
    assertEquals(List.of("/f/4"), labels(m));
    m.remove(0);
    assertEquals(0, m.getItemCount());
  }

  @Test
  public void survivesSerialization() throws Exception {
    RecentFileMenu m = new RecentFileMenu();
    m.add("a", "/home/a.txt");
    m.add("b", "/home/b.txt");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // A round trip through an in-memory object stream. The copy keeps order and names, accepts a
    // new listener, and moves a to the top when chosen, before c is added above it.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) { out.writeObject(m); }
    RecentFileMenu back;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) { back = (RecentFileMenu) in.readObject(); }
    assertEquals(List.of("/home/b.txt", "/home/a.txt"), labels(back));
    assertEquals("a", back.getInternalAt(1));
    back.addActionListener(e -> chosen.add(e.getActionCommand()));
    choose(back, 1);
    assertEquals(List.of("a"), chosen);
    back.add("c", "/home/c.txt");
    assertEquals(List.of("/home/c.txt", "/home/a.txt", "/home/b.txt"), labels(back));
  }
}
