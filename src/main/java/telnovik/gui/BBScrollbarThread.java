package telnovik.gui;

/**
 * <code>BBScrollbarThread</code> is responsible for the continious scrolling that occurs
 * when the user holds the mouse down on the arrow keys or the "increment" regions.
 *
 * @see BBScrollbar
 */

class BBScrollbarThread extends Thread {
  long fireDelay;
  long currentDelay = 350;
  int action;
  BBScrollbar sb;

  BBScrollbarThread (long fireDelay, int action, BBScrollbar sb) {
	this.fireDelay = fireDelay;
	this.sb = sb;
	this.action = action;
	// Lowest priority so repeat scrolling yields to the event thread.
	setPriority (Thread.MIN_PRIORITY);
  }

  /**
   * The first repeat waits 350 ms and later ones wait fireDelay ms. Interrupts are swallowed, so
   * only stop from BBScrollbar ends the loop.
   */
  public void run () {
    while (true) {
	  try {
	    sleep (currentDelay, 0);
	  }
	  catch (InterruptedException ie)
	  {
	  }
	  //execute the event based on latest information
	  switch (action) {
	    case 601: //line up
		  sb.scrollLineUp ();
		  break;
	    case 602: //line down
		  sb.scrollLineDown ();
		  break;
	    case 603: //page up
		  sb.scrollPageUp ();
		  break;
	    case 604: //page down
		  sb.scrollPageDown ();
		  break;
	  }
	  currentDelay = fireDelay;
	}
  }
}
