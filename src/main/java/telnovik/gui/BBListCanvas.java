package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * This class is used by the <code>BBList</code> class to draw
 * the column titles and rows, providing double buffering and
 * passing size changes on to the <code>BBList</code>.
 */
class BBListCanvas extends DoubleBuffer
{

  BBList parent;
  int itemFontBase;
  int titleFontBase;
  FontMetrics fmItem;
  FontMetrics fmTitle;
  /**
   * stickySize is the x where scrolling columns begin, i.e. the right edge of the sticky columns.
   * It stays 0 when no visible column is non-sticky. nonStickySize is the total width of the
   * scrolling columns plus their grid lines.
   */
  int stickySize;
  int nonStickySize;

  BBListCanvas(BBList parentList)
  {
    super();
    parent = parentList;

    calculateItemFontBase();
    calculateTitleFontBase();

    this.setBackground(parent.cItem);
  }

  /** Calculates the font baseline used for
     offsetting the graphics object during
     drawString() calls for items
   */
  public void calculateItemFontBase()
  {
    fmItem = getFontMetrics(parent.fItem);
    // This centres the font height in the row and turns it into a baseline offset from the row
    // top. Example: itemHeight 20, font height 14, descent 3 give (20+14)/2-3 = 14.
    itemFontBase = (parent.itemHeight + fmItem.getHeight()) / 2 -
      fmItem.getDescent();
  }

  /** Calculates the font baseline used for
     offsetting the graphics object during
     drawString() calls for titles
   */
  public void calculateTitleFontBase()
  {
    fmTitle = getFontMetrics(parent.fTitle);
    titleFontBase = (parent.titleHeight + fmTitle.getHeight()) / 2 -
      fmTitle.getDescent();
  }

  /** Calculates the width of the columns, along with the
     column portions to be clipped. This calculation takes into
     account some of the display characteristics and whether
     columns are displayed as sticky.
   */
  void calculateColumnPositions()
  {
    // The count starts at 1 to skip the left border line that paint draws at x=0.
    int columnEndX = 1;
    boolean once = false;
    stickySize = 0;
    nonStickySize = 0;

    for(int index=0; index<parent.totalColumns; index++)
    {
      // columnOrder gives the display order; bColumns is indexed by column number.
      int column = ((Integer)parent.columnOrder.elementAt(index)).intValue();
      if(((BBListColumn)parent.bColumns.elementAt(column)).isVisible)
      {
        if(!((BBListColumn)parent.bColumns.elementAt(column)).isSticky)
        {
          if(!once)
          {
            stickySize = columnEndX;
            once = true;
            // At the first scrolling column the sticky edge is fixed, then every later column is
            // shifted left by the horizontal scroll. Example: one sticky column of width 60 with a
            // grid gives stickySize 62; with columnOffset 30 the next column starts at 32.
            columnEndX -= parent.columnOffset;
          }
        }
        ((BBListColumn)parent.bColumns.elementAt(column)).isPartial = false;
        ((BBListColumn)parent.bColumns.elementAt(column)).offset = columnEndX;
        if(((BBListColumn)parent.bColumns.elementAt(column)).isSticky)
        {
          // Sticky columns never scroll; they show as long as they start inside the list width.
          if(columnEndX < parent.listWidth)
          {
            ((BBListColumn)parent.bColumns.elementAt(column)).isShowing = true;
          }
          else
          {
            ((BBListColumn)parent.bColumns.elementAt(column)).isShowing = false;
          }
        }
        else
        {
          nonStickySize += ((BBListColumn)parent.bColumns.elementAt(column)).width;
          // A scrolling column whose right edge reaches the sticky edge is at least partly
          // visible. One lying wholly left of it is hidden behind the sticky columns.
          if((columnEndX + ((BBListColumn)parent.bColumns.elementAt(column)).width) >=
              stickySize)
          {
            if(columnEndX < parent.listWidth)
            {
              ((BBListColumn)parent.bColumns.elementAt(column)).isShowing = true;
            }
            else
            {
              ((BBListColumn)parent.bColumns.elementAt(column)).isShowing = false;
            }
            // Starting left of the sticky edge makes the column partial, and drawing clips it at
            // stickySize.
            if(columnEndX < stickySize)
            {
              ((BBListColumn)parent.bColumns.elementAt(column)).isPartial = true;
            }
          }
          else
          {
            ((BBListColumn)parent.bColumns.elementAt(column)).isShowing = false;
          }
        }
        // The position advances even for hidden columns, so later offsets stay correct.
        columnEndX += ((BBListColumn)parent.bColumns.elementAt(column)).width;
        if(parent.verticalGrid)
        {
          // With a vertical grid, each column takes one more pixel for its separating line.
          columnEndX++;
          if(!((BBListColumn)parent.bColumns.elementAt(column)).isSticky)
          {
            nonStickySize++;
          }
        }
      }
      else ((BBListColumn)parent.bColumns.elementAt(column)).isShowing = false; // hidden: takes no clicks
    }
  }

