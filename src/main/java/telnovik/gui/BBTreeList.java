package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Tree list component.
 */
public class BBTreeList extends Panel implements AdjustmentListener, KeyListener, MouseListener, MouseMotionListener, MultiUpdate {
	//canvas members

	BBTreeListCanvas bbTLCanvas;

	//container members
	//scrollbars used for scrolling the canvas
	BBScrollbar sbHorizontal;
	BBScrollbar sbVertical;

	//tree members
	//root node, and current position
	public BBTreeListNode tHead;

	//canvas utility members
	boolean multiSelect = false;
	boolean updateEnabled = true;
	boolean horizontalScroll = true;
	boolean verticalScroll = true;
	boolean verticalGrid = true;
	boolean columnDragOn = false;
	boolean rowDragOn = false;
	boolean isMouseDown = false;
	boolean dragScroll = true;
	boolean lockTreeColumn = true;

	BBTreeListNode currentPosition;
	BBTreeListNode lastSelected;
	BBTreeListNode dragStart;
	long clickTime;
	int disableCount;
	int mouseDownState;
	int mouseColumn;
	int listWidth;
	int listHeight;
	int offset;
	int columnOffset;
	int nodesPerWindow;
	int totalSelected;
	int totalNodes;
	int totalColumns;
	int totalSticky;
	int columnDragX;

	Cursor cDefault;
	Cursor cDrag;
	Vector vListeners;
	Vector columnOrder;
	PropertyChangeSupport pListener;
	/**
	* Collection of container members
	*/
	Vector bColumns;

	//appearance members
	int titleHeight=17;
	int nodeHeight=20;
	Font fTitle;
	Color cSelect=Color.blue;
	Color cTitle=Color.gray;
	Color cItem=Color.white;
	Color cSticky=Color.red.darker();
	Color ctSelect=Color.white;
	Color ctTitle=Color.black;
	Color ctItem=Color.black;
	Color ctSticky=Color.white;
	Color cLines = Color.black;
	Font fItem;

	/**
	* BBTreeList Constructor with column members specified
	*/
	public BBTreeList(int columns) {
		super();
		//initialize containers and canvas
		vListeners = new Vector(1);
		tHead = new BBTreeListNode(this);
		fTitle = new Font("Dialog", Font.BOLD, 10);
		fItem = new Font("Dialog", Font.PLAIN, 10);

		bbTLCanvas = new BBTreeListCanvas(this);
		sbHorizontal = new BBScrollbar(BBScrollbar.HORIZONTAL);
		sbVertical = new BBScrollbar(BBScrollbar.VERTICAL);
		cDefault = new Cursor(Cursor.DEFAULT_CURSOR);
		cDrag = new Cursor(Cursor.E_RESIZE_CURSOR);

		//initialize appearance
		initLayout();
		// initLayout runs first, with no columns yet. Scroll flags start true, so a first layout
		// that needs no scrolling disables both bars.
		setListSize(columns);
		instantiate();
	}

	/**
	* BBTreeList Constructor
	*/
	public BBTreeList()	{
		this(1);
	}

	/**
	* Initialization routine
	*/
	public void instantiate()	{
		bbTLCanvas.addMouseListener(this);
		bbTLCanvas.addMouseMotionListener(this);
		bbTLCanvas.addKeyListener(this);
		sbHorizontal.addAdjustmentListener(this);
		sbVertical.addAdjustmentListener(this);

		// pListener exists only after this runs, so property setters called before it would
		// dereference null.
		pListener = new PropertyChangeSupport(this);
	}

	/**
	 * Add a property change listener to this component.
	 * @param pl the Property Change Listener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener pl)	{
		pListener.addPropertyChangeListener(pl);
	}

	/**
	 * Remove a property change listener to this component.
	 * @param pl the Property Change Listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener pl)	{
		pListener.removePropertyChangeListener(pl);
	}

	/**
	* Tree list event emission handler,
	*/
	public synchronized void addBBTreeListListener(BBTreeListListener ln) {
		vListeners.addElement(ln);
	}

	public synchronized void removeBBTreeListListener(BBTreeListListener ln) {
		vListeners.removeElement(ln);
	}

	/**
	* Appearance routines
	* Initial looks.
	*/
	void initLayout() {
		reLayout();
		listWidth = getSize().width;
		listHeight = getSize().height;
		canvasLayout();
		refreshScrollbars();
	}

	/**
	* Initial container layout
	*/
	void reLayout()	{
		GridBagLayout gridbag = new GridBagLayout();

      setLayout(gridbag);
      GridBagConstraints c = new GridBagConstraints();

		//canvas with vertical scroller
		c.gridx = 0; c.gridy = 0;
      c.ipadx = 0; c.ipady = 0;
      c.weightx = 1.0; c.weighty = 1.0;
      c.gridwidth = 3; c.gridheight = 3;
      c.insets = new Insets(0,0,0,0);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints(bbTLCanvas, c);
      add(bbTLCanvas);

		//horizontal scroller
		c.gridx = 0; c.gridy = 3;
      c.ipadx = 0; c.ipady = 0;
      c.weightx = 1.0; c.weighty = 0.0;
      c.gridwidth = 3; c.gridheight = 1;
      c.insets = new Insets(0,0,0,0);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints(sbHorizontal, c);
      add(sbHorizontal);

		//vertical scroller
		c.gridx = 3; c.gridy = 0;
      c.ipadx = 0; c.ipady = 0;
      c.weightx = 0.0; c.weighty = 1.0;
      c.gridwidth = 1; c.gridheight = 3;
      c.insets = new Insets(0,0,0,0);
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      gridbag.setConstraints(sbVertical, c);
      add(sbVertical);
	}

