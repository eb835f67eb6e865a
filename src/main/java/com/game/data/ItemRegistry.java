/*
 * Keeps skills in one shared table and raises a skill by bumping its count, which also advances an
 * achievement counter.
 */
package com.game.data;

import app.game.Achievements;
import app.game.model.Settings;
import com.app.item.Item;
import java.util.Hashtable;

/** The player's skills by String.valueOf(id); a skill's count is its level + 1. */
public final class ItemRegistry {

	public static Hashtable<String, Item> entries = new Hashtable<String, Item>();

	/** Raises the skill one level. */
	public static void use(Settings player, Item skill) {
		// No upper bound is checked: a count of 3 (level 2) becomes 4 (level 3).
		skill.setCount(skill.getCount() + 1);
		Achievements.incrementProgress(Achievements.achievementId7);
	}
}