  /** Calculates the y-position of a row of items
   *  @param row      row to calculate position of
   */
  int getRowY(int row)
  {
    int rowPosition;
    row -= parent.rowOffset;
    if(parent.horizontalGrid)
    {
      // Rows count from rowOffset, so rows above the scroll position get a negative y. Example:
      // rowOffset 5, row 7, itemHeight 16 with a grid and titleHeight 20 give 2*17+22 = 56.
      rowPosition = row * (parent.itemHeight + 1);
    }
    else
    {
      rowPosition = row * parent.itemHeight;
    }
    // The 2 skips the top border and the line under the titles.
    rowPosition += parent.titleHeight + 2;
    return rowPosition;
  }

  /** Draws an Xor vertical line at the x-axis position specified
   *  @param posX   x-axis position to draw at
   */
  void drawXorLine(int posX)
  {
    Graphics g = getGraphics();
    g.setColor(Color.white);
    // XOR drawing is undone by drawing the same shape again at the same place, so callers erase
    // the feedback by repeating the call.
    g.setXORMode(Color.black);
    g.drawLine(posX, 0, posX, parent.listHeight);
    g.dispose();
  }

  /** Draws an Xor inverted rectangle at the x-axis position and with
   *  the width specified
   *  @param posX   starting left x-axis position to draw at
   *  @param width  width to draw
   */
  void drawXorBox(int posX, int width)
  {
    Graphics g = getGraphics();
    g.setColor(Color.white);
    g.setXORMode(Color.black);
    g.drawLine(posX, 1, posX+width, 1);
    g.drawLine(posX, parent.listHeight-2, posX+width, parent.listHeight-2);
    g.drawLine(posX, 2, posX, parent.listHeight-3);
    g.drawLine(posX+width, 2, posX+width, parent.listHeight-3);
    g.dispose();
  }

  /** Updates the display of all varieties for a column title
   *  @param column  column number to update the title of
   */
  public void updateTitle(int column)
  {
    if(parent.updateEnabled)
    {
      Graphics g = getGraphics();
      updateTitle(column, g);
      if(g != null)
      {
        g.dispose();
      }
    }
  }