	/**
	* Refresh scrollbars
	*/
	void refreshScrollbars()	{
		// Both bars work in pixels. Vertical: visible is the window's rows and the maximum is all
		// rows. Horizontal: visible is the width beside the sticky columns and the maximum is the
		// total non-sticky width.
		sbVertical.setValues(offset, nodesPerWindow * nodeHeight, 0, totalNodes * nodeHeight);
		sbHorizontal.setValues(columnOffset, listWidth - bbTLCanvas.stickySize, 0, bbTLCanvas.nonStickySize);
	}

	/**
	* Adjust layout for updated info
	*/
	void canvasLayout() {
		boolean newVerticalScroll;
		boolean newHorizontalScroll = false;
		newVerticalScroll = findRowsPerWindow();

		//check column lengths
		bbTLCanvas.calculateColumnPositions();
		// The horizontal scrollbar is needed only when non-sticky columns overflow the space
		// beside the sticky ones. It is never shown when every column is sticky.
		if (bbTLCanvas.nonStickySize > listWidth - bbTLCanvas.stickySize) {
			newHorizontalScroll = true;
		}

		if ((newHorizontalScroll == true) && (totalColumns == totalSticky)) {
			newHorizontalScroll = false;
		}

		// Scrollbars are touched only when the need changes. Turning one off resets its offset to
		// 0 so content is not left out of reach.
		if ((newVerticalScroll != verticalScroll) || (newHorizontalScroll != horizontalScroll)) {
			verticalScroll = newVerticalScroll;
			horizontalScroll = newHorizontalScroll;

			//decide to enable/disable scroller
			if (verticalScroll) {
				sbVertical.setEnabled(true);
			} else {
				sbVertical.setEnabled(false);
				offset = 0;
			}

			if (horizontalScroll) {
				sbHorizontal.setEnabled(true);
			} else {
				sbHorizontal.setEnabled(false);
				columnOffset = 0;
				bbTLCanvas.calculateColumnPositions();
				repaint();
			}
		}
	}
	/**
	* Set the head node of this tree.
	* Use carefully since this will change all sorts of things
	* @param newHead the new tree to use
	*/
	public void setHeadNode(BBTreeListNode newHead)	{
		// currentPosition and lastSelected are not reset.
		tHead = newHead;
		repaint();
	}

	/**
	* Locks the column that contains the tree. The tree can't move around the
	* list and it must remain visible. Columns are automatically prevented from
	* moving if they are the sticky treeColumn.
	*/
	public void setTreeColumnLocked(boolean newSetting)	{
		lockTreeColumn=newSetting;
	}
	/**
	* Locks the column that contains the tree. The tree can't move around the
	* list and it must remain visible. Columns are automatically prevented from
	* moving if they are the sticky treeColumn.
	*/
	public boolean isTreeColumnLocked()	{
		return lockTreeColumn;
	}
	/**
	* Find total visible nodes
	*/
	int findTotalNodes(BBTreeListNode n) {
		int rv = 0;

		//dont include this or children if parent or self not visible expanded
		if (!n.visible)
			return rv;
		else
			rv++;

		if ((n.expanded) && (n.size()>0)) {
			for (int i=0; i<n.size(); i++) {
				rv += findTotalNodes(n.getNodeAt(i));
			}
		}

		// The head adds one more row on top of its own.
		if (n == tHead)
			rv++;

		return rv;
	}

	/**
	* Find rows
	*/
	boolean findRowsPerWindow()	{
		//get list height
		int updatedHeight;
		// The 3 is subtracted along with the title. Example: height 200 and title 17 leave 180,
		// and 180/20 gives 9 rows. Returns true when the rows exceed the window.
		updatedHeight = listHeight - (titleHeight + 3);

		//find number of rows
		nodesPerWindow = (int)Math.floor((float)updatedHeight / (float)nodeHeight);
		totalNodes = findTotalNodes(tHead);

		//compare
		if (nodesPerWindow >= totalNodes) {
			return false;
		} else {
		return true;
		}
	}

	/**
	* Manipulator methods
	*/
	public void setListSize(int c) {
		//initialize columns
		int i;
		bColumns = new Vector(c);
		bColumns.setSize(c);
		columnOrder = new Vector(c);
		columnOrder.setSize(c);
		for (i=0; i<c; i++)	{
			// Display order starts out as the identity mapping.
			columnOrder.setElementAt(new Integer(i), i);
			bColumns.setElementAt(new BBTreeListColumn(this), i);
		}
		totalColumns = c;
		setNumCols(tHead);
		canvasLayout();
		refreshScrollbars();
	}

	void setNumCols(BBTreeListNode node)	{
		// Each node's text vector is replaced with totalColumns null entries, discarding existing
		// cell text.
		node.vText = new Vector(totalColumns);
		node.vText.setSize(totalColumns);
		for (int i=0; i<node.size(); i++)	{
			setNumCols(node.getNodeAt(i));
		}
	}

	public void setColumnTitle(int column, String text) {
		if ((column < totalColumns) && (column >= 0)) {
			((BBTreeListColumn)bColumns.elementAt(column)).setTitle(text);
			if (((BBTreeListColumn)bColumns.elementAt(column)).isShowing)
				bbTLCanvas.updateTitle(column);
		}
	}

	void insertNodeColumn(int column, BBTreeListNode node)	{
		// New cells in every node start as an empty string.
		node.vText.insertElementAt("", column);

		for (int i=0; i<node.size(); i++)	{
			insertNodeColumn(column, node.getNodeAt(i));
		}
	}

	void deleteNodeColumn(int column, BBTreeListNode node)	{
		node.vText.removeElementAt(column);

		for (int i=0; i<node.size(); i++)	{
			deleteNodeColumn(column, node.getNodeAt(i));
		}
	}

