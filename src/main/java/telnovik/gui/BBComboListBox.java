/*
 * Shows the combo box's items in a popup Window below the field, made visible by its own
 * constructor. A pick is passed to BBComboBox.listBoxItemSelected before the window is disposed;
 * losing focus closes it without a pick. Either way the button goes back to "v" and focus returns
 * to the text field.
 */
package telnovik.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

class BBComboListBox extends Window implements ItemListener, FocusListener
{
  Vector vList;
  public List l;
  BBComboBox bbcb;

  BBComboListBox(Vector items, int x, int y, int width, int selectedIndex, BBComboBox comboBox, Frame f)
  {
    super(f);

    vList = items;
    bbcb = comboBox;

    // One visible row per item in single-select mode, though the window height is fixed at 100
    // pixels.
    l = new List(vList.size(), false);
    l.addFocusListener(this);
    l.addItemListener(this);

    for(int i=0; i<vList.size(); i++)
    {
      l.addItem((String)vList.elementAt(i));
    }

    // Highlights the combo box's selIdx so the list opens on the closest match.
    l.select(selectedIndex);

    GridBagLayout gbl = new GridBagLayout();
    this.setLayout(gbl);

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.ipadx = 0;
    c.ipady = 0;
    c.weightx = 1.;
    c.weighty = 1.;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(l, c);
    add(l);

    setBounds(x, y, width, 100);

    setVisible(true);
  }

  public void focusGained(FocusEvent e)
  {
    // do nothing
  }

  public void focusLost(FocusEvent e)
  {
    dispose(); // destroy this window
    bbcb.bDown.setLabel("v");
    bbcb.tfCombo.requestFocus(); // shift focus back to original combo box
  }

  public void itemStateChanged(ItemEvent e)
  {
    // The pick is reported before dispose, so the combo box text is set first.
    bbcb.listBoxItemSelected(l.getSelectedIndex());
    dispose(); // destroy this window
    bbcb.bDown.setLabel("v");
    bbcb.tfCombo.requestFocus(); // shift focus back to original combo box
  }

}
