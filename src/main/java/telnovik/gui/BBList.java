package telnovik.gui;

import telnovik.util.TelnoVik;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * A Panel holding a canvas and two scrollbars, acting as the listener for its own children.
 * bColumns is indexed by model column; columnOrder maps display position to model column index.
 */
public class BBList extends Panel
	implements AdjustmentListener, ItemListener, KeyListener, MouseListener, ActionListener, MouseMotionListener,MultiUpdate {

	/**********************************************************************************************************
	 *	Defaults visible to user
	 **********************************************************************************************************/
	boolean	multiSelect		= false;
	boolean	updateEnabled	= true;
	boolean	horizontalScroll    = true;
	boolean verticalScroll      = true;
	boolean	horizontalGrid      = true;
	boolean verticalGrid        = true;
	boolean	columnDragOn         = false;
	boolean	rowDragOn		= false;
	boolean	isMouseDown		= false;
	boolean	dragScroll		= true;

	/**********************************************************************************************************
	 *	Default title/cell heights and fonts
	 **********************************************************************************************************/
	int		titleHeight		= 17;
    int	itemHeight	= 20;
	Font		fTitle	= new Font("Dialog", Font.BOLD, 10);
	Font		fItem	= new Font("Dialog", Font.PLAIN, 10);
	
	/**********************************************************************************************************
	 *	Dynamic variables that are updated internally, State variables
	 **********************************************************************************************************/
	Vector	bColumns;
	Vector	selectedRows;
	Vector	columnOrder;
	long		clickTime;
	int			lastSelected;
	int			mouseDownState;
	int			mouseColumn;
	int			listWidth;
	int			listHeight;
	int			dragStart;
	
	int			rowOffset;
	int			columnOffset;
	int			currentPosition;
	int			rowsPerWindow;
	int			totalSelected;
	int			totalRows;
	int			totalColumns;
	int 		totalSticky; 
	
	/**********************************************************************************************************
	 *	Component Declarations
	 **********************************************************************************************************/
	Cursor			cDefault;
	Cursor			cDrag;
	int				columnDragX;	
	Vector bblCallback = new Vector(1);
	BBListCanvas 	bListCanvas;
	BBScrollbar 	sbHorizontal;
	BBScrollbar 	sbVertical;

	/*****************************************************************************************************
	 *	Default Colors and fonts for cell
	 *****************************************************************************************************/
	Color cSelect 	= Color.blue;
	Color cTitle 	= Color.gray;
	Color cItem 	= Color.white;
	Color cSticky 	= Color.red.darker();
	Color ctSelect 	= Color.white;
	Color ctTitle 	= Color.black;
	Color ctItem 	= Color.black;
	Color ctSticky  = Color.white;

	/*****************************************************************************************************
	 *	Cell editors
	 *****************************************************************************************************/
	int editMode;
	int editColumn;
	int editRow;
	public TextField tfEdit;
	public Choice cEdit;
	
    /*****************************************************************************************************
     *	Property Change Listener Support
     *****************************************************************************************************/
	PropertyChangeSupport pListener;


	/*****************************************************************************************************
	 **	CONSTRUCTORS AND SETTERS/GETTERS
	 *****************************************************************************************************/
	public BBList() {
	    this(0,0);
    }
	
	/**
	 * The canvas and scrollbars must exist before initLayout adds them to the grid. pListener only
	 * exists after instantiate, so property setters must not be called before it.
	 */
	public BBList(int columns, int rows) {
	    bListCanvas = new BBListCanvas(this);
		sbHorizontal = new BBScrollbar(Scrollbar.HORIZONTAL);
		sbVertical = new BBScrollbar(Scrollbar.VERTICAL);
		cDefault = new Cursor(Cursor.DEFAULT_CURSOR);
		cDrag = new Cursor(Cursor.E_RESIZE_CURSOR);
		initLayout();
		setListSize(columns, rows);
	    instantiate();
	}
	
	/**
	 * Calling this again registers every listener a second time and replaces pListener, dropping
	 * its registered property listeners.
	 */
	public void instantiate() {
		// set listeners
		bListCanvas.addMouseListener(this);
		bListCanvas.addMouseMotionListener(this);
		bListCanvas.addKeyListener(this);
		sbHorizontal.addAdjustmentListener(this);
		sbVertical.addAdjustmentListener(this);
		
	    // create the Property Change Listener
		pListener = new PropertyChangeSupport(this);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pListener.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pListener.removePropertyChangeListener(listener);
	}

	public synchronized void addBBListListener(BBListListener listener) {
		bblCallback.addElement(listener);
	}

	public synchronized void removeBBListListener(BBListListener listener) {
		bblCallback.removeElement(listener);
	}

	
	/*****************************************************************************************************
	 *	Initial List layout
	 *****************************************************************************************************/
	void initLayout() {
		reLayout();
		// The panel is not laid out yet, so these sizes are typically 0 until shapeChanged
		// supplies the real dimensions.
		listWidth = getSize().width;
		listHeight = getSize().height;
		// setup the panel
		canvasLayout();
		refreshScrollbars();	
	}
	
	/**
	 * 4x4 grid: the canvas spans cells 0-2 in both directions, the horizontal bar is row 3 and the
	 * vertical bar is column 3. Only the canvas has both weights, so it takes all extra space.
	 */
	void reLayout() {
	    GridBagLayout layout = new GridBagLayout();
	    this.setLayout(layout);
	    GridBagConstraints gbc = new GridBagConstraints();

	    // ScrollCanvas
	    gbc.gridx = 0;
	    gbc.gridy = 0;							
	    gbc.ipadx = 0;
	    gbc.ipady = 0;							
	    gbc.weightx = 1.0;						
	    gbc.weighty = 1.0;						
	    gbc.gridwidth = 3;						
	    gbc.gridheight = 3;						
	    gbc.insets = new Insets(0, 0, 0, 0);	
	    gbc.anchor = GridBagConstraints.WEST;	
	    gbc.fill = GridBagConstraints.BOTH;		
	    layout.setConstraints(bListCanvas, gbc);
	    this.add(bListCanvas);

	    // horizontal scrollbar
	    gbc = new GridBagConstraints();
	    gbc.gridx = 0;
	    gbc.gridy = 3;							
	    gbc.ipadx = 0;
	    gbc.ipady = 0;							
	    gbc.weightx = 1.0;						
	    gbc.weighty = 0.0;						
	    gbc.gridwidth = 3;						
	    gbc.gridheight = 1;						
	    gbc.insets = new Insets(0, 0, 0, 0);	
	    gbc.anchor = GridBagConstraints.WEST;	
	    gbc.fill = GridBagConstraints.BOTH;		
	    layout.setConstraints(sbHorizontal, gbc);
	    this.add(sbHorizontal);

	    // vertical scrollbar
	    gbc = new GridBagConstraints();
	    gbc.gridx = 3;
	    gbc.gridy = 0;							
	    gbc.ipadx = 0;
	    gbc.ipady = 0;							
	    gbc.weightx = 0.0;						
	    gbc.weighty = 1.0;						
	    gbc.gridwidth = 1;						
	    gbc.gridheight = 3;						
	    gbc.insets = new Insets(0, 0, 0, 0);	
	    gbc.anchor = GridBagConstraints.WEST;	
	    gbc.fill = GridBagConstraints.BOTH;		
	    layout.setConstraints(sbVertical, gbc);
	    this.add(sbVertical);
	}
	
	/*****************************************************************************************************
	 **	UTILITIES, REDRAWING, CALCULATING, SIZING
	 *****************************************************************************************************/
	void refreshScrollbars() {
		// The vertical bar counts rows and the horizontal bar counts pixels. Sticky columns never
		// scroll, so the visible amount is the width left after them. Example: listWidth 400,
		// stickySize 100, nonStickySize 900 gives a visible amount of 300 and values 0..600.
		sbVertical.setValues(rowOffset,rowsPerWindow,0,totalRows);
		sbHorizontal.setValues(columnOffset,listWidth-bListCanvas.stickySize,0,bListCanvas.nonStickySize);
	}

	/*****************************************************************************************************
	 *	Re-Layout the Panel
	 *****************************************************************************************************/
	void canvasLayout() {
		boolean vS;
		boolean hS;

		// rowsPerWindow and the column positions must be current before the checks below read
		// them.
		vS = findRowsPerWindow();
		bListCanvas.calculateColumnPositions();
		
		if (bListCanvas.nonStickySize>listWidth-bListCanvas.stickySize) hS = true; else hS =false; 
	
		//reset selected item if out of new window visible range
		if (currentPosition>=rowOffset+rowsPerWindow && !multiSelect && currentPosition>0) {
			currentPosition = rowOffset;
			listRowSelected(new BBListEvent(this, -1, currentPosition, 0, "",false,false,false));	
		}
		
		//disable horizontal scroll if only sticky columns defined
		if (hS&&(totalColumns==totalSticky)) hS=false;
		
		//display appropriate scrollbars
		if ((vS!=verticalScroll)||(hS!=horizontalScroll)) {
			verticalScroll=vS;
			horizontalScroll=hS;			
			if (verticalScroll) {
				sbVertical.setEnabled(true);
			} else {
				sbVertical.setEnabled(false);
				rowOffset=0;
			}
			if (horizontalScroll) {
				sbHorizontal.setEnabled(true);
			} else {
				sbHorizontal.setEnabled(false);
				columnOffset=0;
				bListCanvas.calculateColumnPositions();
				repaint();
			}
		}
	}

	/*****************************************************************************************************
	 *	Detect if scrolling needed, set visible rows accordingly
	 *****************************************************************************************************/
	boolean findRowsPerWindow() {
		// Rows that fit below the title; each row takes one extra pixel when horizontal grid lines
		// are drawn. Example: listHeight 200, titleHeight 17 leaves 180, giving 180/21 = 8 rows
		// with grid and 180/20 = 9 without. Returns true when vertical scrolling is needed.
		rowsPerWindow = listHeight - (titleHeight + 3);
		if (horizontalGrid)	{
			rowsPerWindow = (int) Math.floor(rowsPerWindow / ((float) itemHeight + 1));
		} else {
			rowsPerWindow = (int) Math.floor(rowsPerWindow / ((float) itemHeight));
		}
		if (rowsPerWindow >= totalRows) {		
			return false;
		} else {	
			return true;
		}
	}

	/*****************************************************************************************************
	 *	Cell data operations
	 *****************************************************************************************************/
	public void setCell(int column, int row, String item) {
		((BBListColumn) bColumns.elementAt(column)).setItem(row, item);
		if ((row>=rowOffset)&&(row<rowOffset+rowsPerWindow)&&((BBListColumn)bColumns.elementAt(column)).isShowing)
			bListCanvas.updateRow(row);
	}
	
	/**
	 * column is a model index, not a display position.
	 */
	public String getCell(int column, int row) {
		return (String)(((BBListColumn) bColumns.elementAt(column)).items.elementAt(row));
	}
	
	/*****************************************************************************************************
	 *	Sets the list sizes
	 *****************************************************************************************************/
	public void setListSize(int columns, int rows) {		
		
		// create the container
		bColumns = new Vector(columns);
		bColumns.setSize(columns);
		
		// creates a sort order index
		columnOrder = new Vector(columns);
		columnOrder.setSize(columns);

		// make new columns
		for (int i=0; i<columns; i++) {
			columnOrder.setElementAt(new Integer(i),i);
			bColumns.setElementAt(new BBListColumn(rows, this), i);
		}
	
		// init selected rows
		selectedRows = new Vector(rows);
		selectedRows.setSize(rows);

		for (int i=0; i<rows; i++) {
			selectedRows.setElementAt(new Boolean(false),i);
		}

		totalRows = rows;
		totalColumns = columns;
		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();
	}

	/*****************************************************************************************************
	 *	Set the size of the rows (add/sub) to existing columns of data
	 *****************************************************************************************************/
	public void setRowSize(int rows) {		
		if (totalColumns>0) {
			boolean update=false;
			// if update is on, turn it off temporarily
			if (!updateEnabled) update=true;
			if (!update) setUpdateEnabled(false);
				
			// clear old rows
			if (totalRows>0) clearRows();
			
			// make new rows
			for (int i=0; i<totalColumns; i++) {
				((BBListColumn) bColumns.elementAt(i)).setNumRows(rows);
			}

			// init selected rows
			selectedRows = new Vector(rows);
			selectedRows.setSize(rows);
			for (int i=0; i<rows; i++) selectedRows.setElementAt(new Boolean(false),i);
			totalRows = rows;

			// turn update back on if it was turned off here
			if (!update) setUpdateEnabled(true);

			// allow proper scrollbar resizing/redrawing
			canvasLayout();
			refreshScrollbars();
		}
	}

	/*****************************************************************************************************
	 *	Set a title for a particular column
	 *****************************************************************************************************/
	public void setColumnTitle(int column, String title) {
		
		if (column<totalColumns && column>=0) {
			((BBListColumn) bColumns.elementAt(column)).setTitle(title);
			if (((BBListColumn) bColumns.elementAt(column)).isShowing) {
				bListCanvas.updateTitle(column);
			}
		}
	}
	
	/*****************************************************************************************************
	 *	Row operations (append/insert/delete/clear) 
	 *****************************************************************************************************/
	public void appendRow() {
		
		for (int i=0; i<totalColumns; i++) ((BBListColumn) bColumns.elementAt(i)).appendRow();
		selectedRows.addElement(new Boolean(false));	
			
		totalRows++;
		
		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();
	}
	
	public void insertRow(int row) {

		for (int i=0; i<totalColumns; i++) ((BBListColumn) bColumns.elementAt(i)).insertRow(row);
		selectedRows.insertElementAt(new Boolean(false), row);			
		totalRows++;

		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();

	}

	/**
	 * totalSelected is adjusted before the flag is removed. rowOffset steps back to keep the
	 * window filled. If the last row was the highlighted one, currentPosition moves up; deleting
	 * the only row leaves it at -1.
	 */
	public void deleteRow(int row) {

		for (int i=0; i<totalColumns; i++) ((BBListColumn) bColumns.elementAt(i)).deleteRow(row);
		if ((Boolean) selectedRows.elementAt(row)) totalSelected--;
		selectedRows.removeElementAt(row);			
		totalRows--;
		
		// calculate scrollbar/ context redrawing
		if ((rowOffset+rowsPerWindow>totalRows)&&(rowOffset!=0)) rowOffset--;
		
		if (currentPosition>=totalRows) {
			currentPosition--;
			listRowSelected(new BBListEvent(this, -1, currentPosition, 0,"",false,false,false));
		}
	
		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();
	}
	
	public void clearRows() {
		
		for (int i=0; i<totalColumns; i++) ((BBListColumn) bColumns.elementAt(i)).clearRows();
		totalRows = 0;
		selectedRows.removeAllElements();
		totalSelected = 0;

		//reset view
		rowOffset = 0;
		currentPosition = 0;
		
		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();
	}

	/*****************************************************************************************************
	 *	Column operations (append/insert/delete/clear) 
	 *****************************************************************************************************/
	public void appendColumn() {
		bColumns.addElement(new BBListColumn(totalRows, this));
		columnOrder.addElement(new Integer(totalColumns));
		totalColumns++;
		
		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();
	}
	
	/**
	 * Shifts every model index at or above column up by one, so columnOrder still names the same
	 * columns. The new column is then shown at the display position equal to its index. Example:
	 * order [2,0,1], insert at 1, gives [3,0,2] and then [3,1,0,2].
	 */
	public void insertColumn(int column) {
		bColumns.insertElementAt(new BBListColumn(totalRows, this), column);
		for (int j=0; j<totalColumns; j++) if (((Integer)columnOrder.elementAt(j)).intValue()>=column) columnOrder.setElementAt(new Integer(((Integer)columnOrder.elementAt(j)).intValue()+1), j);
		columnOrder.insertElementAt(new Integer(column), column);
		totalColumns++;

		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();
	}

	/**
	 * getColumnOrder searches only the first totalColumns entries, so the display position must be
	 * looked up before totalColumns is decremented. Afterwards, model indices above the deleted
	 * one are renumbered down so columnOrder keeps pointing at the same columns.
	 */
	public void deleteColumn(int column) {
		if (((BBListColumn) bColumns.elementAt(column)).isSticky) totalSticky--;
		bColumns.removeElementAt(column);
		columnOrder.removeElementAt(getColumnOrder(column));
		totalColumns--;
		for (int j=0; j<totalColumns; j++) if (((Integer)columnOrder.elementAt(j)).intValue()>column) columnOrder.setElementAt(new Integer(((Integer)columnOrder.elementAt(j)).intValue()-1), j);
		
		// calculate scrollbar/ context redrawing
		if (columnOffset>=totalColumns) columnOffset--;
		
		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();
	}

	/*****************************************************************************************************
	 *	Returns the currently highlighted row
	 *****************************************************************************************************/
	public int getCurrentRow() {
		return currentPosition;
	}
	
	/*****************************************************************************************************
	 *	Returns the number of rows summed among all columns
	 *****************************************************************************************************/
	public int getRows() {
		return totalRows;
	}

	/*****************************************************************************************************
	 *	Returns the number of columns
	 *****************************************************************************************************/
	public int getColumns() {
		return totalColumns;
	}

	/*****************************************************************************************************
	 *	Positions row (or page, if not visible) to position and highlights IF desired. (currently if multi-select
	 		selects as well) if desired
	 *****************************************************************************************************/
	public void setCurrentRow(int line) {
		if (line<rowOffset || line>rowOffset+rowsPerWindow || multiSelect) {
				rowOffset=line;
				//check bounds ranges
				if (rowOffset+rowsPerWindow>totalRows) {
					rowOffset = totalRows-rowsPerWindow;
					if (rowOffset<0) rowOffset =0;
				}
		}
		// In multi-select mode the highlight and listeners are left untouched.
		if (!multiSelect) {
			currentPosition = line;
			listRowSelected(new BBListEvent(this, -1, currentPosition, 0,"",false,false,false));
		}
		repaint();
		refreshScrollbars();
	}
	
	/*****************************************************************************************************
	 *	Multi-select methods
	 *****************************************************************************************************/
	public boolean isSelected(int row) {
		if (multiSelect&&(Boolean)(selectedRows.elementAt(row))) return true;
		if (!multiSelect&&(currentPosition==row)) return true;
		return false;
	}
	
	/**
	 * The array size comes from the totalSelected counter, so it must match the flags in
	 * selectedRows; the loop stops once the array is full.
	 */
	public int[] getMultiSelected() {
		int[] mSelected = new int[totalSelected];
		int j=0;
		for (int i=0; i<totalRows; i++) {
			if (j==totalSelected) break;
			if ((Boolean) selectedRows.elementAt(i)) mSelected[j++]=i;
		}
		return mSelected;
	}
	
	/**
	 * Adds rows first..last inclusive to the existing selection, then recounts totalSelected from
	 * the flags.
	 */
	public void selectRange(int first, int last) {
		totalSelected =0;
		for (int i=0; i<totalRows; i++) {
			if (i>=first && i<=last) 
				selectedRows.setElementAt(new Boolean(true),i);
			if ((Boolean)(selectedRows.elementAt(i))) totalSelected++;
		}
	}
		
	public void deSelectAll() {
		for (int i=0; i<totalRows; i++) selectedRows.setElementAt(new Boolean(false),i);
		totalSelected=0;
		if (totalRows==0) totalSelected=0;
	}

	/**
	 * Only acts in multi-select mode and only on an actual state change, which keeps totalSelected
	 * equal to the number of true flags.
	 */
	public void setSelectRow(int row, boolean state) {
		if (multiSelect) {
			// if row is false, and will be true,  and row is not on current page, just modify
			if ((!(Boolean) selectedRows.elementAt(row)) && state) {
				selectedRows.setElementAt(new Boolean(true), row);
				totalSelected++;
				// if visible redraw
				if (row>=rowOffset&&row<rowOffset+rowsPerWindow)
					bListCanvas.updateRow(row);			

			} else  if ((Boolean) selectedRows.elementAt(row) && !state) {
				selectedRows.setElementAt(new Boolean(false), row);
				totalSelected--;
				// if visible redraw
				if (row>=rowOffset&&row<rowOffset+rowsPerWindow)
					bListCanvas.updateRow(row);			
			}
		}
	}
	
	public void setMultiSelectAll(boolean state) {
		if (multiSelect) {
			for (int i=0; i<totalRows; i++) {
				selectedRows.setElementAt(new Boolean(state),i);
			}
			if (state) totalSelected=totalRows; else totalSelected=0;
			repaint();
		}
	}
	
	/**
	 * In single-select mode one row counts as selected whenever any row exists.
	 */
	public int getNumberSelected() {
		if (multiSelect)
			return totalSelected;
		else if (totalRows>0) 
			return 1;
		else
			return 0;
	}

	/*****************************************************************************************************
	 *	Compares two rows
	 *****************************************************************************************************/
	int compareRows(int r1, int r2, int[] sortList, boolean ascending, boolean caseSensitive) {
	int compareVal;
		
		//for each sort parameter...
		for (int j=0; j<sortList.length; j++) {
			if (caseSensitive) {
				compareVal = (((String) ((BBListColumn) bColumns.elementAt(sortList[j])).items.elementAt(r1))).compareTo((String) ((BBListColumn) bColumns.elementAt(sortList[j])).items.elementAt(r2));
			} else {
				compareVal = (((String) ((BBListColumn) bColumns.elementAt(sortList[j])).items.elementAt(r1)).toLowerCase()).compareTo(((String) ((BBListColumn) bColumns.elementAt(sortList[j])).items.elementAt(r2)).toLowerCase());
			}
			//swap or leave for next sort layer
			if (compareVal > 0) {
				if (ascending) return 1; else return -1;
			}
			else if (compareVal < 0) {
				if (ascending) return -1; else return 1;
			}
		}
		return 0;
	}
	
	/*****************************************************************************************************
	 *	Sort rows by a particular column
	 *****************************************************************************************************/
	public void sortBy(int[] sortList, boolean ascending, boolean caseSensitive) {
		// binary insertion of each row index into the sorted index list
		Vector shadowColumn = new Vector(1);
		shadowColumn.addElement(new Integer(0));

		for (int r1=1; r1<totalRows; r1++) {

			int lower = -1;
			int upper = shadowColumn.size();
			int compareVal;
			
			// while range is bigger than 1...
			while ((upper-lower) > 1) {
				//get middle position of the current search range
				int r2 = (upper-lower)/2 + lower;
				compareVal= compareRows(r1,((Integer)shadowColumn.elementAt(r2)).intValue(), sortList, ascending, caseSensitive);
				
				//raise the lower limit
				if (compareVal == 1) {
					lower = r2;
				}
				//lower the upper limit
				else if (compareVal == -1) {
					upper = r2;
				}
				//if a match occurs, keep searching after the match
				else {
					lower = r2;
				}
			}
			//insert the new value
			shadowColumn.insertElementAt(new Integer(r1), lower+1);
		}
		
		//now sort all lists, use a copy, and add in from the sorted indexes above
		String s;
		Character ch;

		// Rebuilds items and itemWidth of every column from the sorted indexes. Selection flags
		// and currentPosition are not reordered, so they stay with row positions, not with the
		// moved content. With no rows, the loop copies nothing even though the index list holds 0.
		for (int i=0; i<totalColumns; i++) {
			Vector sItems = new Vector(1);
			Vector sWidth = new Vector(1);
			for (int j=0; j<totalRows; j++) {
				s = (String) ((BBListColumn) bColumns.elementAt(i)).items.elementAt(((Integer)shadowColumn.elementAt(j)).intValue());
				ch = (Character) ((BBListColumn) bColumns.elementAt(i)).itemWidth.elementAt(((Integer)shadowColumn.elementAt(j)).intValue());
				sItems.addElement(s);
				sWidth.addElement(ch);
	        }
			((BBListColumn) bColumns.elementAt(i)).items = sItems;
			((BBListColumn) bColumns.elementAt(i)).itemWidth = sWidth;
		}
		
		// redraw
		repaint();
	}



	/*****************************************************************************************************
	 *	Column STICKY METHODS
	 *****************************************************************************************************/
	// locks or unlocks a particular column from horizontal scroll
	public void setColumnSticky(int column, boolean sticky) {

		// totalSticky only changes when the sticky state actually flips, so repeated calls with
		// the same value leave the count intact.
		int ii;
		
		// check sticky total - remember if you are unsticky-ing you may have to remove
		if (sticky&&!((BBListColumn) bColumns.elementAt(column)).isSticky)
			totalSticky++;
		else if (!sticky&&((BBListColumn) bColumns.elementAt(column)).isSticky)
			totalSticky--;
		
		// round up the column to be added
		ii=0;
		while(true) {
			if (ii==totalColumns) break;
			if (((Integer)columnOrder.elementAt(ii)).intValue()==column)
				break;
			ii++;
		}
		// Both sticking and unsticking move the column to the boundary just before the first
		// non-sticky column in display order. The column is taken out first, so its own old flag
		// plays no part in the scan.
		columnOrder.removeElementAt(ii);
		
		// find the first insert point AFTER all the current sticky columns (if any start from front)
		for (ii=0; ii<totalColumns-1; ii++) {
			if (!((BBListColumn) bColumns.elementAt(((Integer)columnOrder.elementAt(ii)).intValue())).isSticky) {
				columnOrder.insertElementAt(new Integer(column),ii);
				break;
			}
			// if at end, add it to the end
			if (ii==totalColumns-2) columnOrder.insertElementAt(new Integer(column),ii+1);
		}
		// With a single column the loop above never runs, so the column is appended here.
		if (columnOrder.size() < totalColumns) columnOrder.addElement(new Integer(column)); // it was the only column
		
		// set sticky
		((BBListColumn) bColumns.elementAt(column)).isSticky=sticky;
		bListCanvas.calculateColumnPositions();
		if (totalColumns==totalSticky) {
			// disable h-scaling
			sbHorizontal.setEnabled(false);
		} else if (bListCanvas.nonStickySize>listWidth-bListCanvas.stickySize) {
			// re-enable h-scaling
			sbHorizontal.setEnabled(true);
		}
		
		// allow proper scrollbar resizing/redrawing
		refreshScrollbars();
		repaint();
	}
	
	// get the current sticky state
	public boolean isColumnSticky(int column) {
		return ((BBListColumn) bColumns.elementAt(column)).isSticky;
	}

	/*****************************************************************************************************
	 *	COLUMN WIDTH METHODS
	 *****************************************************************************************************/
	public void setColumnWidth(int column, int width) {
		// set the new width and re-apply title and items
		if (column<totalColumns && column>=0) {
			setUpdateEnabled(false);
			((BBListColumn) bColumns.elementAt(column)).width = width;
			((BBListColumn) bColumns.elementAt(column)).setTitle( ((BBListColumn) bColumns.elementAt(column)).sTitle );
			for (int i=0; i<totalRows; i++) {
				((BBListColumn) bColumns.elementAt(column)).setItem(i,(String) ((BBListColumn) bColumns.elementAt(column)).items.elementAt(i));
			}
			canvasLayout();
			setUpdateEnabled(true);
			refreshScrollbars();
		}
	}

	/*****************************************************************************************************
	 *	VISIBLE COLUMN METHODS
	 *****************************************************************************************************/
	// set a single column to be visible or not
	public void setColumnVisible(int column, boolean visible) {
		if (column<totalColumns && column>=0) {
			setUpdateEnabled(false);
			((BBListColumn) bColumns.elementAt(column)).isVisible=visible;
			canvasLayout();
			setUpdateEnabled(true);		
			refreshScrollbars();			
		}
	}
	
	// check visiblity for single column
	public boolean isColumnVisible(int column) {
		if (column<totalColumns && column>=0)
			return ((BBListColumn) bColumns.elementAt(column)).isVisible;
		else
			return false;
	}
	
	/*****************************************************************************************************
	 *	EDITOR METHODS
	 *****************************************************************************************************/
	public void textFieldEdit(int column, int row) {
		// show if column is showing, not partially visible, AND in visible row range
		if (
			     ((BBListColumn) bColumns.elementAt(column)).isShowing
			&&  !((BBListColumn) bColumns.elementAt(column)).isPartial
			&&  row>=rowOffset
			&&  row<rowOffset+rowsPerWindow) {

			tfEdit = new TextField(getCell(column, row));
			GridBagLayout layout = (GridBagLayout) getLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridx = 1;							
			gbc.gridy = 1;							
			gbc.weightx = 0.0;					
			gbc.weighty = 0.0;					
			gbc.gridwidth = 1;					
			gbc.gridheight = 1;					
			gbc.insets = new Insets(0, 0, 0, 0);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.NONE;
			layout.setConstraints(tfEdit, gbc);

			// ensure that text field is not clipped
			int trueWidth= ((BBListColumn) bColumns.elementAt(column)).width;
			// Width is clipped to the list edge. Example: offset 350, width 100, listWidth 400
			// gives 50.
			if (((BBListColumn) bColumns.elementAt(column)).offset+trueWidth>listWidth) trueWidth=listWidth-((BBListColumn) bColumns.elementAt(column)).offset;

			tfEdit.setBounds(((BBListColumn) bColumns.elementAt(column)).offset, bListCanvas.getRowY(row), trueWidth, itemHeight);
			tfEdit.setFont(fItem);

			if (isSelected(row)) {
				tfEdit.setForeground(ctSelect);
				tfEdit.setBackground(cSelect);
			} else {
				tfEdit.setForeground(ctItem);
				tfEdit.setBackground(cItem);
			}
			
			// Index 0 places the editor first in the component list, so AWT paints it above the
			// canvas. The bounds are set again after add so the editor stays over the cell.
			add(tfEdit,0);
			tfEdit.setBounds(((BBListColumn) bColumns.elementAt(column)).offset, bListCanvas.getRowY(row), trueWidth, itemHeight);

			// The canvas is disabled so clicks and keys cannot move the list under the editor.
			// editMode 1 routes Enter to actionPerformed.
			bListCanvas.setEnabled(false);
			tfEdit.addActionListener(this);
			tfEdit.requestFocus();
			tfEdit.selectAll();
			editMode = 1;
			editColumn=column;
			editRow=row;
		}
	}
	
	public void choiceEdit(int column, int row, String[] choice) {
		if (
			     ((BBListColumn) bColumns.elementAt(column)).isShowing
			&&  !((BBListColumn) bColumns.elementAt(column)).isPartial
			&&  row>=rowOffset
			&&  row<rowOffset+rowsPerWindow) {

			cEdit = new Choice();
			for (int i=0; i<choice.length; i++) cEdit.addItem(choice[i]);
			cEdit.select(getCell(column, row));
			
			GridBagLayout layout = (GridBagLayout) getLayout();
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridx = 1;							
			gbc.gridy = 1;							
			gbc.weightx = 0.0;					
			gbc.weighty = 0.0;					
			gbc.gridwidth = 1;					
			gbc.gridheight = 1;					
			gbc.insets = new Insets(0, 0, 0, 0);	
			gbc.anchor = GridBagConstraints.WEST;	
			gbc.fill = GridBagConstraints.NONE;		
			layout.setConstraints(cEdit, gbc);

			// ensure that Choice Field is not clipped
			int trueWidth= ((BBListColumn) bColumns.elementAt(column)).width;
			if (((BBListColumn) bColumns.elementAt(column)).offset+trueWidth>listWidth) trueWidth=listWidth-((BBListColumn) bColumns.elementAt(column)).offset;

			cEdit.setBounds(((BBListColumn) bColumns.elementAt(column)).offset, bListCanvas.getRowY(row), trueWidth, itemHeight);
			cEdit.setFont(fItem);

			add(cEdit,0);
			cEdit.setBounds(((BBListColumn) bColumns.elementAt(column)).offset, bListCanvas.getRowY(row), trueWidth,  itemHeight);

			bListCanvas.setEnabled(false);
			// The edit is committed on the first item change; editMode 2 routes it to
			// itemStateChanged.
			cEdit.addItemListener(this);
			cEdit.requestFocus();

			editMode = 2;
			editColumn=column;
			editRow=row;
		}
	}
	
	/*****************************************************************************************************
	 *	DOUBLE_CLICK METHODS
	 *****************************************************************************************************/
	// set the double-click threshold time in milliseconds
	public void setClickThreshold(long nms) {
		// The threshold lives in TelnoVik, not in this list, so the change applies to every user
		// of TelnoVik. The old value is read before it is replaced.
		pListener.firePropertyChange("clickThreshold", new Long(TelnoVik.getDoubleClickThreshold()),new Long(nms));
		TelnoVik.setDoubleClickThreshold(nms);
	}
	
	// get the double-click threshold time
	public long getClickThreshold() {
		return TelnoVik.getDoubleClickThreshold();
	}

	/*****************************************************************************************************
	 *	GRID AND UPDATE METHODS
	 *****************************************************************************************************/
	//sets the visibility state of the horizontal grid lines on the List
	public void setHorizontalGrid(boolean grid) {
		pListener.firePropertyChange("horizontalGrid", new Boolean(horizontalGrid),new Boolean(grid));
		horizontalGrid=grid;
		// Grid lines add one pixel per row, so the row count must be recomputed.
		findRowsPerWindow();
		repaint();
	}
	
	//gets the visibility state of the horizontal grid lines on the List
	public boolean isHorizontalGrid() {	
		return horizontalGrid;
	}

	//sets the visibility state of the vertical grid lines on the List
	public void setVerticalGrid(boolean grid) {
		pListener.firePropertyChange("verticalGrid", new Boolean(verticalGrid),new Boolean(grid));
		verticalGrid=grid;
		repaint();
	}

	//gets the visibility state of the vertical grid lines on the List
	public boolean isVerticalGrid() {	
		return verticalGrid;
	}

	//turns update on and off
	public void setUpdateEnabled(boolean update) {
		// While disabled, this class's repaint does nothing, so changes pile up until updates are
		// re-enabled.
		updateEnabled=update;
		if (updateEnabled) repaint();
	}

	//is updating on?
	public boolean isUpdateEnabled() {
		return updateEnabled;
	}

	//turn drag scrolling (scrolling to bring cells into drag view) on and off
	public void setDragScrollEnabled(boolean scroll) {		
		dragScroll=scroll;
	}

	//is drag scrolling (scrolling to bring cells into drag view) on?
	public boolean isDragScrollEnabled() {		
		return dragScroll;
	}

	/*****************************************************************************************************
	 *	MISC METHODS
	 *****************************************************************************************************/
	//turn multiselection capabilities on and off
	public void setMultiSelectEnabled(boolean selection) {
		pListener.firePropertyChange("multiSelectEnabled", new Boolean(multiSelect),new Boolean(selection));
		multiSelect=selection;
		repaint();
	}
	
	//returns mutiselection enabled or not
	public boolean isMultiSelectEnabled() {
		return multiSelect;
	}
	
	//sets the height of the title row
	public void setTitleHeight(int height) {
		pListener.firePropertyChange("titleHeight", new Integer(titleHeight),new Integer(height));
		titleHeight=height;
		bListCanvas.calculateTitleFontBase();
		findRowsPerWindow();
		repaint();
	}

	//returns the height of all the title rows
	public int getTitleHeight() {	
		return titleHeight;
	}

	//sets the height of rows, all the same height pixelwise
	public void setCellHeight(int height) {
		pListener.firePropertyChange("itemHeight", new Integer(itemHeight),new Integer(height));
		itemHeight=height;
		bListCanvas.calculateItemFontBase();
		findRowsPerWindow(); 
		repaint();
	}

	//returns the height of the cell rows
	public int getCellHeight() {	
		return itemHeight;
	}

	//sets the font of the Title 
	public void setTitleFont(Font font) {
		pListener.firePropertyChange("titleFont", fTitle,font);
		fTitle=font;
		bListCanvas.calculateTitleFontBase();
		repaint();
	}

	// returns the title font
	public Font getTitleFont() {
		return fTitle;
	}

	//sets the font of the Cell 
	public void setCellFont(Font font) {
		pListener.firePropertyChange("itemFont", fItem,font);		
		fItem=font;
		bListCanvas.calculateItemFontBase();
		repaint();
	}

	// returns the Cell font
	public Font getCellFont() {
		return fItem;
	}

	//sets the color of selected cells
	public void setSelectedColor(Color selectColor) {
		pListener.firePropertyChange("selectedColor", cSelect,selectColor);
		cSelect = selectColor;
		repaint();
	}
	
	//gets the color of selected cells
	public Color getSelectedColor() {	
		return cSelect;
	}

	//sets the color of Title 
	public void setTitleColor(Color cellColor) {
		pListener.firePropertyChange("titleColor", cTitle,cellColor);
		cTitle = cellColor;
		repaint();
	}

	// returns the Title color
	public Color getTitleColor() {
		return cTitle;
	}

	//sets the color of Cell 
	public void setCellColor(Color cellColor) {
		pListener.firePropertyChange("itemColor", cItem,cellColor);
		cItem = cellColor;
		repaint();
	}

	// returns the Cell color
	public Color getCellColor() {
		return cItem;
	}

	// sets the Sticky color
	public void setStickyColor(Color stickyColor) {
		pListener.firePropertyChange("stickyColor", cSticky,stickyColor);
		cSticky = stickyColor;
		repaint();
	}
	
	// returns the Sticky color
	public Color getStickyColor() {
		return cSticky;
	}

	//sets the text color of selected cells
	public void setSelectedTextColor(Color selectTextColor) {
		pListener.firePropertyChange("selectedTextColor", ctSelect,selectTextColor);
		ctSelect = selectTextColor;
		repaint();
	}
	
	//gets the text color of selected cells
	public Color getSelectedTextColor() {	
		return ctSelect;
	}

	//sets the text color of the Title 
	public void setTitleTextColor(Color titleTextColor) {
		pListener.firePropertyChange("titleTextColor", ctTitle, titleTextColor);
		ctTitle = titleTextColor;
		repaint();
	}

	// returns the Text color in the Title list 
	public Color getTitleTextColor() {
		return ctTitle;
	}

	//sets the text color of Cells 
	public void setCellTextColor(Color cellTextColor) {
		pListener.firePropertyChange("itemTextColor", ctItem,cellTextColor);
		ctItem = cellTextColor;
		repaint();
	}

	// returns the Text color in the Cell list 
	public Color getCellTextColor() {
		return ctItem;
	}

	// sets the Text color of sticky columns 
	public void setStickyTextColor(Color stickyTextColor) {
		pListener.firePropertyChange("stickyTextColor", ctSticky,stickyTextColor);
		ctSticky = stickyTextColor;
		repaint();
	}

	// returns the Text color of sticky columns 
	public Color getStickyTextColor() {
		return ctSticky;
	}

	/*****************************************************************************************************
	 *	EVENT PASS THROUGH
	 *****************************************************************************************************/
	//selection passthrough
	void listRowSelected(BBListEvent ble) {
		// Null listeners are skipped, and a null event is never delivered.
		for(int i=0; i<bblCallback.size(); i++)
		if (bblCallback.elementAt(i) != null) {
			if (ble!=null)
				((BBListListener) bblCallback.elementAt(i)).bbListRowSelect(ble);
		}
	}

	//listcellChanged passthrough
	void listCellChanged(int column, int row, String value) {
		for(int i=0; i<bblCallback.size(); i++)
		if (bblCallback.elementAt(i) != null) {
			((BBListListener) bblCallback.elementAt(i)).bbListCellChanged(new BBListEvent(this, column, row, 0, value,false,false,false));
		}
		// Returns keyboard focus to the list after an editor closes.
		bListCanvas.requestFocus();
	}
	
	/*****************************************************************************************************
	 *	SCROLLBAR AND KEY_SCROLL METHODS
	 *****************************************************************************************************/
	void listPageUp(InputEvent ke) {
		// A key without Shift or Ctrl clears a multi-selection; the synthetic events from the
		// vertical scrollbar carry no modifiers, so paging by scrollbar clears it too.
		if (!ke.isShiftDown()&&!ke.isControlDown()&&multiSelect) deSelectAll();
		if (totalRows!=0&&rowOffset>0) {
			// A page moves rowsPerWindow-1 rows so one row of the previous page stays visible.
			// Example: rowsPerWindow 10, rowOffset 25 gives 16.
			if (rowOffset>rowsPerWindow-1)
				rowOffset-=rowsPerWindow-1;
			else
				rowOffset=0;
			repaint();
			refreshScrollbars();
		}		
	}
	
	void listPageDown(InputEvent ke) {
		if (!ke.isShiftDown()&&!ke.isControlDown()&&multiSelect) deSelectAll();
		if (totalRows!=0&&totalRows-rowOffset>rowsPerWindow) {
			// Clamps to the last full page. Example: 50 rows, rowsPerWindow 10, rowOffset 35:
			// 35+19 > 50, so rowOffset becomes 40.
			if (rowOffset+rowsPerWindow+rowsPerWindow-1<=totalRows)
				rowOffset+=rowsPerWindow-1;
			else
				rowOffset=totalRows-rowsPerWindow;
			repaint();
			refreshScrollbars();
		}		
	}
	
	void listLineUp(InputEvent ke) {
		if (!ke.isShiftDown()&&!ke.isControlDown()&&multiSelect) deSelectAll();
		if (totalRows!=0&&rowOffset>0) {
			rowOffset--;
			// update/ redraw
			repaint();
			refreshScrollbars();
		}		
	}
	
	void listLineDown(InputEvent ke) {
		if (!ke.isShiftDown()&&!ke.isControlDown()&&multiSelect) deSelectAll();
		if (totalRows!=0&&rowOffset+rowsPerWindow+1<=totalRows) {
			rowOffset++;
			// update & redraw
			repaint();
			refreshScrollbars();
		}		
	}
	
	/**
	 * No clamp to the last full page; the scrollbar TRACK values are already limited to
	 * 0..totalRows-rowsPerWindow by refreshScrollbars.
	 */
	void listSetRowAbsolute(int index) {
		if (index<totalRows) {
			rowOffset=index;
			// update & redraw
			repaint();
			refreshScrollbars();
		}		
	}
	
	void listSetColumnAbsolute(int index) {
		columnOffset=index;
		checkColumnOffset();
		canvasLayout();
		// update & redraw
		repaint();
		refreshScrollbars();
	}
	
	void listPageRight() {
		columnOffset += listWidth-bListCanvas.stickySize;
		checkColumnOffset();
		canvasLayout();
		// update & redraw
		repaint();
		refreshScrollbars();
	}
	
	void listPageLeft() {
		columnOffset -= listWidth-bListCanvas.stickySize;
		checkColumnOffset();
		canvasLayout();
		// update & redraw
		repaint();
		refreshScrollbars();
	}
	
	// private check offset mechanism that prevents overscroll right or left
	void checkColumnOffset() {
		// don't exceed the right edge
		if (columnOffset>bListCanvas.nonStickySize-(listWidth-bListCanvas.stickySize)) columnOffset=bListCanvas.nonStickySize-(listWidth-bListCanvas.stickySize);
		// don't exceed the left edge
		if (columnOffset<0) columnOffset = 0;
	}

	void listLineRight() {
		if (columnOffset<bListCanvas.nonStickySize-(listWidth-bListCanvas.stickySize)) {
			// Horizontal line steps are 5 pixels.
			columnOffset+= 5;
			checkColumnOffset();
			canvasLayout();
			// update & redraw
			repaint();
			refreshScrollbars();			
		}
	}
	
	void listLineLeft() {
		if (columnOffset>0) {
			columnOffset-=5;
			checkColumnOffset();
			canvasLayout();
			// update & redraw
			repaint();
			refreshScrollbars();
		}
	}
	
	void listTitleClicked(int column, MouseEvent me) {
		
		BBListEvent ble;
		
		// if there is no mouse event caused by keyboard, fool callback
		if (me==null)
			ble = new BBListEvent(this, column, 0, 0, "",false,false,false);			
		// other wise package the appropriate MouseEvent data
		else
			ble = new BBListEvent(this, column, 0, me.getWhen(), "", me.isAltDown(), me.isControlDown(), me.isShiftDown());
		
		for(int i=0; i<bblCallback.size(); i++)
		if (bblCallback.elementAt(i) != null) {
			if (me!=null)
				((BBListListener) bblCallback.elementAt(i)).bbListColumnClick(ble);
		}
	}
	
	// checks if x is near the right border of a showing column (+/- 4 pixels)
	// returns which column can possibly be resized, -1 if none
	int checkColumnDrag(int x) {
		BBListColumn bblc;
		for (int i=0; i<totalColumns; i++) {
			bblc = ((BBListColumn) bColumns.elementAt(i));
			if (bblc.isShowing) {
				if (Math.abs(x-(bblc.offset+bblc.width))<4) return i;
			}
		}
		return -1;
	}
	
	// checks which showing column contains x
	// returns the column number, and -1 if a column wasn't clicked on
	int getColumnClicked(int x) {
		BBListColumn bblc;
		for (int i=0; i<totalColumns; i++) {
			bblc = ((BBListColumn) bColumns.elementAt(i));
			if (bblc.isShowing) {
				// Both edges are inclusive, so a boundary pixel belongs to the column that comes
				// first in model order. The result is a model index.
				if (x>=bblc.offset && x<=bblc.offset+bblc.width) 
					return i;
			}
		}
		return -1;
	}


	/*****************************************************************************************************
	 *	CALCULATE ROW
	 *****************************************************************************************************/

	int calculateRow(int y) {
	
		int row;
	
		y =  y-(2+titleHeight);
		if (horizontalGrid)
			row = (y/(1+itemHeight));
		else
			row = (y/itemHeight);
		
		// set the new row
		if (row>=rowsPerWindow) row = rowsPerWindow-1;
		if (row<0) row = 0;
		row += rowOffset;
		if (row>=totalRows) row = totalRows-1;

		return row;
	}

	/*****************************************************************************************************
	 *	ACTION LISTENERS AND KEY LISTENENR 
	 *****************************************************************************************************/
	public void actionPerformed(ActionEvent e) {
		// text field editor finished, pulls data from the editor, resets list cell, shows list
		if (editMode>0&&e.getSource()==tfEdit) {
			tfEdit.removeActionListener(this);
			remove(tfEdit);
			// The cell is written before listeners are notified, so getCell already returns the
			// new value in the callback.
			setCell(editColumn, editRow, tfEdit.getText());
			editMode=0;
			bListCanvas.setEnabled(true);
			listCellChanged(editColumn, editRow, tfEdit.getText());
			repaint();
		}
	}
	
	/*****************************************************************************************************
	 *	ITEM LISTENERS AND KEY LISTENENR 
	 *****************************************************************************************************/
	public void itemStateChanged(ItemEvent e) {
		// choice editor finished, pulls data from the editor, resets list cell, shows list
		if (editMode>0&&e.getSource()==cEdit) {
			cEdit.removeItemListener(this);
			remove(cEdit);
			setCell(editColumn, editRow, cEdit.getSelectedItem());
			editMode=0;
			bListCanvas.setEnabled(true);
			listCellChanged(editColumn, editRow, cEdit.getSelectedItem());
			repaint();
		}
	}
	
	/*****************************************************************************************************
	 *	KEY LISTENERS 
	 *****************************************************************************************************/
	public void keyPressed(KeyEvent ke) {
		if (editMode<=0) {
			switch(ke.getKeyCode()) {
				case KeyEvent.VK_DOWN: listLineDown(ke); break;
				case KeyEvent.VK_UP: listLineUp(ke); break;
				case KeyEvent.VK_RIGHT: listLineRight(); break;
				case KeyEvent.VK_LEFT: listLineLeft(); break;
				case KeyEvent.VK_PAGE_DOWN: listPageDown(ke); break;
				case KeyEvent.VK_PAGE_UP: listPageUp(ke); break;
			}
		}
	}

	public void keyReleased(KeyEvent ke) {}

	public void keyTyped(KeyEvent ke){}


	/*****************************************************************************************************
	 *	SCROLLBAR LISTENERS 
	 *****************************************************************************************************/
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (editMode<=0) {
			if ( e.getSource() == sbHorizontal ) {
				switch (e.getAdjustmentType()) {
					case AdjustmentEvent.UNIT_DECREMENT: listLineLeft(); break;
					case AdjustmentEvent.UNIT_INCREMENT: listLineRight(); break;
					case AdjustmentEvent.BLOCK_DECREMENT: listPageLeft();	 break;
					case AdjustmentEvent.BLOCK_INCREMENT: listPageRight(); break;
					case AdjustmentEvent.TRACK: listSetColumnAbsolute(sbHorizontal.getValue());	 break;
				}
			} else if ( e.getSource() == sbVertical ) {
				switch (e.getAdjustmentType()) {
					case AdjustmentEvent.UNIT_INCREMENT: listLineDown(new KeyEvent(this,0,0,0,0)); break;
					case AdjustmentEvent.UNIT_DECREMENT: listLineUp(new KeyEvent(this,0,0,0,0)); break;
					case AdjustmentEvent.BLOCK_DECREMENT: listPageUp(new KeyEvent(this,0,0,0,0)); break;
					case AdjustmentEvent.BLOCK_INCREMENT: listPageDown(new KeyEvent(this,0,0,0,0)); break;
					case AdjustmentEvent.TRACK: listSetRowAbsolute(sbVertical.getValue());	 break;
				}		
			}
		}
	}

	/*****************************************************************************************************
	 *	MOUSE LISTENERS (NEED MOUSE MOTION)
	 *****************************************************************************************************/
	public void mouseClicked(MouseEvent e) {};

	public void mouseEntered(MouseEvent e) {}

	/**
	 * Only a title press (2) or a resize (3) is finished when the pointer leaves, as though
	 * released at the exit point; a row drag (1) continues.
	 */
	public void mouseExited(MouseEvent e) {
		if (editMode<=0&&(mouseDownState==3||mouseDownState==2)) {
			setCursor(cDefault);
			// kill it at exit if you are doing something with it
			mouseReleased(e);
		}
	}

	public void mousePressed(MouseEvent e) {
		int column;
				
		// Ignores a second press before a release so mouseDownState is not overwritten. States: 1
		// row area, 2 title press, 3 column resize.
		if (isMouseDown) return;
		isMouseDown=true;

		if (editMode<=0&&e.getSource()==bListCanvas) {
		
			mouseColumn = -1;
		
			// column resizing only starts from the title area
			if (e.getY()<titleHeight) {
			
				// if in the correct area, then check to see IF it is also near a column drag area
				column = checkColumnDrag(e.getX());
				if (column>=0) {
					//note what column to drag
					mouseColumn = column;
					mouseDownState=3;
					columnDragX = e.getX();
					bListCanvas.drawXorLine(e.getX());				
					return;
				} 
			}
			
			// check for a title event
			column = getColumnClicked(e.getX());
			mouseColumn = column;
			if (e.getY()<titleHeight) {
				mouseDownState=2;
				if (column>=0) {
					((BBListColumn) bColumns.elementAt(column)).pressed = true;
					bListCanvas.updateTitle(column);
				}							
			} else {
				dragStart = calculateRow(e.getY());
				mouseDownState=1;
			}
		} 
	}

	public void mouseReleased(MouseEvent e) {
		int dragFinish;

		BBListEvent ble;
		int column;
		
		if (!isMouseDown) return;
		isMouseDown=false;
		
		boolean shiftDown = e.isShiftDown();

		if (editMode<=0) {

			for (int i=0; i<totalColumns; i++) if (((BBListColumn) bColumns.elementAt(i)).pressed) {
					((BBListColumn) bColumns.elementAt(i)).pressed = false;
					bListCanvas.updateTitle(i);
			}
		
			// if a row drag was in progress...
			if (mouseDownState == 1 && rowDragOn) {
				
				// notify listeners that the row drag stopped
				dragFinish = calculateRow(e.getY());
				
				for(int i=0; i<bblCallback.size(); i++)
				if (bblCallback.elementAt(i) != null)
					((BBListListener) bblCallback.elementAt(i)).bbListDragRowStop(new BBListEvent(this, mouseColumn, dragFinish, e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
			
				rowDragOn=false;
				return;
							
			// or if a cell was clicked...
			} else if ((mouseDownState == 1) && (e.getY()>titleHeight)&&totalRows!=0) {
				
				// RIGHT NOW THE ONLY ACTION IS TO CHANGE THE ROW, feature can go here Listener
				int lastPosition = currentPosition;
			
				currentPosition = calculateRow(e.getY());
			
				if (multiSelect) {
					// multselect doesn't generate a lister event
					if (shiftDown||e.isControlDown()) {
						currentPosition = calculateRow(e.getY());
						if (shiftDown) {
							if (!e.isShiftDown()&&!e.isControlDown()) deSelectAll();
							if (lastPosition<currentPosition)
								selectRange(lastPosition,currentPosition);
							else
								selectRange(currentPosition, lastPosition);
							repaint();
						} else {
							// invert selection of the clicked row
							if (((Boolean)selectedRows.elementAt(currentPosition)).booleanValue()) {
								setSelectRow(currentPosition, false);
							} else {
								setSelectRow(currentPosition, true);		
							}	
							bListCanvas.updateRow(lastPosition);
							bListCanvas.updateRow(currentPosition);
						}
					} else {
						currentPosition = calculateRow(e.getY());
						deSelectAll();
						setSelectRow(currentPosition, true);
						repaint();
					}
				} else {
					// redraw the last selected, and new select ones
					bListCanvas.updateRow(lastPosition);		
					bListCanvas.updateRow(currentPosition);
					ble = new BBListEvent(this, mouseColumn, currentPosition,e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown());
					listRowSelected(ble);
				}

				// check double-click event AFTER selection to cause possible state changes...
				if (currentPosition==lastSelected&&e.getWhen()-clickTime<TelnoVik.getDoubleClickThreshold()) {
					for(int i=0; i<bblCallback.size(); i++)
					if (bblCallback.elementAt(i) != null)
						((BBListListener) bblCallback.elementAt(i)).bbListRowDoubleClick(new BBListEvent(this, mouseColumn, lastSelected,e.getWhen(),"", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
				} 
				
				//tally up, mark as last selected so you know the last click of the EVENT
				lastSelected = currentPosition;
				clickTime = e.getWhen();

			} else if ((mouseDownState == 2)&&mouseColumn>=0) {
			
				column = getColumnClicked(e.getX());
				
				if (!columnDragOn) {
					// finish title event
					if (e.getY()<titleHeight&&e.getY()>=0) {
						listTitleClicked(mouseColumn,e);
					}
				} else {
					// turn off old drag indicator whether drop event is successful or not
					bListCanvas.drawXorBox(columnDragX, ((BBListColumn) bColumns.elementAt(mouseColumn)).width);
					columnDragOn=false;
				
					// Dropping outside any column gives getColumnClicked -1, then getColumnOrder
					// -1, which is clamped to 0 below, so the column moves to the front.
					int newPosition = getColumnOrder(getColumnClicked(e.getX()));
					int oldPosition = getColumnOrder(mouseColumn);
					
					//remove the old position
					columnOrder.removeElementAt(oldPosition);
				
					// The old entry is already removed, so valid insert positions are 0 to
					// totalColumns-1, the last meaning append.
					if (newPosition>=totalColumns) newPosition=totalColumns-1;
					else if (newPosition<0) newPosition=0;
				
					// insert the column here
					columnOrder.insertElementAt(new Integer(mouseColumn),newPosition);
					
					//set appropriate sticky state if moved between two different column rule
					if (newPosition>0&&((BBListColumn) bColumns.elementAt(((Integer)columnOrder.elementAt(newPosition)).intValue())).isSticky&&!((BBListColumn) bColumns.elementAt(((Integer)columnOrder.elementAt(newPosition-1)).intValue())).isSticky) ((BBListColumn) bColumns.elementAt(((Integer)columnOrder.elementAt(newPosition)).intValue())).isSticky=false;
					if ((newPosition+1<=totalColumns-1)&&((BBListColumn) bColumns.elementAt(((Integer)columnOrder.elementAt(newPosition+1)).intValue())).isSticky) ((BBListColumn) bColumns.elementAt(((Integer)columnOrder.elementAt(newPosition)).intValue())).isSticky=true;
					
					// calculate the positions now with the final offset
					bListCanvas.calculateColumnPositions();

					//force a repaint
					repaint();
				}
			// otherwise if there is a column drag currently on.
			} else if (mouseDownState == 3) {
				// turn off the drag indicator
				bListCanvas.drawXorLine(columnDragX);
				// The new width is the last XOR line position minus the column start, clamped to
				// 3..listWidth pixels.
				int trueWidth = columnDragX - ((BBListColumn) bColumns.elementAt(mouseColumn)).offset;
				
				// prevent the column from shrinking to below 3 pixel
				if (trueWidth<3) trueWidth=3;
				// prevent the column from growning beyond the visible area
				if (trueWidth>listWidth) trueWidth = listWidth;
				setColumnWidth(mouseColumn, trueWidth);
			}
			mouseDownState=0;
		}
		// Cleared even while an editor is active, so a row drag never survives a release.
		rowDragOn=false;
	}

	/**
	 * Display position of a model column, or -1 if absent. Only the first totalColumns entries are
	 * searched.
	 */
	int getColumnOrder(int column) {
		for (int j=0; j<totalColumns; j++) if (((Integer)columnOrder.elementAt(j)).intValue()==column) return j;
		return -1;
	}
	
	public void mouseDragged(MouseEvent e) {	
		int dragX, dragCell;
	
		if (editMode<=0) {

			dragX = e.getX();
		
			// IF it uses the drag mechanism to drag the column width over an active zone
			if (mouseDownState == 3) {
				// turn off the drag indicator
				bListCanvas.drawXorLine(columnDragX);			
				// prevent the column from shrinking to below 3 pixel
				if (dragX<((BBListColumn) bColumns.elementAt(mouseColumn)).offset)
					dragX=((BBListColumn) bColumns.elementAt(mouseColumn)).offset+3;
				else if (dragX>=listWidth-3)
					dragX = listWidth-3;
				// draw the new position
				bListCanvas.drawXorLine(dragX);
				// and update the new position
				columnDragX = dragX;
				return;

			// If dragged from the title... to create a "drag" area rect.
			} else if (mouseDownState == 2) {
			
				int x = e.getX();
			
				// A column move starts only once the pointer leaves the pressed column.
				// columnDragOn is also set by mouseMoved while the resize cursor is shown.
				if (getColumnClicked(x)!= mouseColumn&&!columnDragOn)  {
					// flag drag mechanism on, and create a drag rect
					columnDragOn = true;
					bListCanvas.drawXorBox(x,((BBListColumn) bColumns.elementAt(mouseColumn)).width);
				} else if (columnDragOn) {
					// erase old one and draw another
					bListCanvas.drawXorBox(columnDragX,((BBListColumn) bColumns.elementAt(mouseColumn)).width);
					bListCanvas.drawXorBox(x,((BBListColumn) bColumns.elementAt(mouseColumn)).width);
				}
				
				// store the new x and return;
				columnDragX = x;
			    return;
			
			} else if (mouseDownState == 1) {
			
				dragCell = calculateRow(e.getY());
			
				// check drag start if row has changed from original
				if (dragCell!=dragStart || rowDragOn) {
					// if this is the starting of a new drag	
					if (!rowDragOn) {
						// notify listeners that a row drag started
						for(int i=0; i<bblCallback.size(); i++)
						if (bblCallback.elementAt(i) != null)
							((BBListListener) bblCallback.elementAt(i)).bbListDragRowStart(new BBListEvent(this, mouseColumn, dragStart,e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
						rowDragOn=true;
					}
					
					// check DRAG ROW pathway, if valid row offset
					if (dragStart!=dragCell) {
						for(int i=0; i<bblCallback.size(); i++)
						if (bblCallback.elementAt(i) != null)
							((BBListListener) bblCallback.elementAt(i)).bbListDragRow(new BBListEvent(this, mouseColumn, dragCell,e.getWhen(), "", e.isAltDown(), e.isControlDown(), e.isShiftDown()));
					}
				
					// update the last cell dragged at is no matter what
					dragStart = dragCell;

					// SPECIAL Drag case - check for drag scroll case, independent of the drag row check...
					// if the cursor is outside the list world, scroll as appropriate if enabled
					if (dragScroll) {
						if (e.getY()>listHeight && rowOffset < totalRows-rowsPerWindow)
							listSetRowAbsolute(rowOffset+1);	
						else if (e.getY()<0 && rowOffset >0)
							listSetRowAbsolute(rowOffset-1);	
					}
				}
				
				// SPECIAL Drag case - check for drag scroll case INDEPENDENT of the drag row check...
				// if the cursor is outside the horizontal world, scroll if appropriate enabled
				if (dragScroll) {
					if (e.getX()<0 && columnOffset > 0) {
						listLineLeft();
					}else if (e.getX()>listWidth && columnOffset < bListCanvas.nonStickySize-(listWidth-bListCanvas.stickySize) ) {
						listLineRight();
					}
				}
			}	
		}
	}

	public void mouseMoved(MouseEvent e) {
		int column;
		if (editMode<=0) {
			column = checkColumnDrag(e.getX());
			// if in the correct area, then check to see IF it is also near a column drag area
			if (column>=0&&e.getY()<=titleHeight) {
				if (!columnDragOn && e.getY()<titleHeight) {
					// activates the drag bar
					setCursor(cDrag);
					columnDragOn = true;
				}
			} else if (columnDragOn) {
				setCursor(cDefault);
				columnDragOn = false;
			}
		}
	}

	/*****************************************************************************************************
	 *	REDRAW METHODS
	 *****************************************************************************************************/
	// invoked when the size of the List Panel changes
	public void shapeChanged(int width, int height) {
		// first, check for and kill a current row Editing state
		if (editMode>0) {
			// The open edit is dropped without writing back or notifying listeners.
			if (editMode==1) {
				remove(tfEdit);
				editMode=0;
				bListCanvas.setEnabled(true);
			} else if (editMode==2) {
				remove(cEdit);
				editMode=0;
				bListCanvas.setEnabled(true);
			}
		}
		listWidth = width;
		listHeight= height;
		// allow proper scrollbar resizing/redrawing
		canvasLayout();
		refreshScrollbars();
		repaint();
	}

	// need to override and manually call the canvas repaint
	public void repaint() {
		// Paints the canvas directly as well, so changes show immediately. getGraphics is null
		// until the canvas is displayable.
		if (updateEnabled) {
			super.repaint();
			if (bListCanvas.getGraphics()!=null) bListCanvas.paint(bListCanvas.getGraphics());
		}
	}
}
