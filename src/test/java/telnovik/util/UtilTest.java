/*
 * Tests the threaded QuickSort on Vectors and arrays, of Strings and of Sortable objects, and the
 * Timer's listener calls. sort() registers a SortListener that releases a latch, starts the sorter
 * thread, and waits up to 5 s for completion. The expected orders come from Arrays.sort on copies
 * of the same data, which include duplicates. The Timer test measures call counts at two delays,
 * then removes the listener.
 */
package telnovik.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.EventObject;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class UtilTest {

  static class Num implements Sortable {
    int n;
    Num(int n) { this.n = n; }
    /**
     * Ordering is by the difference of the values, which is enough for the small numbers used
     * here.
     */
    public int compareTo(Sortable x) { return n - ((Num) x).n; }
  }

  static final String[] WORDS = {"pear", "apple", "fig", "kiwi", "apple", "banana", "cherry", "date", "fig", "lime", "grape", "melon"};
  static final int[] NUMS = {42, 7, 19, 7, 3, 88, 61, 0, 19, 25, 5, 12, 99, 1};

  /** Runs the sort as a thread and waits for its SortListener */
  static void sort(QuickSort qs) throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    // The listener also checks that the event comes from this sorter before releasing the latch.
    qs.addSortListener(e -> { assertSame(qs, e.getSource()); done.countDown(); });
    qs.start();
    assertTrue("sortComplete", done.await(5, TimeUnit.SECONDS));
  }

  static String[] sortedWords() {
    String[] s = WORDS.clone();
    Arrays.sort(s);
    return s;
  }

  static int[] sortedNums() {
    int[] s = NUMS.clone();
    Arrays.sort(s);
    return s;
  }

  @Test
  public void sortsStringsAscendingInAVectorAndAnArray() throws Exception {
    Vector v = new Vector(Arrays.asList(WORDS));
    sort(new QuickSort(v));
    assertArrayEquals(sortedWords(), v.toArray());

    String[] a = WORDS.clone();
    sort(new QuickSort(a));
    assertArrayEquals(sortedWords(), a);
  }

  @Test
  public void sortsSortablesAscendingInAVectorAndAnArray() throws Exception {
    Vector v = new Vector();
    Num[] a = new Num[NUMS.length];
    for (int i = 0; i < NUMS.length; i++) {
      v.addElement(new Num(NUMS[i]));
      a[i] = new Num(NUMS[i]);
    }
    sort(new QuickSort(v));
    sort(new QuickSort(a));
    int[] expect = sortedNums();
    for (int i = 0; i < expect.length; i++) {
      assertEquals(expect[i], ((Num) v.elementAt(i)).n);
      assertEquals(expect[i], a[i].n);
    }
  }

  @Test
  public void timerCallsItsListenersAtItsDelayOnItsThreadUntilRemoved() throws Exception {
    // At 200 ms a one-second sleep allows about 5 calls; the test accepts 2 to 6 to leave room for
    // scheduling delays.
    Timer t = new Timer(200);
    int[] calls = new int[1];
    Thread[] on = new Thread[1];
    TimerListener l = e -> { calls[0]++; on[0] = Thread.currentThread(); };
    t.addTimerListener(l);
    // The timer is never stopped, so making it a daemon keeps it from holding the JVM open.
    t.setDaemon(true);
    t.start();
    Thread.sleep(1000);
    int slow = calls[0];
    assertTrue("calls at 200 ms " + slow, slow >= 2 && slow <= 6);
    // The listener ran on the Timer thread itself, not on the test thread.
    assertSame(t, on[0]);
    // At 20 ms about 50 calls fit in a second; at least 15 are required.
    t.setDelay(20);
    Thread.sleep(1000);
    int fast = calls[0] - slow;
    assertTrue("calls at 20 ms " + fast, fast >= 15);
    t.removeTimerListener(l);
    int seen = calls[0];
    Thread.sleep(300);
    // A call that was already in progress when the listener was removed may still finish, so one
    // extra call is allowed.
    assertTrue(calls[0] <= seen + 1);
  }
}
