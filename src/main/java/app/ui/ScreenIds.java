/*
 * Names the map page's id, the page ScreenManager shows by default.
 */
package app.ui;

/** The pages of the stage host, by the id its toolbar dispatches. */
public final class ScreenIds {
	public static final int MAP = 2;
}
