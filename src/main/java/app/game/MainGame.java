/*
 * Runs the game on a daemon thread. Each tick takes at least tickTime: it enters the state asked
 * for through setPendingState, hands the queued touches to the current screen, updates it, and
 * draws it into an 800x480 bitmap. That bitmap is copied into a second one, which the view scales
 * onto its canvas. Touches arrive on the UI thread and are queued under a lock, while keys go to
 * InputState. The class also keeps the static state the screens share: the player, the HUD
 * controls, level drawing, the floating messages, and the options and progress in two record
 * stores, which must be read in the order they are written.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.font.loader.FontRegistry;
import app.game.input.InputState;
import app.game.sound.GameConstants;
import app.game.model.Settings;
import app.game.system.RecordStore;
import com.app.item.Item;
import app.screen.LogoScreen;
import app.screen.Screen;
import com.game.fx.TransitionEffect;
import com.game.text.BitmapText;
import com.game.text.TextRenderer;
import java.util.ArrayList;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

/**
 * The game canvas and loop: each tick switches to a pending state, passes on the touches,
 * updates and draws the current screen on the 800x480 frame, which the view shows scaled.
 */
public final class MainGame extends View implements Runnable {

	public static final int WIDTH = 800, HEIGHT = 480;
	/** States of the key-only screens: the music question after the boot, the exit confirmation. */
	public static final int SOUND_PROMPT = 1, EXIT_CONFIRM = 3;
	/** Milliseconds a tick takes at least. */
	public static int tickTime = 50;

	/**
	 * Set by the constructor; run and present stop waiting once it points at another instance.
	 */
	public static MainGame instance;
	public static boolean running;
	/**
	 * Starts at -1 and is set to 0 by the constructor. switchState moves it into previousState on
	 * every change, and LevelScreen reads previousState to tell whether it came back from a guide
	 * step.
	 */
	public static int currentState = -1;
	public static int previousState;
	/** The state asked for and not yet entered, or -1. */
	public static int pendingState = -1;
	public static Screen screen;
	/**
	 * Counts finished ticks; showFloatingText compares it to tell whether two messages came in the
	 * same tick.
	 */
	public static volatile int tickCount;
	public static long nextFrame, prevFrame;
	public static boolean pausedScreen;

	public static Settings player;
	public static Achievements achievements;
	/** Achievements are flagged, counted and checked only while this is on (from loadConfig). */
	public static boolean achievementsActive;
	/** Drop tier (0..2) that widens the random socket count of new gear. */
	public static int dropTier;
	/** Sockets every new gear gets when above 0; -1 for none; otherwise random. */
	public static int fixedSocketCount;
	/** Gold for the next bag page, by the number of open pages. */
	public static int[] pageCostTable = { 0, 1000, 2000, 4000, 8000, 16000 };
	public static boolean bagFullFlag, upgradeDialogOpen;
	/** Lottery draws left (a new player has three), and the tickets bought. */
	public static int drawsLeft = 3, payTotal;
	/** The messages of the last tick that gave any, one a line, until the pages draw them. */
	public static String floatingText, tipText;

	/**
	 * onTouchEvent fills this on the UI thread and tick drains it on the game thread, both under
	 * this lock. Each entry is {x, y, action} in frame pixels, where action is 0 for down, 1 for
	 * up or cancel and 2 for move.
	 */
	private static final ArrayList<int[]> touches = new ArrayList<int[]>();
	/**
	 * A state that has no screen is traced only the first time in a row it is asked for, not on
	 * every repeat.
	 */
	static int lastAsked = -1;

	/**
	 * The game thread draws into frame. shown gets a whole copy only at the end of a tick, under
	 * the instance lock that onDraw and snapshot also take, so they never see a half-drawn frame.
	 */
	private Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private Bitmap shown = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Canvas shownCanvas = new Canvas(shown);
	private final Graphics graphics = new Graphics(frame);
	/**
	 * Bitmap filtering smooths the scaling to the view's size.
	 */
	private final Paint viewPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Thread thread;

	/**
	 * State 0's logo screen is loaded before the thread starts, so the first tick already has a
	 * screen. pendingState and lastAsked are reset here because, being static, they outlive an
	 * earlier game.
	 */
	public MainGame() {
		super(MonkeyLengend_GooglePlay.instance);
		instance = this;
		frame.eraseColor(0xFF000000);
		running = true;
		pendingState = -1;
		lastAsked = -1;
		currentState = 0;
		FontRegistry.initScreen();
		Debug.trace("cpu " + CpuInfo.readMaxCpuFreq());
		screen = new LogoScreen();
		screen.load();
		thread = new Thread(this, "game");
		// A daemon thread does not keep the process alive by itself.
		thread.setDaemon(true);
		thread.start();
	}

