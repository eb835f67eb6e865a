/*
 * Holds the player's stats and the static bag, and keeps the bag in step with the item stores
 * keyed by String.valueOf(id). addItem either grows a stack already in the bag or claims the first
 * free cell of the open pages and registers the item through store. removeItem empties every cell
 * holding that object and unregisters it. The constructor resets the bag, the stores and the skill
 * registry, so creating any Settings wipes this static state for all instances.
 */
package app.game.model;

import app.game.MainGame;
import app.game.Strings;
import app.game.text.TextKeys;
import app.model.Shop;
import com.app.item.CardRules;
import com.app.item.GemStore;
import com.app.item.Item;
import com.app.item.MaterialStore;
import com.game.data.ItemRegistry;

/**
 * The player (stats, one per instance) and the bag, which is static: six pages of Shop.rows x
 * Shop.columns cells, of which the first openPages are open. Gear, cards and gems in the bag are
 * also held by id in CardRules.cardsByKey, MaterialStore and GemStore.
 */
public final class Settings {

	/**
	 * [2] HP, [3] MP, [7] stat points, [14] gold, [19] level, [20..24] id of the gear worn in
	 * slot 0..4, [25..31] attack, defense, hit, critical, max HP, max MP, dodge, [34] skill points.
	 */
	public int[] stats = new int[40];
	/** Frame of each avatar layer; 0 shows nothing. */
	public int[] avatarFrames = new int[8];

	/**
	 * Indexed [page][row][column]. find and removeItem search all six pages, but addItem fills
	 * only pages below openPages.
	 */
	public static Item[][][] itemGrid = new Item[6][Shop.rows][Shop.columns];
	public static int openPages = 1;
	/** Tint colour and strength (0..25) of rare items' first tooltip lines. */
	public static int glowColor, glowLevel;
	/**
	 * When true, addItem adds items without the floating text.
	 */
	private static boolean quiet;

	/** A new player: level 1, gold 1000, empty bag of one page, every skill at level 0. */
	public Settings() {
		stats[19] = 1;
		stats[14] = 1000;
		// HP and MP start full: current and max HP (stats[29]) are both 100, and current and max
		// MP (stats[30]) are both 50.
		stats[2] = stats[29] = 100;
		stats[3] = stats[30] = 50;
		stats[34] = 1;
		itemGrid = new Item[6][Shop.rows][Shop.columns];
		openPages = 1;
		CardRules.cardsByKey.clear();
		MaterialStore.items.clear();
		GemStore.items.clear();
		ItemRegistry.entries.clear();
		// Registers one skill per skillInfo row, keyed by its id with count 1. getLearnedSkills
		// later keeps only the skills above level 0.
		for (short i = 0; i < com.app.item.CardTable.skillInfo.length; i++) {
			Item skill = Item.createGemmed((byte) 2, i);
			skill.setCount(1);
			ItemRegistry.entries.put(String.valueOf(skill.getId()), skill);
		}
	}

	/** Keeps the changes made on the skill tree: the progress is saved. */
	public void applyChanges() {
		app.game.MainGame.savePayData();
	}

	public void setAvatarFrame(int layer, int frame) {
		avatarFrames[layer] = frame;
	}

	/** The skills learned (level 1 or more); null when none. */
	public Item[] getLearnedSkills() {
		java.util.Vector<Item> owned = new java.util.Vector<Item>();
		for (Item skill : ItemRegistry.entries.values()) {
			if (skill.getLevel() > 0) {
				owned.add(skill);
			}
		}
		return owned.isEmpty() ? null : owned.toArray(new Item[owned.size()]);
	}

	public static void setQuietMode(boolean on) {
		quiet = on;
	}

	/**
	 * Puts an item in the bag: a stackable one joins a stack of the same id, gear, special items
	 * and set boxes get an id of their own. A count of 0 (as the factories leave it) counts as 1.
	 * Returns false when no open cell is free.
	 */
	public static boolean addItem(Item item) {
		if (item.getCount() <= 0) {
			item.setCount(1);
		}
		int type = item.getType();
		// Types 9, 10 and 11 never stack. The id's low byte is cleared and then raised until no
		// bag item uses it, so with 0x1200 and 0x1201 taken the new item gets 0x1202.
		if (type == 9 || type == 10 || type == 11) {
			int id = item.getId() & ~0xFF;
			while (find(id) != null) {
				id++;
			}
			item.setId(id);
		} else {
			// Other types merge by exact id into the first matching stack anywhere in the bag,
			// even on a closed page, and need no free cell.
			Item stack = find(item.getId());
			if (stack != null) {
				stack.setCount(stack.getCount() + item.getCount());
				announce(item);
				return true;
			}
		}
		// Scans page, then row, then column, so the first free cell in reading order is the one
		// filled.
		for (int p = 0; p < openPages; p++) {
			for (int r = 0; r < Shop.rows; r++) {
				for (int c = 0; c < Shop.columns; c++) {
					if (itemGrid[p][r][c] == null) {
						itemGrid[p][r][c] = item;
						store(item, true);
						announce(item);
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void announce(Item item) {
		if (!quiet) {
			MainGame.showFloatingText(Strings.get(TextKeys.GOT_ITEM) + ":" + item.getNamePrefix());
		}
	}

	/** Adds the item to, or takes it from, the store of its type. */
	public static void store(Item item, boolean add) {
		// Type 10 goes to cardsByKey, 4 to MaterialStore and 8 to GemStore. Any other type has no
		// store and is left alone.
		java.util.Hashtable<String, Item> t = item.getType() == 10 ? CardRules.cardsByKey
				: item.getType() == 4 ? MaterialStore.items : item.getType() == 8 ? GemStore.items : null;
		if (t != null && add) {
			t.put(String.valueOf(item.getId()), item);
		} else if (t != null) {
			t.remove(String.valueOf(item.getId()));
		}
	}

	/** The bag's item with this id, or null. */
	public static Item find(int id) {
		for (Item[][] page : itemGrid) {
			for (Item[] row : page) {
				for (Item it : row) {
					if (it != null && it.getId() == id) {
						return it;
					}
				}
			}
		}
		return null;
	}

	/** Free cells in the open pages. */
	public static int countFreeCells() {
		int free = 0;
		for (int p = 0; p < openPages; p++) {
			for (Item[] row : itemGrid[p]) {
				for (Item it : row) {
					if (it == null) {
						free++;
					}
				}
			}
		}
		return free;
	}

	/** Takes an item out of the bag and out of its store. */
	public static void removeItem(Item item) {
		// Matches by reference, not by id, so a different object with the same id stays in the
		// bag.
		for (Item[][] page : itemGrid) {
			for (Item[] row : page) {
				for (int c = 0; c < row.length; c++) {
					if (row[c] == item) {
						row[c] = null;
					}
				}
			}
		}
		// Unregisters by id even when the object was not found in the grid.
		store(item, false);
	}
}
