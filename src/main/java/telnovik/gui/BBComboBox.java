/*
 * Builds a drop-down combo box from a text field and a "v" button, keeping its items in vItems and
 * the chosen index in selIdx. Pressing the button moves selIdx to the first item not below the
 * typed text and opens a BBComboListBox popup under the field, labelling the button "^". The popup
 * passes its choice back through listBoxItemSelected, which fills the text field and sends an
 * ItemEvent to each registered item listener. Enter in the text field is re-sent to the action
 * listeners with the combo box as the source.
 */
package telnovik.gui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public class BBComboBox extends Panel implements ActionListener, ItemSelectable, FocusListener
{

  TextField tfCombo;
  Button bDown;
  /**
   * Index into vItems of the current item; it starts at 0 even while the list is empty, and edits
   * typed into the text field never change it.
   */
  int selIdx;

  /**
   * Item listeners are told only about picks made in the popup list; action listeners get the text
   * field's action events.
   */
  Vector vListener;
  Vector vAListener;

  boolean editable = true;

  public BBComboBox()
  {
    vListener = new Vector(1);
    vAListener = new Vector(1);

    tfCombo = new TextField();

    bDown = new Button("v");

    bDown.addActionListener(this);
    // Needed so that Enter in the field reaches actionPerformed and is forwarded to vAListener.
    tfCombo.addActionListener(this);
    tfCombo.addFocusListener(this);

    GridBagLayout gbl = new GridBagLayout();
    this.setLayout(gbl);

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.ipadx = 0;
    c.ipady = 0;
    // The text field takes all extra width, while the button (weight 0, no fill) stays at its
    // preferred size.
    c.weightx = 1.;
    c.weighty = 0.;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.insets = new Insets(0, 0, 0, 0);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(tfCombo, c);
    add(tfCombo);

    c.gridx = 1;
    c.weightx = 0.;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    gbl.setConstraints(bDown, c);
    add(bDown);
  }

  public synchronized void addItemListener(ItemListener listener)
  {
    vListener.addElement(listener);
  }

  public synchronized void addActionListener(ActionListener listener)
  {
    vAListener.addElement(listener);
  }

  /**
   * The single entry is the text field's contents, so it can be text that matches no item.
   */
  public Object[] getSelectedObjects()
  {
    Object obj[] = new Object[1];
    obj[0] = getSelectedItem();
    return obj;
  }

  public synchronized void removeItemListener(ItemListener listener)
  {
    vListener.removeElement(listener);
  }

  public synchronized void removeActionListener(ActionListener listener)
  {
    vAListener.removeElement(listener);
  }

  Vector vItems = new Vector(1);
  /**
   * Only appends to the item list; the text field and selIdx are left unchanged.
   */
  public void add(String item)
  {
    vItems.addElement(item);
  }

  public String getItem(int index)
  {
    return (String)vItems.elementAt(index);
  }

  public int getItemCount()
  {
    return vItems.size();
  }

  public int getSelectedIndex()
  {
    return selIdx;
  }

  /**
   * Reads the text field, not vItems, so the result can differ from getItem(getSelectedIndex()).
   */
  public String getSelectedItem()
  {
    return tfCombo.getText();
  }

  public void insert(String item, int index)
  {
    vItems.insertElementAt(item, index);
  }

  public void remove(int position)
  {
    vItems.removeElementAt(position);
    if(selIdx >= position && selIdx > 0) selIdx--; // the selection keeps its item, or takes the one before
  }

  public void remove(String item)
  {
    // Only the first item equal to the given string is removed, and selIdx is adjusted by the same
    // rule as remove(int).
    for(int index=0; index<vItems.size(); index++)
    {
      if(((String)vItems.elementAt(index)).equals(item))
      {
        vItems.removeElementAt(index);
        if(selIdx >= index && selIdx > 0)
        {
          selIdx--;
        }
        break;
      }
    }
  }

  public void removeAll()
  {
    vItems.removeAllElements();
    // The text field keeps whatever it showed.
    selIdx = 0;
  }

  public void select(int index)
  {
    // An index at or past the end is ignored, leaving both selIdx and the text unchanged.
    if(index < vItems.size())
    {
      selIdx = index;
      tfCombo.setText(getItem(index));
    }
  }

  public void select(String item)
  {
    for(int index=0; index<vItems.size(); index++)
    {
      if(((String)vItems.elementAt(index)).equals(item))
      {
        select(index);
        break;
      }
    }
    // Runs whether or not a match was found, so an unknown string is shown while selIdx keeps its
    // previous value.
    tfCombo.setText(item);
  }

  public void setEditable(boolean isEditable)
  {
    tfCombo.setEditable(isEditable);
  }

  public boolean isEditable()
  {
    return tfCombo.isEditable();
  }

  public void setEnabled(boolean b)
  {
    tfCombo.setEnabled(b);
    bDown.setEnabled(b);
  }

  /**
   * The width is the field plus the button; the height is the field's alone.
   */
  public Dimension getPreferredSize()
  {
    return new Dimension(tfCombo.getPreferredSize().width +
        bDown.getPreferredSize().width,
        tfCombo.getPreferredSize().height);
  }

  public Dimension getMinimumSize()
  {
    return new Dimension(tfCombo.getMinimumSize().width +
        bDown.getMinimumSize().width,
        tfCombo.getMinimumSize().height);
  }

  public Dimension getMaximumSize()
  {
    return new Dimension(tfCombo.getMaximumSize().width +
        bDown.getMaximumSize().width,
        tfCombo.getMaximumSize().height);
  }

  void downPressed()
  {
    // select the list box item closest to the text field item
    selectClosestListItem(getSelectedItem(), true);
    dropList();
  }

  /**
   * Scans from the start with String.compareTo and stops at the first hit: for items "apple",
   * "banana", "cherry" and text "b", ascending gives selIdx 1. If no item qualifies, selIdx is
   * left as it was.
   */
  void selectClosestListItem(String item, boolean ascending)
  {
    for(int index=0; index<vItems.size(); index++)
    {
      if(ascending && (item.compareTo((String)vItems.elementAt(index)) <= 0))
      {
        selIdx = index;
        return;
      }
      else if(!ascending && (item.compareTo((String)vItems.elementAt(index)) >= 0))
      {
        selIdx = index;
        return;
      }
    }
  }

  void dropList()
  {
    // The popup is as wide as the whole combo box and sits just below the text field, in screen
    // coordinates.
    Dimension d = getSize();
    d.height = tfCombo.getSize().height;
    Point p = tfCombo.getLocationOnScreen();
    Component c = this.getParent();
    // A Window needs a Frame owner, so the parents are walked up to one; with none, a new Frame is
    // used.
    while(!(c instanceof Frame) && (c != null))
    {
      c = c.getParent();
    }
    if(c == null)
    {
      c = new Frame();
    }
    BBComboListBox listBox = new BBComboListBox(vItems, p.x, p.y + d.height, d.width,
      selIdx, this, (Frame)c);
    bDown.setLabel("^");
    // The list must hold focus so that clicking elsewhere fires its focusLost and closes the
    // popup.
    listBox.l.requestFocus();
  }

  /**
   * Called by the popup; select sets the text and selIdx before the event is built from the same
   * item.
   */
  void listBoxItemSelected(int index)
  {
    select(index);
    ItemEvent ie = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getItem(index), ItemEvent.SELECTED);
    ItemListener iL;
    for(int loop=0; loop<vListener.size(); loop++)
    {
      iL = (ItemListener)vListener.elementAt(loop);
      iL.itemStateChanged(ie);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == bDown)
    {
      downPressed();
    }
    else if(e.getSource() == tfCombo)
    {
      // re-fire text field action event from combo box
      ActionEvent aE = new ActionEvent(this, e.getID(), e.getActionCommand(),
        e.getModifiers());
      ActionListener aL;
      for(int loop=0; loop<vAListener.size(); loop++)
      {
        aL = (ActionListener)vAListener.elementAt(loop);
        aL.actionPerformed(aE);
      }
    }
  }

  public void focusGained(FocusEvent e)
  {
    // Puts the caret after the last character whenever the field gains focus.
    tfCombo.setCaretPosition(tfCombo.getText().length());
  }

  public void focusLost(FocusEvent e)
  {
    // do nothing
  }

}
