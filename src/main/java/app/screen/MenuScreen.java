/*
 * Runs the main menu: a background, a title that zooms in, six menu buttons, rate and more-games
 * sprites, and falling star particles. load rebuilds the buttons and sprites, each with an
 * animateBoundsDuration offset toward or beyond a screen edge. update then activates them one
 * after another as each finishes. Touches send releases to pending states, the exit dialog or an
 * external link. The static images and particle emitter outlive the instance, because
 * OptionsScreen draws and animates them through drawMenu and updateParticles.
 */
package app.screen;

import app.game.AdManager;
import app.game.MainGame;
import app.game.Strings;
import app.game.Utils;
import app.game.text.TextKeys;
import app.game.input.InputState;
import app.game.sound.GameConstants;
import com.game.particle.ParticleEmitter;
import com.game.particle.ParticleFrames;
import com.game.ui.Button;
import com.game.ui.DialogBox;
import com.game.ui.ImageSprite;
import com.game.ui.ImageUtil;
import com.game.ui.Rect;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

public final class MenuScreen implements Screen {
	public static Image		bgImage;
	public static Image		mainMenuImage;
	static Image			titleImage;
	static Rect			titleLabel;
	public static Image		moreGameImage1;
	public static Image		moreGameImage2;
	public static Image		rateImage1;
	public static Image		rateImage2;
	/**
	 * Raised in update and updateParticles whenever Utils.random(0, 100) returns 2 or less.
	 */
	public static int	sparkleCount = 0;
	public static int	frameCount = 0;
	public static ParticleEmitter		particleSystem;
	public static Image[]	starFrames;
	static int			frameTick = 0;
	Button				introButton;
	Button				startButton;
	Button				exitButton;
	Button				optionsButton;
	Button				helpButton;
	Button				creditsButton;
	public ImageSprite	moreGameSprite;
	public ImageSprite	rateSprite;
	/**
	 * Set on a press and cleared on a release over each sprite. render uses them to choose the
	 * second image.
	 */
	boolean				ratePressed;
	boolean				moreGamePressed;
	/**
	 * Eleven title scales that step from 3 down to 1.1, one per rendered frame.
	 */
	float[]				pulseScales;
	/**
	 * Frame order 0..4..0 over the five star images, handed to the particle frames in load.
	 */
	public int[]		pulseSteps;
	int					pulseIndex;
	public static String url;

	public MenuScreen() {
		ratePressed = false;
		moreGamePressed = false;
		pulseSteps = new int[] { 0, 1, 2, 3, 4, 4, 3, 2, 1, 0 };
		pulseIndex = 0;
		pulseScales = new float[] { 3f, 2.5f, 2.1f, 1.8f, 1.7f, 1.6f, 1.5f, 1.4f, 1.3f, 1.2f, 1.1f };

	}

	/**
	 * Clearing titleLabel makes the next load build a new Rect from the image bounds.
	 */
	public static void unloadImages() {
		if (mainMenuImage != null) {
			mainMenuImage.release();
			mainMenuImage = null;
		}
		if (titleImage != null) {
			titleImage.release();
			titleImage = null;
		}
		titleLabel = null;

	}

	/**
	 * The image is scaled sixfold around the screen centre, 400 by 240. Without an image, the
	 * screen is just cleared.
	 */
	public static void drawMenu(Graphics graphics) {

		if (mainMenuImage != null) {

			graphics.scale(6.0f, 6.0f, 400, 240);
			graphics.drawImage(mainMenuImage, 400, 240, 3);
			graphics.restore();
		} else {
			MainGame.clearScreen(graphics);
		}
	}

	public static void updateParticles() {
		particleSystem.update();

		if (Utils.random(0, 100) <= 2) {
			++sparkleCount;
		}

	}

