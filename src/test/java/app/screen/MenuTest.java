/*
 * Boots the real Activity with a 5 ms tick until the sound prompt state. The tests check the boot
 * loader's results, the music question, menu navigation, exit paths, how state requests are taken,
 * and options and progress across restarts. boot() and end() set and restore MainGame.tickTime
 * around every test, and toMenu() answers the question with ok and waits out the menu intro.
 * Restart tests change values in memory between Play.stop and Play.start, so a passing check shows
 * the value came back from storage.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.Achievements;
import app.game.MainGame;
import app.game.model.Settings;
import app.game.sound.GameConstants;
import app.play.Play;
import com.app.item.CardRules;
import com.app.item.CardTable;
import com.app.item.Item;
import com.game.data.ItemRegistry;
import com.game.ui.ImageUtil;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Boot loading and the menu, through the running Activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	@Before
	public void boot() {
		// A 5 ms tick lets the boot, allowed up to 3000 ticks, finish quickly; end() sets 50
		// again.
		MainGame.tickTime = 5;
		Play.start();
		Play.until(MainGame.SOUND_PROMPT, 3000);
	}

	@After
	public void end() {
		Play.stop();
		MainGame.tickTime = 50;
	}

	/** From the music question to the menu with its buttons in (past the first menu's intro). */
	private static void toMenu() {
		// The intro is turned off before answering, and forty ticks let the menu buttons come in.
		SplashScreen2.showIntro = false;
		Play.key("ok");
		Play.until(2, 10);
		Play.ticks(40);
	}

	@Test
	public void bootRunsEveryStepThenAsksTheMusicQuestionAndEitherKeyGoesToTheMenu() {
		// loadStep reaches 100 only when every boot step has run.
		assertEquals(100, SplashScreen2.loadStep);
		assertNotNull(MainGame.textFont);
		assertNotNull(MainGame.achievements);
		assertNotNull(MainGame.numFontView);
		assertNotNull(MainGame.player);
		assertTrue(CardTable.values.length > 0);
		assertNotNull(ImageUtil.getBounds(24, 1));
		// Back also answers the question and still reaches the menu, state 2.
		Play.key("back");
		Play.until(2, 10);
	}

	@Test
	public void noToTheMusicQuestionTurnsTheMusicOffAndKeepsItOffAfterARestartYesTurnsItOn() {
		Play.key("back");
		Play.until(2, 10);
		assertEquals(0f, GameConstants.getInstance().musicVolume, 0f);
		Play.stop();
		// The volume is forced to 1 in memory before the restart, so reading 0 afterwards shows
		// that the off answer was stored.
		GameConstants.getInstance().setMusicVolume(1f);
		Play.start();
		Play.until(MainGame.SOUND_PROMPT, 3000);
		assertEquals(0f, GameConstants.getInstance().musicVolume, 0f);
		Play.key("ok");
		Play.until(2, 10);
		assertEquals(1f, GameConstants.getInstance().musicVolume, 0f);
	}

	@Test
	public void aFailedBootStepEndsTheLoaderShortOfDone() throws Exception {
		MainGame game = MainGame.instance;
		// The loader runs with MainGame.instance cleared, which is expected to make a step fail.
		// join waits for it, and the instance is put back so end() can stop the game.
		MainGame.instance = null;
		SplashScreen2.loadStep = 0;
		LoaderThread loader = new LoaderThread();
		loader.start();
		loader.join();
		MainGame.instance = game;
		assertTrue(SplashScreen2.loadStep < 100);
	}

	@Test
	public void menuButtonsReachTheirScreensTheirBackButtonsReturnAndRateOpensItsPage() {
		toMenu();
		// Each row is {x, y, expected state}; after each screen, (746, 30) must return to the
		// menu.
		int[][] buttons = { { 100, 266, 10 }, { 100, 206, 9 }, { 700, 206, 21 } };
		for (int[] b : buttons) {
			Play.tap(b[0], b[1]);
			Play.until(b[2], 20);
			Play.ticks(30);
			Play.tap(746, 30);
			Play.until(2, 20);
			Play.ticks(40);
		}
		Play.tap(95, 322);
		Play.ticks(2);
		// The rate button is checked through the data of the last intent the program started.
		assertEquals("https://play.google.com/store/apps/details?id=mr.midlet.MonkeyLengendAd",
				Play.intents.get(Play.intents.size() - 1).getDataString());
	}

	@Test
	public void helpTurnsItsPagesOnASwipe() {
		toMenu();
		Play.tap(100, 206);
		Play.until(9, 20);
		Play.ticks(10);
		assertEquals(0, HelpScreen.helpStage.page);
		// A 450-pixel leftward swipe turns to the next page, and the opposite swipe turns back.
		Play.drag(600, 240, 150, 240);
		assertEquals(1, HelpScreen.helpStage.page);
		Play.drag(150, 240, 600, 240);
		assertEquals(0, HelpScreen.helpStage.page);
	}

	@Test
	public void optionsAreSavedOnBackAndFoundAgainAfterARestart() {
		toMenu();
		Play.tap(100, 266);
		Play.until(10, 20);
		Play.ticks(30);
		// The tap at (350, 120) is expected to lower music below 0.5, and (440, 260) to turn
		// vibration off.
		Play.tap(350, 120);
		float music = GameConstants.getInstance().musicVolume;
		assertTrue(music < 0.5f);
		Play.tap(440, 260);
		assertFalse(MainGame.vibrateOn);
		Play.tap(746, 30);
		Play.until(2, 20);
		Play.stop();
		GameConstants.getInstance().setMusicVolume(1f);
		MainGame.vibrateOn = true;
		Play.start();
		Play.until(MainGame.SOUND_PROMPT, 3000);
		assertEquals(music, GameConstants.getInstance().musicVolume, 0.01f);
		assertFalse(MainGame.vibrateOn);
	}

	@Test
	public void progressIsSavedWhenTheGameIsLeftAndFoundAgainAfterARestart() {
		// Setup before the restart: a piece at upgrade level 3 that is worn, the skill with count
		// 2 in slot A1, and gold read before the achievement pays out.
		Settings.addItem(Item.create((byte) 0, (short) 0));
		Item gear = Settings.itemGrid[0][0][0];
		gear.setUpgradeLevel((byte) 3);
		CardRules.wear(MainGame.player, gear);
		Item strike = (Item) ItemRegistry.entries.get(String.valueOf(0x2000000));
		strike.setCount(2);
		MainGame.assignSkillSlot(MainGame.slotA1, strike);
		int gold = MainGame.player.stats[14];
		// Shopper I unlocks on the next tick, with its 100 gold
		Achievements.setProgress(Achievements.achievementId5, 5);
		Play.ticks(2);
		assertEquals(gold + 100, MainGame.player.stats[14]);
		Play.stop();
		Play.start();
		Play.until(MainGame.SOUND_PROMPT, 3000);
		assertEquals(gold + 100, MainGame.player.stats[14]);
		// These are looked up again after the restart, so the checks use whatever objects the
		// reload put in the grid and registry.
		gear = Settings.itemGrid[0][0][0];
		assertEquals(3, gear.getUpgradeLevel());
		assertTrue(Item.isWearing(MainGame.player, gear));
		strike = (Item) ItemRegistry.entries.get(String.valueOf(0x2000000));
		assertEquals(1, strike.getLevel());
		assertSame(strike, MainGame.slotA1.getUnit());
		assertEquals(null, MainGame.slotA2.getUnit());
	}

	@Test
	public void theExitButtonAsksAndItsConfirmEndsTheProgram() {
		toMenu();
		Play.tap(700, 266);
		Play.ticks(2);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The negative button keeps the game running; the positive one ends it and finishes the
		// Activity.
		Play.dialog(2);
		assertTrue(MainGame.running);
		Play.tap(700, 266);
		Play.ticks(2);
		Play.dialog(0);
		assertFalse(MainGame.running);
		assertTrue(MonkeyLengend_GooglePlay.instance.isFinishing());
	}

	@Test
	public void backOnTheMenuAsksToQuitAndBackAgainReturns() {
		toMenu();
		Play.key("back");
		Play.until(MainGame.EXIT_CONFIRM, 10);
		Play.key("back");
		Play.until(2, 10);
		Play.key("back");
		Play.until(MainGame.EXIT_CONFIRM, 10);
		Play.key("ok");
		Play.ticks(2);
		assertFalse(MainGame.running);
	}

	@Test
	public void eachEntryBuildsANewScreenAndTheLastRequestOfATickWins() {
		toMenu();
		MainGame.setPendingState(10);
		// Two requests within one tick: only the later one, 9, is taken, and the menu is recorded
		// as the previous state.
		MainGame.setPendingState(9);
		Play.until(9, 3);
		assertEquals(2, MainGame.previousState);
		Screen first = MainGame.screen;
		MainGame.setPendingState(2);
		Play.until(2, 3);
		MainGame.setPendingState(9);
		Play.until(9, 3);
		// Entering state 9 again builds a different Screen object.
		assertNotSame(first, MainGame.screen);
	}
}
