/*
 * Robolectric tests of the item model: items built from the card tables, bag storage through
 * Settings, enhancement by card and gem, skills, wearing, selling, the shop, achievements and the
 * save round trip. Each test starts from a freshly loaded config with p as the player.
 * Item.enhance and Item.useItem return small result codes, and the asserts fix what each code
 * means. For enhance, 5 is a preview that spends nothing and 4 a committed success.
 */
package app.game;

import static org.junit.Assert.*;

import app.game.model.Settings;
import app.game.system.RecordStore;
import app.game.text.TextKeys;
import app.model.Shop;
import com.app.item.CardActions;
import com.app.item.CardRules;
import com.app.item.CardTable;
import com.app.item.Item;
import com.app.item.MaterialStore;
import com.game.data.ItemRegistry;
import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The item model as the game calls it: tables, bag, forge, skills, achievements, save. */
@RunWith(RobolectricTestRunner.class)
public class ItemModelTest {

	Settings p;

	@Before
	public void setUp() {
		// the Activity without onCreate: assets and files, no game loop
		MonkeyLengend_GooglePlay.instance = Robolectric.buildActivity(MonkeyLengend_GooglePlay.class).get();
		Strings.load("xml/EN.xml");
		CardTable.init();
		MainGame.achievements = new Achievements();
		// loadConfig needs the strings, tables and Achievements above, and it sets
		// MainGame.player, which p caches. A test that loads again must read MainGame.player, not
		// p.
		MainGame.loadConfig();
		p = MainGame.player;
		// Tests change the socket count and the Item flags, so both return to a fixed start before
		// each test.
		MainGame.fixedSocketCount = 0;
		Item.resetFlags();
	}

	private Item give(int table, int idx, int count) {
		Item it = Item.create((byte) table, (short) idx);
		it.setCount(count);
		Settings.addItem(it);
		// Returns what Settings.find holds under the new id, so the test works on the object the
		// bag keeps.
		return Settings.find(it.getId());
	}

	@Test
	public void createsItemsFromTheTables() {
		Item potion = Item.create((byte) 1, (short) 0);
		assertEquals(1, potion.getType());
		assertEquals(50, CardRules.getHp(potion));
		assertEquals("Small healing potion", potion.getBaseName());
		MainGame.fixedSocketCount = 3;
		Item sword = Item.create((byte) 0, (short) 5);
		assertEquals(10, sword.getType());
		// With fixedSocketCount 3 the sword gets exactly three sockets, each -1 for empty.
		assertArrayEquals(new short[] { -1, -1, -1 }, sword.gems);
		MainGame.fixedSocketCount = -1;
		MainGame.dropTier = 2;
		Item.setFlags(true, true);
		Item rolled = null;
		// Rolls up to 200 times because a suit effect need not appear on every roll with dropTier
		// 2 and both flags set. The loop stops at the first item that carries one.
		for (int i = 0; i < 200 && (rolled == null || rolled.suitEffects == null); i++) {
			rolled = Item.create((byte) 0, (short) 7);
		}
		Item.resetFlags();
		assertEquals(0, rolled.gems.length);
		short code = rolled.suitEffects[0];
		assertTrue(code >= 2 && code <= 7);
		// suitEffects holds a code and its value, and the value must lie between the table values
		// for tier 3 and tier 1 of that code.
		assertTrue(rolled.suitEffects[1] >= CardTable.suitEffectValue(code, 3)
				&& rolled.suitEffects[1] <= CardTable.suitEffectValue(code, 1));
	}

	@Test
	public void upgradesPreviewsAndCommits() {
		Item sword = give(0, 0, 1);
		Item card = give(1, 5, 2);
		int gold = p.stats[14];
		// Without commit, nothing is spent and the card count stays at 2.
		assertEquals(5, Item.enhance(p, sword, card, false, null));
		assertEquals(2, card.getCount());
		assertEquals(4, Item.enhance(p, sword, card, true, null)); // +0 succeeds always
		assertEquals(1, sword.getUpgradeLevel());
		// In integer maths 12 * 5 / 100 is 0, so this upgrade leaves attack at 12.
		assertEquals(12 + 12 * 5 / 100, sword.values[1]);
		assertEquals(gold - 100, p.stats[14]);
		assertEquals(1, card.getCount());
		// The result is not checked. The last card is gone from both MaterialStore and the bag
		// afterwards.
		Item.enhance(p, sword, card, true, null);
		assertFalse(MaterialStore.items.containsKey(String.valueOf(card.getId())));
		assertNull(Settings.find(card.getId()));
	}