  /** Updates the display of all varieties for a column title,
   *  passing in the <code>Graphics</code> object to use
   *  @param column  column number to update the title of
   *  @param g       Graphics object to use for updating
   */
  public void updateTitle(int column, Graphics g)
  {
    if(!((BBListColumn)parent.bColumns.elementAt(column)).isVisible)
    {
      return;
    }

    if(!((BBListColumn)parent.bColumns.elementAt(column)).isShowing)
    {
      return;
    }

    int titleOffsetX = 0;
    int titleOffsetY = 0;
    int titleBoxX, titleBoxY, titleBoxWidth, titleBoxHeight;
    if(((BBListColumn)parent.bColumns.elementAt(column)).isPartial)
    {
      titleBoxX = stickySize;
      titleBoxY = 1;

      titleBoxWidth = stickySize - ((BBListColumn)parent.bColumns.elementAt(column)).offset;
      // Only the part right of the sticky edge is boxed. Example: offset 32, width 60, stickySize
      // 62 leave a 30-pixel box from x=62.
      titleBoxWidth = ((BBListColumn)parent.bColumns.elementAt(column)).width - titleBoxWidth;

      titleBoxHeight = parent.titleHeight;
    }
    else
    {
      titleBoxX = ((BBListColumn)parent.bColumns.elementAt(column)).offset;
      titleBoxY = 1;

      titleBoxWidth = ((BBListColumn)parent.bColumns.elementAt(column)).width;

      titleBoxHeight = parent.titleHeight;
    }

    if(((BBListColumn)parent.bColumns.elementAt(column)).isSticky)
    {
      g.setColor(parent.cSticky);
    }
    else
    {
      g.setColor(parent.cTitle);
    }

    // The title background of the column last in display order runs to the right edge, so no gap
    // is left after the last column.
    if(column == ((Integer)parent.columnOrder.elementAt(
        parent.totalColumns-1)).intValue())
    {
      g.fillRect(titleBoxX, titleBoxY, parent.listWidth-titleBoxX,
        titleBoxHeight);
    }
    else
    {
      g.fillRect(titleBoxX, titleBoxY, titleBoxWidth, titleBoxHeight);
    }

    // A raised bevel has light top and left edges and dark bottom and right edges; a pressed title
    // gets only dark top and left edges.
    if(!((BBListColumn)parent.bColumns.elementAt(column)).pressed)
    {
      if(((BBListColumn)parent.bColumns.elementAt(column)).isSticky)
      {
        g.setColor(TelnoVik.getLightBevel(parent.cSticky));
      }
      else
      {
        g.setColor(TelnoVik.getLightBevel(parent.cTitle));
      }
      g.drawLine(titleBoxX, titleBoxY, titleBoxX+titleBoxWidth-1, titleBoxY);
      g.drawLine(titleBoxX, titleBoxY, titleBoxX, titleBoxHeight-1);
      if(((BBListColumn)parent.bColumns.elementAt(column)).isSticky)
      {
        g.setColor(TelnoVik.getDarkBevel(parent.cSticky));
      }
      else
      {
        g.setColor(TelnoVik.getDarkBevel(parent.cTitle));
      }
      g.drawLine(titleBoxX, titleBoxHeight, titleBoxX+titleBoxWidth-2,
        titleBoxHeight);
      g.drawLine(titleBoxX+titleBoxWidth-1, titleBoxY, titleBoxX+titleBoxWidth-1,
        titleBoxHeight);
    }
    else
    {
      if(((BBListColumn)parent.bColumns.elementAt(column)).isSticky)
      {
        g.setColor(TelnoVik.getDarkBevel(parent.cSticky));
      }
      else
      {
        g.setColor(TelnoVik.getDarkBevel(parent.cTitle));
      }
      g.drawLine(titleBoxX, titleBoxY, titleBoxX+titleBoxWidth-1, titleBoxY);
      g.drawLine(titleBoxX, titleBoxY, titleBoxX, titleBoxHeight);
    }

    if(((BBListColumn)parent.bColumns.elementAt(column)).isSticky)
    {
      g.setColor(parent.ctSticky);
    }
    else
    {
      g.setColor(parent.ctTitle);
    }
    g.setFont(parent.fTitle);

    if(!((BBListColumn)parent.bColumns.elementAt(column)).pressed)
    {
      // Unpressed text sits one pixel up and left, so pressing appears to push it down and right.
      titleOffsetX = -1;
      titleOffsetY = -1;
    }

    if(((BBListColumn)parent.bColumns.elementAt(column)).isPartial)
    {
      g.setClip(titleBoxX+1, titleBoxY+1, titleBoxWidth-1, titleBoxHeight-1);

      // The text is placed from the column's true offset, so it slides under the sticky area while
      // the clip hides the covered part.
      g.drawString(((BBListColumn)parent.bColumns.elementAt(column)).sTitle,
        ((BBListColumn)parent.bColumns.elementAt(column)).offset + 3 + titleOffsetX,
        titleFontBase + titleOffsetY);

      g.setClip(0, 0, parent.listWidth, parent.listHeight);
    }
    else
    {
      try
      {
        // The title is cut to the character count precomputed in setTitle. A count past the title
        // length throws, and the title is then not drawn.
        g.drawString(((BBListColumn)parent.bColumns.elementAt(column)).sTitle.substring(
          0, ((BBListColumn)parent.bColumns.elementAt(column)).titleWidth),
          titleBoxX + 3 + titleOffsetX, titleFontBase + titleOffsetY);
      }
      catch(StringIndexOutOfBoundsException e)
      {
        // eat this exception
      }
    }

    g.setColor(Color.black);
    g.drawLine(titleBoxX+titleBoxWidth, titleBoxY,
      titleBoxX+titleBoxWidth, titleBoxY+titleBoxHeight);
  }