	/** The screen of a state, new for each entry; null for a state that has none. */
	static Screen createScreen(int state) {
		switch (state) {
		case SOUND_PROMPT: return new app.screen.SoundPromptScreen();
		case 2: return new app.screen.MenuScreen();
		case EXIT_CONFIRM: return new app.screen.MainMenuScreen();
		case 9: return new app.screen.HelpScreen();
		case 10: return new app.screen.OptionsScreen();
		case 21: return new app.screen.SplashScreen();
		case 22: return new app.screen.SplashScreen2();
		case 101: return new LevelScreen();
		case 16: return new app.screen.LevelEndScreen();
		case 4: return new app.screen.LoadingScreen();
		case com.game.guide.Guide.FOLLOW:
			// The target comes from the current guide step's columns 1 and 2, shifted left 8 into
			// the same fixed-point scale that entity positions use.
			app.screen.FollowScreen.targetX = com.game.guide.Guide.steps[com.game.guide.Guide.step][1] << 8;
			app.screen.FollowScreen.targetY = com.game.guide.Guide.steps[com.game.guide.Guide.step][2] << 8;
			return new app.screen.FollowScreen();
		case com.game.guide.Guide.HINT: return new app.screen.HintScreen();
		case 13: return new app.ui.InventoryScreen();
		case 39: return new app.ui.LotteryScreen();
		// These three page states share one screen class; ScreenManager.pageId, set before the
		// state is asked for, picks the page.
		case 23: case 31: case 41:
			return new app.screen.StageScreen(app.ui.ScreenManager.pageId);
		default:
			return null;
		}
	}

	/**
	 * Only records the request: the switch happens at the start of the next tick, and a later call
	 * in the same tick replaces an earlier one.
	 */
	public static void setPendingState(int state) {
		pendingState = state;
	}

	/** Quits: the loop ends and the Activity finishes. */
	public static void onPause() {
		// The loop sees the flag after the current tick, and present stops waiting for the UI
		// thread.
		running = false;
	}

