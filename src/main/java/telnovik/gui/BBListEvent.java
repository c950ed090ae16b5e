/*
 * Carries one BBList listener notification: the column and row it concerns, the cell text, the
 * time and which modifier keys were held. All values are set at construction and only read
 * afterwards.
 */
package telnovik.gui;

import java.util.EventObject;

public class BBListEvent extends EventObject {

  private long when;
  private int column, row;
  private String value;
  private boolean altDown, controlDown, shiftDown;


  /**
   * The source is handed to EventObject, so getSource returns the list.
   */
  public BBListEvent(BBList source, int column, int row, long when,
          String value, boolean altDown, boolean controlDown, boolean shiftDown) {
    super(source);
    this.column = column;
    this.row = row;
    this.when = when;
    this.value = value;
    this.altDown = altDown;
    this.controlDown = controlDown;
    this.shiftDown = shiftDown;
  }


  public int getColumn() {
    return column;
  }


  public int getRow() {
    return row;
  }


  public String getValue() {
    return value;
  }


  public long getWhen() {
    return when;
  }


  public boolean isAltDown() {
    return altDown;
  }


  public boolean isControlDown() {
    return controlDown;
  }


  public boolean isShiftDown() {
    return shiftDown;
  }
}