	/**
	 * Add a column to the end of the list.
	 */
	public void appendColumn() {
		bColumns.addElement(new BBTreeListColumn(this));
		columnOrder.addElement(new Integer(totalColumns));
		totalColumns++;
		insertNodeColumn(totalColumns - 1, tHead);
		canvasLayout();
		refreshScrollbars();
	}

	/**
	* Insert a column at the specified location.
	* @param column point to insert at
	*/
	public void insertColumn(int column) {
		bColumns.insertElementAt(new BBTreeListColumn(this), column);
		// Every index at or above the new one shifts up by one before the new entry goes in, and
		// the loop runs over the old count. Example: order [0,1,2] and insert at 1 gives [0,2,3],
		// then [0,1,2,3].
		for (int j=0; j<totalColumns; j++) if (((Integer)columnOrder.elementAt(j)).intValue()>=column) columnOrder.setElementAt(new Integer(((Integer)columnOrder.elementAt(j)).intValue()+1), j);
		columnOrder.insertElementAt(new Integer(column), column);
		totalColumns++;
		insertNodeColumn(column, tHead);
		canvasLayout();
		refreshScrollbars();
	}

	/*
	* Delete a column at the specified location.
	*/
	public void deleteColumn(int column)	{
		bColumns.removeElementAt(column);
		// getColumnOrder runs before the removal and the decrement, while columnOrder still holds
		// every index. Example: order [2,0,1] and delete 0 removes position 1 to give [2,1], then
		// the renumbering gives [1,0].
		columnOrder.removeElementAt(getColumnOrder(column));
		totalColumns--;
		for (int j=0; j<totalColumns; j++) if (((Integer)columnOrder.elementAt(j)).intValue()>column) columnOrder.setElementAt(new Integer(((Integer)columnOrder.elementAt(j)).intValue()-1), j);
		if (columnOffset >= totalColumns) columnOffset--;
		deleteNodeColumn(column, tHead);
		canvasLayout();
		refreshScrollbars();
	}

	/**
	* Retrieve the current node
	* @return the current node
	*/
	public BBTreeListNode getCurrentNode() {
		return currentPosition;
	}

	/**
	* Retrieve the total number of columns
	* @return the number of columns in this tree list
	*/
	public int getColumns() {
		return totalColumns;
	}
	/**
	* Set the current selected node.
	*/
	public void setCurrentNode(BBTreeListNode node) {
		// Only the previous current node is cleared, so other multi-select selections remain. node
		// must not be null.
		if (currentPosition!=null) currentPosition.selected=false;
		node.selected=true;
		currentPosition=node;
		repaint();
	}

	/**
	* Set column sticky member and reposition columns
	*/
	public void setColumnSticky(int column, boolean b) {
		int i;
		// With the lock on, the tree column (the first with isTree, else column 0) is made sticky
		// before any other column is. It cannot be unstuck while other sticky columns remain.
		if (lockTreeColumn)	{
			int treeColumn=0;
			//try to find the tree column
			for (i=0; i<totalColumns; i++) {
				if (((BBTreeListColumn)bColumns.elementAt(i)).isTree) {
					treeColumn=i;
					break;
				}
			}
			//make the tree column sticky first when another column becomes sticky
			if ((column!=treeColumn) && (b) && (!((BBTreeListColumn)bColumns.elementAt(treeColumn)).isSticky)) {
				setColumnSticky(treeColumn,true);
			} else if ((b==false) && (column==treeColumn) && (totalSticky>1)) {
				return;
			}
			//don't let treeColumn not be sticky
		}
		// totalSticky changes only when the flag actually flips, so repeating a call with the same
		// value does not count the column twice.
		if ((b) && (!((BBTreeListColumn)bColumns.elementAt(column)).isSticky)) { //if new sticky...increase sticky and tell it
			totalSticky++;
		} else if ((b == false) && (((BBTreeListColumn)bColumns.elementAt(column)).isSticky)) {
			totalSticky--;
		}

		//update sticky positions
		i=0;
		while ((i<totalColumns) && (((Integer)columnOrder.elementAt(i)).intValue() != column)) i++;
		columnOrder.removeElementAt(i);
		for (int j=0; j<totalColumns-1; j++) {
			if (!((BBTreeListColumn)bColumns.elementAt(((Integer)columnOrder.elementAt(j)).intValue())).isSticky) {
				columnOrder.insertElementAt(new Integer(column),j);
				break;
			} else {
				if (j == totalColumns-2) columnOrder.insertElementAt(new Integer(column),j+1);
			}
		}
		if (columnOrder.size() < totalColumns) columnOrder.addElement(new Integer(column)); // it was the only column

		((BBTreeListColumn)bColumns.elementAt(column)).isSticky = b;
		bbTLCanvas.calculateColumnPositions();
		if (totalColumns == totalSticky) {
			sbHorizontal.setEnabled(false);
		} else if (bbTLCanvas.nonStickySize > listWidth-bbTLCanvas.stickySize) {
			sbHorizontal.setEnabled(true);
		}
		refreshScrollbars();
		repaint();
	}

	/**
	* Get sticky member
	*/
	public boolean isColumnSticky(int column) {
		return ((BBTreeListColumn)bColumns.elementAt(column)).isSticky;
	}

	/**
	* Set column width for specified column
	* @param width new column width
	*/
	public void setColumnWidth(int column, int width) {
		if ((column < totalColumns) && (column >= 0)) {
			// The disable/enable pair turns the layout into a single repaint.
			setUpdateEnabled(false);
			((BBTreeListColumn)bColumns.elementAt(column)).width = width;
			canvasLayout();
			setUpdateEnabled(true);
			refreshScrollbars();
		}
	}

	public void setColumnVisible(int column, boolean b) {
		if ((column < totalColumns) && (column >= 0)) {
			setUpdateEnabled(false);
			((BBTreeListColumn)bColumns.elementAt(column)).isVisible = b;
			canvasLayout();
			setUpdateEnabled(true);
			refreshScrollbars();
		}
	}

