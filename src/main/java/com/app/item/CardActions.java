/*
 * Uses up potions from the bag, capping the HP and MP they restore at the player's max, stats[29]
 * and stats[30].
 */
package com.app.item;

import app.game.Achievements;
import app.game.model.Settings;

/** Using consumables. */
public final class CardActions {

	/**
	 * Uses one of a potion: HP and MP rise by its values, up to their maxima. The last one leaves
	 * the bag.
	 */
	public static void applyEffect(Settings player, Item item) {
		// An empty stack does nothing and counts no achievement progress.
		if (item.getCount() <= 0) {
			return;
		}
		// With HP 90 of 100 and a potion worth 30, HP becomes 100.
		player.stats[2] = Math.min(player.stats[29], player.stats[2] + CardRules.getHp(item));
		player.stats[3] = Math.min(player.stats[30], player.stats[3] + CardRules.getMp(item));
		item.setCount(item.getCount() - 1);
		if (item.getCount() == 0) {
			Settings.removeItem(item);
		}
		Achievements.incrementProgress(Achievements.achievementId6);
	}
}
