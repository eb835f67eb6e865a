/*
 * Sets the bag page size that Settings reads, and sells items for gold.
 */
package app.model;

import app.game.Achievements;
import app.game.MainGame;
import app.game.model.Settings;
import com.app.item.Item;

/** The bag's page size and buying from the shop. */
public final class Shop {

	public static int columns = 5, rows = 4;
	public static final int RESULT_OK = 0, RESULT_NO_GOLD = 1;

	/**
	 * Pays qty times the buy price and puts qty of the item in the bag: one stack, or qty
	 * separate pieces of gear, special items and set boxes.
	 */
	public static int purchase(Settings player, Item item, int qty) {
		// The whole cost is checked and paid before any item is added.
		int cost = item.getPrice() * qty;
		if (player.stats[14] < cost) {
			return RESULT_NO_GOLD;
		}
		MainGame.addGold(-cost);
		int type = item.getType();
		// Types 9, 10 and 11 never stack, so qty 3 makes three copies of count 1. Any other type
		// makes one copy of count 3.
		for (int i = 0; i < ((type == 9 || type == 10 || type == 11) ? qty : 1); i++) {
			Item bought = item.copy();
			bought.setCount(type == 9 || type == 10 || type == 11 ? 1 : qty);
			// Each copy is added with attributes[10] reset to 0, whatever the shop item holds.
			bought.attributes[10] = 0;
			Settings.addItem(bought);
		}
		Achievements.incrementProgress(Achievements.achievementId5);
		return RESULT_OK;
	}
}
