package telnovik.gui;

import java.awt.Color;
import java.awt.Component;

class TabPanelTab{

    public TabPanelTab(){
    }

    String sLabel;
    Component c;
    Color clr;
    int p,p2; // p: starting column of label; p2: end column of label
    boolean enabled;
}
