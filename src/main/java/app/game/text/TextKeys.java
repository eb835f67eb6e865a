/*
 * Gives each game string a fixed int id, dense from 0 to 100. COUNT is one past the highest id, so
 * a new key takes 101 and COUNT becomes 102. Renumbering an existing key would change which text
 * every caller of that id gets.
 */
package app.game.text;

/**
 * Ids of the game's strings; Strings.get(id) gives the text that xml/EN.xml holds under the
 * field's name.
 */
public final class TextKeys {

	public static final int REWARD = 0;
	public static final int GOLD = 1;
	public static final int BONUS = 2;
	public static final int PROGRESS = 3;
	public static final int NOT_ENOUGH_GOLD = 4;
	public static final int REQUIRED_LEVEL = 5;
	public static final int LEVEL_SUFFIX = 6;
	public static final int COST_LABEL = 7;
	public static final int MAXED_LABEL = 8;
	public static final int PREREQUISITE = 9;
	public static final int EMPTY_SOCKET = 10;
	/**
	 * Gem lines are a generic chance and flat pair, then a chance line and a flat line for each of
	 * stats 0 to 4, then single lines for stats 5 and 6. Gem stat codes 0 to 4 are the ones
	 * CardRules adds to stats[25..29].
	 */
	public static final int GEM_CHANCE = 11;
	public static final int GEM_FLAT = 12;
	public static final int GEM_STAT0_CHANCE = 13;
	public static final int GEM_STAT0_FLAT = 14;
	public static final int GEM_STAT1_CHANCE = 15;
	public static final int GEM_STAT1_FLAT = 16;
	public static final int GEM_STAT2_CHANCE = 17;
	public static final int GEM_STAT2_FLAT = 18;
	public static final int GEM_STAT3_CHANCE = 19;
	public static final int GEM_STAT3_FLAT = 20;
	public static final int GEM_STAT4_CHANCE = 21;
	public static final int GEM_STAT4_FLAT = 22;
	public static final int GEM_STAT5 = 23;
	public static final int GEM_STAT6 = 24;
	/**
	 * There is one key for each gear slot 0 to 4, the slots whose worn ids sit in Settings
	 * stats[20..24].
	 */
	public static final int ENCHANT_SLOT0 = 25;
	public static final int ENCHANT_SLOT1 = 26;
	public static final int ENCHANT_SLOT2 = 27;
	public static final int ENCHANT_SLOT3 = 28;
	public static final int ENCHANT_SLOT4 = 29;
	/**
	 * The numbers run from 1, not 0, with ids 30 to 38.
	 */
	public static final int SUIT_EFFECT1 = 30;
	public static final int SUIT_EFFECT2 = 31;
	public static final int SUIT_EFFECT3 = 32;
	public static final int SUIT_EFFECT4 = 33;
	public static final int SUIT_EFFECT5 = 34;
	public static final int SUIT_EFFECT6 = 35;
	public static final int SUIT_EFFECT7 = 36;
	public static final int SUIT_EFFECT8 = 37;
	public static final int SUIT_EFFECT9 = 38;
	public static final int MATERIAL_INFO = 39;
	public static final int SELL_PRICE = 40;
	public static final int BUY_PRICE = 41;
	public static final int DEFAULT_NAME = 42;
	public static final int OPTION_PLACE = 43;
	public static final int OPTION_REMOVE = 44;
	public static final int OPTION_CANCEL = 45;
	public static final int OPTION_MAXED = 46;
	public static final int OPTION_USE = 47;
	public static final int OPTION_PRIMARY = 48;
	public static final int OPTION_SECONDARY = 49;
	public static final int MSG_MAXED = 50;
	public static final int MSG_MAXED_DETAIL = 51;
	public static final int MSG_SUCCESS = 52;
	public static final int MSG_CANNOT_ENHANCE = 53;
	public static final int MSG_FAILED = 54;
	public static final int MSG_WRONG_MATERIAL = 55;
	public static final int MSG_NOT_ENOUGH = 56;
	public static final int MSG_BASIC_CARD_INVALID = 57;
	public static final int MSG_BASIC_CARD_HINT = 58;
	public static final int MSG_CARD_INVALID = 59;
	public static final int MSG_INVALID_HINT = 60;
	public static final int MSG_TARGET_INVALID = 61;
	public static final int MSG_GEM_INVALID = 62;
	public static final int MENU_HEADER = 63;
	public static final int BTN_CANCEL = 64;
	public static final int BTN_ATTACK = 65;
	public static final int BTN_OK = 66;
	public static final int MSG_EMPTY_SLOT = 67;
	/**
	 * The name carries the result number, not the id: results 0, 1, 2, 4 and 5 take ids 68 to 72.
	 */
	public static final int MSG_RESULT_0 = 68;
	public static final int MSG_RESULT_1 = 69;
	public static final int MSG_RESULT_2 = 70;
	public static final int MSG_RESULT_4 = 71;
	public static final int MSG_RESULT_5 = 72;
	public static final int CONFIRM_PREFIX = 73;
	public static final int CONFIRM_SUFFIX = 74;
	public static final int MSG_TITLE = 75;
	public static final int LABEL_INFO = 76;
	public static final int LABEL_DETAIL = 77;
	public static final int LABEL_LOCKED = 78;
	public static final int LABEL_CLOSE = 79;
	public static final int LABEL_BLOCKED = 80;
	public static final int LABEL_BUY = 81;
	public static final int LABEL_SELL = 82;
	public static final int LABEL_FAILED = 83;
	public static final int LABEL_USE = 84;
	public static final int LABEL_EQUIP = 85;
	public static final int LABEL_DISCARD = 86;
	public static final int MSG_BOUGHT = 87;
	public static final int DRAW_REWARD = 88;
	/**
	 * These three keys use lower camel case, unlike the rest; callers refer to them by exactly
	 * these names.
	 */
	public static final int exitMessage = 89;
	public static final int exitConfirm = 90;
	public static final int exitCancel = 91;
	/**
	 * Settings.announce shows this text, a colon and the item's name prefix whenever an item
	 * enters the bag outside quiet mode.
	 */
	public static final int GOT_ITEM = 92;
	/** Loading tips. */
	public static final int TIP_1 = 93;
	public static final int TIP_2 = 94;
	public static final int TIP_3 = 95;
	/**
	 * Ids 96 to 100 follow the three tips in order.
	 */
	public static final int BAG_OFFER = 96;
	public static final int BAG_FULL = 97;
	public static final int NO_DRAWS = 98;
	public static final int PRIZES_RESET = 99;
	public static final int PLEASE_WAIT = 100;

	/** How many ids there are. */
	public static final int COUNT = 101;
}
