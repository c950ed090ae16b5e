/*
 * Receives the completion event that QuickSort sends after each sort.
 */
package telnovik.util;

import java.util.EventObject;

public interface SortListener {
  public void sortComplete (EventObject e);
}
