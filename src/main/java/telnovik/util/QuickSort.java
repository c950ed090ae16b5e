/*
 * Sorts a Vector, a Sortable array or a String array in place into ascending order on its own
 * thread, then tells its listeners. Each constructor stores one input and sets inputType. run()
 * picks the matching quicksort method, which recurses through a median-of-three pivot step, the
 * compare-and-swap helpers and the swap helpers. Listeners added before the sort ends each get
 * sortComplete, with this object as the event source, on the thread that ran the sort.
 */
package telnovik.util;

import java.util.EventObject;
import java.util.Vector;

/**  Provides a quick-sort method for String and Sortable input
  *  types.  <code>inputType</code> is 0 for VES,
  *                                    1 for SOS,
  *                                    2 for STS */

public class QuickSort extends Thread {

  /**
   * Used only when inputType is 0. Elements are cast to Sortable if the first element is Sortable,
   * otherwise to String.
   */
  Vector ves;
  /**
   * Registered SortListeners. Null entries are dropped when run() notifies.
   */
  Vector vSort;
  String[] sts;
  Sortable[] sos;
  int inputType;

  public QuickSort(Vector ves) {
    inputType = 0;
    this.ves = ves;  vSort = new Vector(1);
  }

  public QuickSort(Sortable[] sos) {
    inputType = 1;
    this.sos = sos;  vSort = new Vector(1);
  }

  public QuickSort(String[] sts) {
    inputType = 2;
    this.sts = sts;  vSort = new Vector(1);
  }

  public synchronized void addSortListener (SortListener listener) {
    vSort.addElement(listener);
  }

  public synchronized void removeSortListener (SortListener listener) {
    vSort.removeElement(listener);
  }

  /**
   * Gives true only when a sorts strictly before b, so equal values give false.
   */
  boolean lessThan(String a, String b) {
    if ( a.compareTo(b) >= 0)  return false;
    else                       return true;
  }

  boolean lessThan(Sortable a, Sortable b) {
    if ( a.compareTo(b) >= 0)  return false;
    else                       return true;
  }

  void swapVES(int index1, int index2) {
    Object temp = ves.elementAt(index1);
    ves.setElementAt( ves.elementAt(index2), index1);
    ves.setElementAt(temp, index2);
  }

  void swapSTS(int index1, int index2) {
    String temp = sts[index1];
    sts[index1] = sts[index2];
    sts[index2] = temp;
  }

  void swapSOS(int index1, int index2) {
    Sortable temp = sos[index1];
    sos[index1] = sos[index2];
    sos[index2] = temp;
  }

  /** Swaps the two elements if they are not already in ascending order. */
  void sortVES(int index1, int index2) {
    // Equal elements are swapped too, so the order of ties is not kept.
    if ( !lessThan( (Sortable) ves.elementAt(index1),
                    (Sortable) ves.elementAt(index2)) )
      swapVES(index1, index2);
  }

  void sortVEST(int index1, int index2) {
    if ( !lessThan( (String) ves.elementAt(index1),
                    (String) ves.elementAt(index2)) )
      swapVES(index1, index2);
  }

  void sortSTS(int index1, int index2) {
    if ( !lessThan(sts[index1], sts[index2]) )
      swapSTS(index1, index2);
  }

  void sortSOS(int index1, int index2) {
    if ( !lessThan(sos[index1], sos[index2]) )
      swapSOS(index1, index2);
  }

  /** Moves the median of the first three elements to <code>first</code>,
    * partitions the range around it and returns the pivot's final index. */
  int pivotVES(int first, int last) {

    // These steps leave the smallest of the three at first+1, the largest at first+2 and the
    // median at first. For example, [3,1,2] becomes [1,3,2], then [1,2,3], then [2,1,3].
    sortVES(first, first+1);
    sortVES(first+1, first+2);
    sortVES(first+1, first);
    Sortable pivot = (Sortable)ves.elementAt(first);

    // boundary is the last index of the block below the pivot. It starts at first+1, which holds
    // the smallest of the three.
    int boundary = first+1;
    int scan = first+2;
    // a[first+2] holds the largest of the three, so with at least four elements this run stops at
    // its first test.
    while ( (scan < last) &&
            ( lessThan((Sortable)ves.elementAt(scan), pivot) ) )
      { scan++;  boundary++; }
    // Skips the element the run stopped at, which is not below the pivot.
    scan++;

    // Each element below the pivot is swapped to boundary+1, which grows the left block by one.
    while (scan <= last) {
      if ( lessThan((Sortable)ves.elementAt(scan), pivot) ) {
        swapVES(boundary+1, scan);
        boundary++;
      }
      scan++;
    }
    // Moves the pivot between the two parts. For example, [5,2,9,1,7,3] becomes [3,2,1,5,7,9] and
    // 3 is returned.
    swapVES(first, boundary);
    return boundary;
  }

