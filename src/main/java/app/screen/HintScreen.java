/*
 * Shows the guide hint overlay on top of the running game frame and requests pending state 101
 * once the overlay finishes, after a release when the overlay allows closing, or from the skip
 * button. load makes sure animation 30 is loaded and opens the overlay, and dispose hides it
 * again.
 */
package app.screen;

import app.game.AssetData;
import app.game.MainGame;
import app.game.sound.GameConstants;
import com.game.res.anim.AnimationLoader;
import com.game.ui.Button;
import com.game.ui.WindowManager;
import mr.engine.graphics.Graphics;

public final class HintScreen implements Screen {
	public Button	skipButton;

	@Override
	public final void onTouch(final int x, final int y, final byte action) {
		// The skip path runs only on a release over the button. It also marks the guide as skipped
		// and closes every open window.
		if (MainGame.skipEnabled && this.skipButton != null && this.skipButton.onTouch(x, y, action) && action == 1) {
			com.game.guide.Guide.skipped = true;
			MainGame.setPendingState(101);
			WindowManager.closeAll();
		} else if (action == 1 && com.game.guide.HintOverlay.canClose()) {
			MainGame.setPendingState(101);
		}
	}

	@Override
	public final void render(final Graphics graphics) {
		MainGame.renderFrame(graphics);
		// Actor lighting is refreshed on each render, before the overlay is drawn over the frame.
		MainGame.updateActorsLight();
		com.game.guide.HintOverlay.draw(graphics);
		if (MainGame.skipEnabled && this.skipButton != null) {
			this.skipButton.onDraw(graphics);
		}
		LoadingScreen.drawFrame(graphics);
	}

	@Override
	public final void update() {
		if (com.game.guide.HintOverlay.isFinished()) {
			MainGame.setPendingState(101);
		}
	}

	@Override
	public final void dispose() {
		com.game.guide.HintOverlay.hide();
	}

	@Override
	public final void load() {
		MainGame.refreshPlayer();
		// animation 30 is loaded on demand
		if (AssetData.animations[30] == null) {
			// MainGame.animationIds is replaced by a one-element list, so AnimationLoader reads
			// just entry 30 into the shared arrays.
			MainGame.animationIds = null;
			(MainGame.animationIds = new int[1])[0] = 30;
			AnimationLoader.load(
					"animation.bin",
					MainGame.animationIds,
					AssetData.animations,
					AssetData.animationImages);
		}
		com.game.guide.HintOverlay.show();
		// The skip button is built once, and only while skipping is enabled.
		if (this.skipButton == null && MainGame.skipEnabled) {
			(this.skipButton = new Button(18, 11))
					.setClickSound(GameConstants.SOUND_CLICK);
		}
	}
}
