package telnovik.util;

/**
 * QuickSort reads only the sign of compareTo and sorts ascending.
 */
public interface Sortable {
  /** returns <0 if this < x; 0 if this == x; >0 if this > x */
  abstract public int compareTo(Sortable x);
}