	public boolean isColumnVisible(int column) {
		if ((column < totalColumns) && (column >= 0)) {
			return ((BBTreeListColumn)bColumns.elementAt(column)).isVisible;
		} else {
			return false;
		}
	}

	/**
	* Set the time threshold for "double"-clicks.
	* @param threshold, the amount of time in ticks within which to assume a
	* double-click.
	*/
	public void setClickThreshold(long threshold)	{
		// The event carries the old value read before the change. The threshold lives in TelnoVik
		// rather than in this list.
		pListener.firePropertyChange("clickThreshold",new Long(TelnoVik.getDoubleClickThreshold()), new Long(threshold));
		TelnoVik.setDoubleClickThreshold(threshold);
	}

	/**
	* Get the click threshold for double clicks
	* @return the amount in ticks that is considered a "double"-click.
	*/
	public long getClickThreshold()	{
		return TelnoVik.getDoubleClickThreshold();
	}

	/**
	* Set flag that displays vertical grid lines
	* @param state true= draw grid, false= don't draw grid
	*/
	public void setVerticalGrid(boolean state)	{
		pListener.firePropertyChange("verticalGrid",new Boolean(verticalGrid), new Boolean(state));
		verticalGrid=state;
		repaint();
	}
	/**
	* Check if the vertical grid is going to be drawn.
	*/
	public boolean isVerticalGrid()	{
		return verticalGrid;
	}

	/**
	* Update graphics flag
	* When disabled, repaint calls are ignored
	* Enabling it will execute one repaint when disableCount<=0
	*/
	public void setUpdateEnabled(boolean newState)	{
		// Nested counter: each false must be balanced by a true. Example: false, false, true
		// leaves it at 1 and still disabled, and one more true reaches 0 and repaints. An unpaired
		// true drives it below 0, so a later false leaves updates enabled.
		if (newState==true)	{
			disableCount--;
		} else	{
			disableCount++;
		}
		if (disableCount<=0)	{
			updateEnabled = true;
		} else	{
			updateEnabled = false;
		}
		if (updateEnabled) repaint();
	}
	/**
	 * Query if updating is currently enabled for the BBTreeList
	 * component.
	 *
	 * If a large block of changes needs to be made, disable the
	 * update first and enable it again once all changes have been
	 * completed, so the component does not repaint after each
	 * small change.
	 *
	 * Make sure you set the update state back to enabled once
	 * you are finished or you will not see the component repaint
	 */
	public boolean isUpdateEnabled() {
		return updateEnabled;
	}

	/**
	* Drag Scroll flag
	* If enabled, dragging outside the window will cause the window to scroll
	*/
	public void setDragScrollEnabled(boolean newState) {
		dragScroll = newState;
	}
	/**
	* Is the component going to dragscroll?
	*/
	public boolean isDragScrollEnabled() {
		return dragScroll;
	}
	/**
	* Multiple select flag
	*/
	public void setMultiSelectEnabled(boolean newState)	{
		pListener.firePropertyChange("multiSelectEnabled", new Boolean(multiSelect), new Boolean(newState));
		multiSelect = newState;
		repaint();
	}
	/**
	* Check if this control is operating in multiSelect mode
	*/
	public boolean isMultiSelectEnabled() {
		return multiSelect;
	}

	/**
	* Set apperancce members
	*/
	public void setTitleHeight(int newHeight)	{
		pListener.firePropertyChange("titleHeight",new Integer(titleHeight),new Integer(newHeight));
		titleHeight=newHeight;
		bbTLCanvas.calculateTitleFontBase();
		// The return value is ignored, because repaint recomputes the layout anyway.
		findRowsPerWindow();
		repaint();
	}
	public int getTitleHeight() { return titleHeight; }
	public void setCellHeight(int newHeight)	{
		pListener.firePropertyChange("nodeHeight",new Integer(nodeHeight),new Integer(newHeight));
		nodeHeight=newHeight;
		bbTLCanvas.calculateItemFontBase();
		findRowsPerWindow();
		repaint();
	}
	public int getCellHeight() { return nodeHeight; }
	public void setTitleFont(Font newFont)	{
		pListener.firePropertyChange("titleFont",fTitle,newFont);
		fTitle=newFont;
		bbTLCanvas.calculateTitleFontBase();
		repaint();
	}
	public Font getTitleFont() { return fTitle; }
	public void setCellFont(Font newFont)	{
		pListener.firePropertyChange("itemFont",fItem,newFont);
		fItem=newFont;
		bbTLCanvas.calculateItemFontBase();
		repaint();
	}
	public Font getCellFont() { return fItem; }
	public void setSelectedColor(Color c)	{
		pListener.firePropertyChange("selectedColor",cSelect,c);
		cSelect=c;
		repaint();
	}
	public Color getSelectedColor() { return cSelect; }
	public void setTitleColor(Color c)	{
		pListener.firePropertyChange("titleColor",cTitle,c);
		cTitle=c;
		repaint();
	}
	public Color getTitleColor() { return cTitle; }
	public void setCellColor(Color c)	{
		pListener.firePropertyChange("itemColor",cItem,c);
		cItem=c;
		repaint();
	}
	public Color getCellColor() { return cItem; }
	public void setStickyColor(Color c)	{
		pListener.firePropertyChange("stickyColor",cSticky,c);
		cSticky=c;
		repaint();
	}
	public Color getStickyColor() { return cSticky; }
	public void setSelectedTextColor(Color c)	{
		pListener.firePropertyChange("selectedTextColor",ctSelect,c);
		ctSelect=c;
		repaint();
	}
	public Color getSelectedTextColor() { return ctSelect; }
	public void setTitleTextColor(Color c)	{
		pListener.firePropertyChange("titleTextColor",ctTitle,c);
		ctTitle=c;
		repaint();
	}
	public Color getTitleTextColor() { return ctTitle; }
	public void setCellTextColor(Color c)	{
		pListener.firePropertyChange("itemTextColor",ctItem,c);
		ctItem=c;
		repaint();
	}
	public Color getCellTextColor() { return ctItem; }
	public void setStickyTextColor(Color c)	{
		pListener.firePropertyChange("stickyTextColor",ctSticky,c);
		ctSticky=c;
		repaint();
	}
	public Color getStickyTextColor() { return ctSticky; }

