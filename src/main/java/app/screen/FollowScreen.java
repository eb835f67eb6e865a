/*
 * Pans the camera in a straight line from the current view centre toward a target point, then
 * requests pending state 101. load turns the start point into 24.8 fixed point and derives a
 * per-tick velocity and a step count from speed. update spends one step per tick and recenters the
 * camera. The static target and speed fields have to be set before load runs.
 */
package app.screen;

import app.game.MainGame;
import app.game.Utils;
import app.game.view.Camera;
import app.game.sound.GameConstants;
import com.game.ui.Button;
import mr.engine.graphics.Graphics;

public final class FollowScreen implements Screen {
	/**
	 * Target in the same 24.8 fixed point as posX and posY, since load subtracts them directly.
	 */
	public static int	targetX;
	public static int	targetY;
	/**
	 * Fixed-point distance per tick; the default 1280 is 1280 >> 8 = 5 whole pixels per tick.
	 */
	public static int	speed;
	public static int	stepsLeft;
	public static int	posX;
	public static int	posY;
	public static int	velocityX;
	public static int	velocityY;
	public Button		skipButton;

	@Override
	public final void onTouch(final int x, final int y, final byte action) {
		if (MainGame.skipEnabled
				&& this.skipButton != null
				&& this.skipButton.onTouch(x, y, action)) {
			// Only action 1 over the skip button ends the pan.
			if (action == 1) {
				com.game.guide.Guide.skipped = true;
				MainGame.setPendingState(101);
			}
		}
	}

	@Override
	public final void render(final Graphics graphics) {
		MainGame.renderFrame(graphics);
		if (MainGame.skipEnabled) {
			this.skipButton.onDraw(graphics);
		}
		LoadingScreen.drawFrame(graphics);
	}

	@Override
	public final void update() {
		// A step count of zero from load ends the pan on the first update.
		if (FollowScreen.stepsLeft == 0) {
			MainGame.setPendingState(101);
		} else {
			--FollowScreen.stepsLeft;
			FollowScreen.posX += FollowScreen.velocityX;
			FollowScreen.posY += FollowScreen.velocityY;
			Camera.centerOn(
					FollowScreen.posX >> 8,
					FollowScreen.posY >> 8);
			MainGame.updateFrameLogic();
		}
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final void load() {
		MainGame.refreshPlayer();
		// positions are kept in 24.8 fixed point
		FollowScreen.posX = Camera.x
				+ 400 << 8;
		FollowScreen.posY = Camera.y
				+ 240 << 8;
		if (FollowScreen.speed <= 0) {
			FollowScreen.speed = 1280;
		}
		final int direction = Utils.angleTo(
				FollowScreen.targetX - FollowScreen.posX,
				FollowScreen.targetY - FollowScreen.posY);
		FollowScreen.velocityX = Utils.xComponent(
				FollowScreen.speed, direction);
		FollowScreen.velocityY = Utils.yComponent(
				FollowScreen.speed, direction);
		// The pixel distance is divided by whole pixels per step and rounded down. For example,
		// 100 pixels at the default speed gives 100 / 5 = 20 steps, and any remainder is not
		// travelled.
		FollowScreen.stepsLeft = Utils.distance(
				Math.abs(FollowScreen.posX
						- FollowScreen.targetX) >> 8,
				Math.abs(FollowScreen.posY
						- FollowScreen.targetY) >> 8)
				/ (FollowScreen.speed >> 8);
		if (this.skipButton == null && MainGame.skipEnabled) {
			(this.skipButton = new Button(18, 11))
					.setClickSound(GameConstants.SOUND_CLICK);
		}
	}
}