  /** Updates the display of all varieties for a row of items,
   *  converting the item position to a pixel coordinate. It's
   *  preferable to use updateRow(int row, int rowY, Graphics g)
   *  in order to avoid extra calls to <code>getRowY()</code>.
   *  @param row  row number to update
   */
  public void updateRow(int row)
  {
    if(parent.updateEnabled)
    {
      Graphics g = getGraphics();
      updateRow(row, getRowY(row), g);
      if(g != null)
      {
        g.dispose();
      }
    }
  }

  /** Updates the display of all varieties for a row of items,
   *  passing in the <code>Graphics</code> object to use and
   *  the y-axis pixel coordinate of the row
   *   @param row     row number to update
   *   @param rowY    pixel coordinate of the row
   *   @param g       Graphics object to use for updating
   */
  public void updateRow(int row, int rowY, Graphics g)
  {
    if(parent.isSelected(row))
    {
      g.setColor(parent.cSelect);
    }
    else
    {
      g.setColor(parent.cItem);
    }
    g.fillRect(1, rowY, parent.listWidth-2, parent.itemHeight);
    // The current row gets two-pixel lines at its top and bottom. They use the item background on
    // selected rows and the text colour otherwise.
    if(parent.currentPosition == row)
    {
      if(parent.isSelected(row))
      {
        g.setColor(parent.cItem);
      }
      else
      {
        g.setColor(parent.ctItem);
      }
      g.drawLine(1, rowY+1, parent.listWidth-2, rowY+1);
      g.drawLine(1, parent.itemHeight+rowY-2, parent.listWidth-2,
        parent.itemHeight+rowY-2);
      g.drawLine(1, rowY, parent.listWidth-2, rowY);
      g.drawLine(1, parent.itemHeight+rowY-1, parent.listWidth-2,
        parent.itemHeight+rowY-1);
    }
    // After the last visible or last data row, the area down to the list bottom is cleared.
    if(row == parent.rowOffset + parent.rowsPerWindow - 1 ||
        row == parent.totalRows - 1)
    {
      g.setColor(parent.cItem);
      g.fillRect(1, rowY+parent.itemHeight+1, parent.listWidth-2,
        parent.listHeight-(rowY+parent.itemHeight+1));
    }
    Color cTemp;
    if(parent.isSelected(row))
    {
      cTemp = parent.ctSelect;
    }
    else
    {
      cTemp = parent.ctItem;
    }
    g.setColor(cTemp);
    g.setFont(parent.fItem);
    for(int index=0; index<parent.totalColumns; index++)
    {
      int column = ((Integer)parent.columnOrder.elementAt(index)).intValue();
      if(((BBListColumn)parent.bColumns.elementAt(column)).isVisible)
      {
        if(((BBListColumn)parent.bColumns.elementAt(column)).isShowing)
        {
          if(((BBListColumn)parent.bColumns.elementAt(column)).isPartial)
          {
            // The clip width is offset+width-stickySize, the visible part of the cell.
            g.setClip(stickySize, rowY,
              ((BBListColumn)parent.bColumns.elementAt(column)).offset +
                ((BBListColumn)parent.bColumns.elementAt(column)).width - stickySize,
                parent.itemHeight);

            g.drawString(((String)((BBListColumn)parent.bColumns.elementAt(column)).items.
              elementAt(row)), ((BBListColumn)parent.bColumns.elementAt(column)).offset+2,
              rowY + itemFontBase);

            g.setClip(0, 0, parent.listWidth, parent.listHeight);

          }
          else
          {
            try
            {
              g.drawString(((String)((BBListColumn)parent.bColumns.elementAt(column)).
                items.elementAt(row)).substring(0, ((Character)((BBListColumn)parent.
                bColumns.elementAt(column)).itemWidth.elementAt(row)).
                charValue()),
                ((BBListColumn)parent.bColumns.elementAt(column)).offset+2, rowY+itemFontBase);
            }
            catch (StringIndexOutOfBoundsException e)
            {
              // eat this exception
            }
          }
          if(parent.verticalGrid)
          {
            int gridX = ((BBListColumn)parent.bColumns.elementAt(column)).offset +
              ((BBListColumn)parent.bColumns.elementAt(column)).width;
            g.setColor(Color.black);
            // On the last window row, when more data rows follow, the grid line runs to the list
            // bottom through the partly shown space below.
            if(row-parent.rowOffset == parent.rowsPerWindow-1 &&
                row != parent.totalRows-1)
            {
              g.drawLine(gridX, rowY, gridX, parent.listHeight);
            }
            else
            {
              g.drawLine(gridX, rowY, gridX, rowY+parent.itemHeight);
            }
            // The text colour is restored for the next column.
            g.setColor(cTemp);
          }
        }
      }
    }
  }

