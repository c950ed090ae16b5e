package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Canvas for the column list: a title row on top, the tree in the first visible column, and other
 * columns drawn off the same node walk.
 */
class BBTreeListCanvas extends DoubleBuffer {

  /* hard references to parent */
  BBTreeList parent;

  /* font metrics and offset bases */
  int itemFontBase, titleFontBase, indentWidth = 15;
  FontMetrics fmItem, fmTitle;

  /* space used by sticky columns */
  int stickySize, nonStickySize;

  /* double linked node list */
  BBTreeListNode lastNode; // use with drawTreeNode()

  
  /* Constructor */
  BBTreeListCanvas(BBTreeList parent) {
    this.parent = parent;

    /* calculate font bases */
    calculateItemFontBase();
    calculateTitleFontBase();

    /* set background */
    this.setBackground(parent.cItem);
  }

  public void calculateItemFontBase() {
    fmItem = this.getFontMetrics(parent.fItem);
    // Baseline that centres item text in a row, e.g. nodeHeight 20, font height 14, descent 3: (20
    // + 14) / 2 - 3 = 14.
    itemFontBase = (parent.nodeHeight + fmItem.getHeight()) / 2 - fmItem.getDescent();
  }

  public void calculateTitleFontBase() {
    fmTitle = this.getFontMetrics(parent.fTitle);
    titleFontBase = (parent.titleHeight + fmTitle.getHeight()) / 2 - fmTitle.getDescent();
  }

  /**
   * Lays columns out in display order from x = 1. paint() repeats the same offset rule, so keep
   * the two in step.
   */
  void calculateColumnPositions() {
    int i, j, currentOffset = 1;
    boolean stickyRendered = false;

    /* start with no sticky columns */
    stickySize = 0;
    nonStickySize = 0;

    for (i = 0; i < parent.totalColumns; i++) {
      // columnOrder maps display position to an index into bColumns.
      j = ((Integer) parent.columnOrder.elementAt(i)).intValue();
      if (((BBTreeListColumn) parent.bColumns.elementAt(j)).isVisible) {

        /* set the sticky end offset */
        if (((BBTreeListColumn) parent.bColumns.elementAt(j)).isSticky == false
                && stickyRendered == false) {
          // Runs once, at the first visible non-sticky column. stickySize is where the sticky
          // block ends (1 if no sticky column leads). It stays 0 if every visible column is
          // sticky.
          stickySize = currentOffset;
          // Only columns after the sticky block move with the horizontal scroll.
          currentOffset -= parent.columnOffset;
          stickyRendered = true;
        }

        /* we are definitely not a partial column */
        ((BBTreeListColumn) parent.bColumns.elementAt(j)).isPartial = false;

        /* store the column offset */
        ((BBTreeListColumn) parent.bColumns.elementAt(j)).offset = currentOffset;

        /* check if the column will be visible on screen */
        if (((BBTreeListColumn) parent.bColumns.elementAt(j)).isSticky) {
          if (currentOffset < parent.listWidth) {
            ((BBTreeListColumn) parent.bColumns.elementAt(j)).isShowing = true;
          } else {
            ((BBTreeListColumn) parent.bColumns.elementAt(j)).isShowing = false;
          }
        } else {
          nonStickySize += ((BBTreeListColumn) parent.bColumns.elementAt(j)).width;
          // A scrolled column shows only if its right edge reaches past the sticky area and its
          // left edge is inside the list.
          if (currentOffset + ((BBTreeListColumn) parent.bColumns.elementAt(j)).width >= stickySize) {
            if (currentOffset < parent.listWidth) {
              ((BBTreeListColumn) parent.bColumns.elementAt(j)).isShowing = true;
            } else {
              ((BBTreeListColumn) parent.bColumns.elementAt(j)).isShowing = false;
            }
            // Left edge hidden under the sticky columns, so only part of it is seen.
            if (currentOffset < stickySize) {
              ((BBTreeListColumn) parent.bColumns.elementAt(j)).isPartial = true;
            }
          } else {
            ((BBTreeListColumn) parent.bColumns.elementAt(j)).isShowing = false;
          }
        }

        /* increment the currentOffset and add space for the vertical grid */
        currentOffset += ((BBTreeListColumn) parent.bColumns.elementAt(j)).width;
        // The 1px grid line after each column moves the next offset. Only non-sticky columns add
        // it to nonStickySize.
        if (parent.verticalGrid) {
          currentOffset += 1;
          if (!((BBTreeListColumn) parent.bColumns.elementAt(j)).isSticky) {
            nonStickySize += 1;
          }
        }
      } // if bColumns.isVisible
      else ((BBTreeListColumn) parent.bColumns.elementAt(j)).isShowing = false; // hidden: takes no clicks
    } // for all columns
  } // calculateColumnPositions

