package telnovik.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * A node in a tree visual control.  It keeps track of where it is and other
 * details like whether its included/excluded, etc.
 */
public class BBTreeListNode {

    /**
     * Hidden nodes stay in the tree; setVisible below changes only this flag, then lays the canvas
     * out again.
     */
    boolean visible = true;   // defaut to visible
    boolean expandable = false;
    boolean expanded = true;  // be default nodes are expanded
    boolean selected = false;

    int depth;    // 0 based indentation level
    int yPos;     // where we are in the canvas
    int xPos;
    Image icon;   // image to display next to node name

    BBTreeList owner;     // canvas this tree belongs to
    BBTreeListNode parent;   // this nodes parent
    BBTreeListNode up;        // node above
    BBTreeListNode down;    // node below
    Vector vNodes;        // children nodes
    Vector vText;     // node text


    public BBTreeListNode(BBTreeList owner) {

        this.owner = owner;
        vNodes = new Vector(1);
        // Each node gets one text slot per column of the owner it was built with. setSize fills
        // the slots with null, so getCell returns null for a cell never set, and renderTextCell
        // draws nothing for it.
        vText = new Vector(owner.totalColumns);
        vText.setSize(owner.totalColumns);
    }

    /**
     * Draw the text of the specified cell.
     */
    public void renderTextCell(Graphics g, int xc, int yc, int cellWidth, int h,
                               Color colorText, Color colorHighLight, String text) {

        if (text == null) return;
        g.setColor(colorText);
        FontMetrics fm = g.getFontMetrics();
        // The baseline is yc plus half the font height plus owner.nodeHeight, less the descent.
        // With nodeHeight 20, height 16 and descent 4, the text sits at yc + 24, 4 pixels in from
        // xc.
        g.drawString(text, xc + 4, yc + fm.getHeight() / 2 + owner.nodeHeight - fm.getDescent());
    }


    /**
     * Add image to the specified cell.
     */
    public void renderImageCell(Graphics g, int xc, int yc, int cellWidth, int h,
                                Color colorText, Color colorHighLight, Image i) {
        if (i == null) return;
        g.drawImage(i, xc + 4, yc, owner.bbTLCanvas);
    }


    /**
     * Determines if the argument is a decendant of the current node.
     *
     * @param node tree node to be tested.
     */
    public boolean isDescendant(BBTreeListNode node) {

        // A node counts as its own descendant. Otherwise the whole subtree is searched depth
        // first, collapsed and hidden children included.
        if (node == this) return true;
        for (int i = 0; i < size(); i++) {
            if (getNodeAt(i).isDescendant(node)) return true;
        }
        return false;
    }

    /**
     * Determines if the argument is an ancestor of the current node.
     *
     * @param node tree node to be tested.
     */
    public boolean isAncestor(BBTreeListNode node) {

        // A node counts as its own ancestor. The walk follows parent links up to the root, whose
        // parent is null.
        if (node == this) return true;
        if (parent != null)
            return parent.isAncestor(node);
        return false;
    }

    /**
     * Set icon to be displayed next to this tree node.
     *
     * @param i image to be displayed.
     */
    public void setIcon(Image i) {
        icon = i;
        owner.repaint();
    }

    /**
     * @return icon for this tree list node.
     */
    public Image getIcon() {
        return icon;
    }

    /**
     * @return  indentation level.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * @return tree list node's owner
     */
    public BBTreeList getOwner() {
        return owner;
    }

    /**
     * Control visibility of this node.
     * <p/>
     * Nodes are visible by default. visible = show, otherwise !show
     */
    public void setVisible(boolean show) {
        visible = show;
        // Visibility changes the layout, so the canvas is laid out again and the scrollbars
        // refreshed, with updates switched off around both calls. Flag changes such as selection
        // only repaint.
        owner.setUpdateEnabled(false);
        owner.canvasLayout();
        owner.refreshScrollbars();
        owner.setUpdateEnabled(true);
    }

    /**
     * See if node is visible.
     *
     * @return true if node visible, false otherwise.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     *
     * @return parent of this node.
     */
    public BBTreeListNode getParent() {
        return parent;
    }

    /**
     * Help with seaching, sorting, traversal operations...
     *
     * @return node above this node.
     */
    public BBTreeListNode getNodeAbove() {
        return up;
    }

    /**
     * Help with seaching, sorting, traversal operations...
     *
     * @return node Below this node.
     */
    public BBTreeListNode getNodeBelow() {
        return down;
    }

