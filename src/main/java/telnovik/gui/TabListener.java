/*
 * Listener called with a TabEvent when a tab is selected.
 */
package telnovik.gui;

import java.util.EventListener;

public interface TabListener extends EventListener{
    public void tabSelected(TabEvent te);
}
