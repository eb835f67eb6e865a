/*
 * Puts a game View on screen as the Activity's content. getDisplay always returns one shared
 * Display and ignores its midlet argument, and setCurrent swaps the view on the UI thread.
 */
package mr.ui.lcdui;

import android.view.View;
import mr.midlet.MonkeyLengendAd.MidletBase;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

/**
 * The J2ME Display: shows a game view as the Activity's content.
 */
public final class Display {

	private static Display display;

	public static Display getDisplay(MidletBase midlet) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public void setCurrent(final View view) {
		// The Activity's static instance must already have been set by onCreate. The focus calls
		// let the new view receive key input.
		final MonkeyLengend_GooglePlay activity = MonkeyLengend_GooglePlay.instance;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.setContentView(view);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				view.requestFocus();
			}
		});
	}
}