    /**
     *
     * @return child node at specified location.
     */
    public BBTreeListNode getNodeAt(int i) {
        return (BBTreeListNode) vNodes.elementAt(i);
    }

    /**
     * Add node n after the last child node of this node.
     */

    public void addNode(BBTreeListNode n) {

        // The child takes over this node's owner and parent, but its column slots keep the count
        // its own constructor gave it.
        vNodes.addElement(n);
        n.owner = owner;
        n.parent = this;
        owner.setUpdateEnabled(false);
        owner.canvasLayout();
        owner.refreshScrollbars();
        owner.setUpdateEnabled(true);
    }

    /**
     * Add node n to this tree at specified location.
     */

    public void insertNodeAt(BBTreeListNode n, int i) {

        // i must lie between 0 and size(), or Vector throws ArrayIndexOutOfBoundsException before
        // anything is attached.
        vNodes.insertElementAt(n, i);
        n.owner = owner;
        n.parent = this;
        owner.setUpdateEnabled(false);
        owner.canvasLayout();
        owner.refreshScrollbars();
        owner.setUpdateEnabled(true);
    }

    /**
     * Remove child node
     */

    public void removeNode(BBTreeListNode n) {

        // Only the first occurrence is removed; a node that is not a child leaves the list
        // unchanged.
        vNodes.removeElement(n);
        owner.repaint();
    }

    /**
     * Remove child node at specified location.
     */

    public void removeNodeAt(int i) {

        vNodes.removeElementAt(i);
        owner.repaint();
    }

    /**
     * Find index of specified child node.
     *
     * @param child
     * @return index of the child treelistnode specified.
     */
    public int indexOf(BBTreeListNode child) {

        return vNodes.indexOf(child);
    }

    /**
     * Declare the ability of this node to expand/collapse.
     *
     * @param b true if node is expandable, false otherwise
     */
    public void setExpandable(boolean b) {
        expandable = b;
        owner.repaint();
    }

    /**
     *
     * @return true if node is expandable, false otherwise
     */
    public boolean isExpandable() {
        return expandable;
    }

    /**
     * Collapse/expand node childrens.
     *
     * @param b
     */
    public void setExpanded(boolean b) {
        expanded = b;
        owner.setUpdateEnabled(false);
        owner.canvasLayout();
        owner.refreshScrollbars();
        owner.setUpdateEnabled(true);
    }

    /**
     *
     * @return true if node is expanded; false otherwise
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Node display will be influenced.
     * Mark this node as being "selected".
     *
     * @param b
     */
    public void setSelected(boolean b) {
        selected = b;
        owner.repaint();
    }

    /**
     * Determine whether this node is currently selected.
     *
     * @return true if selected, false otherwise.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set the string at specified cell.
     *
     * @param c cell index
     * @param s text to set.
     */
    public void setCell(int c, String s) {
        // c must be below the column count set at construction, or Vector throws. A null s empties
        // the cell.
        vText.setElementAt(s, c);
    }

    /**
     * Get the string at specified cell.
     *
     * @param c cell index
     */
    public String getCell(int c) {
        return (String) vText.elementAt(c);
    }

    /**
     * Paint this node to the canvas.
     */

    public void paint(Graphics g, int x, int y, int w, int h, int cell) {

        // A cell index at or past the slot count draws nothing instead of throwing.
        if (vText.size() <= cell)
            return;

        // first paint string
        if (selected) {
            renderTextCell(g, x, y, w, h, owner.ctSelect, owner.cSelect, (String) vText.elementAt(cell));
        } else {
            renderTextCell(g, x, y, w, h, owner.ctItem, owner.cItem, (String) vText.elementAt(cell));
        }
    }

    /**
     * Set all nodes (if any) to unselected.
     */
    public void deSelectAll() {
        owner.setUpdateEnabled(false);
        // Selection is cleared in the whole subtree, hidden and collapsed nodes included.
        selected = false;
        for (int i = 0; i < size(); i++) {
            getNodeAt(i).deSelectAll();
        }
        owner.setUpdateEnabled(true);
    }

    /**
     * total number of children.
     */
    public int size() {
        return vNodes.size();
    }

    /**
     * @return total number of selected nodes in this subtree, this node included.
     */
    public int totalSelected() {
        // Counts this node too, so a leaf gives 0 or 1.
        int i = 0;
        if (selected) i++;

        for (int j = 0; j < size(); j++) {
            i += getNodeAt(j).totalSelected();
        }
        return i;
    }

}
