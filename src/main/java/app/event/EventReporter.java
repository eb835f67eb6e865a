/*
 * Sends the number of a player's page event to the debug trace and does nothing else.
 */
package app.event;

import app.game.Debug;

/** Reports what the player did on a page; the trace shows it. */
public final class EventReporter {
	public static void report(int event) {
		Debug.trace("event " + event);
	}
}
