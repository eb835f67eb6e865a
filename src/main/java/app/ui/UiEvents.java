/*
 * Holds the event codes that pages report; DRAW_FINISHED is code 1.
 */
package app.ui;

/** Events the pages report. */
public final class UiEvents {
	public static final int DRAW_FINISHED = 1;
}