  // returns the BBTreeListNode at y position y
  public BBTreeListNode getNodeAt(int y) {
    BBTreeListNode node;
    int realY;

    /* compute real UI position including header and offset */
    realY = y - (parent.nodeHeight / 2 + parent.nodeHeight) + parent.offset;

    /* get recursively */
    node = getNodeAt(realY, parent.tHead);

    /* in case not found, return the root */
    if (node == null) {
      // A miss returns the root, so a non-null tHead gives callers a non-null node.
      node = parent.tHead;
    }

    return node;
  }

  // recursive method, done in assist of getNodeAt(int y)
  // see getNodeAt(int y) for description
  BBTreeListNode getNodeAt(int y, BBTreeListNode node) {
    int i;
    BBTreeListNode found = null;

    /* if in range of this node */
    if (y >= node.yPos && y < node.yPos + parent.nodeHeight && node.visible) {
      return node;
    }

    /* if we can't peek inside this branch */
    if (!node.expanded || !node.visible) {
      return found;
    }

    // loop thru subnodes
    for (i = 0; i < node.size(); i++) {
      found = getNodeAt(y, node.getNodeAt(i));
      if (found != null) {
        return found;
      }
    }
    return found;
  }

  public int getNodePos(BBTreeListNode node) {
    // Row centre in list-area coordinates: tree yPos minus the scroll plus half a row.
    return (node.yPos - parent.offset + parent.nodeHeight / 2);
  }

  
  /* draw an XOR'd line at position x */
  void drawXorLine(int x) {
    Graphics g;

    /* get graphics */
    g = this.getGraphics();
    g.setColor(Color.white);
    // XOR drawing: drawing the same line again restores the pixels, so callers erase by repeating
    // the call. It goes straight to the screen, not to the back buffer.
    g.setXORMode(Color.black);

    /* draw line */
    g.drawLine(x, 0, x, parent.listHeight);

    /* cleanup */
    g.dispose();
  }

  
  /* draw an XOR'd box at position x with width w */
  void drawXorBox(int x, int w) {
    Graphics g;

    /* get graphics */
    g = this.getGraphics();
    g.setColor(Color.white);
    g.setXORMode(Color.black);

    /* draw box */
    g.drawLine(x, 1, x + w, 1); // top
    g.drawLine(x, parent.listHeight - 2, x + w, parent.listHeight - 2); // bottom
    // Side lines start and stop one pixel inside the top and bottom lines, so no corner is XORed
    // twice and cancelled.
    g.drawLine(x, 2, x, parent.listHeight - 3); // left
    g.drawLine(x + w, 2, x + w, parent.listHeight - 3); // right

    /* cleanup */
    g.dispose();
  }

  
  /* updates the title in the position of column pos */
  public void updateTitle(int pos) {
    Graphics g;

    /* if update enabled */
    if (parent.updateEnabled) {
      /* get graphics */
      g = this.getGraphics();

      /* paint title */
      if (g != null) paintTitle(g, pos);

      /* cleanup */
      if (g != null) {
        g.dispose();
      }
    }
  }

  
  /*  override setBounds()  */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // Runs after super, so the parent gets the new size.
    parent.shapeChanged(width, height);
  }

    /*  override setSize()  */
  public void setSize(int width, int height) {
    super.setSize(width, height);
    parent.shapeChanged(width, height);
  }

  
  /* paint column title for column pos */    	
  void paintTitle(Graphics g, int pos) {
    BBTreeListColumn bColumn;
    int posX, scX = 0, scY = 0;
    int top, width, height;

    /* get a hook on our current column */
    bColumn = ((BBTreeListColumn) parent.bColumns.elementAt(pos));

    /* offset and top */
    posX = ((BBTreeListColumn) parent.bColumns.elementAt(pos)).offset;
    top = 1;

    /* width */
    width = bColumn.width;

    /* height */
    height = parent.titleHeight;

    /* fill */

    /* background color */
      if (bColumn.isSticky) {
    	g.setColor(parent.cSticky);
      }
      else {
    	g.setColor(parent.cTitle);
      }

      /* last item? fill from current posX to end of display */
      if (pos == ((Integer) parent.columnOrder.elementAt(parent.totalColumns - 1)).intValue()) {
        g.fillRect(posX, top, parent.listWidth - posX, height);
      }
      /* not last item */
      else {
        /* fill exact column width */
        g.fillRect(posX, top, width, height);
      }

      /* if column is not pressed */
      if (bColumn.pressed == false) {
        /* upper and left */
        if (bColumn.isSticky) {
          g.setColor(TelnoVik.getLightBevel(parent.cSticky));
        }
        else {
          g.setColor(TelnoVik.getLightBevel(parent.cTitle));
        }
        // Raised look when not pressed: light top and left, dark bottom and right.
        g.drawLine(posX, top, posX + width - 1, top);
        g.drawLine(posX, top, posX, height - 1);

        /* lower and right */
        if (bColumn.isSticky) {
          g.setColor(TelnoVik.getDarkBevel(parent.cSticky));
        }
        else {
          g.setColor(TelnoVik.getDarkBevel(parent.cTitle));
        }
        g.drawLine(posX, height, posX + width - 2, height);
        g.drawLine(posX + width - 1, top, posX + width - 1, height);
      } // end if not pressed

      /* if column is pressed */
      else {
        /* upper and left */
        if (bColumn.isSticky) {
          // Pressed look: dark top and left only, so the title appears sunk.
          g.setColor(TelnoVik.getDarkBevel(parent.cSticky));
        }
        else {
          g.setColor(TelnoVik.getDarkBevel(parent.cTitle));
        }
        g.drawLine(posX, top, posX + width - 1, top);
        g.drawLine(posX, top, posX, height);
      }

      /* text color */
      if (bColumn.isSticky) {
        g.setColor(parent.ctSticky);
      }
      else {
        g.setColor(parent.ctTitle);
      }

      /* draw text */
      g.setFont(parent.fTitle);

      /* shift the title text when the column is not pressed */
      if (bColumn.pressed == false) {
        // Text sits one pixel up and left when raised, so pressing seems to push it down and
        // right.
        scX = -1;
        scY = -1;
      }
      g.drawString(bColumn.sTitle, posX + 3 + scX + 1, titleFontBase + scY);

    /* final black border */
    g.setColor(Color.black);
    // Right border at posX + width, where paint() draws the grid line.
    g.drawLine(posX + width, top, posX + width, top + height);
  } // paintTitle

  
  /* recursive function, does actual drawing of the tree node in column 0 */

  int drawTreeNode(
          int levelNumber,
          int cellMargin,
          int nodeY,
          BBTreeListNode node,
          Graphics g,
          int parentYPos,
          int fWidth,
          int colNo) {
    /*
     @param  levelNumber  The height recursion level we are in
     @param  cellMargin  The horizontal offset of the column
     @param  nodeY  The position in the entire tree where node should
     be drawn
     @param  node  The node that is drawn now
     @param  g  The Graphics object of the tree
     @param  parentYPos  The position of the previous sibling, or nodeY
     for the first child
     @param  fWidth  The width of the column
     @param  colNo  The column that is drawn
     */

    int i, nextY, rectX, barX, indentX, barY;

    // Links the nodes into an up/down chain in drawing order. It holds only nodes reached through
    // expanded, visible parents.
    node.up = lastNode;
    node.down = null;
    if (lastNode != null) {
      lastNode.down = node;
    }
    lastNode = node;

    //  offset of the icon, the node itself starts behind it
    indentX = (levelNumber + 1) * indentWidth - 6 + cellMargin;
    rectX = indentX + 2;

    /* xPos, yPos */
    node.xPos = levelNumber;
    node.yPos = nodeY;

    Color tColor;
    if (node.selected) {
      tColor = parent.cSelect;
    } else {
      tColor = parent.cItem;
    }

    // only paint if visible on screen
    if (nodeY > parent.offset - (parent.nodeHeight + 10)) {

      /*  get icon to establish position  */
        if (node.icon != null) {
            rectX += node.icon.getWidth(this);
        }
    
      /*  draw background  */
      g.setColor(tColor);
        // nodeHeight - nodeHeight / 2 rounds up for odd heights, e.g. 21 - 10 = 11, so the row is
        // centred on yPos - offset + nodeHeight.
        g.fillRect(
                rectX,
                node.yPos - parent.offset + parent.nodeHeight - parent.nodeHeight / 2,
                fWidth - rectX,
                parent.nodeHeight);

      /*  line delineating current node  */

      /*  if this is our current node  */
      if (node == parent.currentPosition) {

        // The current-node marker takes the opposite of the row fill, so it shows on selected and
        // unselected rows.
        if (node.selected) {
          g.setColor(parent.cItem);
        } else {
          g.setColor(parent.cSelect);
        }
        g.drawLine(
                rectX,
                node.yPos - parent.offset + parent.nodeHeight - (parent.nodeHeight / 2 - 1),
                rectX + fWidth,
                node.yPos - parent.offset + parent.nodeHeight - (parent.nodeHeight / 2 - 1));
        g.drawLine(
                rectX,
                node.yPos - parent.offset + parent.nodeHeight * 2 - (parent.nodeHeight / 2 + 2),
                rectX + fWidth,
                node.yPos - parent.offset + parent.nodeHeight * 2 - (parent.nodeHeight / 2 + 2));
      } // end if this is our current position



      /*  draw lines  */
      if (levelNumber != 0) {
        g.setColor(parent.cLines);

        /* first node in tree */
        if (nodeY == parentYPos) {
          g.drawLine(
                  levelNumber * indentWidth + cellMargin,
                  nodeY - (parent.offset + parent.nodeHeight) + parent.nodeHeight,
                  levelNumber * indentWidth + cellMargin,
                  nodeY - parent.offset + parent.nodeHeight);

        } // end for first node in tree

        else if (node.parent != null
                && node.parent.indexOf(node) > 0
                && node.parent.getNodeAt(node.parent.indexOf(node) - 1).expandable) {

          // The previous sibling has an expander box, so the line starts 4px below its centre,
          // under the box.
          g.drawLine(levelNumber * indentWidth + cellMargin,
                  parentYPos - parent.offset + parent.nodeHeight + 4,
                  levelNumber * indentWidth + cellMargin,
                  nodeY - parent.offset + parent.nodeHeight);
        }

        // for non-first nodes in tree
        else {
          g.drawLine(levelNumber * indentWidth + cellMargin,
                  parentYPos - parent.offset + parent.nodeHeight,
                  levelNumber * indentWidth + cellMargin,
                  nodeY - parent.offset + parent.nodeHeight);
        }

        /* draw horizontal line from vertical line to node */
        g.drawLine(levelNumber * indentWidth + cellMargin,
                nodeY - parent.offset + parent.nodeHeight,
                (levelNumber + 1) * indentWidth + cellMargin,
                nodeY - parent.offset + parent.nodeHeight);

      } // end if levelNumber != 0

      /* paint the node */
      node.paint(g, rectX, nodeY - parent.offset, fWidth, parent.nodeHeight, colNo);
    } // end if(nodeY > parent.offset - (parent.nodeHeight + 10))


    


    /* call children */
    nextY = nodeY + parent.nodeHeight;

    /* if this node is expanded */
    if (node.expanded) {
      barY = nextY;
      for (i = 0; i < node.size(); i++) {
        // barX is the previous sibling's y, or this child's own y for the first child.
        // drawTreeNode uses it as parentYPos.
        barX = barY;
        barY = nextY;

        /* visible item? */
        if (node.getNodeAt(i).visible) {
          nextY = drawTreeNode(
                  levelNumber + 1,
                  cellMargin,
                  nextY,
                  node.getNodeAt(i),
                  g,
                  barX,
                  fWidth,
                  colNo);
        } // end if visible
      } // for all sub nodes
    } // end if expanded

    /* draw expand node */
    if (node.yPos > parent.offset - (parent.nodeHeight + 10)) {

      /* draw icon */
      if (node.icon != null) {
        // Centres the icon on the row centre.
        int iconHeight = node.icon.getHeight(this);
            g.drawImage(
                    node.icon,
                    indentX,
                    node.yPos - parent.offset + parent.nodeHeight
                    - iconHeight / 2,
                    this);
      }

      /*  only for expandable nodes and non-root  */
      if (node.expandable && levelNumber != 0) {

        /*  erase the tree lines behind the box  */
        g.setColor(parent.cItem);
        // Blanks the crossing of the tree lines so the box is empty inside. The box spans 4px each
        // side of the crossing.
        g.drawLine(node.xPos * indentWidth - 3 + cellMargin,
                node.yPos - parent.offset + parent.nodeHeight,
                node.xPos * indentWidth + 3 + cellMargin,
                node.yPos - parent.offset + parent.nodeHeight);
        g.drawLine(node.xPos * indentWidth + cellMargin,
                node.yPos - parent.offset + parent.nodeHeight - 3,
                node.xPos * indentWidth + cellMargin,
                node.yPos - parent.offset + parent.nodeHeight + 3);

        /*  4x4 box */
        g.setColor(parent.cLines);
        g.drawLine(node.xPos * indentWidth + cellMargin - 4,
                node.yPos - parent.offset + parent.nodeHeight - 4,
                node.xPos * indentWidth + cellMargin + 4,
                node.yPos - parent.offset + parent.nodeHeight - 4);
        g.drawLine(node.xPos * indentWidth + cellMargin - 4,
                node.yPos - parent.offset + parent.nodeHeight + 4,
                node.xPos * indentWidth + cellMargin + 4,
                node.yPos - parent.offset + parent.nodeHeight + 4);
        // Sides stop at ±3, inside the top and bottom edges.
        g.drawLine(node.xPos * indentWidth + cellMargin - 4,
                node.yPos - parent.offset + parent.nodeHeight - 3,
                node.xPos * indentWidth + cellMargin - 4,
                node.yPos - parent.offset + parent.nodeHeight + 3);
        g.drawLine(node.xPos * indentWidth + cellMargin + 4,
                node.yPos - parent.offset + parent.nodeHeight - 3,
                node.xPos * indentWidth + cellMargin + 4,
                node.yPos - parent.offset + parent.nodeHeight + 3);

        /*  minus sign  */
        g.drawLine(node.xPos * indentWidth + cellMargin - 2,
                node.yPos - parent.offset + parent.nodeHeight,
                node.xPos * indentWidth + cellMargin + 2,
                node.yPos - parent.offset + parent.nodeHeight);

        /*  vertical stroke turns it into a plus sign when collapsed  */
        if (!node.expanded) {
          g.drawLine(node.xPos * indentWidth + cellMargin,
                  node.yPos - parent.offset + parent.nodeHeight - 2,
                  node.xPos * indentWidth + cellMargin,
                  node.yPos - parent.offset + parent.nodeHeight + 2);
        }
      } // end if expandable
    } // end if (node.yPos > parent.offset - (parent.nodeHeight + 10))


    //  return updated nextY
    return nextY;
  } // drawTreeNode

  

  /* draw the tree column */
  void paintTreeColumn(Graphics g, int pos, int posX, int width) {
    int cutOff = 0;
    Graphics g2;

    /* posX < 0 ? */
    if (posX < 0) {
      cutOff = -posX;
      posX = 0;
    }

    /* create new clip region for tree drawing */
    g2 = g.create(posX, parent.titleHeight + 2, width - cutOff, parent.listHeight -
            (parent.titleHeight + 2));
    g2.setFont(parent.fItem);

    // now start drawing!
    drawTreeNode(0, -cutOff, 0, parent.tHead, g2, 0, width, pos);

    /* cleanup */
    g2.dispose();
  } // paintTreeColumn

  

  /* recursive function, does actual drawing of all nodes */
  int drawNode(int cellMargin, int nodeY, BBTreeListNode node, Graphics g, int fWidth, int pos) {
    /*
     @param  cellMargin  The horizontal offset of the column
     @param  nodeY  The position in the entire tree where node should
     be drawn
     @param  node  The node that is drawn now
     @param  g  The Graphics object of the column
     @param  fWidth  The width of the column
     @param  pos  The column that is drawn
     */
    int i, nextY;

    /* only draw when item is in view, else skip */
    if (nodeY > parent.offset - (parent.nodeHeight + 10)) {

      /* rectangle: set position and size */
      Color tColor;
      if (node.selected) {
        tColor = parent.cSelect;
      } else {
        tColor = parent.cItem;
      }

      /* fill rectangle */
      g.setColor(tColor);
        g.fillRect(
                cellMargin,
                node.yPos - parent.offset + parent.nodeHeight - parent.nodeHeight / 2,
                fWidth,
                parent.nodeHeight);

      /* line delineating current node */
      if (node == parent.currentPosition) {
        if (node.selected) {
          g.setColor(parent.cItem);
        } else {
          g.setColor(parent.cSelect);
        }
        g.drawLine(
                cellMargin,
                node.yPos - parent.offset + parent.nodeHeight - (parent.nodeHeight / 2 - 1),
                fWidth,
                node.yPos - parent.offset + parent.nodeHeight - (parent.nodeHeight / 2 - 1));
        g.drawLine(
                cellMargin,
                node.yPos - parent.offset + parent.nodeHeight * 2 - (parent.nodeHeight / 2 + 2),
                fWidth,
                node.yPos - parent.offset + parent.nodeHeight * 2 - (parent.nodeHeight / 2 + 2));
      } // end if this is our current position

      /* paint the node */
      node.paint(g, cellMargin, nodeY - parent.offset, fWidth, parent.nodeHeight, pos);
    } // end if(nodeY > parent.offset - (parent.nodeHeight + 10))

    /* call children */
    nextY = nodeY + parent.nodeHeight;

    /* if this node is expanded */
    if (node.expanded) {
      for (i = 0; i < node.size(); i++) {
        /* visible item? */
        if (node.getNodeAt(i).visible) {
          // Needs the same visibility and expansion rules as drawTreeNode so rows line up across
          // columns.
          nextY = drawNode(cellMargin, nextY, node.getNodeAt(i), g, fWidth, pos);
        } // end if visible
      } // for all sub nodes
    } // end if expanded

    //  return updated nextY
    return nextY;
  } // drawNode

  

  /* draw the normal column */
  void paintColumn(Graphics g, int pos, int posX, int width) {
    int cutOff = 0;
    Graphics g2;

    /* posX < 0 ? */
    if (posX < 0) {
      cutOff = -posX;
      posX = 0;
    }

    /* create new clip region for column drawing */
    g2 = g.create(posX, parent.titleHeight + 2, width - cutOff, parent.listHeight -
            (parent.titleHeight + 2));
    g2.setFont(parent.fItem);

    // now start drawing!
    drawNode(-cutOff, 0, parent.tHead, g2, width, pos);

    /* cleanup */
    g2.dispose();
  } // paintColumn

  

  /* paint the titles and columns */
  public void paint(Graphics g) {
    Graphics gDB;
    BBTreeListColumn bColumn;
    int i, posX = 1,  // initial xposition
            numberOfItems, pos;

    bColumn = null;

    /* only paint if updateEnabled is true */
    if (parent.updateEnabled) {
      /* initialize variables */
      numberOfItems = parent.totalColumns;

      /* columnOffset moves only the columns after the sticky ones */
      boolean scrolled = false;

      /* create a graphics object to use */
      gDB = getDBGraphics();
      // No back buffer yet: DoubleBuffer's paint runs once, then the buffer is fetched again.
      if (gDB == null) {
        super.paint(g);
        gDB = getDBGraphics();
      }

      /* clear double buffer */
      clearDB();

      /* black vertical line at left side */
      gDB.setColor(Color.black);
      gDB.drawLine(0, 0, 0, parent.listHeight); // left

      /* black top line */
      gDB.setColor(Color.black);
      gDB.drawLine(1, 0, parent.listWidth, 0); // top

      /* black bottom line */
      gDB.setColor(Color.black);
      gDB.drawLine(1, parent.titleHeight + 1, parent.listWidth,
              parent.titleHeight + 1); // bottom

      boolean isTree = false;

      /* draw each column */
      for (i = 0; i < numberOfItems; i++) {
        pos = ((Integer) parent.columnOrder.elementAt(i)).intValue();
        bColumn = ((BBTreeListColumn)
                parent.bColumns.elementAt(((Integer) parent.columnOrder.elementAt(i)).intValue()));

        /* only draw if isVisible is true */
        if (bColumn.isVisible != true) {
          continue;
        }

        /* store MY width, we can use it recursively */
        int width = bColumn.width;

        // Scrolling and the clip to the right of stickySize apply once, at the first visible
        // non-sticky column. The clip stays for every later column, so sticky columns must come
        // first in columnOrder.
        if (!bColumn.isSticky && !scrolled) {
          scrolled = true;
          posX -= parent.columnOffset;
          gDB.clipRect(stickySize, 0, parent.listWidth, parent.listHeight);
        }

        /* store current posX in current column */
        ((BBTreeListColumn) parent.bColumns.elementAt(pos)).offset = posX;

        /* paint title */
        paintTitle(gDB, pos);

          /* paint the tree column */
          if (isTree == false) {
            paintTreeColumn(gDB, pos, posX, width);

            /* increment posX */
            posX += ((BBTreeListColumn) parent.bColumns.elementAt(pos)).width;
            ((BBTreeListColumn) parent.bColumns.elementAt(pos)).isTree = true;
            isTree = true;
          }

          else {
            /* paint the normal column */
            paintColumn(gDB, pos, posX, width);

            /* increment posX */
            posX += ((BBTreeListColumn) parent.bColumns.elementAt(pos)).width;
            ((BBTreeListColumn) parent.bColumns.elementAt(pos)).isTree = false;
          }

        /* vertical lines */
        if (parent.verticalGrid) {
          gDB.setColor(Color.black);
          gDB.drawLine(posX, 0, posX, parent.listHeight);
          // Counts the grid pixel, as calculateColumnPositions does.
          posX += 1;
        }
      } // for all columns

      /* finally, paint the entire backbuffer */
      super.paint(g);

      /* cleanup */
      gDB.dispose();
    } // if updateEnabled
  } // paint
} // BBTreeListCanvas