	/**
	* List notify
	*/
	void listRowSelected(BBTreeListEvent e) {
		for (int i=0; i<vListeners.size(); i++)	{
			if ((vListeners.elementAt(i) != null) && (e != null))	{
				((BBTreeListListener)vListeners.elementAt(i)).bbTreeListNodeSelect(e);
			}
		}
	}

	/**
	* List movement
	*/
	void listPageUp(InputEvent e) {
		// Deselection happens even on an empty list, before the totalNodes check.
		if ((!e.isShiftDown()) && (!e.isControlDown()) && (multiSelect)) {
			tHead.deSelectAll();
		}
		if (totalNodes==0) return;
		if (offset > 0) {
			offset -= (nodesPerWindow*nodeHeight);
			if (offset < 0) offset = 0;
			repaint();
			refreshScrollbars();
		}
	}

	void listPageDown(InputEvent e) {
		if ((!e.isShiftDown()) && (!e.isControlDown()) && (multiSelect)) {
			tHead.deSelectAll();
		}
		if (totalNodes == 0)	return;
		// The offset is capped so the last page fills the window. Example: 30 nodes, 9 per window
		// and height 20 cap it at 420.
		if ((totalNodes * nodeHeight - offset) > (nodeHeight * nodesPerWindow)) {
			offset += nodeHeight * nodesPerWindow;
			if (offset + (nodesPerWindow * nodeHeight) > (totalNodes * nodeHeight)) {
				offset = (totalNodes * nodeHeight) - (nodesPerWindow * nodeHeight);
			}
			repaint();
			refreshScrollbars();
		}
	}

	void listLineUp(InputEvent e)	{
		if ((!e.isShiftDown()) && (!e.isControlDown()) && (multiSelect)) {
			tHead.deSelectAll();
		}
		if (totalNodes==0) return;
		if (offset > 0) {
			offset -= nodeHeight;
			if (offset < 0) offset = 0;
			repaint();
			refreshScrollbars();
		}
	}

	void listLineDown(InputEvent e) {
		if ((!e.isShiftDown()) && (!e.isControlDown()) && (multiSelect)) {
			tHead.deSelectAll();
		}
		if (totalNodes==0) return;
		if ((offset + (nodesPerWindow * nodeHeight)) > (totalNodes*nodeHeight)) {
			return;
		} else {
			offset += nodeHeight;
			if (offset + (nodesPerWindow * nodeHeight) > (totalNodes * nodeHeight)) {
				offset = (totalNodes * nodeHeight) - (nodesPerWindow * nodeHeight);
			}
		}
		repaint();
		refreshScrollbars();
	}

	void listSetRowAbsolute(int loc) {
		if (loc < (totalNodes*nodeHeight)) {
			offset = loc;
			repaint();
			refreshScrollbars();
		}
	}

	void listSetColumnAbsolute(int loc) {
		columnOffset = loc;
		checkColumnOffset();
		canvasLayout();
		repaint();
		refreshScrollbars();
	}

	void listPageRight() {
		columnOffset+=listWidth-(bbTLCanvas.stickySize);
		checkColumnOffset();
		canvasLayout();
		repaint();
		refreshScrollbars();
	}

	void listPageLeft()	{
		columnOffset-=listWidth-(bbTLCanvas.stickySize);
		checkColumnOffset();
		canvasLayout();
		repaint();
		refreshScrollbars();
	}

	void checkColumnOffset()	{
		// The upper limit is applied first. When the content is narrower than the view that limit
		// goes negative, and the lower clamp then gives 0.
		if (columnOffset > bbTLCanvas.nonStickySize-(listWidth-bbTLCanvas.stickySize))	columnOffset = bbTLCanvas.nonStickySize-(listWidth-bbTLCanvas.stickySize);
		if (columnOffset < 0) columnOffset = 0;
	}

	void listLineRight()	{
		if (columnOffset<bbTLCanvas.nonStickySize-(listWidth-bbTLCanvas.stickySize))	{
			// Horizontal line steps move 5 pixels.
			columnOffset+=5;	//five pixels
			checkColumnOffset();
			canvasLayout();
			repaint();
			refreshScrollbars();
		}
	}

	void listLineLeft()	{
		if (columnOffset>0)	{
			columnOffset-=5;//five pixels
			checkColumnOffset();
			canvasLayout();
			repaint();
			refreshScrollbars();
		}
	}

	/**
	* Title clicking
	* Notifies listeners of a column click; nothing is sent without a mouse event.
	*/
	void listTitleClicked(int whichColumn, MouseEvent e)	{
		BBTreeListEvent event;
		if (e==null)	{
			event = new BBTreeListEvent(this, whichColumn, null, 0, "", false, false, false);
		} else	{
			event = new BBTreeListEvent(this, whichColumn, null, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown());
		}
		for (int i=0; i<vListeners.size(); i++)	{
			if ((vListeners.elementAt(i)!=null) && (e!=null))	{
				((BBTreeListListener)vListeners.elementAt(i)).bbTreeListColumnClick(event);
			}
		}
	}