	@Test
	public void instantTenThenNoMoreUpgrades() {
		Item sword = give(0, 0, 1);
		Item master = give(1, 7, 1);
		// Card 7 of table 1 lifts the sword straight to level 10 and sets attributes[11]. After
		// that an ordinary card returns 6, and item 8 of table 0 refuses a card with 9.
		assertEquals(4, Item.enhance(p, sword, master, true, null));
		assertEquals(10, sword.getUpgradeLevel());
		assertEquals(1, sword.attributes[11]);
		assertEquals(6, Item.enhance(p, sword, give(1, 5, 1), true, null));
		Item cursed = give(0, 8, 1);
		assertEquals(9, Item.enhance(p, cursed, give(1, 5, 1), true, null));
	}

	@Test
	public void enchantFitsItsSlotAndStopsAtThree() {
		Item sword = give(0, 5, 1);
		// The first enhance here shows that a card for another slot returns 1.
		assertEquals(1, Item.enhance(p, sword, give(1, 15, 1), true, null)); // armour card
		Item card = give(1, 14, 30);
		sword.setEnchantLevel((byte) 3);
		// Enchant level 3 is set directly and returns 6. At level 0 with only 100 gold the result
		// is 2.
		assertEquals(6, Item.enhance(p, sword, card, true, null));
		sword.setEnchantLevel((byte) 0);
		p.stats[14] = 100;
		assertEquals(2, Item.enhance(p, sword, card, true, null));
		p.stats[14] = 100000;
		short hit = sword.values[4];
		// Retries with ample gold until a roll returns 4. One success raises the enchant level to
		// 1 and hit by a tenth, so a hit of 30 becomes 33.
		while (Item.enhance(p, sword, card, true, null) != 4) {
		}
		assertEquals(1, sword.getEnchantLevel());
		assertEquals(hit + hit * 10 / 100, sword.values[4]);
	}

	@Test
	public void socketsGems() {
		MainGame.fixedSocketCount = -1;
		// Under -1 the plain sword has no socket, so a gem returns 7.
		assertEquals(7, Item.enhance(p, give(0, 0, 1), give(0, 9, 1), true, null));
		MainGame.fixedSocketCount = 1;
		Item armour = give(0, 1, 1);
		Item gem = give(0, 10, 20);
		p.stats[14] = 100000;
		int result;
		// Results of 3 are retried. A 4 puts gem index 10 in socket 0, and a second gem into the
		// one socket returns 8.
		do {
			result = Item.enhance(p, armour, gem, true, null);
		} while (result == 3);
		assertEquals(4, result);
		assertEquals(10, armour.gems[0]);
		assertEquals(8, Item.enhance(p, armour, gem, true, null));
		CardRules.wear(p, armour);
		assertEquals(10 + 8, p.stats[26]); // armour's defense and the sapphire's bonus
	}

	@Test
	public void sellsForGold() {
		Item potions = give(1, 0, 5);
		Item sword = give(0, 0, 1);
		int gold = p.stats[14];
		// Selling 2 of 5 potions pays 20, which is 10 each, and leaves 3.
		Item.sell(p, potions, 2);
		assertEquals(gold + 20, p.stats[14]);
		assertEquals(3, potions.getCount());
		CardRules.wear(p, sword);
		// Selling the worn sword pays 20, removes it from the bag and clears its attack from
		// stats[25].
		Item.sell(p, sword, 1);
		assertEquals(gold + 40, p.stats[14]);
		assertNull(Settings.find(sword.getId()));
		assertEquals(0, p.stats[25]);
	}

	@Test
	public void learnsSkillsWithTheirRules() {
		// Skill keys are the decimal string of the id, so 0x2000000 is looked up as 33554432 and
		// 0x2000100 as 33554688.
		Item strike = ItemRegistry.entries.get(String.valueOf(0x2000000));
		Item fireball = ItemRegistry.entries.get(String.valueOf(0x2000000 | 1 << 8));
		// stats[34] pays one point per learned level (10 drops to 8 after two) and stats[19] is
		// the player level. The codes asserted are: 5 missing prerequisite, 3 learned, 4 level too
		// low, 1 no points, 0 not a skill, 2 at the top (count 6).
		p.stats[34] = 10;
		p.stats[19] = 3;
		assertEquals(5, Item.useItem(p, fireball)); // needs Strike at level 2
		assertEquals(3, Item.useItem(p, strike));
		assertEquals(3, Item.useItem(p, strike));
		assertEquals(2, strike.getLevel());
		assertEquals(8, p.stats[34]);
		assertEquals(3, Item.useItem(p, fireball));
		p.stats[19] = 1;
		assertEquals(4, Item.useItem(p, fireball));
		p.stats[34] = 0;
		assertEquals(1, Item.useItem(p, strike));
		assertEquals(0, Item.useItem(p, give(1, 0, 1)));
		strike.setCount(6);
		p.stats[34] = 5;
		assertEquals(2, Item.useItem(p, strike));
	}