  /**
   * Same steps as pivotVES, but the Vector elements are compared as Strings.
   */
  int pivotVEST(int first, int last) {

    sortVEST(first, first+1);
    sortVEST(first+1, first+2);
    sortVEST(first+1, first);
    String pivot = (String)ves.elementAt(first);

    int boundary = first+1;
    int scan = first+2;
    while ( (scan < last) &&
            ( lessThan((String)ves.elementAt(scan), pivot) ) )
      { scan++;  boundary++; }
    scan++;

    while (scan <= last) {
      if ( lessThan((String)ves.elementAt(scan), pivot) ) {
        swapVES(boundary+1, scan);
        boundary++;
      }
      scan++;
    }
    swapVES(first, boundary);
    return boundary;
  }

  /**
   * Same steps as pivotVES, applied to the String array.
   */
  int pivotSTS(int first, int last) {

    sortSTS(first, first+1);
    sortSTS(first+1, first+2);
    sortSTS(first+1, first);
    String pivot = sts[first];

    int boundary = first+1;
    int scan = first+2;
    while ( (scan < last) &&
            ( lessThan(sts[scan], pivot) ) )
      { scan++;  boundary++; }
    scan++;

    while (scan <= last) {
      if ( lessThan(sts[scan], pivot) ) {
        swapSTS(boundary+1, scan);
        boundary++;
      }
      scan++;
    }
    swapSTS(first, boundary);
    return boundary;
  }

  /**
   * Same steps as pivotVES, applied to the Sortable array.
   */
  int pivotSOS(int first, int last) {

    sortSOS(first, first+1);
    sortSOS(first+1, first+2);
    sortSOS(first+1, first);
    Sortable pivot = sos[first];

    int boundary = first+1;
    int scan = first+2;
    while ( (scan < last) &&
            ( lessThan(sos[scan], pivot) ) )
      { scan++;  boundary++; }
    scan++;

    while (scan <= last) {
      if ( lessThan(sos[scan], pivot) ) {
        swapSOS(boundary+1, scan);
        boundary++;
      }
      scan++;
    }
    swapSOS(first, boundary);
    return boundary;
  }

  void quicksortVES(int first, int last) {
    // For an empty input last is -1, so count is 0 and nothing happens.
    int count = last+1-first;
    if (count <= 1) return;  // no action
    else if (count == 2) {
      sortVES(first, first+1);
      return;
    }
    else if (count == 3) {
      // Three compare-swaps sort three elements. For example, [3,2,1] becomes [2,3,1], then
      // [2,1,3], then [1,2,3].
      sortVES(first,   first+1);
      sortVES(first+1, first+2);
      sortVES(first,   first+1);
      return;
    }
    // Only ranges of four or more reach this point, so pivotVES can safely read first+2.
    int pivot = pivotVES(first, last);
    quicksortVES(first, pivot-1);
    quicksortVES(pivot+1, last);
  }

  /**
   * Mirrors quicksortVES, with String comparison on the Vector.
   */
  void quicksortVEST(int first, int last) {
    int count = last+1-first;
    if (count <= 1) return;  // no action
    else if (count == 2) {
      sortVEST(first, first+1);
      return;
    }
    else if (count == 3) {
      sortVEST(first,   first+1);
      sortVEST(first+1, first+2);
      sortVEST(first,   first+1);
      return;
    }
    int pivot = pivotVEST(first, last);
    quicksortVEST(first, pivot-1);
    quicksortVEST(pivot+1, last);
  }

  /**
   * Mirrors quicksortVES for the String array.
   */
  void quicksortSTS(int first, int last) {
    int count = last+1-first;
    if (count <= 1) return;  // no action
    else if (count == 2) {
      sortSTS(first, first+1);
      return;
    }
    else if (count == 3) {
      sortSTS(first,   first+1);
      sortSTS(first+1, first+2);
      sortSTS(first,   first+1);
      return;
    }
    int pivot = pivotSTS(first, last);
    quicksortSTS(first, pivot-1);
    quicksortSTS(pivot+1, last);
  }

  /**
   * Mirrors quicksortVES for the Sortable array.
   */
  void quicksortSOS(int first, int last) {
    int count = last+1-first;
    if (count <= 1) return;  // no action
    else if (count == 2) {
      sortSOS(first, first+1);
      return;
    }
    else if (count == 3) {
      sortSOS(first,   first+1);
      sortSOS(first+1, first+2);
      sortSOS(first,   first+1);
      return;
    }
    int pivot = pivotSOS(first, last);
    quicksortSOS(first, pivot-1);
    quicksortSOS(pivot+1, last);
  }

  public void run() {
    // For type 0, the first element decides between Sortable and String comparison. An empty
    // Vector goes to quicksortVEST, which returns at once.
    if (inputType == 0)
      if (ves.size() > 0 && ves.elementAt(0) instanceof Sortable)
        quicksortVES(0, ves.size()-1);
      else
        quicksortVEST(0, ves.size()-1);
    else if (inputType ==1)
      quicksortSOS(0, sos.length-1);
    else
      quicksortSTS(0, sts.length-1);

    // Runs only after sorting. A null entry is removed and i is stepped back so the element
    // shifted into its slot is not skipped.
    for (int i = 0; i < vSort.size(); i++) {
      if (vSort.elementAt(i) == null) {
        vSort.removeElementAt(i);
        i--;
      }
      else ((SortListener) vSort.elementAt(i)).sortComplete( new EventObject(this) );
    }
  }

}
