/*
 * Receives tree-list events: node double clicks, column clicks, node selection, drag start, move
 * and stop, and node expand and collapse, each with a BBTreeListEvent.
 */
package telnovik.gui;

import java.util.EventListener;

public interface BBTreeListListener extends EventListener {

  /* listener methods */
  void bbTreeListNodeDoubleClick(BBTreeListEvent ae);

  void bbTreeListColumnClick(BBTreeListEvent ae);

  void bbTreeListNodeSelect(BBTreeListEvent ae);
  
  void bbTreeListDragStart(BBTreeListEvent ae);
  
  void bbTreeListDrag(BBTreeListEvent ae);
  
  void bbTreeListDragStop(BBTreeListEvent ae);
  
  void bbTreeListExpandNode(BBTreeListEvent ae);

  void bbTreeListCollapseNode(BBTreeListEvent ae);  
}
