/*
 * Repeatedly sleeps for delay milliseconds on its own thread, then calls timerCallback on each
 * registered listener with itself as the event source. It stops when the thread is interrupted.
 */
package telnovik.util;

import java.util.EventObject;
import java.util.Vector;

/**  Generates timer callbacks, assuming user has addTimerListener()'d. */

public class Timer extends Thread {

  long delay;
  Vector vTimers;

  public Timer(long delay, TimerListener listener) {
    this.delay = delay;  vTimers = new Vector(1);
    addTimerListener(listener);
  }

  public Timer(long delay) {
    vTimers = new Vector(1);
    this.delay = delay;
  }

  public synchronized void addTimerListener (TimerListener listener) {
    vTimers.addElement(listener);
  }

  public synchronized void removeTimerListener (TimerListener listener) {
    vTimers.removeElement(listener);
  }

  /**
   * A new delay takes effect from the next sleep.
   */
  public void setDelay(long delay) {  this.delay = delay;  }

  public void run() {
    while (true) {
      try { Thread.sleep(delay); } catch (InterruptedException e) { return; } // interrupted: the timer stops
      int i = 0;
      while (i < vTimers.size()) {
        // A null is removed without advancing i, since later elements shift down into slot i.
        if (vTimers.elementAt(i) == null) {
          vTimers.removeElementAt(i);
          continue;
        }
        ((TimerListener) vTimers.elementAt(i)).timerCallback( new EventObject(this) );
        i++;
      }
    }
  }

}
