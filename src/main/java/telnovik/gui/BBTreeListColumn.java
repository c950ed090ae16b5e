/*
 * Holds the state of one column: its title, its width (60 pixels by default), its pixel offset and
 * the display flags that the canvas updates during layout and painting.
 */
package telnovik.gui;

class BBTreeListColumn {

  BBTreeList parent;
  boolean isShowing = false, isSticky = false, pressed = false, isVisible = true,
          isPartial = false, isTree = false;
  String sTitle;
  int width = 60, offset;


  /* constructor */
  BBTreeListColumn(BBTreeList parent) {
    this.parent = parent;
    sTitle = new String("");
  }

  /* set the column title */
  void setTitle(String sTitle) {
    this.sTitle = sTitle;
  }
}