	/**
	* Check Column Drags
	*/
	int checkColumnDrag(int xPos) {
		for (int i=0; i<totalColumns; i++) {
			if (((BBTreeListColumn)bColumns.elementAt(i)).isShowing == false) continue;
			// A showing column's right edge, within 3 pixels either side, counts as its resize
			// grip. The first match in index order wins.
			if (Math.abs(xPos - (((BBTreeListColumn)bColumns.elementAt(i)).offset + ((BBTreeListColumn)bColumns.elementAt(i)).width)) < 4) {
				return i;
			}
		}
		return -1;
	}

	/**
	* Click checking
	*/
	int getColumnClicked(int x) {
		for (int i=0; i<totalColumns; i++) {
			if (((BBTreeListColumn)bColumns.elementAt(i)).isShowing == false) continue;
			// Both edges are inclusive, so a shared boundary goes to the lower column index.
			if ((x >= ((BBTreeListColumn)bColumns.elementAt(i)).offset) && (x <= ((BBTreeListColumn)bColumns.elementAt(i)).offset+((BBTreeListColumn)bColumns.elementAt(i)).width)) {
				return i;
			}
		}
		return -1;
	}

	/**
	* KeyListener Method Implementations
	*/
	public void keyPressed(KeyEvent e)	{
		switch (e.getKeyCode())	{
			case KeyEvent.VK_UP	: listLineUp(e);break;
			case KeyEvent.VK_DOWN: listLineDown(e);break;
			case KeyEvent.VK_LEFT: listLineLeft();break;
			case KeyEvent.VK_RIGHT: listLineRight();break;
			case KeyEvent.VK_PAGE_UP: listPageUp(e);break;
			case KeyEvent.VK_PAGE_DOWN:listPageDown(e);break;
		}
	}
	public void keyReleased(KeyEvent e)	{
	}
	public void keyTyped(KeyEvent e)	{
	}

