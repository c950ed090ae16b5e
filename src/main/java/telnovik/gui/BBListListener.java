package telnovik.gui;

import java.util.EventListener;

/**
 * <code>BBListListener</code> should be implemented or extended by any class which wishes to receive <code>BBListEvent</code>'s.  It contains the list of methods used to communicate list- and  BBListRow- related events to any listeners.
 */
public interface BBListListener extends EventListener {
  //called when user double-clicks on any BBListRow in any BBList this listener is listening to
  public void bbListRowDoubleClick (BBListEvent bbListEvent);
  //called when user clicks on a column header for any list this listener is listening to
  public void bbListColumnClick (BBListEvent bbListEvent);
  //called when user selects or deselects one or more rows on any list this listener is listening to
  public void bbListRowSelect (BBListEvent bbListEvent);
  //called when user changes contents of a cell
  public void bbListCellChanged (BBListEvent bbListEvent);
  //called when user click-drags a row on any list this listener is listening to
  public void bbListDragRowStart (BBListEvent bbListEvent);
  /**
   * The click-drag comment above also covers this method and the next. Implementers must give
   * bodies for all three, since the interface has no defaults.
   */
  public void bbListDragRow (BBListEvent bbListEvent);
  public void bbListDragRowStop (BBListEvent bbListEvent);

}
