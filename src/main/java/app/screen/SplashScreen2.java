/*
 * Splash screen that shows a logo while LoaderThread does the startup loading. load resets the
 * shared loadStep counter and starts the thread. update polls that counter and requests pending
 * state 2 once it reaches 100. dispose releases the logo and requests the start interstitial.
 */
package app.screen;

import app.game.AdManager;
import app.game.MainGame;
import app.game.LevelData;
import app.data.TextData;
import app.game.Utils;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

public final class SplashScreen2 implements Screen {
	/**
	 * Read and cleared by MenuScreen.load, so only the first menu shown after this splash keeps
	 * the intro button.
	 */
	public static boolean	showIntro	= true;
	Image			loadingImage;
	public String[]			loadingTexts;
	public float[]			loadingOffsets;
	public int			textIndex;
	private int					dotTick;
	/**
	 * Shared with LoaderThread, which raises it on its own thread; values of 100 and above mean
	 * loading is done.
	 */
	static int					loadStep;

	public SplashScreen2() {
		this.loadingImage = null;
		this.loadingTexts = new String[] { "\u52aa\u529b\u52a0\u8f7d\u4e2d",
		        "\u52aa\u529b\u52a0\u8f7d\u4e2d.", "\u52aa\u529b\u52a0\u8f7d\u4e2d..",
		        "\u52aa\u529b\u52a0\u8f7d\u4e2d..." };
		this.loadingOffsets = new float[] { 10.0f, 20.0f, 30.0f, 40.0f };
		this.textIndex = 0;
	}

	@Override
	public final void onTouch(final int x, final int y, final byte action) {
	}

	@Override
	public final void render(final Graphics graphics) {
		// 每次循环刷新屏幕
		MainGame.clearScreen(graphics);

		graphics.drawImage(this.loadingImage, 400,
		        240, 3);

		// textIndex is only wrapped here, back to 0 once it reaches the number of loading texts.
		if (this.textIndex >= this.loadingTexts.length) {
			this.textIndex = 0;
		}
	}

	@Override
	public final void update() {
		++this.dotTick;
		// dotTick is reset to the length of TextData.text once it passes the last index of
		// LevelData.levels.
		if (this.dotTick > LevelData.levels.length - 1) {
			this.dotTick = TextData.text.length();
		}
		if (SplashScreen2.loadStep >= 100) {
			MainGame.setPendingState(2);
		}
	}

	@Override
	public final void dispose() {
		if (this.loadingImage != null) {
			this.loadingImage.release();
		}
		this.loadingImage = null;
		AdManager.getInstance(MonkeyLengend_GooglePlay.instance).showInterstitial(true, "gamestart");
	}

	@Override
	public final void load() {
		this.loadingImage = Utils.loadImage("mrlogo");
		// The counter is reset before the thread starts, so the thread always begins at step 1.
		SplashScreen2.loadStep = 0;
		this.dotTick = TextData.text.length();
		new LoaderThread().start();
	}
}
