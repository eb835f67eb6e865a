/*
 * Robolectric tests of a played level on an 800 by 480 landscape screen with native graphics, so
 * that drawn pixels can be read back. Each test starts Play and repeats the boot loader's setup in
 * boot. It then either lets the game loop run and samples frames, or calls stopLoop and drives
 * loadStage, updates, screens and the camera by hand. The colour constants are the expected pixels
 * at fixed points of stage 0, and near compares them.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import app.game.sound.GameConstants;
import app.game.view.Camera;
import app.game.view.Scene;
import app.play.Play;
import app.screen.Screen;
import app.screen.FollowScreen;
import app.screen.LoadingScreen;
import com.app.item.CardTable;
import com.app.item.Item;
import com.game.anim.FlyerData;
import com.game.guide.Guide;
import com.game.guide.HintOverlay;
import com.game.io.ResourceLoader;
import com.game.level.Level;
import com.game.res.map.MapLoader;
import com.game.res.map.MapRenderer;
import com.game.text.TextRenderer;
import com.game.ui.ImageUtil;
import game.entity.Entity;
import java.io.DataInputStream;
import java.io.IOException;
import mr.engine.graphics.Graphics;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelTest {
	static final int SKY = 0xFF8ECAE6, GRASS = 0xFF2A9D3F, GROUND = 0xFF8B5A2B, PLAYER = 0xFFE02020, FLYER = 0xFFFFD000;

	/** The colour within a step of rounding (the PNGs carry a colour profile). */
	static void near(int expected, int actual) {
		// All four bytes are compared, alpha included, with 3 allowed either way, so an expected
		// 0x80 passes for 0x7D to 0x83. The hex of the actual colour is the failure message.
		for (int shift = 0; shift < 32; shift += 8) {
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 3);
		}
	}

	@Before
	public void begin() throws Exception {
		Play.start();
		boot();
	}

	/** The boot loader's calls that a level needs (LoaderThread steps 1-4, 6-14), until the boot is in. */
	static void boot() throws IOException {
		MainGame.textFont = new TextRenderer("PicFont.png", "PicFont.bin");
		Strings.load("xml/EN.xml");
		AssetData.initGlobalData();
		MainGame.soundManager = GameConstants.getInstance();
		MainGame.loadBorderImages();
		MainGame.loadNumFont();
		CardTable.init();
		MainGame.achievements = new Achievements();
		readFlyers();
		Guide.init();
		AssetData.loadResources();
		AssetData.loadAnimations();
		ImageUtil.init();
		ImageUtil.loadCache();
		Item.cooldownImage = Utils.loadImage("skill_cold");
		MainGame.initGameObjects();
		MainGame.loadConfig();
	}

	@After
	public void end() {
		Play.stop();
	}

	/** Boot step 8: flyer.bin read the way LoaderThread reads it; its five tables fill the file. */
	static void readFlyers() throws IOException {
		DataInputStream in = ResourceLoader.open("flyer.bin");
		FlyerData.sequences = rows(in, 4);
		FlyerData.transforms = rows(in, 14);
		FlyerData.positions = rows(in, 5);
		// Paths come as a short count, then for each path a short n followed by 2n signed bytes
		// widened to shorts. For example, n = 3 reads six bytes.
		FlyerData.paths = new short[in.readShort()][];
		for (int i = 0; i < FlyerData.paths.length; i++) {
			FlyerData.paths[i] = new short[in.readShort() << 1];
			for (int j = 0; j < FlyerData.paths[i].length; j++) {
				FlyerData.paths[i][j] = in.readByte();
			}
		}
		FlyerData.textures = rows(in, 3);
		assertEquals(-1, in.read());
		ResourceLoader.release();
	}

	static short[][][] rows(DataInputStream in, int width) throws IOException {
		// Layout is a short table count, then for each table a short row count and that many rows
		// of width shorts. A table of 2 rows at width 4 reads 8 shorts after its count.
		short[][][] t = new short[in.readShort()][][];
		for (int i = 0; i < t.length; i++) {
			t[i] = new short[in.readShort()][width];
			for (short[] row : t[i]) {
				for (int j = 0; j < width; j++) {
					row[j] = in.readShort();
				}
			}
		}
		return t;
	}

	/** LoadingThread's steps 1, 12 and 22, in its order. */
	static void loadStage(int stage) throws IOException {
		// The previous stage is unloaded first, and the renderer is made last so that it wraps the
		// map just loaded for this stage.
		MainGame.unloadLevel(false);
		Level.load(stage);
		MapLoader loader = MapLoader.getInstance();
		loader.load(stage);
		MainGame.mapRenderer = new MapRenderer(loader);
	}

	static void stopLoop() throws InterruptedException {
		MainGame.running = false;
		// The sleep gives the cleared running flag time to take effect before the test calls
		// update methods itself.
		Thread.sleep(300);
	}

	/**
	 * A screen that does nothing, used as MainGame.screen so that no other screen acts on frames
	 * or touches.
	 */
	static final class Still implements Screen {
		public void onTouch(int x, int y, byte state) {
		}

		public void render(Graphics g) {
		}

		public void update() {
		}

		public void dispose() {
		}

		public void load() {
		}
	}

	@Test
	public void aLoadedStageIsPlayedAndDrawnInState101() throws Exception {
		MainGame.screen = new Still();
		loadStage(0);
		// Skipping the guide makes enterLevel go straight to state 101.
		Guide.skipped = true;
		MainGame.enterLevel();
		Play.ticks(2);
		assertEquals(101, MainGame.currentState);
		Entity flyer = Scene.things.get(1);
		// Positions are fixed point with 8 fraction bits, so >> 8 gives pixels: posX 184320 is x
		// 720.
		int x = flyer.posX >> 8;
		Play.ticks(10);
		assertTrue((flyer.posX >> 8) > x);
		Play.ticks(25);
		Bitmap shot = MainGame.instance.snapshot();
		// With the camera at 0, screen and world pixels coincide, so the sample points are world
		// points.
		assertEquals(0, Camera.x);
		near(SKY, shot.getPixel(400, 50));
		near(GRASS, shot.getPixel(400, 330));
		near(GROUND, shot.getPixel(400, 420));
		near(PLAYER, shot.getPixel(160, 296));
		near(FLYER, shot.getPixel(flyer.posX >> 8, flyer.posY >> 8));
	}

	@Test
	public void aThingFollowsItsSequenceForever() throws Exception {
		stopLoop();
		loadStage(0);
		// Thing 1 moves sideways and thing 2 up and down. Here only the test's updateFrameLogic
		// calls move them.
		Entity goer = Scene.things.get(1), bobber = Scene.things.get(2);
		int[] xs = new int[4];
		for (int pass = 0; pass < 4; pass++) {
			for (int i = 0; i < 40; i++) {
				MainGame.updateFrameLogic();
				if (pass == 0 && i == 9) {
					// After 10 updates the bobber is 20 pixels above its start of 200.
					assertEquals((200 - 20) << 8, bobber.posY);
				}
			}
			xs[pass] = goer.posX >> 8;
			if (pass == 0) {
				assertEquals(1, goer.action); // the next row's step value
			}
		}
		// two passes of 20 steps of 3 pixels right, then two back left, and again
		assertEquals("720 600 720 600", xs[0] + " " + xs[1] + " " + xs[2] + " " + xs[3]);
		// Both things end at their starting height, and the player has not left x 160.
		assertEquals(160, goer.posY >> 8);
		assertEquals(200, bobber.posY >> 8);
		assertEquals(160, Level.player.posX >> 8);
	}

	@Test
	public void theCameraCentresWithinTheMap() throws Exception {
		stopLoop();
		loadStage(0);
		assertEquals(1600, MainGame.mapRenderer.mapSize.width);
		assertEquals(480, MainGame.mapRenderer.mapSize.height);
		// Camera x is the centre minus half the 800 width, clamped from 0 to 1600 - 800 = 800. So
		// 1000 gives 600, 1500 gives 1100 clamped to 800, and 100 gives 0. The map's height of 480
		// matches the screen's, so y clamps to 0 in each case.
		Camera.centerOn(1000, 240);
		assertEquals(600, Camera.x);
		Camera.centerOn(1500, 300);
		assertEquals("800 0", Camera.x + " " + Camera.y);
		Camera.centerOn(100, 100);
		assertEquals("0 0", Camera.x + " " + Camera.y);
	}

	@Test
	public void theGuideRunsThePanThenTheHintThenPlay() throws Exception {
		stopLoop();
		loadStage(0);
		// Without a skip, enterLevel queues the pan state and enables skipping. Step 0 pans to
		// 1200, 240.
		MainGame.enterLevel();
		assertEquals(Guide.FOLLOW, MainGame.pendingState);
		assertTrue(MainGame.skipEnabled);
		assertEquals("1200 240", Guide.steps[0][1] + " " + Guide.steps[0][2]);
		// A LevelScreen loaded after the pan queues the hint. After the hint nothing is queued and
		// Guide.state reports play.
		MainGame.previousState = Guide.FOLLOW;
		new MainGame.LevelScreen().load();
		assertEquals(Guide.HINT, MainGame.pendingState);
		MainGame.pendingState = -1;
		MainGame.previousState = Guide.HINT;
		new MainGame.LevelScreen().load();
		assertEquals(-1, MainGame.pendingState);
		assertEquals(101, Guide.state());
		// a skipped guide goes straight to play
		loadStage(0);
		Guide.skipped = true;
		MainGame.enterLevel();
		assertEquals(101, MainGame.pendingState);
	}

	@Test
	public void aHintDimsAllButItsTargetAndClosesOnlyWhenItAllows() throws Exception {
		stopLoop();
		loadStage(0);
		// Guide step 1 picks the hint to show. Each frame draws the level and then the overlay on
		// top.
		MainGame.refreshPlayer();
		Guide.step = 1;
		HintOverlay.show();
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(b);
		for (int i = 1; i <= 150; i++) {
			MainGame.renderFrame(g);
			HintOverlay.draw(g);
			// The overlay may close from its 20th frame and is finished at its 150th.
			assertEquals(i >= 20, HintOverlay.canClose());
			assertEquals(i >= 150, HintOverlay.isFinished());
		}
		near(PLAYER, b.getPixel(160, 296));
		// Everything but the hint's target is dimmed: the sky's blue byte falls below half while
		// the player's pixel keeps its colour.
		assertTrue((b.getPixel(400, 50) & 0xFF) < (SKY & 0xFF) / 2);
		HintOverlay.hide();
		MainGame.renderFrame(g);
		HintOverlay.draw(g);
		// Hiding brings the undimmed sky back, and the scene's things survive the overlay.
		near(SKY, b.getPixel(400, 50));
		assertFalse(Scene.things.isEmpty());
	}

	/** Waits up to n ticks for a state; the ticks it took. */
	static int until(int state, int n) {
		for (int i = 0; i < n; i++) {
			// The state is checked before each tick, so a state that is already current returns 0.
			// Failing after n ticks names the state reached.
			if (MainGame.currentState == state) {
				return i;
			}
			Play.ticks(1);
		}
		throw new AssertionError("state " + MainGame.currentState + " instead of " + state);
	}

	@Test
	public void startShowsThePrologueThenLoadsAndEntersTheLevelWithItsHud() throws Exception {
		MainGame.screen = new Still();
		// Starting from the prologue state 16, the flow passes through the loading state 4 and
		// then the guide's pan and hint, and a tap closes the hint into 101.
		MainGame.setPendingState(16);
		until(16, 5);
		Play.ticks(40);
		Play.shot("prologue");
		until(4, 1000);
		Play.ticks(30);
		Play.shot("loading");
		until(Guide.FOLLOW, 400);
		until(Guide.HINT, 400);
		Play.ticks(30);
		Play.shot("hint");
		Play.tap(400, 240);
		until(101, 5);
		MainGame.showFloatingText("#Equip_Green#Forged!");
		Play.ticks(20);
		Bitmap shot = Play.shot("level");
		near(PLAYER, shot.getPixel(160, 296));
		near(0xFF2A7F62, shot.getPixel(510, 14)); // the bag button
		int green = 0;
		for (int y = 150; y < 240; y++) {
			// Text tagged Equip_Green is drawn in pure green. Counting exact matches down column
			// 400, from 150 to 239, shows that it is on screen.
			green += shot.getPixel(400, y) == 0xFF40FF40 ? 1 : 0; // the floating text
		}
		assertTrue(green > 0);
		// Taps on the top bar: 545 opens state 13 and 746 closes it, 645 opens 39, which is left
		// by setPendingState, and 745 opens 9. The tap at 320, 438 sets MainGame.slotPage to 1
		// while play goes on.
		Play.tap(545, 30);
		Play.until(13, 5);
		Play.ticks(10);
		Play.tap(746, 30);
		Play.until(101, 5);
		Play.tap(645, 30);
		Play.until(39, 5);
		MainGame.setPendingState(101);
		Play.until(101, 5);
		Play.tap(745, 30);
		Play.until(9, 5);
		Play.ticks(10);
		Play.tap(746, 30);
		Play.until(101, 5);
		Play.tap(320, 438);
		Play.ticks(2);
		assertEquals(1, MainGame.slotPage);
		assertEquals(101, MainGame.currentState);
	}

	@Test
	public void theLoadingStepsRunInOrderAtTheirProgressValues() throws Exception {
		stopLoop();
		loadStage(0);
		// Clearing animation 31 and the animation ids makes the loading screen rebuild them, so
		// those steps can be seen.
		AssetData.animations[31] = null;
		MainGame.animationIds = null;
		LoadingScreen screen = new LoadingScreen();
		java.lang.reflect.Field progress = LoadingScreen.class.getDeclaredField("progress");
		// progress is private and is read by reflection. The loop never calls update, so progress
		// must advance without it or the loop never ends.
		progress.setAccessible(true);
		screen.load();
		int[] seen = new int[5];
		for (int p = 0; p < 100;) {
			// done[0] is non-null only while mapRenderer is null, which marks the unload step. The
			// other four entries count only after that, so leftovers from loadStage are ignored.
			Object[] done = { MainGame.mapRenderer == null ? "" : null, Level.player, MainGame.mapRenderer, MainGame.animationIds, AssetData.animations[31] };
			p = progress.getInt(screen);
			for (int i = 0; i < 5; i++) {
				if (done[i] != null && seen[i] == 0 && (i == 0 || seen[0] > 0)) {
					seen[i] = p;
				}
			}
		}
		// Step i must first appear at a progress in [at[i], at[i+1]). The unload starts from 1,
		// the player from 12, the renderer from 22, the ids from 43 and animation 31 from 64.
		int[] at = { 1, 12, 22, 43, 64, 85 };
		for (int i = 0; i < 5; i++) {
			assertTrue(i + " at " + seen[i], seen[i] >= at[i] && seen[i] < at[i + 1]);
		}
	}

	@Test
	public void thePanTakesAStepOfFivePixelsAtATimeToItsTarget() throws Exception {
		stopLoop();
		loadStage(0);
		// Targets are fixed point. Centring on x 1200 puts the camera at 800, which from 0 at 5
		// pixels a step takes 160 steps.
		FollowScreen.targetX = 1200 << 8;
		FollowScreen.targetY = 240 << 8;
		FollowScreen pan = new FollowScreen();
		pan.load();
		// Reset after load so that only what update queues is seen.
		MainGame.pendingState = -1;
		assertEquals(800 / 5, FollowScreen.stepsLeft);
		for (int i = 0; i < 160; i++) {
			pan.update();
		}
		assertEquals(-1, MainGame.pendingState);
		// The 161st update, with no steps left, queues play (101).
		pan.update();
		assertEquals(101, MainGame.pendingState);
		assertEquals(800, Camera.x);
	}

	@Test
	public void thePrologueShowsEveryPageAndAHeldFingerSpeedsIt() throws Exception {
		stopLoop();
		for (int held = 0; held < 2; held++) {
			app.screen.LevelEndScreen story = new app.screen.LevelEndScreen();
			story.load();
			// Touch state 2 stands for the held finger and 1 for a tap, as the loop's held flag
			// uses them.
			story.onTouch(10, 10, (byte) (held == 1 ? 2 : 1));
			int n = 0;
			for (MainGame.pendingState = -1; MainGame.pendingState < 0; n++) {
				story.update();
			}
			// Four pages at 120 updates each, plus the update that queues the next state, make
			// 481; held, at 24 each, they make 97.
			assertEquals(held == 1 ? 4 * 24 + 1 : 4 * 120 + 1, n);
		}
		app.screen.LevelEndScreen story = new app.screen.LevelEndScreen();
		story.load();
		// A tap near the bottom-right corner skips straight to state 4.
		story.onTouch(740, 445, (byte) 1);
		assertEquals(4, MainGame.pendingState);
	}

	@Test
	public void aHintScreenClosesOnATapOnlyOnceItAllows() throws Exception {
		stopLoop();
		loadStage(0);
		Guide.step = 1;
		app.screen.HintScreen hint = new app.screen.HintScreen();
		hint.load();
		Graphics g = new Graphics(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		MainGame.pendingState = -1;
		// Twenty taps, each followed by a render, are ignored. The tap after the 20th render
		// closes the hint into 101.
		for (int i = 0; i < 20; i++) {
			hint.onTouch(400, 240, (byte) 1);
			assertEquals(-1, MainGame.pendingState);
			hint.render(g);
		}
		hint.onTouch(400, 240, (byte) 1);
		assertEquals(101, MainGame.pendingState);
	}
}
