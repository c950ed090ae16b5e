package telnovik.gui;

import java.awt.Color;
import java.awt.Component;

/**
 * Plain holder for one tab's label, component, colour, position and enabled state.
 */
class TabPanelTab{

    public TabPanelTab(){
    }

    String sLabel;
    Component c;
    Color clr;
    int pos,size; // pos: where the tab starts along the row of tabs; size: its length along the row
    boolean enabled;
}
