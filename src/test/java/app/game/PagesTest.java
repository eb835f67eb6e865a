/*
 * Exercises the in-game pages (bag, shop, forge, skills, lottery, gift pack) with real taps sent
 * through Play against a booted game. boot() starts the Activity, runs LevelTest's boot and stage
 * loading, skips the guide and enters a level, so each page opens over a live level. open() sets
 * ScreenManager.pageId to MAP and requests a state. The helpers touch, menu and bagCell turn
 * layout coordinates into taps and read the bag grid Settings.itemGrid[0]. Tests then assert gold
 * in player.stats[14], bag cells, floating text and state numbers after each step.
 */
package app.game;

import static app.play.Play.shot;
import static app.play.Play.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import app.game.model.Settings;
import app.model.Shop;
import app.play.Play;
import com.app.item.Item;
import com.game.ui.ImageUtil;
import com.game.ui.RichTextPanel;
import mr.engine.graphics.Graphics;
import app.game.text.TextKeys;
import app.ui.ScreenIds;
import app.ui.ScreenManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-game pages as the program opens them, after the boot loader's steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

	@Before
	public void boot() throws Exception {
		Play.start();
		LevelTest.boot();
		// The static RichTextPanel.textFont is set from the game's font before any page builds
		// text with it.
		RichTextPanel.textFont = MainGame.textFont;
		AssetData.loadTables();
		// a level under the pages, as LoadingThread loads it
		LevelTest.loadStage(0);
		com.game.guide.Guide.skipped = true;
		MainGame.enterLevel();
		ticks(2);
	}

	@After
	public void stop() {
		Play.stop();
	}

	static void open(int state) {
		ScreenManager.pageId = ScreenIds.MAP;
		MainGame.setPendingState(state);
		// Twelve ticks are allowed for the pending switch; the assertion stops the test at once if
		// the page did not open.
		ticks(12);
		assertEquals(state, MainGame.currentState);
	}

	/** A tap, and a tick more so that the game has taken its release. */
	static void touch(int x, int y) {
		Play.tap(x, y);
		ticks(1);
	}

	/** A tap on the middle of a layout rect. */
	static void touch(short[] r) {
		// Layout rects are {x, y, width, height}; for example {100, 40, 60, 20} is tapped at (130,
		// 50).
		touch(r[0] + r[2] / 2, r[1] + r[3] / 2);
	}

	/** Taps a cell twice (its info, then its menu) and picks option i of the menu. */
	static void menu(int x, int y, int w, int i) {
		touch(x, y);
		touch(x, y);
		// A menu row is one text line plus 16 pixels. The option tap lands 10 pixels right of the
		// cell's right half-width and in row i, counted from half a cell above the centre. With x
		// 56, y 136, w 64 and a line height of 20, the row is 36: option 0 is tapped at (98, 122)
		// and option 1 at (98, 158).
		int row = MainGame.textFont.getLineHeight() + 16;
		touch(x + w / 2 + 10, y - w / 2 + row * i + row / 2);
	}

	static Item bagCell(int r, int c) {
		// Page 0 of the bag grid, row r, column c; an empty cell reads as null.
		return Settings.itemGrid[0][r][c];
	}

	@Test
	public void bagShopBuySellAndEquip() throws Exception {
		open(31);
		touch(56, 30);
		ticks(12);
		assertEquals(13, MainGame.currentState);
		shot("bag");
		int gold = MainGame.player.stats[14];
		menu(56, 136, 64, 0);
		touch(400, 324);
		shot("bought");
		Item bought = bagCell(0, 0);
		// Buying takes exactly the item's price from gold.
		assertEquals(gold - bought.getPrice(), MainGame.player.stats[14]);
		menu(396, 146, 64, 1);
		touch(400, 324);
		assertEquals(null, bagCell(0, 0));
		// Selling empties cell 0,0 and returns getBasePower to gold, not the price paid.
		assertEquals(gold - bought.getPrice() + bought.getBasePower(), MainGame.player.stats[14]);
		menu(56, 136, 64, 0);
		touch(400, 324);
		// A second piece is bought before attack (stats[25]) is read, so wearing it can be
		// measured.
		int attack = MainGame.player.stats[25];
		menu(396, 146, 64, 0);
		assertTrue(Item.isWearing(MainGame.player, bagCell(0, 0)));
		assertTrue(MainGame.player.stats[25] > attack);
		shot("worn");
		touch(760, 30);
		ticks(12);
		assertEquals(23, MainGame.currentState);
	}

	@Test
	public void lockedBagPageWithTooLittleGoldSaysSo() {
		open(31);
		touch(56, 30);
		ticks(12);
		// With 10 gold the confirm leaves the page count at 1 and shows the not-enough text. With
		// 5000 gold the second page opens and 4000 remains.
		MainGame.player.stats[14] = 10;
		touch(445, 391);
		Play.dialog(0);
		assertEquals(Strings.get(TextKeys.NOT_ENOUGH_GOLD), MainGame.floatingText);
		assertEquals(1, Settings.openPages);
		MainGame.player.stats[14] = 5000;
		touch(445, 391);
		Play.dialog(0);
		assertEquals(2, Settings.openPages);
		assertEquals(4000, MainGame.player.stats[14]);
		// the bag shows the page bought
		assertEquals(1, ((app.ui.InventoryScreen) MainGame.screen).selectedIndex);
	}

	@Test
	public void lockedPageOfferAfterACancelledFullBagOfferIsThePlainOne() {
		open(31);
		touch(56, 30);
		ticks(12);
		// getBounds(group, index) returns a layout rect; the shop cell's centre and width feed
		// menu() the same way as the fixed cells elsewhere.
		short[] shop = ImageUtil.getBounds(15, 19);
		menu(shop[0] + shop[2] / 2, shop[1] + shop[3] / 2, shop[2], 0);
		touch(ImageUtil.getBounds(16, 4));
		touch(ImageUtil.getBounds(16, 8));
		// Button 2 is the negative one, so the first offer is cancelled before the locked page is
		// asked for.
		Play.dialog(2);
		touch(ImageUtil.getBounds(16, 2));
		touch(ImageUtil.getBounds(2, 46));
		// The message must be the plain offer text followed by the price 1000.
		assertEquals(Strings.get(TextKeys.BAG_OFFER) + 1000, org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void shopperIRewardsACursedBladeThatIsThrownAway() {
		// Five purchases of the same item come first; afterwards cell 0,1 is expected to hold the
		// item with suit bonus 1000, and option 1 of its menu removes it.
		for (int i = 0; i < 5; i++) {
			Shop.purchase(MainGame.player, Item.create((byte) 1, (short) 0), 1);
		}
		open(31);
		touch(56, 30);
		ticks(12);
		assertEquals(1000, bagCell(0, 1).getSuitBonus());
		menu(466, 146, 64, 1);
		assertEquals(null, bagCell(0, 1));
	}

	/** A piece and a +10 card in the bag, both put in the forge; gives the piece. */
	static Item forgeWithACard() {
		// The piece is added first so it lands in cell 0,0, and the card goes after it.
		Settings.addItem(Item.create((byte) 0, (short) 0));
		Settings.addItem(Item.create((byte) 1, (short) 7));
		Item gear = Settings.itemGrid[0][0][0];
		open(31);
		touch(362, 30);
		ticks(12);
		// Option 0 on the first forge cell puts in the piece. The tap and eight ticks let the list
		// settle, and the same menu then puts in the card that has moved into that cell.
		menu(48, 158, 64, 0);
		touch(285, 90);
		ticks(8);
		menu(48, 158, 64, 0);
		return gear;
	}

	@Test
	public void forgeEnhancesAPiece() throws Exception {
		// With Debug.fastAnimation on, the run is expected to finish within the twenty ticks
		// below.
		Debug.fastAnimation = true;
		Item gear = forgeWithACard();
		shot("forge");
		touch(720, 392);
		ticks(20);
		assertTrue(MainGame.floatingText.endsWith(Strings.get(TextKeys.MSG_SUCCESS)));
		// The +10 card raises the piece's upgrade level to 10.
		assertEquals(10, gear.getUpgradeLevel());
	}

	/** Draws the page with g, then fills the whole screen green over a cleared bitmap with what g has left. */
	static void renderThenFill(Graphics g, Bitmap b) {
		// Holds MainGame.instance's monitor while rendering, so code synchronizing on it cannot
		// run during the draw.
		synchronized (MainGame.instance) {
			MainGame.screen.render(g);
		}
		b.eraseColor(0);
		// The fill goes through whatever transform render left on g, so its extent shows whether
		// the page restored the caller's transform.
		g.fillRect(0, 0, 800, 480, 0xFF00FF00);
	}

	@Test
	public void forgeRunLeavesTheTransformItIsDrawnUnder() {
		Debug.fastAnimation = false;
		forgeWithACard();
		touch(720, 392);
		// three frames of the run (the anvil tilts on two of each three), each under a half scale
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 3; i++) {
			Graphics g = new Graphics(b);
			g.scale(0.5f, 0.5f, 0, 0);
			renderThenFill(g, b);
			// Under the caller's half scale the fill reaches only (400, 240), so (700, 400) stays
			// 0 unless the page left a larger transform behind.
			assertEquals(0, b.getPixel(700, 400));
		}
	}

	@Test
	public void forgeListsFiveColumnsAndTheFifthTakesATap() {
		for (int i = 0; i < 5; i++) {
			// Items 0 to 4 fill bag row 0, columns 0 to 4; the forge list is expected to show all
			// five, with the fifth at (352, 158).
			Settings.addItem(Item.create((byte) 0, (short) i));
		}
		open(31);
		touch(362, 30);
		ticks(12);
		touch(352, 158);
		touch(352, 158);
		assertEquals(bagCell(0, 4), ((com.game.ui.CellSprite) app.ui.Game.currentView).getUnit());
	}

	@Test
	public void skillLearnedAndPutInAQuickSlot() throws Exception {
		open(31);
		// ItemRegistry is keyed by the decimal string of the id, hence String.valueOf.
		Item strike = (Item) com.game.data.ItemRegistry.entries.get(String.valueOf(0x2000000));
		menu(62, 142, 64, 0);
		assertEquals(1, strike.getLevel());
		assertEquals(0, MainGame.player.stats[34]);
		Play.dialog(0);
		ticks(10);
		shot("slots");
		touch(42, 438);
		// The tap at (42, 438) puts the learned skill into quick slot A1.
		assertEquals(strike, MainGame.slotA1.getUnit());
	}

	@Test
	public void lotterySpinPutsAPrizeInTheBag() throws Exception {
		MainGame.drawsLeft = 3;
		open(39);
		int gold = MainGame.player.stats[14];
		touch(400, 245);
		// The first tap does not spend gold.
		assertEquals(gold, MainGame.player.stats[14]);
		// Going to state 13 and back with (746, 30) must return to the lottery state 39.
		touch(455, 386);
		ticks(12);
		assertEquals(13, MainGame.currentState);
		touch(746, 30);
		ticks(12);
		assertEquals(39, MainGame.currentState);
		touch(400, 178);
		ticks(10);
		touch(400, 342);
		// One spin uses one of the three draws set at the start.
		assertEquals(2, MainGame.drawsLeft);
		ticks(10);
		touch(400, 342);
		ticks(60);
		shot("lottery");
		assertTrue(Settings.itemGrid[0][0][0] != null);
		assertTrue(MainGame.floatingText.startsWith(Strings.get(TextKeys.DRAW_REWARD)));
	}

	@Test
	public void giftPackRewardZoomLeavesNoTransformBehind() {
		open(31);
		touch(566, 30);
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 80; i++) {
			ticks(1);
			Graphics g = new Graphics(b);
			renderThenFill(g, b);
			// The AND of the two corners equals the fill colour only when both are green, so a
			// transform left by the zoom that shrinks or shifts the fill fails on any of the
			// eighty ticks.
			assertEquals(0xFF00FF00, b.getPixel(0, 0) & b.getPixel(799, 479));
		}
	}

	@Test
	public void giftPackShowsItsRewards() throws Exception {
		open(31);
		touch(566, 30);
		ticks(80);
		// After eighty ticks the gift page is page 3, and its back button leads to state 101.
		assertEquals(3, ScreenManager.pageId);
		shot("gift");
		touch(746, 30);
		ticks(12);
		assertEquals(101, MainGame.currentState);
	}
}
