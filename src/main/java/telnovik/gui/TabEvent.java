/*
 * Event from a TabPanel giving the index of the tab it concerns.
 */
package telnovik.gui;

import java.util.EventObject;

public class TabEvent extends EventObject{
    int index;

    TabEvent(TabPanel tp, int idx){
        super(tp);
        index= idx;
    }

    public int getIndex(){return index;}
}