	@Test
	public void wearsAndTakesOff() {
		Item sword = give(0, 0, 1);
		Item iron = give(0, 5, 1);
		// Wearing puts the item's attack in stats[25]: 12 for the first sword and 40 once the
		// level-5 sword replaces it. It drops to 0 after taking that off, and taking off an item
		// not worn returns false.
		assertTrue(CardRules.wear(p, sword));
		assertTrue(Item.isWearing(p, sword));
		assertEquals(12, p.stats[25]);
		assertFalse(CardRules.wear(p, iron)); // level 5
		p.stats[19] = 5;
		assertTrue(CardRules.wear(p, iron));
		assertFalse(Item.isWearing(p, sword));
		assertEquals(40, p.stats[25]);
		assertTrue(CardRules.takeOff(p, iron));
		assertEquals(0, p.stats[25]);
		assertFalse(CardRules.takeOff(p, iron));
	}

	@Test
	public void usesPotionsAndTheirQuickSlots() {
		Item mana = give(1, 1, 1);
		p.stats[3] = 0;
		// The single mana potion raises stats[3] from 0 to 30 and then leaves the bag.
		CardActions.applyEffect(p, mana);
		assertEquals(30, p.stats[3]);
		assertNull(Settings.find(mana.getId()));
		// Rows 0 and 1 of table 1 map to quick slots 0 and 1.
		assertEquals(0, Item.create((byte) 1, (short) 0).getSlot());
		assertEquals(1, Item.create((byte) 1, (short) 1).getSlot());
	}

	@Test
	public void textsCarryTagsAndPrices() {
		Item sword = Item.create((byte) 0, (short) 5);
		String full = sword.getFullDescription();
		assertTrue(full.startsWith("#2,29,35##Equip_2#"));
		assertTrue(full.contains("#atk#"));
		// Item 5 of table 0 sells for 120, while its short description shows the shop price of
		// 360.
		assertTrue(full.endsWith(Strings.get(TextKeys.SELL_PRICE) + ":120"));
		assertTrue(sword.getShortDescription().endsWith("Price:360"));
		assertEquals(40, CardRules.getAttack(sword));
		assertTrue(ItemRegistry.entries.get(String.valueOf(0x2000100)).getSkillDescription()
				.contains("Needs skill: #2,29,50#Strike2 lv"));
		assertEquals(20, Item.create((byte) 1, (short) 0).getPrice());
		assertEquals(100, Item.create((byte) 1, (short) 5).getPrice());
	}

	@Test
	public void chanceTables() {
		assertEquals(75, Item.upgradeChances[1]);
		assertEquals(0, Item.upgradeChances[9]);
		assertEquals(30, Item.enhanceChances[1]);
		assertEquals(90, Item.gemSlotChances[0]);
	}

	@Test
	public void achievementsUnlockPayAndSave() {
		int gold = p.stats[14];
		// Completing achievement 1 pays 500 gold, adds 1 to stats[7], gives item 5 of table 1 and
		// sets the tip text.
		Achievements.markReady(Achievements.achievementId1);
		Achievements.checkCompletion();
		assertEquals(gold + 500, p.stats[14]);
		assertEquals(1, p.stats[7]);
		assertNotNull(Settings.find(Item.create((byte) 1, (short) 5).getId()));
		assertEquals("#Equip_5#Sharp edge", MainGame.tipText);
		for (int i = 0; i < 5; i++) {
			// Five increments show as 50%, so Shopper II needs ten.
			Achievements.incrementProgress(Achievements.achievementId5);
		}
		assertTrue(Achievements.describe("Shopper II(0)").contains("Progress:50%"));
		Achievements.checkCompletion();
		// A new Achievements must still report both as unlocked, so the unlocks outlast the object
		// that earned them.
		new Achievements();
		Achievements.describe("Sharp edge(1)");
		assertTrue(Achievements.describedUnlocked);
		Achievements.describe("Shopper I(1)");
		assertTrue(Achievements.describedUnlocked);
		// each unlock counts toward the final achievement before it saves
		assertEquals("2", Achievements.progressMap.get("16"));
	}