	@Override
	public final void onTouch(final int x, final int y, final byte action) {
		// The else-if chain lets only the first button that claims a touch react. The exit button
		// and the sprites are tested only when none of the buttons above claims it.
		if (this.introButton.onTouch(x, y, action)) {
			// Leaving the intro-button state brings in the start button, which begins the entrance
			// chain in update.
			if (action == 1) {
				this.introButton.setActive(false);
				this.startButton.setActive(true);
			}
		} else if (this.creditsButton.onTouch(x, y, action)) {
			if (action == 1) {
				MainGame.setPendingState(21);
			}
		} else if (this.startButton.onTouch(x, y, action)) {
			if (action == 1) {
				MainGame.setPendingState(16);
			}
		} else if (this.helpButton.onTouch(x, y, action)) {
			if (action == 1) {
				MainGame.setPendingState(9);
			}
		} else if (this.optionsButton.onTouch(x, y, action)) {
			if (action == 1) {
				MainGame.setPendingState(10);
			}
		} else {
			if (this.exitButton.onTouch(x, y, action) && action == 1) {
				final DialogBox msg = new DialogBox();
				msg.setMessage(Strings.get(TextKeys.exitMessage));
				// The confirm button's listener calls MainGame.onPause. The interstitial is
				// requested as soon as the dialog is shown.
				msg.addButton(Strings.get(TextKeys.exitConfirm), 0, new ExitDialogListener());
				msg.addButton(Strings.get(TextKeys.exitCancel), 2, new ExitCancelListener());
				msg.show();
				AdManager.getInstance(MonkeyLengend_GooglePlay.instance).showInterstitial(true, "gameexit");
			}
			// The rate and more-games sprites are not Buttons and are hit-tested by their bounds.
			// They react only after the intro-button state has been left and while the game is not
			// paused.
			if (!this.introButton.isActive() && this.rateSprite != null && this.rateSprite.bounds.contains(x, y)) {
				if (action == 1 && !MainGame.pausedScreen) {
					this.ratePressed = false;
					this.url = "https://play.google.com/store/apps/details?id=mr.midlet.MonkeyLengendAd";
					this.openLink();
				}
				if (action == 0 && !MainGame.pausedScreen) {
					this.ratePressed = true;
				}
			} else if (!this.introButton.isActive() && this.moreGameSprite != null && this.moreGameSprite.bounds.contains(x, y)) {
				if (action == 1 && !MainGame.pausedScreen) {
					this.moreGamePressed = false;
					this.url = "http://apps.example/android?language=en&tag=promo";
					this.openLink();
				}
				if (action == 0 && !MainGame.pausedScreen) {
					this.moreGamePressed = true;
				}
			}
		}
	}

	/**
	 * Any exception from opening the link is swallowed, so the menu stays usable.
	 */
	private static void openLink() {
		try {
			MonkeyLengend_GooglePlay.instance.openUrl(MenuScreen.url);
		} catch (Exception ex) {
		}
	}

	@Override
	public final void render(final Graphics graphics) {
		MainGame.clearScreen(graphics);
		// frameTick cycles through 0..22 and sets the blink of the intro banner.
		if (++MenuScreen.frameTick >= 23) {
			MenuScreen.frameTick = 0;
		}
		graphics.drawImage(MenuScreen.mainMenuImage, 0, 0, 0);
		// pulseIndex rises every frame the start button is active. While it is below 11 the title
		// is drawn scaled, at exactly 11 the tile mark and title sound fire once, and after that
		// the title is drawn at normal size.
		if (this.startButton.isActive()) {
			// title zooms in step by step, then plays its sound once
			final int x = MenuScreen.titleLabel.anchorPoint(3)[0];
			final int y = MenuScreen.titleLabel.anchorPoint(3)[1];
			if (this.pulseIndex < this.pulseScales.length) {
				graphics.scale(this.pulseScales[this.pulseIndex], this.pulseScales[this.pulseIndex], x, y);
			}
			if (this.pulseIndex == this.pulseScales.length) {
				MainGame.markTile(x, y);
				GameConstants.getInstance().play(GameConstants.SOUND_TITLE);
			}
			graphics.drawImage(MenuScreen.titleImage, x, y, 3);
			graphics.restore();
			++this.pulseIndex;
		}
		if (this.startButton.isActive()) {
			// The start button is drawn enlarged by 1.2 around its anchor point, then the
			// transform is restored.
			graphics.scale(1.2f, 1.2f, this.startButton.bounds.anchorPoint(33)[0], this.startButton.bounds.anchorPoint(33)[1]);
			this.startButton.onDraw(graphics);
			graphics.restore();
		}
		this.creditsButton.onDraw(graphics);
		this.helpButton.onDraw(graphics);
		this.optionsButton.onDraw(graphics);
		this.exitButton.onDraw(graphics);
		if (this.introButton.isActive()) {
			// The intro banner switches between two translucent fills: one for ticks 0..5 of each
			// 23-tick cycle, the other for the rest.
			if (MenuScreen.frameTick <= 5) {
				graphics.fillRect(0, this.introButton.bounds.getTop(), 800, this.introButton.bounds.getHeight(), -1627389952);
			} else {
				graphics.fillRect(0, this.introButton.bounds.getTop(), 800, this.introButton.bounds.getHeight(), 2130706432);
			}
		}
		this.introButton.onDraw(graphics);
		if (MenuScreen.particleSystem != null) {
			MenuScreen.particleSystem.draw(graphics);
		}
		// The sprite images are picked every frame from the pressed flags, so a release shows the
		// first image again.
		if (this.moreGamePressed) {
			this.moreGameSprite.setImage(MenuScreen.moreGameImage2);
		} else {
			this.moreGameSprite.setImage(MenuScreen.moreGameImage1);
		}
		if (this.ratePressed) {
			this.rateSprite.setImage(MenuScreen.rateImage2);
		} else {
			this.rateSprite.setImage(MenuScreen.rateImage1);
		}
		// The sprites stay hidden while the intro button is shown.
		if (!this.introButton.isActive()) {
			this.moreGameSprite.onDraw(graphics);
			this.rateSprite.onDraw(graphics);
		}
	}

