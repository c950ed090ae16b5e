/*
 * Holds one column of a BBList: its title, the text of each row, and for each title and cell how
 * many leading characters fit within the column width in the title and item fonts. items and
 * itemWidth are parallel vectors that each row operation changes together. The fitted counts are
 * measured with the parent's bListCanvas font metrics, so that canvas must exist before setTitle
 * or setItem is called.
 */
package telnovik.gui;

import java.util.Vector;

/** This Column class is part of the
   <code>BBList</code> component. As such,
   its intended use is within the component and
   not externally.
*/
class BBListColumn
{
  BBList parent;

  boolean isShowing = false,
      isSticky = false,
      pressed = false,
      isVisible = true,
      isPartial = false;

  int width = 60,
      offset;

  String sTitle;

  Vector items;
  /**
   * One Character per row, holding the number of leading characters of the matching items entry
   * that fit.
   */
  Vector itemWidth;

  char titleWidth;

  BBListColumn(BBList newParent)
  {
    parent = newParent;
    sTitle = "";
  }

  /**
   * Only this constructor creates the row vectors; after the other one, setNumRows must run before
   * any row operation.
   */
  BBListColumn(int numItems, BBList newParent)
  {
    parent = newParent;
    sTitle = "";
    setNumRows(numItems);
  }

  void clearRows()
  {
    items.removeAllElements();
    itemWidth.removeAllElements();
  }

  void setNumRows(int numItems)
  {
    items = new Vector(numItems);
    items.setSize(numItems);
    itemWidth = new Vector(numItems);
    itemWidth.setSize(numItems);
    for(int index=0; index<numItems; index++)
    {
      items.setElementAt("", index);
      itemWidth.setElementAt(new Character((char)0), index);
    }
  }

  void appendRow()
  {
      items.addElement("");
      itemWidth.addElement(new Character((char)0));
  }

  void insertRow(int row)
  {
    items.insertElementAt("", row);
    itemWidth.insertElementAt(new Character((char)0), row);
  }

  void deleteRow(int row)
  {
    items.removeElementAt(row);
    itemWidth.removeElementAt(row);
  }

  /**
   * Finds the longest prefix no wider than width-2 pixels: with width 60, if the first three
   * characters measure 62 pixels, titleWidth ends at 2.
   */
  void setTitle(String title)
  {
    sTitle = title;

    titleWidth = (char)0;
    while(titleWidth <= title.length()) // the whole title too
    {
      if(parent.bListCanvas.fmTitle.stringWidth(title.substring(
          0, titleWidth)) > width-2)
      {
        titleWidth--;
        return;
      }
      titleWidth++;
    }
    titleWidth--; // it all fits
  }

  /**
   * The count starts at the full length and is cut back to index-1 at the first prefix wider than
   * width-2 pixels.
   */
  void setItem(int row, String item)
  {
    items.setElementAt(item, row);
    itemWidth.setElementAt(new Character((char)item.length()), row);

    for(int index=0; index<=item.length(); index++) // the whole item too
    {
      if(parent.bListCanvas.fmItem.stringWidth(
          item.substring(0, index)) > width-2)
      {
        itemWidth.setElementAt(new Character((char)(index-1)), row);
        return;
      }
    }
  }
}
