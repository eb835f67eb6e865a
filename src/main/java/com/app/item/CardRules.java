/*
 * Adds a piece of gear's bonuses to the player's stats and takes them away again, finding the item
 * through cardsByKey by String.valueOf(id). wear and takeOff keep three things in step: the worn
 * id in stats[20 + slot], the item's attributes[7] flag, and the bonuses applied by add with sign
 * +1 or -1. Removal reads the item's current values, so changing a worn item's values before
 * takeOff leaves the stats off by the difference.
 */
package com.app.item;

import app.game.model.Settings;
import java.util.Hashtable;

/**
 * Wearing gear: a worn item's stats (values), the flat bonus of its gems (not on a weapon, whose
 * gems work by chance) and its suit effects are added to player.stats[25..31] (attack, defense,
 * hit, critical, max HP, max MP, dodge) while it is worn.
 */
public final class CardRules {

	/** The bag's gear by String.valueOf(id). */
	public static Hashtable<String, Item> cardsByKey = new Hashtable<String, Item>();

	public static void applyBonuses(Settings player, int itemId) {
		add(player, cardsByKey.get(String.valueOf(itemId)), 1);
	}

	public static void removeBonuses(Settings player, int itemId) {
		add(player, cardsByKey.get(String.valueOf(itemId)), -1);
	}

	/**
	 * Does nothing when the id has no entry in cardsByKey, so gear outside the bag gives no bonus.
	 */
	private static void add(Settings player, Item item, int sign) {
		if (item == null) {
			return;
		}
		int[] s = player.stats;
		s[25] += sign * getAttack(item);
		s[26] += sign * getDefense(item);
		s[27] += sign * getHit(item);
		s[28] += sign * getCritical(item);
		s[29] += sign * getHp(item);
		s[30] += sign * getMp(item);
		s[31] += sign * getDodge(item);
		// Gems add only on gear whose slot is not 0, and only gem stat codes 0 to 4, which map to
		// stats[25..29].
		for (int i = 0; item.gems != null && item.getSlot() != 0 && i < item.gems.length; i++) {
			if (item.gems[i] >= 0 && CardTable.gearInfo[item.gems[i]][6] < 5) {
				s[25 + CardTable.gearInfo[item.gems[i]][6]] += sign * CardTable.gearStats[item.gems[i]][2];
			}
		}
		for (int i = 0; item.suitEffects != null && i < item.suitEffects.length; i += 2) {
			if (item.suitEffects[i] >= 1 && item.suitEffects[i] <= 7) {
				// Suit codes 1 to 7 map to stats[25..31]. Code 2 with value 15 adds 15 to defense,
				// stats[26].
				s[24 + item.suitEffects[i]] += sign * item.suitEffects[i + 1];
			}
		}
	}

	/** Wears the gear in its slot, taking off what was there; false when the player's level is below the gear's. */
	public static boolean wear(Settings player, Item item) {
		if (player.stats[19] < getLevel(item)) {
			return false;
		}
		// The slot's worn id is 0 when the slot is empty, and then no worn item is found.
		Item worn = cardsByKey.get(String.valueOf(player.stats[20 + item.getSlot()]));
		if (worn != null) {
			// Removing the old piece's bonuses first means only one piece per slot ever counts.
			takeOff(player, worn);
		}
		player.stats[20 + item.getSlot()] = item.getId();
		item.attributes[7] = 1;
		applyBonuses(player, item.getId());
		return true;
	}

	/** Takes the gear off; false when it is not worn. */
	public static boolean takeOff(Settings player, Item item) {
		// Without this check, a second call would subtract the same bonuses again.
		if (!Item.isWearing(player, item)) {
			return false;
		}
		removeBonuses(player, item.getId());
		player.stats[20 + item.getSlot()] = 0;
		item.attributes[7] = 0;
		return true;
	}

	public static int getLevel(Item item) {
		return item.values[0];
	}

	public static int getAttack(Item item) {
		return item.getAttack();
	}

	public static int getDefense(Item item) {
		return item.values[3];
	}

	public static int getHit(Item item) {
		return item.values[4];
	}

	/** In tenths of a percent. */
	public static int getCritical(Item item) {
		return item.values[5];
	}

	public static int getHp(Item item) {
		return item.values[6];
	}

	public static int getMp(Item item) {
		return item.values[7];
	}

	public static int getDodge(Item item) {
		return item.values[8];
	}
}
