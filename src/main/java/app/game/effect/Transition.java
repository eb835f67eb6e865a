/*
 * Asks the stage host to dispatch the given id only when it differs from the page shown, then
 * starts the screen fade.
 */
package app.game.effect;

import app.screen.StageScreen;
import app.ui.ScreenManager;
import com.game.fx.TransitionEffect;

/** A fade over the pages, to the page given (the page stays when it is the one shown). */
public final class Transition {
	public static void start(int screenId) {
		if (screenId != ScreenManager.pageId) {
			StageScreen.stageHost.dispatch(screenId);
		}
		TransitionEffect.start((short) 2, (byte) 0);
	}
}
