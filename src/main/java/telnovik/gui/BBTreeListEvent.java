/*
 * Carries one action on a tree list: the source list, the column index, the node, a timestamp, a
 * string value and the alt, control and shift modifier states. All are set in the constructor and
 * read back only through getters.
 */
package telnovik.gui;

import java.util.EventObject;

public class BBTreeListEvent extends EventObject {

  private long when;
  private int column;
  private BBTreeListNode node;
  private String value;
  private boolean altDown, controlDown, shiftDown;


  /**
   * The source goes to EventObject, whose constructor throws IllegalArgumentException if it is
   * null, so a list must always be supplied.
   */
  public BBTreeListEvent(BBTreeList source, int column, BBTreeListNode node, long when,
          String value, boolean altDown, boolean controlDown, boolean shiftDown) {

    /* call super */
    super(source);

    /* store column */
    this.column = column;

    /* store node */
    this.node = node;

    /* store when */
    this.when = when;

    /* store value */
    this.value = value;

    /* store modifiers */
    this.altDown = altDown;
    this.controlDown = controlDown;
    this.shiftDown = shiftDown;
  }


  public int getColumn() {
    return column;
  }


  public BBTreeListNode getNode() {
    return node;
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