	@Test
	public void buysABagPageOrCancels() {
		MainGame.upgradeDialogOpen = true;
		p.stats[14] = 999;
		// 999 gold is one short of a page's 1000. Nothing is bought and the not-enough-gold text
		// shows, but the dialog flag still clears.
		new ConfirmUpgradeListener().onClick(null, 0);
		assertEquals(1, Settings.openPages);
		assertEquals(999, p.stats[14]);
		assertTrue(MainGame.floatingText.endsWith(Strings.get(TextKeys.NOT_ENOUGH_GOLD)));
		assertFalse(MainGame.upgradeDialogOpen);
		p.stats[14] = 1000;
		MainGame.bagFullFlag = true;
		int free = Settings.countFreeCells();
		// With exactly 1000 the page is bought, gold falls to 0 and the bag-full flag clears. One
		// page of Shop.rows by Shop.columns cells is added.
		new ConfirmUpgradeListener().onClick(null, 0);
		assertEquals(2, Settings.openPages);
		assertEquals(0, p.stats[14]);
		assertFalse(MainGame.bagFullFlag);
		assertEquals(free + Shop.rows * Shop.columns, Settings.countFreeCells());
		MainGame.upgradeDialogOpen = true;
		new CancelUpgradeListener().onClick(null, 0);
		assertFalse(MainGame.upgradeDialogOpen);
	}

	@Test
	public void shopAndLottery() {
		p.stats[14] = 100;
		// 100 gold falls short of the 360 for item 5 of table 0, yet buys five potions at 20 each
		// and leaves 0.
		assertEquals(Shop.RESULT_NO_GOLD, Shop.purchase(p, Item.create((byte) 0, (short) 5), 1));
		assertEquals(Shop.RESULT_OK, Shop.purchase(p, Item.create((byte) 1, (short) 0), 5));
		assertEquals(0, p.stats[14]);
		// drawPrize takes a reward-table index and returns a table and row pair that Item.create
		// accepts.
		int[] prize = app.core.LotteryLogic.drawPrize(CardTable.findIndex(152, 1));
		assertNotNull(Item.create((byte) prize[0], (short) prize[1]));
		assertEquals(10, CardTable.findIndex(69, 1));
		assertEquals(12, CardTable.rewardRows[595].length);
	}

	@Test
	public void saveThenLoadGivesTheSameProgress() {
		// Two sockets let the sword carry gem 9 through the round trip.
		MainGame.fixedSocketCount = 2;
		Item sword = give(0, 5, 1);
		sword.gems[0] = 9;
		sword.setUpgradeLevel((byte) 3);
		p.stats[19] = 5;
		CardRules.wear(p, sword);
		give(1, 0, 7);
		give(0, 5, 1);
		ItemRegistry.entries.get(String.valueOf(0x2000000)).setCount(4);
		Settings.openPages = 3;
		p.setAvatarFrame(1, 2);
		MainGame.drawsLeft = 2;
		MainGame.vibrateOn = false;
		MainGame.saveConfig();
		MainGame.savePayData();
		// The stats are copied before loadConfig replaces MainGame.player, and vibrateOn is
		// flipped so that only the load can set it back.
		int[] stats = p.stats.clone();
		MainGame.vibrateOn = true;
		MainGame.loadConfig();
		assertArrayEquals(stats, MainGame.player.stats);
		assertEquals(3, Settings.openPages);
		assertEquals(2, MainGame.player.avatarFrames[1]);
		assertEquals(2, MainGame.drawsLeft);
		assertFalse(MainGame.vibrateOn);
		// The worn sword comes back in the first cell, the 7 potions in the second and the second
		// sword, with the next id, in the third. The load keeps the order in which the items were
		// given.
		Item back = Settings.itemGrid[0][0][0];
		assertEquals(sword.getId(), back.getId());
		assertEquals(3, back.getUpgradeLevel());
		assertArrayEquals(sword.gems, back.gems);
		assertArrayEquals(sword.values, back.values);
		assertEquals("Iron sword", back.getBaseName());
		assertTrue(Item.isWearing(MainGame.player, back));
		// The loaded sword must be the very object CardRules keys by its id, not a copy.
		assertSame(back, CardRules.cardsByKey.get(String.valueOf(back.getId())));
		assertEquals(7, Settings.itemGrid[0][0][1].getCount());
		assertEquals(sword.getId() + 1, Settings.itemGrid[0][0][2].getId());
		// Strike, saved with count 4, comes back at level 3.
		assertEquals(3, ItemRegistry.entries.get(String.valueOf(0x2000000)).getLevel());
		assertTrue(RecordStore.exists("DarkPlayerData"));
	}
}