	/**
	* ScrollLinster Event
	*/
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (e.getSource() == sbHorizontal)	{
			switch (e.getAdjustmentType())	{
				case AdjustmentEvent.UNIT_INCREMENT: listLineRight();break;
				case AdjustmentEvent.UNIT_DECREMENT: listLineLeft();break;
				case AdjustmentEvent.BLOCK_INCREMENT: listPageRight();break;
				case AdjustmentEvent.BLOCK_DECREMENT: listPageLeft();break;
				case AdjustmentEvent.TRACK: listSetColumnAbsolute(sbHorizontal.getValue());
			}
		}	else if (e.getSource() == sbVertical)	{
			switch (e.getAdjustmentType())	{
				// The synthetic KeyEvent has no modifiers, so in multi-select mode these scrollbar
				// steps deselect all nodes.
				case AdjustmentEvent.UNIT_INCREMENT: listLineDown(new KeyEvent(this, 0, 0, 0, 0));break;
				case AdjustmentEvent.UNIT_DECREMENT: listLineUp(new KeyEvent(this, 0, 0, 0, 0));break;
				case AdjustmentEvent.BLOCK_INCREMENT: listPageDown(new KeyEvent(this, 0, 0, 0, 0));break;
				case AdjustmentEvent.BLOCK_DECREMENT:	listPageUp(new KeyEvent(this, 0, 0, 0, 0));break;
				case AdjustmentEvent.TRACK:	listSetRowAbsolute(sbVertical.getValue());
			}
		}
	}

	/**
	* Mouse Event
	*/
	public void mouseClicked(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
		// Leaving the canvas during a title press or a resize finishes it as if the button were
		// released there.
		if ((mouseDownState == 3) || (mouseDownState == 2)) {
			setCursor(cDefault);
			mouseReleased(e);
		}
	}
	public void mousePressed(MouseEvent e) {
		// mouseDownState: 1 is a row press, 2 a title press (click or move), 3 a column resize and
		// 0 idle. isMouseDown blocks a second press until release, and the early returns below
		// clear it.
		if (isMouseDown) return;
		isMouseDown = true;
		int i;
		int column;

		if (e.getSource() == bbTLCanvas) {
			//initialize and find column... store findings
			mouseColumn = -1;
			// Resize grips are tested before the column hit, so a grip in the title area wins over
			// a title click.
			if (e.getY() < titleHeight) {
				column = checkColumnDrag(e.getX());
				if (column >= 0) {
					mouseColumn = column;
					mouseDownState = 3;
					columnDragX = e.getX();
					bbTLCanvas.drawXorLine(e.getX());
					return;
				}
			}
			mouseColumn = getColumnClicked(e.getX());
			if ((mouseColumn == -1) || (mouseColumn >= totalColumns)) {
				isMouseDown = false;
				return;
			}

			if (e.getY() < titleHeight) {
				mouseDownState = 2;

				//get column we are holding on to
				if (mouseColumn >= 0) {
					((BBTreeListColumn)bColumns.elementAt(mouseColumn)).pressed = true;
					bbTLCanvas.updateTitle(mouseColumn);
					return;
				}
			} else {
				//get row we are holding on to
				dragStart = bbTLCanvas.getNodeAt(e.getY());
				//set expanded if on box
				if (((BBTreeListColumn)bColumns.elementAt(mouseColumn)).isTree) {
					// Hit box for the expand toggle, in scrolled canvas coordinates. Example: xPos
					// 2 and indentWidth 16 accept 28 < x+columnOffset < 38.
					if ((dragStart.expandable) && (e.getX()+columnOffset > dragStart.xPos * bbTLCanvas.indentWidth - 4) && (e.getX()+columnOffset < (dragStart.xPos * bbTLCanvas.indentWidth)+6)) {
						// isMouseDown is cleared so the matching release does nothing. A toggle
						// click never selects the row.
						isMouseDown = false;
						setUpdateEnabled(false);
						for (i=0; i<vListeners.size(); i++)	{
							if (vListeners.elementAt(i) != null)	{
								// Listeners see the node's old expanded state, because the flag
								// flips only after all of them are notified.
								if (dragStart.expanded==false) {
									((BBTreeListListener)vListeners.elementAt(i)).bbTreeListExpandNode(new BBTreeListEvent(this, mouseColumn, dragStart, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
								} else {
									((BBTreeListListener)vListeners.elementAt(i)).bbTreeListCollapseNode(new BBTreeListEvent(this, mouseColumn, dragStart, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
								}
							}
						}
						dragStart.setExpanded(!dragStart.expanded);
						setUpdateEnabled(true);
					}
				}
				mouseDownState = 1;
			}
		}
	}
	public void mouseReleased(MouseEvent e) {
		if (isMouseDown == false)
			return;
		isMouseDown = false;
		BBTreeListNode n;
		int i, j;
		boolean shiftDown = e.isShiftDown();

		//unpress (un-raise) column button if we were pressing it
		for (i=0; i<totalColumns; i++) {
			if (((BBTreeListColumn)bColumns.elementAt(i)).pressed) {
				((BBTreeListColumn)bColumns.elementAt(i)).pressed = false;
				bbTLCanvas.updateTitle(i);
			}
		}

		// The end of a row drag reports the node under the pointer and skips selection entirely.
		if ((mouseDownState == 1) && (rowDragOn)) {
			n = bbTLCanvas.getNodeAt(e.getY());
			for (i=0; i<vListeners.size(); i++) {
				if (vListeners.elementAt(i) != null)	{
					((BBTreeListListener)vListeners.elementAt(i)).bbTreeListDragStop(new BBTreeListEvent(this, mouseColumn, n, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
				}
			}
			rowDragOn = false;
			return;
		}

		// The release must be strictly below the title area, and the list must be non-empty.
		if ((mouseDownState == 1) && (e.getY() > titleHeight) && (totalNodes!=0)) {
			n = bbTLCanvas.getNodeAt(e.getY());
			//selection
			if (multiSelect) {
				// Multi-select: a plain click selects only n, shift adds n, and control toggles n.
				// listRowSelected fires only in single-select mode.
				if ((!shiftDown) && (!e.isControlDown())) {	//select only this and deselect all others
					tHead.deSelectAll();
					currentPosition = n;
					n.selected = true;
					repaint();
				} else {
					currentPosition = n;
					if (shiftDown) {								//if shift key just turn this one on
						if ((!e.isShiftDown()) && (!e.isControlDown())) {
							tHead.deSelectAll();
						}
						currentPosition = n;
						n.selected = true;
						repaint();
					} else {								//if control key switch state on this key
						if (n.selected) {
							n.selected = false;
						} else {
							n.selected = true;
						}
						repaint();
					}
				}
			} else {
				if (currentPosition != null) currentPosition.selected = false;
				n.selected = true;
				currentPosition = n;
				repaint();
				listRowSelected(new BBTreeListEvent(this, mouseColumn, n, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
			}

			//check for double click
			if ((n == lastSelected) && (e.getWhen() - clickTime < TelnoVik.getDoubleClickThreshold())) {	//same node clicked again within the threshold
				for (i=0; i<vListeners.size(); i++) {
					if (vListeners.elementAt(i)!=null) {
						((BBTreeListListener)vListeners.elementAt(i)).bbTreeListNodeDoubleClick(new BBTreeListEvent(this,mouseColumn, lastSelected, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
					}
				}
			}
			//store for compare and event next time
			lastSelected = n;
			clickTime = e.getWhen();
		} else if ((mouseDownState == 2) && (mouseColumn >= 0)) {
			i = getColumnClicked(e.getX());
			//check for column drag
			if (columnDragOn == true) {
				bbTLCanvas.drawXorBox(columnDragX, ((BBTreeListColumn)bColumns.elementAt(mouseColumn)).width);
				columnDragOn = false;
				i = getColumnOrder(getColumnClicked(e.getX()));
				j = getColumnOrder(mouseColumn);

				if (lockTreeColumn) {
					// With the lock on, moving the tree column or dropping onto it cancels the
					// move. Math.max guards against i == -1 when the drop lands outside every
					// column.
					if ((((BBTreeListColumn)bColumns.elementAt(((Integer)columnOrder.elementAt(Math.max(i,0))).intValue())).isTree) || (((BBTreeListColumn)bColumns.elementAt(mouseColumn)).isTree)) {
						repaint();
						return;
					}
				}
				// j is removed before i is clamped, so i indexes the shortened list. A drop past
				// the end lands in the last slot.
				columnOrder.removeElementAt(j);
				if (i>=totalColumns) {
					i=totalColumns-1;
				} else if (i<0) {
					i=0;
				}
				// Both fix-ups below keep the sticky block at the front. A column dropped after a
				// non-sticky column loses sticky, and one dropped before a sticky column gains it.
				columnOrder.insertElementAt(new Integer(mouseColumn),i);
				//fix order checking to make sure things stay straight up
				if ((i>0) && (((BBTreeListColumn)bColumns.elementAt(((Integer)columnOrder.elementAt(i)).intValue())).isSticky) && (!((BBTreeListColumn)bColumns.elementAt(((Integer)columnOrder.elementAt(i-1)).intValue())).isSticky)) {
					((BBTreeListColumn)bColumns.elementAt(((Integer)columnOrder.elementAt(i)).intValue())).isSticky = false;
				}
				if ((i+1<=totalColumns-1) && (((BBTreeListColumn)bColumns.elementAt(((Integer)columnOrder.elementAt(i+1)).intValue())).isSticky)) {
					((BBTreeListColumn)bColumns.elementAt(((Integer)columnOrder.elementAt(i)).intValue())).isSticky = true;
				}
				//update columns accordingly
				bbTLCanvas.calculateColumnPositions();
				repaint();
			} else if ((e.getY() < titleHeight) && (e.getY() >= 0)) {
				listTitleClicked(mouseColumn, e);
			}
		} else if (mouseDownState == 3) {
			bbTLCanvas.drawXorLine(columnDragX);
			// Example: column offset 40 and a line released at 140 give width 100. The result is
			// clamped to the range 3..listWidth.
			int trueWidth = columnDragX - ((BBTreeListColumn)bColumns.elementAt(mouseColumn)).offset;
			if (trueWidth < 3) trueWidth = 3;
			if (trueWidth > listWidth) trueWidth = listWidth;
			setColumnWidth(mouseColumn, trueWidth);
		}
		mouseDownState = 0;
		rowDragOn = false;
	}

	/**
	 * Maps a column index to its display position, the inverse of columnOrder, which holds column
	 * indices in display order. Returns -1 when the column is absent, including for c == -1.
	 */
	int getColumnOrder(int c) {
		for (int i=0; i<totalColumns; i++) {
			if (((Integer)columnOrder.elementAt(i)).intValue() == c) return i;
		}
		return -1;
	}
	public void mouseDragged(MouseEvent e) {
		int i,dragX;
		dragX = e.getX();

		//check column resize drag
		if (mouseDownState == 3) {
			// XOR drawing at the old position erases the previous line before the new one is
			// drawn. The line is held between offset+3 and listWidth-3.
			bbTLCanvas.drawXorLine(columnDragX);
			if (dragX < ((BBTreeListColumn)bColumns.elementAt(mouseColumn)).offset) {
				dragX = ((BBTreeListColumn)bColumns.elementAt(mouseColumn)).offset + 3;
			} else if (dragX >= listWidth-3) {
				dragX = listWidth-3;
			}
			bbTLCanvas.drawXorLine(dragX);
			columnDragX = dragX;
			return;
		}

		//check column/title drag
		if (mouseDownState == 2) {
			int x = e.getX();
			// The drag box appears only after the pointer leaves the pressed column. Later moves
			// XOR-erase the old box and draw the new one.
			if ((getColumnClicked(x) != mouseColumn) && (!columnDragOn)) {
				columnDragOn = true;
				bbTLCanvas.drawXorBox(x, ((BBTreeListColumn)bColumns.elementAt(mouseColumn)).width);
			} else if (columnDragOn) {
				bbTLCanvas.drawXorBox(columnDragX, ((BBTreeListColumn)bColumns.elementAt(mouseColumn)).width);
				bbTLCanvas.drawXorBox(x, ((BBTreeListColumn)bColumns.elementAt(mouseColumn)).width);
			}
			columnDragX = x;
			return;
		}

		//check node drag
		if (mouseDownState == 1) {
			BBTreeListNode n = bbTLCanvas.getNodeAt(e.getY());
			// DragStart fires once, with the origin row, when the pointer first reaches a
			// different row. After that, Drag fires each time the row under the pointer changes,
			// and dragStart tracks the last row seen.
			if ((n != dragStart) || (rowDragOn)) {
				if (rowDragOn == false) {
					//send drag start event
					for (i=0; i<vListeners.size(); i++) {
						if (vListeners.elementAt(i) != null)	{
							((BBTreeListListener)vListeners.elementAt(i)).bbTreeListDragStart(new BBTreeListEvent(this, mouseColumn, dragStart, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
						}
					}
					rowDragOn = true;
				}

				//send other drag event
				if (dragStart != n) {
					for (i=0; i<vListeners.size(); i++) {
						if (vListeners.elementAt(i) != null)	{
							((BBTreeListListener)vListeners.elementAt(i)).bbTreeListDrag(new BBTreeListEvent(this, mouseColumn, n, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
						}
					}
				}
				dragStart = n;

				//if we ended up out of the bounds of the window then scroll it...even at the same row
				if (dragScroll) {
					// The bound is the largest offset. Example: 30 nodes, 9 per window and height
					// 20 allow offset < 420.
					if ((e.getY() > listHeight) && (offset < (totalNodes - nodesPerWindow) * nodeHeight)) {
						listLineDown(e);
					} else if ((e.getY() < 0) && (offset > 0)) {
						listLineUp(e);
					}
				}
			}
			if (dragScroll) {
				if ((e.getX() < 0) && (columnOffset > 0)) {
					listLineLeft();
				} else if ((e.getX() > listWidth) && (columnOffset < bbTLCanvas.nonStickySize - (listWidth - bbTLCanvas.stickySize))) {
					listLineRight();
				}
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		int column;

		//check if we are selecting a column resize drag bar
		column = checkColumnDrag(e.getX());
		// columnDragOn also serves as the flag for the resize cursor, so hovering a grip sets it
		// as well.
		if ((column >= 0) && (e.getY() <= titleHeight)) {
			if ((!columnDragOn) && (e.getY() < titleHeight)) {
				setCursor(cDrag);
				columnDragOn = true;
			}
		} else {
			if (columnDragOn) {
				setCursor(cDefault);
				columnDragOn = false;
			}
		}
	}

	public void shapeChanged(int newWidth, int newHeight) {
		listWidth = newWidth;
		listHeight = newHeight;
		canvasLayout();
		refreshScrollbars();
		repaint();
	}

	public void repaint() {
		// While updates are disabled nothing runs, not even layout. Otherwise the canvas is also
		// painted at once through getGraphics, which can return null before the canvas is
		// displayable.
		if (updateEnabled) {
			canvasLayout();
			refreshScrollbars();
			super.repaint();
			Graphics g = bbTLCanvas.getGraphics();
			if (g != null) {
				bbTLCanvas.paint(g);
				g.dispose();
			}
		}
	}
}