	@Override
	public final void update() {
		// This duplicates updateParticles, so the emitter must exist before update runs; load
		// creates it.
		MenuScreen.particleSystem.update();

		if (Utils.random(0, 100) <= 2) {
			++MenuScreen.sparkleCount;
		}
		// Entrance chain: start, then rate, options, help, more-games, credits, exit. Each element
		// is activated once the one before it reports finished, and only if it is not active yet.
		if ((this.startButton.isActive())) {
			if (this.startButton.isFinished() && (!this.rateSprite.isActive())) {
				this.rateSprite.setActive(true);
			}
		}
		if (this.rateSprite.isFinished() && (!this.optionsButton.isActive())) {
			this.optionsButton.setActive(true);
		}
		if ((this.optionsButton.isFinished()) && (!this.helpButton.isActive())) {
			this.helpButton.setActive(true);
		}
		if ((this.helpButton.isFinished()) && (!this.moreGameSprite.isActive())) {
			this.moreGameSprite.setActive(true);
		}
		if ((this.moreGameSprite.isFinished()) && (!this.creditsButton.isActive())) {
			this.creditsButton.setActive(true);
		}
		if ((this.creditsButton.isFinished()) && (!this.exitButton.isActive())) {
			this.exitButton.setActive(true);
		}
	}

	@Override
	public final void dispose() {
		// Every sprite image is released and nulled, so the next load reads them from disk again.
		app.game.view.Scene.clear();
		MenuScreen.bgImage = null;
		if (MenuScreen.mainMenuImage != null) {
			MenuScreen.mainMenuImage.release();
		}
		MenuScreen.mainMenuImage = null;
		if (this.moreGameImage1 != null) {
			this.moreGameImage1.release();
		}
		this.moreGameImage1 = null;
		if (this.moreGameImage2 != null) {
			this.moreGameImage2.release();
		}
		this.moreGameImage2 = null;
		if (this.rateImage1 != null) {
			this.rateImage1.release();
		}
		this.rateImage1 = null;
		if (this.rateImage2 != null) {
			this.rateImage2.release();
		}
		this.rateImage2 = null;
		this.moreGameSprite = null;
		this.rateSprite = null;
		System.gc();
		// The menu background is loaded again after release, because OptionsScreen keeps drawing
		// it through drawMenu.
		MenuScreen.mainMenuImage = Utils.reloadImage("mainmenu");
	}