  /** Sets the list position/dimensions, and communicates changes to
   *  parentList
   *
   *  @param nX      x position to set
   *  @param nY      y position to set
   *  @param nWidth  width to set
   *  @param nHeight height to set
   */
  public void setBounds(int nX, int nY, int nWidth, int nHeight)
  {
    super.setBounds(nX, nY, nWidth, nHeight);
    // Every size change is passed to the parent so it can recompute its layout.
    parent.shapeChanged(nWidth, nHeight);
  }

  /** Sets the list dimensions, and communicates changes to
   *  parentList
   *
   *  @param nWidth  width to set
   *  @param nHeight height to set
   */
  public void setSize(int nWidth, int nHeight)
  {
    super.setSize(nWidth, nHeight);
    parent.shapeChanged(nWidth, nHeight);
  }

  /** Paints out the component, using double-buffering
   *   @param g    Graphics object to use for painting
   */
  public void paint(Graphics g)
  {
    int rowY = 2 + parent.titleHeight;

    if(parent.updateEnabled)
    {
      Graphics h = getDBGraphics();
      if(h == null)
      {
          super.paint(g);
          h = getDBGraphics();
      }

      h.setColor(Color.black);
      h.drawLine(0, 0, 0, parent.listHeight-1);
      h.drawLine(0, 0, parent.listWidth-1, 0);

      h.drawLine(0, parent.titleHeight+1, parent.listWidth-1,
        parent.titleHeight+1);

      h.drawLine(parent.listWidth-1, 0, parent.listWidth-1, parent.listHeight-1);
      h.drawLine(0, parent.listHeight-1, parent.listWidth-1, parent.listHeight-1);

      for(int row=parent.rowOffset;
          row<parent.rowOffset+parent.rowsPerWindow; row++)
      {
        // Past the last data row, the rest of the list is cleared and drawing stops.
        if(row >= parent.totalRows)
        {
          h.setColor(parent.cItem);
          h.fillRect(1, rowY, parent.listWidth-2,
            parent.listHeight-(rowY+1));
          break;
        }
        updateRow(row, rowY, h);
        rowY += parent.itemHeight;
        if(parent.horizontalGrid)
        {
          h.setColor(Color.black);
          h.drawLine(0, rowY, parent.listWidth-1, rowY);
          rowY++;
        }
      }

      for(int col=0; col<parent.totalColumns; col++)
      {
        // Titles are drawn after all rows, in display order.
        updateTitle(((Integer)parent.columnOrder.elementAt(col)).intValue(), h);
      }

      super.paint(g);
      h.dispose();
    }
  }

}
