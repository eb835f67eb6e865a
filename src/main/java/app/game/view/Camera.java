/*
 * Clamps an 800 by 480 view onto the map around a point.
 */
package app.game.view;

import app.game.MainGame;

/**
 * The view's top-left corner on the map, in pixels.
 */
public final class Camera {
	public static int x, y;

	/** Puts the map point (cx, cy) at the screen's centre, as far as the map reaches. */
	public static void centerOn(int cx, int cy) {
		// On a map 1200 wide, cx 1000 gives min(600, 400) = 400. A map narrower than 800 always
		// gives 0.
		x = Math.max(0, Math.min(cx - 400, MainGame.mapRenderer.mapSize.width - 800));
		y = Math.max(0, Math.min(cy - 240, MainGame.mapRenderer.mapSize.height - 480));
	}
}
