/*
 * Builds a window with a two-column list of three file rows inside a tab, and a progress bar along
 * the bottom, then shows it. Closing the window ends the program.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import telnovik.gui.BBList;
import telnovik.gui.ProgressBar;
import telnovik.gui.TabPanel;

/** A small window showing a few TelnoVik controls: a BBList inside a TabPanel, and a ProgressBar. */
public class TelnoVikExample {
  public static void main(String[] args) {
    Frame f = new Frame("TelnoVik example");
    String[][] rows = {{"readme.txt", "1 KB"}, {"photo.jpg", "230 KB"}, {"notes.doc", "12 KB"}};
    // The constructor takes the column count first and then the row count. setCell uses the same
    // column-then-row order, so rows[r][0] lands in column 0.
    BBList list = new BBList(2, rows.length);
    list.setColumnTitle(0, "Name");
    list.setColumnTitle(1, "Size");
    for (int r = 0; r < rows.length; r++) {
      list.setCell(0, r, rows[r][0]);
      list.setCell(1, r, rows[r][1]);
    }
    TabPanel tabs = new TabPanel();
    tabs.addTabPanel("Files", list, true);
    ProgressBar bar = new ProgressBar(100, Color.blue, true);
    bar.setPreferredSize(new Dimension(400, 24));
    bar.update(40);
    f.add(tabs, BorderLayout.CENTER);
    f.add(bar, BorderLayout.SOUTH);
    f.setSize(400, 300);
    f.addWindowListener(new WindowAdapter() {
      // An AWT Frame does not close on its own when the window-closing event arrives, so this
      // listener ends the program.
      public void windowClosing(WindowEvent e) { System.exit(0); }
    });
    f.setVisible(true);
  }
}