	public void run() {
		// A game made anew (the Activity started again) ends this one's loop.
		while (running && instance == this) {
			long start = System.currentTimeMillis();
			try {
				tick();
			} catch (RuntimeException e) {
				e.printStackTrace();
				// Clearing the flag before rethrowing stops the loop; the exception then ends this
				// thread, so the Activity is not finished below.
				running = false;
				throw e;
			}
			// The sleep fills the rest of tickTime: a 20 ms tick sleeps 30 ms, and a tick over 50
			// ms is followed by the next one at once.
			long rest = tickTime - (System.currentTimeMillis() - start);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					// An interrupt ends the loop, and the Activity is then finished below.
					break;
				}
			}
		}
		// Only the current game finishes the Activity; an older game that a new instance replaced
		// ends quietly.
		if (instance == this && GameMidlet.instance != null) {
			GameMidlet.instance.notifyDestroyed();
		}
	}

	/** One pass of the loop. */
	void tick() {
		// The pending state is entered before touches and the update, so a screen asked for during
		// the last tick receives this tick's touches.
		InputState.beginTick();
		switchState();
		int[][] events;
		synchronized (touches) {
			// The queue is copied and cleared under its lock, so the UI thread can keep adding
			// touches while the screen handles the copy.
			events = touches.toArray(new int[touches.size()][]);
			touches.clear();
		}
		for (int[] e : events) {
			screen.onTouch(e[0], e[1], (byte) e[2]);
		}
		screen.update();
		// This stays off until loadConfig has run, so no achievement is checked before progress is
		// loaded.
		if (achievementsActive) {
			Achievements.checkCompletion();
		}
		// Only state 2 turns the back key into the exit confirmation here.
		if (currentState == 2 && InputState.isPressed(InputState.BACK)) {
			setPendingState(EXIT_CONFIRM);
		}
		// These hold the start times of the last two draws.
		prevFrame = nextFrame;
		nextFrame = System.currentTimeMillis();
		// Drawing and the copy into shown hold the instance lock that onDraw and snapshot take.
		synchronized (this) {
			graphics.reset();
			screen.render(graphics);
			if (markTicks > 0) {
				graphics.setColor(0xFFFFFF);
				// The pre-decrement runs markTicks from 11 down to 0, so the square's half-side
				// grows 8 px a tick, from 8 on the first tick to 96 on the twelfth.
				int r = (12 - --markTicks) * 8;
				graphics.drawRect(markX - r, markY - r, r * 2, r * 2);
			}
			TransitionEffect.render(graphics);
			Debug.drawFps(graphics);
			shownCanvas.drawBitmap(frame, 0, 0, null);
		}
		tickCount++;
		// Blocks until the UI thread has taken this frame.
		present();
	}

	private boolean presented;

	/** Like J2ME's repaint and serviceRepaints: the next tick waits until the UI thread has taken the frame. */
	private void present() {
		// Reset before posting, so a flag left from the previous frame cannot end this wait early.
		presented = false;
		MonkeyLengend_GooglePlay.instance.handler.post(new Runnable() {
			public void run() {
				invalidate();
				synchronized (MainGame.this) {
					presented = true;
					MainGame.this.notifyAll();
				}
			}
		});
		synchronized (this) {
			// The wait rechecks every 100 ms and gives up once the game is quit or replaced, so a
			// post that never runs cannot hold the loop forever.
			while (!presented && running && instance == this) {
				try {
					wait(100);
				} catch (InterruptedException e) {
					// An interrupt gives up the wait; the loop goes on with the next tick.
					return;
				}
			}
		}
	}

	private static void switchState() {
		// The request is read and cleared first, so a screen's load can ask for another state,
		// which is then entered on the next tick.
		int state = pendingState;
		if (state < 0) {
			return;
		}
		pendingState = -1;
		// Going from the second splash (22) to the menu always passes through the music question
		// first, so the request for 2 becomes state 1.
		if (state == 2 && currentState == 22) {
			state = SOUND_PROMPT;
		}
		Screen next = createScreen(state);
		// A state without a screen is dropped and the current screen keeps running, so asking for
		// it again later tries again.
		if (next == null) {
			if (state != lastAsked) {
				Debug.trace("state " + state + " asked for, no screen");
			}
			lastAsked = state;
			return;
		}
		lastAsked = -1;
		// The old screen is disposed before the new one loads, and previousState records the state
		// it came from.
		screen.dispose();
		previousState = currentState;
		currentState = state;
		screen = next;
		Debug.trace("state " + state + " " + next.getClass().getSimpleName());
		next.load();
		// Every switch starts the same transition effect.
		TransitionEffect.start((short) 2, (byte) 0);
	}

	/** Prints the memory in use. */
	public void logMemory() {
		Runtime r = Runtime.getRuntime();
		Debug.trace("memory " + ((r.totalMemory() - r.freeMemory()) >> 10) + "K of " + (r.totalMemory() >> 10) + "K");
	}

	/** A copy of the last whole frame. */
	public synchronized Bitmap snapshot() {
		// A separate immutable copy, which the caller can keep while later frames are drawn.
		return shown.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** Puts the picture font's colour back to its plain white after coloured text. */
	public static void restoreDrawColor() {
		TextRenderer.setColor(0xFFFFFF);
	}

	public static void clearScreen(Graphics g) {
		g.fillAlphaRect(0, 0, WIDTH, HEIGHT, 0xFF000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			// Scales the whole 800x480 copy to the view's current size.
			canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), viewPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: action = 0; break;
		case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: action = 1; break;
		case MotionEvent.ACTION_MOVE: action = 2; break;
		// Other actions, such as a second finger going down, are not consumed.
		default: return false;
		}
		// Touches map from view pixels to frame pixels: on a 1600x960 view, a touch at (400, 300)
		// becomes (200, 150). A size of at least 1 avoids dividing by zero before layout.
		int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
		synchronized (touches) {
			touches.add(new int[] { (int) (event.getX() * WIDTH / w), (int) (event.getY() * HEIGHT / h), action });
		}
		return true;
	}

	/** Android keys into InputState; false for a key the game does not use. */
	public static boolean keyEvent(int keyCode, boolean down) {
		int mask;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: mask = InputState.BACK; break;
		case KeyEvent.KEYCODE_DPAD_CENTER: case KeyEvent.KEYCODE_ENTER: mask = InputState.FIRE; break;
		// The menu key stands in for the left soft key.
		case KeyEvent.KEYCODE_MENU: mask = InputState.SOFT_LEFT; break;
		case KeyEvent.KEYCODE_DPAD_UP: mask = InputState.UP; break;
		case KeyEvent.KEYCODE_DPAD_DOWN: mask = InputState.DOWN; break;
		case KeyEvent.KEYCODE_DPAD_LEFT: mask = InputState.LEFT; break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: mask = InputState.RIGHT; break;
		default: return false;
		}
		if (down) {
			InputState.keyDown(mask);
		} else {
			InputState.keyUp(mask);
		}
		return true;
	}

	// ---- boot and options ----

	/** The picture font, set by the boot loader. */
	public static TextRenderer textFont;
	/** Number fonts: labels (rows 0 white, 1 yellow, 2 green) and item counts. */
	public static BitmapText numFontView, goodsNumDrawer;
	/** Cell backgrounds by quality, the worn badge and the lock. */
	public static Image[] goodsBackImages;
	public static Image equipedImage, lockImage;
	/** Skill cells show their cost and cooldown overlays. */
	public static boolean overlayEnabled = true;
	/** The sound manager. */
	public static GameConstants soundManager;
	/**
	 * Both flags are saved in DarkConfigData by saveConfig and read back by loadConfig.
	 */
	public static boolean vibrateOn = true, pathEnabled = true;
	public int pathStyle, pathOriginX, pathOriginY;
	public int lastHp;

	/**
	 * Loads six backgrounds, border/0 to border/5, one per quality index; a missing image leaves a
	 * null entry, since loadImage returns null.
	 */
	public static void loadBorderImages() {
		goodsBackImages = new Image[6];
		for (int i = 0; i < goodsBackImages.length; i++) {
			goodsBackImages[i] = Utils.loadImage("border/" + i);
		}
		equipedImage = Utils.loadImage("equiped");
		lockImage = Utils.loadImage("suo");
	}

	public static void loadNumFont() {
		// The 3 matches the three colour rows of the label font; the count font has 1.
		numFontView = new BitmapText(Utils.loadImage("numfont"), 3);
		goodsNumDrawer = new BitmapText(Utils.loadImage("goodsnum"), 1);
	}

	public static void vibrate(int ms) {
		if (vibrateOn) {
			((Vibrator) MonkeyLengend_GooglePlay.instance.getSystemService(android.content.Context.VIBRATOR_SERVICE)).vibrate(ms);
		}
	}

	/**
	 * markTicks counts down from 12 in tick, and the square shows while it is above 0.
	 */
	private static int markX, markY, markTicks;

	/** A one-shot mark at a place: a square that widens for a few ticks. */
	public static void markTile(int x, int y) {
		markX = x;
		markY = y;
		markTicks = 12;
	}

	/** Hands a message on to the Activity's main-thread handler. */
	public void sendMessage(int what, int arg1, int arg2) {
		MonkeyLengend_GooglePlay.instance.handler.sendMessage(android.os.Message.obtain(null, what, arg1, arg2));
	}

	/** Boot step 13: the art of the guide's hint panels. */
	public static void initHintPanels() {
		// Fills more slots of the same shared arrays as AssetData's boot steps.
		com.game.res.anim.AnimationLoader.load("animation.bin", new int[] { 30 }, AssetData.animations, AssetData.animationImages);
	}

	/** Boot step 14: the level starts from the first stage; the HUD's slots and buttons. */
	public static void initGameObjects() {
		currentStage = 0;
		loadHud();
	}

	public void setPathStyle(int style) {
		pathStyle = style;
	}

	public void setPathOrigin(int x, int y) {
		pathOriginX = x;
		pathOriginY = y;
	}

	// ---- the level ----
	public static int currentStage;
	public static com.game.res.map.MapRenderer mapRenderer;
	/** The animation ids to load next (AnimationLoader.load). */
	public static int[] animationIds;
	/** The guide's skip button shows. */
	public static boolean skipEnabled;

	/** Drops the level before the next one loads; true also frees its map images. */
	public static void unloadLevel(boolean release) {
		// Without release the map images are not freed here, but the renderer, the player and the
		// scene are dropped either way.
		if (release && mapRenderer != null) {
			mapRenderer.release();
		}
		mapRenderer = null;
		com.game.level.Level.player = null;
		app.game.view.Scene.clear();
	}

	/** The level has loaded: the camera on the player, then the guide's next step, or play. */
	public static void enterLevel() {
		refreshPlayer();
		// The skip button shows whenever the guide has any steps, and the state to enter comes
		// from the guide's current step.
		skipEnabled = com.game.guide.Guide.steps.length > 0;
		setPendingState(com.game.guide.Guide.state());
	}

	public static void refreshPlayer() {
		// Positions are shifted right 8 to pixel units before the camera centres on them.
		app.game.view.Camera.centerOn(com.game.level.Level.player.posX >> 8, com.game.level.Level.player.posY >> 8);
	}

	/** The level as it stands: the map at the camera, then the player and the moving things. */
	public static void renderFrame(Graphics g) {
		clearScreen(g);
		// The map is drawn first and then each thing, all offset by the same camera position, so
		// things cover the map.
		mapRenderer.draw(g, app.game.view.Camera.x, app.game.view.Camera.y);
		for (game.entity.Entity e : app.game.view.Scene.things) {
			e.draw(g, app.game.view.Camera.x, app.game.view.Camera.y);
		}
	}

	/** What lies under an in-game page: the level. */
	public static void renderOverlay(Graphics g) {
		renderFrame(g);
	}

	/** One tick of the level: every moving thing takes its step along its path. */
	public static void updateFrameLogic() {
		for (game.entity.Entity e : app.game.view.Scene.things) {
			com.game.anim.SpriteAnimator.updateAnimation(e);
		}
	}

	/** Under a hint: only the things in view take their step. */
	public static void updateActorsLight() {
		for (game.entity.Entity e : app.game.view.Scene.things) {
			// A thing takes its step only if its pixel position lies within 432 px horizontally
			// and 272 px vertically of the view's centre (camera plus 400, 240), which is the
			// 800x480 view with a 32 px margin on each side.
			if (Math.abs((e.posX >> 8) - app.game.view.Camera.x - 400) < 432 && Math.abs((e.posY >> 8) - app.game.view.Camera.y - 240) < 272) {
				com.game.anim.SpriteAnimator.updateAnimation(e);
			}
		}
	}

	/** State 101: the level played, drawn here with the HUD. Back from a guide step, the next one runs. */
	static final class LevelScreen implements Screen {
		public void load() {
			// Coming back from a follow or hint step moves the guide on one step. If that step is
			// not plain play, its state is asked for right away, so the guide's steps run one
			// after another.
			if (previousState == com.game.guide.Guide.FOLLOW || previousState == com.game.guide.Guide.HINT) {
				com.game.guide.Guide.step++;
				if (com.game.guide.Guide.state() != 101) {
					setPendingState(com.game.guide.Guide.state());
				}
			}
			// The camera is recentred on every entry to the level.
			refreshPlayer();
		}

		public void update() {
			updateFrameLogic();
		}

		public void render(Graphics g) {
			renderFrame(g);
			drawHud(g);
		}

		public void onTouch(int x, int y, byte state) {
			hudTouch(x, y, state);
		}

		public void dispose() {
		}
	}

	// ---- the HUD ----
	/** The skill quick slots, two sets of four; slotPage picks the set shown (0: A). */
	public static com.game.ui.CellSprite slotA1, slotA2, slotA3, slotA4, slotB1, slotB2, slotB3, slotB4;
	/** The slots' frames, which the skill page's picker taps, and the button that turns to the other set. */
	public static com.game.ui.Button slotButton1, slotButton2, slotButton3, slotButton4, slotBackButton;
	public static int slotPage;
	public static com.game.ui.CellSprite potionSlotA, potionSlotB;
	/** The bag (left soft key), help (right soft key), the lottery and the skill tree. */
	public static com.game.ui.Button bagButton, helpButton, lotteryButton, pagesButton;
	static com.game.ui.RichElement goldIcon;
	/**
	 * floatingTicks counts the ticks the message still shows; floatingTick is the tickCount of the
	 * last message.
	 */
	static int floatingTicks, floatingTick;

	static void loadHud() {
		com.game.ui.CellSprite[] s = new com.game.ui.CellSprite[8];
		for (int i = 0; i < 8; i++) {
			// Every control takes 60 and an index. The eight slots use indices 1 to 4 twice, so
			// the A and B sets sit in the same four places and drawHud draws only one set.
			s[i] = new com.game.ui.CellSprite(60, i % 4 + 1, null);
		}
		slotA1 = s[0]; slotA2 = s[1]; slotA3 = s[2]; slotA4 = s[3];
		slotB1 = s[4]; slotB2 = s[5]; slotB3 = s[6]; slotB4 = s[7];
		slotButton1 = hudButton(1); slotButton2 = hudButton(2); slotButton3 = hudButton(3); slotButton4 = hudButton(4);
		slotBackButton = hudButton(5);
		potionSlotA = new com.game.ui.CellSprite(60, 6, null);
		potionSlotB = new com.game.ui.CellSprite(60, 7, null);
		bagButton = hudButton(8);
		helpButton = hudButton(9);
		lotteryButton = hudButton(10);
		pagesButton = hudButton(12);
		goldIcon = new com.game.ui.RichElement(60, 11);
	}

	static com.game.ui.Button hudButton(int index) {
		com.game.ui.Button b = new com.game.ui.Button(60, index);
		// Every HUD button plays the click sound.
		b.setClickSound(GameConstants.SOUND_CLICK);
		return b;
	}

	/** Puts a skill into a quick slot. */
	public static void assignSkillSlot(com.game.ui.CellSprite slot, Item skill) {
		slot.setUnit(skill);
	}

	/** Turns the slots (and the skill page's picker) to the other set. */
	public static void toggleSlotPage() {
		slotPage = slotPage == 0 ? 1 : 0;
	}

	static void drawHud(Graphics g) {
		goldIcon.onDraw(g);
		// The gold, player.stats[14], which addGold changes, is drawn beside its icon.
		numFontView.drawText(g, String.valueOf(player.stats[14]), 52, 16, 1);
		slotButton1.onDraw(g); slotButton2.onDraw(g); slotButton3.onDraw(g); slotButton4.onDraw(g);
		// The four slot frames are always drawn, and only the chosen set of slots goes on top of
		// them.
		if (slotPage == 0) {
			slotA1.onDraw(g); slotA2.onDraw(g); slotA3.onDraw(g); slotA4.onDraw(g);
		} else {
			slotB1.onDraw(g); slotB2.onDraw(g); slotB3.onDraw(g); slotB4.onDraw(g);
		}
		slotBackButton.onDraw(g);
		g.setColor(0xFFE05050);
		// Potion slot A gets a red frame and B a blue one, drawn before their contents.
		g.drawRect(potionSlotA.bounds.getLeft(), potionSlotA.bounds.getTop(), 63, 63);
		g.setColor(0xFF5080E0);
		g.drawRect(potionSlotB.bounds.getLeft(), potionSlotB.bounds.getTop(), 63, 63);
		potionSlotA.onDraw(g);
		potionSlotB.onDraw(g);
		bagButton.onDraw(g);
		lotteryButton.onDraw(g);
		pagesButton.onDraw(g);
		helpButton.onDraw(g);
		drawMessages(g);
	}

	/** The floating text, rising for a while; tags such as #Equip_Red# colour a line. */
	public static void drawMessages(Graphics g) {
		if (floatingTicks > 0 && floatingText != null) {
			// showFloatingText joins the lines with "|".
			String[] lines = Utils.split(floatingText, "|");
			for (int i = 0; i < lines.length; i++) {
				// A line's leading tag picks red or green; otherwise the line is white.
				int c = lines[i].startsWith("#Equip_Red") ? 0xFF4040 : lines[i].startsWith("#Equip_Green") ? 0x40FF40 : 0xFFFFFF;
				// All #...# tags are removed before drawing. Lines sit 30 px apart and rise as
				// floatingTicks falls from 60, so the first line starts at y 210.
				textFont.drawStringAlignedColor(g, lines[i].replaceAll("#[^#]*#", ""), 400, 150 + floatingTicks + i * 30, 3, c);
			}
			floatingTicks--;
		}
	}

	/** The buttons: bag (13), lottery (39), the skill tree and the pages beside it (31), help (9, back to 101) and the other slot set. */
	static void hudTouch(int x, int y, byte state) {
		// The state test comes after onTouch, so on a press or a move every button's onTouch runs.
		// On a release (state 1), the checks stop at the first button that reports the touch.
		if (bagButton.onTouch(x, y, state) && state == 1) {
			// Set before the state is asked for, because the bag's screen is only made on the next
			// tick.
			stockRow = com.app.item.CardTable.findIndex(69, 1);
			setPendingState(13);
		} else if (lotteryButton.onTouch(x, y, state) && state == 1) {
			setPendingState(39);
		} else if (pagesButton.onTouch(x, y, state) && state == 1) {
			app.ui.ScreenManager.pageId = app.ui.ScreenIds.MAP;
			setPendingState(31);
		} else if (helpButton.onTouch(x, y, state) && state == 1) {
			app.screen.HelpScreen.pendingPage = 101;
			setPendingState(9);
		} else if (slotBackButton.onTouch(x, y, state) && state == 1) {
			toggleSlotPage();
		}
	}

	// ---- the player and saving ----

	public static void addGold(int delta) {
		player.stats[14] += delta;
	}

	/** Messages given in the same tick show together, one under another. */
	public static void showFloatingText(String text) {
		// A second message in the same tick, while the first still shows, is appended after "|" so
		// both lines show; a message in a later tick replaces the text. Every call shows the text
		// again for 60 ticks.
		floatingText = floatingTicks > 0 && floatingTick == tickCount ? floatingText + "|" + text : text;
		floatingTick = tickCount;
		floatingTicks = 60;
		System.out.println(text);
	}

	/** A tip such as an achievement's title, in a toast; its colour tags are dropped. */
	public static void showTipText(String text) {
		tipText = text;
		// The regex drops every #...# tag, so "#Equip_Red#Sword" toasts as "Sword", while tipText
		// keeps the tags.
		com.game.ui.ToastHelper.show(text.replaceAll("#[^#]*#", ""));
	}

	/** Options, then the player's progress, or a new player when none is saved. */
	public static void loadConfig() {
		// Options and progress are read in exactly the order saveConfig and savePayData write
		// them, so the two sides must change together.
		RecordStore rs = RecordStore.getInstance();
		if (RecordStore.exists("DarkConfigData")) {
			rs.beginRead("DarkConfigData");
			vibrateOn = rs.readBoolean();
			pathEnabled = rs.readBoolean();
			// Volumes are stored as whole percents: a stored 75 reads back as 0.75.
			GameConstants.getInstance().setMusicVolume(rs.readInt() / 100f);
			GameConstants.getInstance().setSoundVolume(rs.readInt() / 100f);
			rs.endRead();
		}
		// A fresh Settings is made even when no save exists, so a new player starts from its
		// defaults, and drawsLeft keeps its starting 3.
		player = new Settings();
		if (RecordStore.exists("DarkPlayerData")) {
			rs.beginRead("DarkPlayerData");
			// The saved stat count comes first, so a save with fewer stats than the array fills
			// only the leading entries. The avatar layers after it have no count and use the
			// array's own length.
			for (int i = rs.readInt(), j = 0; j < i; j++) {
				player.stats[j] = rs.readInt();
			}
			for (int j = 0; j < player.avatarFrames.length; j++) {
				player.avatarFrames[j] = rs.readInt();
			}
			Settings.openPages = rs.readInt();
			// Every cell of every page is read, each as a present flag followed by the item, and a
			// present item is also passed to Settings.store.
			for (Item[][] page : Settings.itemGrid) {
				for (Item[] row : page) {
					for (int c = 0; c < row.length; c++) {
						row[c] = rs.readBoolean() ? readItem(rs) : null;
						if (row[c] != null) {
							Settings.store(row[c], true);
						}
					}
				}
			}
			for (int i = rs.readInt(), j = 0; j < i; j++) {
				// Each saved skill id is looked up in ItemRegistry by its decimal string and gets
				// its saved count back.
				Item skill = (Item) com.game.data.ItemRegistry.entries.get(String.valueOf(rs.readInt()));
				skill.setCount(rs.readInt());
			}
			drawsLeft = rs.readInt();
			payTotal = rs.readInt();
			// Eight ids follow, -1 for an empty slot. They are read even before the HUD is built,
			// which keeps the stream in step, and are then dropped.
			for (com.game.ui.CellSprite slot : quickSlots()) {
				int id = rs.readInt();
				if (slot != null) {
					slot.setUnit(id < 0 ? null : (Item) com.game.data.ItemRegistry.entries.get(String.valueOf(id)));
				}
			}
			rs.endRead();
		}
		achievementsActive = true;
	}

	public static void saveConfig() {
		RecordStore rs = RecordStore.getInstance();
		rs.beginWrite("DarkConfigData");
		rs.writeBoolean(vibrateOn);
		rs.writeBoolean(pathEnabled);
		// Math.round of the 0..1 volume times 100 is the percent that loadConfig divides back.
		rs.writeInt(Math.round(GameConstants.getInstance().musicVolume * 100));
		rs.writeInt(Math.round(GameConstants.getInstance().soundVolume * 100));
		rs.endWrite();
	}

	/** The skill quick slots in saved order (null before the HUD is built). */
	private static com.game.ui.CellSprite[] quickSlots() {
		return new com.game.ui.CellSprite[] { slotA1, slotA2, slotA3, slotA4, slotB1, slotB2, slotB3, slotB4 };
	}

	/** Saves the player's progress: stats, avatar layers, open pages, the bag, skill levels, draws and quick slots. */
	public static void savePayData() {
		RecordStore rs = RecordStore.getInstance();
		rs.beginWrite("DarkPlayerData");
		// The stat count is written first so that loadConfig knows how many stats to read.
		rs.writeInt(player.stats.length);
		for (int v : player.stats) {
			rs.writeInt(v);
		}
		for (int v : player.avatarFrames) {
			rs.writeInt(v);
		}
		rs.writeInt(Settings.openPages);
		for (Item[][] page : Settings.itemGrid) {
			for (Item[] row : page) {
				for (Item it : row) {
					rs.writeBoolean(it != null);
					if (it != null) {
						writeItem(rs, it);
					}
				}
			}
		}
		// Every registry entry is saved as an id and a count, the pairs that loadConfig reads
		// back.
		rs.writeInt(com.game.data.ItemRegistry.entries.size());
		for (Item skill : com.game.data.ItemRegistry.entries.values()) {
			rs.writeInt(skill.getId());
			rs.writeInt(skill.getCount());
		}
		rs.writeInt(drawsLeft);
		rs.writeInt(payTotal);
		for (com.game.ui.CellSprite slot : quickSlots()) {
			// -1 marks an empty slot or a HUD that is not built yet.
			rs.writeInt(slot == null || slot.getUnit() == null ? -1 : slot.getUnit().getId());
		}
		rs.endWrite();
	}

	/** After a lottery draw: the draws left and the prize in the bag. */
	public static void savePayState() {
		// Saves all progress, exactly as savePayData does.
		savePayData();
	}

	// ---- the in-game pages ----
	/** Row of the shop's stock in CardTable.baseCards/extraCards. */
	public static int stockRow;
	/** Progress flags; [49] is 5 once the gift pack is claimed. */
	public static int[] progress = new int[50];
	/** The billing service, which answers each purchase. */
	public static android.a.a_2 payResult = new android.a.a_2();
	public static boolean rewardFlagA, skillFailFlagB, needsRedraw, blinkPhase, pathActive, featureEnabled, exchangeFlag;
	/** Row of CardTable.unitInfo whose potion the forge offers for the quick slots. */
	public static int potionRow;

	/** The offer of the next bag page; with bagFullFlag, because the bag is full. */
	public static void showStartDialog() {
		// Returns at once while a dialog is open or once every page in pageCostTable is open; with
		// 2 pages open, the price shown is 2000.
		if (upgradeDialogOpen || Settings.openPages >= pageCostTable.length) {
			return;
		}
		// Set before the dialog shows, so a repeated call returns early until the flag is cleared.
		upgradeDialogOpen = true;
		com.game.ui.DialogBox box = new com.game.ui.DialogBox();
		box.setMessage(Strings.get(bagFullFlag ? app.game.text.TextKeys.BAG_FULL : app.game.text.TextKeys.BAG_OFFER) + pageCostTable[Settings.openPages]);
		box.addButton(Strings.get(app.game.text.TextKeys.BTN_OK), 0, new ConfirmUpgradeListener());
		box.addButton(Strings.get(app.game.text.TextKeys.BTN_CANCEL), 2, new CancelUpgradeListener());
		box.show();
	}

	/** Empties the bag cells whose stack ran out. */
	public static void clearEmptySlots() {
		for (Item[][] page : Settings.itemGrid) {
			for (Item[] row : page) {
				for (int c = 0; c < row.length; c++) {
					// Stacks at 0 or below are emptied in place, so the other items keep their
					// cells.
					if (row[c] != null && row[c].getCount() <= 0) {
						row[c] = null;
					}
				}
			}
		}
	}

	/** Buys gold; credited only when the billing service answers paid. */
	public static void handlePurchase(int gold) {
		// Gold, the ticket count and the save change only when pay returns true, and saving at
		// once keeps the bought gold if the game ends.
		if (payResult.pay(gold)) {
			addGold(gold);
			payTotal++;
			savePayData();
		}
	}

	private static void writeItem(RecordStore rs, Item it) {
		// Fields are written in a fixed order that readItem mirrors: attributes, values, upgrade
		// and enchant levels, then gems and suit effects, each as a length (-1 for null) and its
		// entries, and last the id flag.
		for (int v : it.attributes) {
			rs.writeInt(v);
		}
		// Values are shorts but are stored as ints.
		for (short v : it.values) {
			rs.writeInt(v);
		}
		rs.writeInt(it.getUpgradeLevel());
		rs.writeInt(it.getEnchantLevel());
		for (short[] a : new short[][] { it.gems, it.suitEffects }) {
			rs.writeInt(a == null ? -1 : a.length);
			for (int i = 0; a != null && i < a.length; i++) {
				rs.writeInt(a[i]);
			}
		}
		rs.writeBoolean(it.idAssigned);
	}

	private static Item readItem(RecordStore rs) {
		Item it = new Item();
		for (int i = 0; i < it.attributes.length; i++) {
			it.attributes[i] = rs.readInt();
		}
		for (int i = 0; i < it.values.length; i++) {
			it.values[i] = (short) rs.readInt();
		}
		// The levels are stored as ints and cut back to bytes.
		it.setUpgradeLevel((byte) rs.readInt());
		it.setEnchantLevel((byte) rs.readInt());
		short[][] arrays = new short[2][];
		for (int k = 0; k < 2; k++) {
			int n = rs.readInt();
			// -1 gives null and 0 an empty array, keeping the two cases apart as writeItem saved
			// them.
			arrays[k] = n < 0 ? null : new short[n];
			for (int i = 0; i < n; i++) {
				arrays[k][i] = (short) rs.readInt();
			}
		}
		it.gems = arrays[0];
		it.suitEffects = arrays[1];
		it.idAssigned = rs.readBoolean();
		// copy() reads the names from the tables again
		return it.copy();
	}
}