	@Override
	public final void load() {
		if (this.moreGameImage1 == null) {
			this.moreGameImage1 = Utils.loadImage("moregame1");
		}
		if (this.moreGameImage2 == null) {
			this.moreGameImage2 = Utils.loadImage("moregame2");
		}
		if (this.rateImage1 == null) {
			this.rateImage1 = Utils.loadImage("rate1");
		}
		if (this.rateImage2 == null) {
			this.rateImage2 = Utils.loadImage("rate2");
		}
		// The sprites are rebuilt on every load, so the pressed state and animation start fresh.
		// Both get a 180 by 50 box at y 297, one at x 612 and one at x 5.
		this.moreGameSprite = new ImageSprite(this.moreGameImage1, 0, 0);
		this.rateSprite = new ImageSprite(this.rateImage1, 0, 0);
		this.moreGameSprite.bounds.setBounds(612, 297, 180, 50);
		this.rateSprite.bounds.setBounds(5, 297, 180, 50);
		// The x values passed are 800 for the more-games sprite and minus the sprite width for the
		// rate sprite, with top and size unchanged, so the motion is horizontal only.
		this.moreGameSprite.animateBoundsDuration(800, this.rateSprite.bounds.getTop(), this.moreGameSprite.bounds.getWidth(), this.moreGameSprite.bounds.getHeight(), 5);
		this.rateSprite.animateBoundsDuration(-this.rateSprite.bounds.getWidth(), this.rateSprite.bounds.getTop(), this.rateSprite.bounds.getWidth(), this.rateSprite.bounds.getHeight(), 5);
		this.moreGameSprite.setActive(false);
		this.rateSprite.setActive(false);
		MainGame.dropTier = 0;
		MainGame.soundManager.play(GameConstants.MUSIC_MENU);
		if (MenuScreen.titleImage == null) {
			MenuScreen.titleImage = Utils.loadImage("title");
		}
		if (MenuScreen.titleLabel == null) {
			MenuScreen.titleLabel = new Rect(ImageUtil.getBounds(24, 7));
		}
		// The title is offset 50 right and 60 up from its layout bounds. The position is reset on
		// every load, even when the Rect is reused.
		MenuScreen.titleLabel.setPosition(ImageUtil.getBounds(24, 7)[0] + 50, ImageUtil.getBounds(24, 7)[1] - 60);
		// The background is always freshly loaded, and any earlier copy is released first.
		if (MenuScreen.mainMenuImage == null) {
			MenuScreen.mainMenuImage = Utils.loadImage("mainmenu");
		} else {
			MenuScreen.mainMenuImage.release();
			MenuScreen.mainMenuImage = Utils.loadImage("mainmenu");
		}
		MainGame.instance.lastHp = 0;
		InputState.clear();
		// The star frames and the emitter are created once and shared by every later menu and the
		// options screen.
		if (MenuScreen.starFrames == null) {
			MenuScreen.starFrames = new Image[5];
			for (int frame = 0; frame < 5; ++frame) {
				MenuScreen.starFrames[frame] = Utils
						.loadImage("particle/star/" + frame);
			}
		}
		if (MenuScreen.particleSystem == null) {
			MenuScreen.particleSystem = new ParticleEmitter(200, 10, 2, 30);
			MenuScreen.particleSystem.frames = new ParticleFrames(
					MenuScreen.starFrames, this.pulseSteps);
			// The emission area is an 800-wide strip of zero height at the top edge. With zero
			// starting velocity, the particles move only by gravity.
			MenuScreen.particleSystem.area = new Rect(0, 0,
					800, 0);
			MenuScreen.particleSystem.anchor = 3;
			MenuScreen.particleSystem.setGravity(0.2f);
			MenuScreen.particleSystem.setVelocityRange(0, 0, 0, 0);
			MenuScreen.particleSystem.setLife(3, 15);
		}
		this.startButton = new Button(24, 1);
		this.startButton.setClickSound(GameConstants.SOUND_CLICK);
		this.startButton.setActive(false);
		// The start button gets y 480, the bottom edge. The other buttons alternate between x 800
		// and minus their own width.
		this.startButton.animateBoundsDuration(
				(short) this.startButton.bounds.getLeft(), 480,
				this.startButton.bounds.getWidth(),
				this.startButton.bounds.getHeight(), 3);
		this.creditsButton = new Button(24, 2);
		this.creditsButton.setClickSound(GameConstants.SOUND_CLICK);
		this.creditsButton.setActive(false);
		this.creditsButton.animateBoundsDuration(800, this.creditsButton.bounds.getTop(), this.creditsButton.bounds.getWidth(), this.creditsButton.bounds.getHeight(), 3);
		this.helpButton = new Button(24, 4);
		this.helpButton.setClickSound(GameConstants.SOUND_CLICK);
		this.helpButton.setActive(false);
		this.helpButton.animateBoundsDuration((short) -this.helpButton.bounds.getWidth(), this.helpButton.bounds.getTop(), this.helpButton.bounds.getWidth(), this.helpButton.bounds.getHeight(), 3);
		this.optionsButton = new Button(24, 3);
		this.optionsButton.setClickSound(GameConstants.SOUND_CLICK);
		this.optionsButton.setActive(false);
		this.optionsButton.animateBoundsDuration((short) -this.optionsButton.bounds.getWidth(), this.optionsButton.bounds.getTop(), this.optionsButton.bounds.getWidth(), this.optionsButton.bounds.getHeight(), 3);
		this.exitButton = new Button(24, 8);
		this.exitButton.setClickSound(GameConstants.SOUND_CLICK);
		this.exitButton.setActive(false);
		this.exitButton.animateBoundsDuration(800, this.exitButton.bounds.getTop(), this.exitButton.bounds.getWidth(), this.exitButton.bounds.getHeight(), 3);
		this.introButton = new Button(24, 6);
		this.introButton.setClickSound(GameConstants.SOUND_CLICK);
		// Only the first menu after the splash keeps the intro-button state. Otherwise the start
		// button is active at once.
		if (!SplashScreen2.showIntro) {
			this.introButton.setActive(false);
			this.startButton.setActive(true);
		}
		SplashScreen2.showIntro = false;
	}
}
