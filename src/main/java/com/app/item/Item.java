/*
 * Models one game item as two parallel arrays: attributes holds its type code, table row, count,
 * packed id and state flags, and values holds stats copied from a CardTable row. Items are built
 * by the create, createGemmed and createWithSlots factories. These map a table slot code to a type
 * code, pack the id as type << 24 | row << 8, and for type 10 add empty sockets and, when
 * enableRoll is set, randomly rolled suit effects. enhance, upgradeToMax, sell and useItem change
 * items and player state: they spend materials from Settings.itemGrid and the stores, and move
 * gold through MainGame. The description methods turn an item into tag-marked text for
 * ScreenManager panels and use the static bonus arrays as scratch space, which resetBonuses clears
 * at the start of each call. Static flags and chance tables shared by all items tune every random
 * roll.
 */
package com.app.item;

import app.game.Achievements;
import app.game.MainGame;
import app.game.Strings;
import app.game.Utils;
import app.ui.ScreenManager;
import app.game.text.TextKeys;
import com.game.data.ItemRegistry;
import app.game.model.Settings;
import mr.engine.graphics.Image;

import java.util.Vector;

/**
 * Nearly all behaviour reads CardTable rows chosen by attributes[0] (the type code) and
 * attributes[1] (the row index), so both must be set before any name, price, slot or description
 * method runs. Type 10 items take sockets and upgrades, type 8 items fill sockets, type 4 items
 * drive upgrades and enchants, type 2 items spend mana through useItem, and type 11 items list set
 * members.
 */
public final class Item {
    /**
     * Column 1 of the type's text table, filled by getPrefixName in the factories and in copy, and
     * replaceable through setSubtitle.
     */
    private String subtitle;
    /**
     * Column 2 of the type's text table, filled by getSuffixName. getFullDescription uses its long
     * layout only when this text is non-empty.
     */
    private String owner;
    /**
     * Copied from itemStats, skillStats or gearStats at creation, so the meaning of each index
     * depends on the type. For type 10 the code reads values[1] as attack, values[2] as rarity and
     * values[9] as the set id, and scales values[1] and values[3] to values[10] on upgrade. For a
     * type 11 entry, values[0] is the set id and values[1] onward are member counts. For type 2,
     * values[0] is the mana cost, values[3] the level cap, and values[11] and values[8] the
     * prerequisite skill and its level.
     */
    public short[] values = new short[12];
    /**
     * Index meanings in this code: [0] is the type code, [1] the table row, [2] the stack count
     * (for skills, level plus one) and [3] the packed id. For type 10, [4] and [5] are copied from
     * gearInfo column 2. A value of 1 in [7] makes stat changes take CardRules bonuses off and put
     * them back. [8] is set to 1 by the factories, [9] is tested by isBroken, and [11] is set to 1
     * by the type-7 enhance path.
     */
    public int[] attributes = new int[12];

    /**
     * Base name from column 0; getNamePrefix and getFullName add "+level" to it when upgradeLevel
     * is non-zero.
     */
    private String displayName;
    /**
     * Set by the first setId call; after that, only items of type 9, 10 or 11 can change their id.
     */
    public boolean idAssigned;
    /**
     * Sockets of a type-10 item: -1 marks an empty socket, and any other value is the
     * gearInfo/gearStats row of the type-8 item placed there. A null or zero-length array means no
     * sockets, which enhance reports as 7.
     */
    public short[] gems;
    /**
     * Flat pairs laid out as [kind, amount, kind, amount, ...], or null when no effect was rolled;
     * the descriptions skip pairs whose kind is 0.
     */
    public short[] suitEffects;
    public static Image cooldownImage;
    /**
     * enableRoll gates suit-effect rolls in the factories; enableAdvanced switches them to the
     * dropTier-dependent odds.
     */
    public static boolean enableRoll = false;
    public static boolean enableAdvanced = false;
    /**
     * Reaches 0 to 9 through normal upgrades and 10 only through the type-7 enhance path; it
     * indexes upgradeChances and upgradeBonuses.
     */
    private byte upgradeLevel = 0;
    /**
     * Reaches 0 to 3 through enhance; it indexes enhanceChances directly and suitBonusPercents at
     * level minus one.
     */
    private byte enchantLevel = 0;
    /**
     * Static scratch list that each type-10 creation refills when it rolls effects; after filling,
     * its order is the random draw order of suit candidates.
     */
    public static Vector shuffleBuffer = new Vector();

    /**
     * Seven-slot scratch totals, rebuilt by each description call: indices 0 to 4 hold socket stat
     * kinds 0 to 4, index 5 holds kind 19 and index 6 holds kind 20. The contents only hold for
     * the item last described.
     */
    public static short[] flatBonuses = new short[7];
    public static short[] percentBonuses = new short[7];
    public static short[] maxBonuses = new short[7];
    /**
     * Success percentage indexed by the current upgradeLevel; enhance rejects level 9 and above
     * before reading it.
     */
    public static short[] upgradeChances = { 100, 75, 50, 25, 20, 15, 10, 5, 3, 0, 0 };
    /**
     * Indexed by enchantLevel 0 to 2. For example, level 1 with a boost of 15 gives a chance of 30
     * + 15 = 45.
     */
    public static short[] enhanceChances = { 80, 30, 10, 0 };
    /**
     * The step applied when leaving level i, with integer division: a stat of 19 gains 19 * 5 /
     * 100 = 0 at a 5% step, while 200 gains 10.
     */
    public static short[] upgradeBonuses = { 5, 5, 5, 5, 5, 5, 5, 10, 20, 20 }; // +5 lv1-7, +10 lv8, +20 lv9+lv10
    /**
     * Percent shown beside enchant level n, read at index n - 1; in this class only description
     * text reads it.
     */
    public static short[] suitBonusPercents = { 10, 10, 10, 0 };
    /**
     * Indexed by the position of the first empty socket: filling socket 0 has a chance of 90 and
     * socket 2 a chance of 10. The table has five entries, so that position must be below 5.
     */
    public static short[] gemSlotChances = { 90, 50, 10, 3, 0 };

    /**
     * Both flags are static, so a setFlags call affects every later type-10 creation until this
     * method runs.
     */
    public static void resetFlags() {
        enableRoll = false;
        enableAdvanced = false;
    }

    public static void setFlags(boolean roll, boolean advanced) {
        enableRoll = roll;
        enableAdvanced = advanced;
    }

    /**
     * The loop bound comes from percentBonuses.length, which matches the other two arrays (7
     * each).
     */
    private static void resetBonuses() {
        for (int i = 0; i < percentBonuses.length; i++) {
            flatBonuses[i] = 0;
            percentBonuses[i] = 0;
            maxBonuses[i] = 0;
        }
    }

    /**
     * Builds one entry per set member: an icon tag from column 0 of the member's info table, the
     * quality tag from getTagByType, the member name, "*" and its count. For example, a set whose
     * recipeGear row is [5, 9] and recipeItems row is [3] reads counts from values[1], values[2]
     * and values[3].
     */
    private String describeSetEffects() {
        String suitDesc = "";
        // values[0] holds the set id and values[1..] hold one count per member, gear members first
        // and item members after, so memberIdx carries on across both loops.
        short suitID = values[0];
        int memberIdx = 0;
        for (int i = 0; i < CardTable.recipeGear[suitID].length; i++) {
            short memberId = CardTable.recipeGear[suitID][i];
            suitDesc += "#2,29," + CardTable.gearInfo[memberId][0] + "#";
            suitDesc += getTagByType(0, memberId) + CardTable.gearText[memberId][0] + "*" + values[memberIdx + 1] + "|";
            memberIdx++;
        }

        for (int i = 0; i < CardTable.recipeItems[suitID].length; i++) {
            short memberId = CardTable.recipeItems[suitID][i];
            suitDesc += "#2,29," + CardTable.itemInfo[memberId][0] + "#";
            suitDesc += getTagByType(1, memberId) + CardTable.itemText[memberId][0] + "*" + values[memberIdx + 1] + "|";
            memberIdx++;
        }
        return suitDesc;
    }

    /**
     * Returns column 1 of gearText for the row given by getColumn (bits 8 to 11 of the id), but
     * only when attributes[8] is 0. Factory-made items carry 1 there, so they get an empty string.
     */
    private String getOwnerLine() {
        String suitLine = "";
        if (attributes[8] == 0) {
            int bodyType = getColumn();
            suitLine = CardTable.gearText[bodyType][1];
        }
        return suitLine;
    }

    /**
     * Result codes: 0 missing item or enhancer used up, 1 not applicable, 2 cost not affordable,
     * 3 attempt failed, 4 attempt succeeded, 5 not confirmed, 6 already at maximum,
     * 7 no sockets, 8 no free socket, 9 item cannot be enhanced.
     */
    public static byte enhance(Settings player, Item equip, Item enhancer,
            boolean confirmed, Item boost) {
        // A null equip or enhancer shares code 0 with an exhausted enhancer.
        if (equip == null || enhancer == null) {
            return 0;
        }
        // A type-10 item whose values[9] is 1000 (the value getQualityTag tags
        // "#Equip_Damnation#") is refused before any cost check.
        if (equip.attributes[0] == 10 && equip.values[9] == 1000) {
            return 9;
        }
        // The boost item's values[9] is added directly to the success percentage of each roll
        // below. A null boost adds nothing and is never spent.
        int boostBonus = 0;
        if (boost != null) {
            boostBonus = boost.values[9];
        }
        // Type-4 enhancer path: column 0 of the enhancer's itemStats row picks the operation (0
        // upgrade, 1 to 5 enchant, 7 jump to level 10), and column 11 gives its gold cost.
        if (equip.attributes[0] == 10 && enhancer.attributes[0] == 4) {
            Item eItemUp = enhancer;
            Item eItem = equip;
            byte result = 1;
            short enhType = CardTable.itemStats[eItemUp.attributes[1]][0];
            short cost = CardTable.itemStats[eItemUp.attributes[1]][11];
            // Affordability is read from player.stats[14]; the charge itself goes through
            // MainGame.addGold(-cost) once the attempt resolves.
            if (player.stats[14] < cost) {
                result = 2;
                return result;
            }
            // Each slot from 0 to 4 accepts operations 0 and 7 plus one enchant kind: slot 0 takes
            // kind 1, slot 1 kind 2, slot 2 kind 4, slot 3 kind 3 and slot 4 kind 5. A mismatch
            // returns 1, and slots outside 0 to 4 skip this check.
            switch (eItem.getSlot()) {
                case 0:
                    if (enhType != 1 && enhType != 0 && enhType != 7) {
                        return result;
                    }
                    break;
                case 1:
                    if (enhType != 2 && enhType != 0 && enhType != 7) {
                        return result;
                    }
                    break;
                case 2:
                    if (enhType != 4 && enhType != 0 && enhType != 7) {
                        return result;
                    }
                    break;
                case 3:
                    if (enhType != 3 && enhType != 0 && enhType != 7) {
                        return result;
                    }
                    break;
                case 4:
                    if (enhType != 5 && enhType != 0 && enhType != 7) {
                        return result;
                    }
                    break;
            }
            // Records whether CardRules bonuses were taken off, so they are put back only in that
            // case after the values change.
            boolean wasWorn = false;
            switch (enhType) {
                case 0:
                    byte upgradeLv = eItem.upgradeLevel;
                    if (upgradeLv >= 9) {
                        return 6;
                    }
                    if (!confirmed) {
                        return 5;
                    }
                    // For example, upgradeLevel 2 gives 50, and a boost of 10 raises it to 60; the
                    // attempt succeeds when the roll is at most 60.
                    int boostedUpgrade = boostBonus
                            + upgradeChances[upgradeLv];
                    int upgradeRoll = Utils.random(0, 100);
                    // The enhancer is checked and spent after the roll is drawn but before the
                    // outcome is tested, so a failed attempt still uses one. At zero it is removed
                    // from the grid and from MaterialStore.
                    if (eItemUp.attributes[2] <= 0) {
                        return 0;
                    }
                    eItemUp.attributes[2] -= 1;
                    if (eItemUp.attributes[2] == 0) {
                        removeFromGrid(eItemUp);
                        MaterialStore.items.remove(String.valueOf(eItemUp.attributes[3]));
                    }
                    if (upgradeRoll <= boostedUpgrade) {
                        eItem.upgradeLevel = (byte) (upgradeLv + 1);
                        // Reaching level 9 marks the achievement ready, but only when
                        // MainGame.achievements exists.
                        if (eItem.upgradeLevel == 9 && MainGame.achievements != null) {
                            Achievements.markReady(Achievements.achievementId1);
                        }
                        // Bonuses come off before the stats are scaled and go back on afterwards,
                        // so the player's totals follow the new values.
                        if (eItem.attributes[7] == 1) {
                            CardRules.removeBonuses(MainGame.player,
                                    eItem.attributes[3]);
                            wasWorn = true;
                        }
                        // Grows values[3] to values[10] and values[1] by upgradeBonuses at the old
                        // level. For example, 200 at level 7 becomes 200 + 200 * 10 / 100 = 220.
                        for (int i = 3; i < 11; i++) {
                            eItem.values[i] += eItem.values[i]
                                    * upgradeBonuses[upgradeLv] / 100;
                        }
                        eItem.values[1] += eItem.values[1]
                                * upgradeBonuses[upgradeLv] / 100;
                        if (wasWorn) {
                            CardRules.applyBonuses(MainGame.player,
                                    eItem.attributes[3]);
                        }
                        // Gold and one boost are spent on success and on failure alike; only the
                        // level and stats depend on the roll.
                        MainGame.addGold(-cost);
                        if (boost != null) {
                            boost.attributes[2] -= 1;
                            if (boost.attributes[2] <= 0) {
                                removeFromGrid(boost);
                                MaterialStore.items.remove(String.valueOf(boost.attributes[3]));
                            }
                        }
                        ScreenManager.refresh(ScreenManager.itemPanel);
                        return 4;
                    } else {
                        // On failure the item's level and stats stay as they were.
                        if (boost != null) {
                            boost.attributes[2] -= 1;
                            if (boost.attributes[2] <= 0) {
                                removeFromGrid(boost);
                                MaterialStore.items.remove(String.valueOf(boost.attributes[3]));
                            }
                        }
                        MainGame.addGold(-cost);

                        ScreenManager.refresh(ScreenManager.itemPanel);
                        return 3;
                    }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // The enchant path follows the same cost check, roll and consumption order as
                    // the upgrade path, but it stops at enchantLevel 3 and reads enhanceChances.
                    byte upgradeLvE = eItem.enchantLevel;
                    if (upgradeLvE >= 3) {
                        return 6;
                    }
                    if (!confirmed) {
                        return 5;
                    }
                    int boostedUpgradeE = boostBonus
                            + enhanceChances[upgradeLvE];
                    int enchantRoll = Utils.random(0, 100);
                    if (eItemUp.attributes[2] <= 0) {
                        return 0;
                    }
                    eItemUp.attributes[2] -= 1;
                    if (eItemUp.attributes[2] == 0) {
                        removeFromGrid(eItemUp);
                        MaterialStore.items.remove(String.valueOf(eItemUp.attributes[3]));
                    }
                    if (enchantRoll <= boostedUpgradeE) {
                        eItem.enchantLevel = (byte) (upgradeLvE + 1);
                        if (eItem.enchantLevel == 3
                                && MainGame.achievements != null) {
                            Achievements.markReady(Achievements.achievementId2);
                        }
                        if (eItem.attributes[7] == 1) {
                            CardRules.removeBonuses(MainGame.player,
                                    eItem.attributes[3]);
                            wasWorn = true;
                        }

                        // Scales each of values[3] to values[10] by the enhancer's value at the
                        // same index, skipping zeros, and leaves values[1] alone. For example, 120
                        // with an enhancer value of 10 becomes 120 + 120 * 10 / 100 = 132.
                        for (int i = 3; i < 11; i++) {
                            if (eItemUp.values[i] == 0) {
                                continue;
                            }
                            eItem.values[i] += eItem.values[i]
                                    * eItemUp.values[i] / 100;
                        }
                        if (wasWorn) {
                            CardRules.applyBonuses(MainGame.player,
                                    eItem.attributes[3]);
                        }
                        MainGame.addGold(-cost);
                        if (boost != null) {
                            boost.attributes[2] -= 1;
                            if (boost.attributes[2] <= 0) {
                                removeFromGrid(boost);
                                MaterialStore.items.remove(String.valueOf(boost.attributes[3]));
                            }
                        }
                        ScreenManager.refresh(ScreenManager.itemPanel);
                        return 4;
                    } else {
                        if (boost != null) {
                            boost.attributes[2] -= 1;
                            if (boost.attributes[2] <= 0) {
                                removeFromGrid(boost);
                                MaterialStore.items.remove(String.valueOf(boost.attributes[3]));
                            }
                        }
                        MainGame.addGold(-cost);
                        ScreenManager.refresh(ScreenManager.itemPanel);
                        return 3;
                    }
                // The type-7 path has no roll and takes no boost: it accepts any level below 10,
                // spends one enhancer and the gold cost, and returns 4.
                case 7:
                    upgradeLv = eItem.upgradeLevel;
                    if (upgradeLv >= 10) {
                        return 6;
                    }
                    if (!confirmed) {
                        return 5;
                    }
                    if (eItemUp.attributes[2] <= 0) {
                        return 0;
                    }
                    eItemUp.attributes[2] -= 1;
                    if (eItemUp.attributes[2] == 0) {
                        removeFromGrid(eItemUp);
                        MaterialStore.items.remove(String.valueOf(eItemUp.attributes[3]));
                    }

                    eItem.upgradeLevel = 10;
                    if (eItem.attributes[7] == 1) {
                        CardRules.removeBonuses(MainGame.player,
                                eItem.attributes[3]);
                        wasWorn = true;
                    }
                    // Applies every remaining step from the old level through level 9 in order,
                    // compounding. For example, from level 8 a stat of 100 becomes 120, then 144.
                    for (int i = upgradeLv; i < 10; i++) {
                        for (int j = 3; j < 11; j++) {
                            eItem.values[j] += eItem.values[j]
                                    * upgradeBonuses[i] / 100;
                        }
                        eItem.values[1] += eItem.values[1]
                                * upgradeBonuses[i] / 100;
                    }
                    // attributes[11] is set to 1 only on this path.
                    eItem.attributes[11] = 1;
                    if (wasWorn) {
                        CardRules.applyBonuses(MainGame.player,
                                eItem.attributes[3]);
                    }
                    MainGame.addGold(-cost);

                    ScreenManager.refresh(ScreenManager.itemPanel);
                    return 4;

                default:
                    break;
            }
        }

        // Type-8 enhancer path: the enhancer is placed into a socket, and its cost is gearStats
        // column 11 of its row.
        if (equip.attributes[0] == 10 && enhancer.attributes[0] == 8) {
            byte result = 1;

            short cost = CardTable.gearStats[enhancer.attributes[1]][11];
            if (player.stats[14] < cost) {
                result = 2;
                return result;
            }
            // After the loop, freeSlots is the 1-based position of the first empty socket, and
            // hasSlot is true only if one was found. A fully filled array ends with hasSlot false,
            // set by the last iteration. For example, gems [7, 4, -1] gives freeSlots 3.
            int freeSlots = 0;
            boolean hasSlot = false;
            if (equip.gems != null && equip.gems.length != 0) {
                for (int i = 0; i < equip.gems.length; i++) {
                    if (equip.gems[i] < 0) {
                        hasSlot = true;
                        freeSlots++;
                        break;
                    }
                    freeSlots++;
                    hasSlot = i != equip.gems.length - 1;
                }
                if (!hasSlot) {
                    return 8;
                } else {
                    if (!confirmed) {
                        return 5;
                    }
                    if (enhancer.attributes[2] <= 0) {
                        return 0;
                    }
                    // Converts back to 0-based: [7, 4, -1] reads gemSlotChances[2] = 10, then adds
                    // the boost.
                    freeSlots--;
                    freeSlots = gemSlotChances[freeSlots];
                    freeSlots += boostBonus;
                    int socketRoll = Utils.random(0, 100);
                    // The boost, the enhancer and the gold are all spent before the outcome is
                    // checked, and this enhancer leaves GemStore rather than MaterialStore.
                    if (boost != null) {
                        boost.attributes[2] -= 1;
                        if (boost.attributes[2] == 0) {
                            removeFromGrid(boost);
                            MaterialStore.items.remove(String.valueOf(boost.attributes[3]));
                        }
                    }

                    enhancer.attributes[2] -= 1;
                    if (enhancer.attributes[2] == 0) {

                        removeFromGrid(enhancer);
                        GemStore.items.remove(String.valueOf(enhancer.attributes[3]));
                    }
                    MainGame.addGold(-cost);
                    // Uses a strict comparison, unlike the <= used by the upgrade and enchant
                    // rolls.
                    if (socketRoll < freeSlots) {
                        boolean wasWorn = false;
                        if (equip.attributes[7] == 1) {
                            CardRules.removeBonuses(MainGame.player,
                                    equip.attributes[3]);
                            wasWorn = true;
                        }
                        // Fills the first empty socket with the enhancer's row index; filling
                        // index 3 also marks an achievement when achievements exist.
                        for (int i = 0; i < equip.gems.length; i++) {
                            if (equip.gems[i] < 0) {
                                if (i == 3 && MainGame.achievements != null) {
                                    Achievements.markReady(Achievements.achievementId3);
                                }
                                equip.gems[i] = (short) enhancer.attributes[1];
                                break;
                            }
                        }
                        if (wasWorn) {
                            CardRules.applyBonuses(MainGame.player,
                                    equip.attributes[3]);
                        }

                        ScreenManager.refresh(ScreenManager.itemPanel);
                        return 4;
                    } else {
                        ScreenManager.refresh(ScreenManager.itemPanel);
                        return 3;
                    }
                }
            } else {
                // A null or zero-length gems array means the item has no sockets.
                return 7;
            }
        }

        // Any other pairing of types ends here, as does an operation outside 0 to 5 and 7 on the
        // type-4 path.
        return 1;
    }

    /**
     * Translates a slot code into an item type code, reading gearInfo column 8 for gearTyp 0 or
     * itemInfo column 7 for gearTyp 1. The mapping is 0→10, 1→1, 2→3, 3→9, 4→4, 8→8 and 11→11; any
     * other code or gearTyp returns -1.
     */
    public static int getItemType(byte gearTyp, short gearID) {
        short shortSlot = -1;
        switch (gearTyp) {
            case 0:
                shortSlot = CardTable.gearInfo[gearID][8];
                break;
            case 1:
                shortSlot = CardTable.itemInfo[gearID][7];
                break;
        }
        int newSlot = -1;
        switch (shortSlot) {
            case 0:
                newSlot = 10;
                break;
            case 2:
                newSlot = 3;
                break;
            case 4:
                newSlot = 4;
                break;
            case 1:
                newSlot = 1;
                break;
            case 3:
                newSlot = 9;
                break;
            case 8:
                newSlot = 8;
                break;
            case 11:
                newSlot = 11;
                break;
        }
        return newSlot;
    }

    /**
     * Reads gearStats column 2 for a raw row index; getColorTier reads the same column as a
     * rarity.
     */
    public static int getRequiredLevel(int id) {
        return CardTable.gearStats[id][2];
    }

    /**
     * Same mapping as getItemType, returning null for an unmapped code; this overload gives a
     * type-10 item cnt empty sockets.
     */
    public static Item create(byte gearTyp, short gearID, short cnt) {
        short shortSlot = -1;
        switch (gearTyp) {
            case 0:
                shortSlot = CardTable.gearInfo[gearID][8];
                break;
            case 1:
                shortSlot = CardTable.itemInfo[gearID][7];
                break;
        }
        int newSlot = -1;
        switch (shortSlot) {
            case 0:
                newSlot = 10;
                break;
            case 1:
                newSlot = 1;
                break;
            case 3:
                newSlot = 9;
                break;
            case 4:
                newSlot = 4;
                break;
            case 2:
                newSlot = 3;
                break;
            case 8:
                newSlot = 8;
                break;
            case 11:
                newSlot = 11;
                break;
        }
        if (newSlot != -1) {
            return createWithSlots((byte) newSlot, gearID, cnt);
        } else {
            return null;
        }
    }

    /**
     * Picks the rarity column by type: itemStats column 4 for type 1, skillStats column 1 for type
     * 2, itemStats column 1 for types 3, 4 and 9, and gearStats column 3 for type 8. Rarities 0 to
     * 4 map to "#Equip_1#" through "#Equip_5#". An unlisted rarity leaves the result null for
     * types 1 to 8, type 11 is fixed, and unknown types give an empty string.
     */
    public static String getQualityTag(int itemType, int itemId) {
        String tag = null;
        switch (itemType) {
            case 1:
                switch (CardTable.itemStats[itemId][4]) {
                    case 0:
                        tag = "#Equip_1#";
                        break;
                    case 1:
                        tag = "#Equip_2#";
                        break;
                    case 2:
                        tag = "#Equip_3#";
                        break;
                    case 3:
                        tag = "#Equip_4#";
                        break;
                    case 4:
                        tag = "#Equip_5#";
                        break;
                }
                break;
            case 2:
                switch (CardTable.skillStats[itemId][1]) {
                    case 0:
                        tag = "#Equip_1#";
                        break;
                    case 1:
                        tag = "#Equip_2#";
                        break;
                    case 2:
                        tag = "#Equip_3#";
                        break;
                    case 3:
                        tag = "#Equip_4#";
                        break;
                    case 4:
                        tag = "#Equip_5#";
                        break;
                }
                break;
            case 3:
            case 4:
            case 9:
                switch (CardTable.itemStats[itemId][1]) {
                    case 0:
                        tag = "#Equip_1#";
                        break;
                    case 1:
                        tag = "#Equip_2#";
                        break;
                    case 2:
                        tag = "#Equip_3#";
                        break;
                    case 3:
                        tag = "#Equip_4#";
                        break;
                    case 4:
                        tag = "#Equip_5#";
                        break;
                }
                break;
            case 8:
                switch (CardTable.gearStats[itemId][3]) {
                    case 0:
                        tag = "#Equip_1#";
                        break;
                    case 1:
                        tag = "#Equip_2#";
                        break;
                    case 2:
                        tag = "#Equip_3#";
                        break;
                    case 3:
                        tag = "#Equip_4#";
                        break;
                    case 4:
                        tag = "#Equip_5#";
                        break;
                }
                break;
            case 10:
                // For type 10, the set value in gearStats column 9 is checked first: 1 to 999 gets
                // the suit tag, and 1000 and 1001 get fixed tags. Any other set value falls
                // through to the rarity in column 2, where an unlisted rarity becomes "#Equip_5#".
                if (CardTable.gearStats[itemId][9] > 0
                        && CardTable.gearStats[itemId][9] < 1000) {
                    tag = "#Equip_Suit#";
                } else if (CardTable.gearStats[itemId][9] == 1000) {
                    tag = "#Equip_Damnation#";
                } else if (CardTable.gearStats[itemId][9] == 1001) {
                    tag = "#Equip_5#";
                } else {
                    switch (CardTable.gearStats[itemId][2]) {
                        case 0:
                            tag = "#Equip_1#";
                            break;
                        case 1:
                            tag = "#Equip_2#";
                            break;
                        case 2:
                            tag = "#Equip_3#";
                            break;
                        case 3:
                            tag = "#Equip_4#";
                            break;
                        case 4:
                            tag = "#Equip_5#";
                            break;
                        default:
                            tag = "#Equip_5#";
                            break;
                    }
                }
                break;
            case 11:
                tag = "#Equip_5#";
                break;
            default:
                tag = "";
                break;
        }
        return tag;
    }

    /**
     * Pays getBasePower per unit for types 1, 3, 4, 8 and 9. Type 10 pays a single getBasePower
     * whatever amt is, after taking CardRules bonuses off when attributes[7] is 1, and other types
     * pay 0. Gold is added before the count changes: an amt below the count subtracts it, and an
     * amt equal to it zeroes the count and calls Settings.removeItem. A larger amt leaves the
     * count unchanged.
     */
    public static void sell(Settings player, Item item, int amt) {
        if (item == null || player == null)
            return;
        int total = 0;
        switch (item.attributes[0]) {
            case 1:
            case 3:
            case 4:
            case 8:
            case 9:
                total = item.getBasePower() * amt;
                break;
            case 10:
                if (item.attributes[7] == 1 && item.attributes[0] == 10) {
                    CardRules.removeBonuses(player, item.attributes[3]);
                }
                total = item.getBasePower();
        }
        MainGame.addGold(total);
        if (amt < item.attributes[2]) {
            item.attributes[2] -= amt;
        } else if (amt == item.attributes[2]) {
            item.attributes[2] = 0;
            Settings.removeItem(item);
        }
    }

    /**
     * Clears every cell of the three-level grid whose item has the same id, not only the first
     * match, and skips empty cells. Because the match is by attributes[3], copies sharing that id
     * are cleared too.
     */
    private static void removeFromGrid(Item item) {
        Item[][][] grid = Settings.itemGrid;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                for (int k = 0; k < grid[i][j].length; k++) {
                    if (grid[i][j][k] == null) {
                        continue;
                    }
                    if (grid[i][j][k].attributes[3] == item.attributes[3]) {

                        grid[i][j][k] = null;
                    }
                }
            }
        }
    }

    public final int getId() {
        return attributes[3];
    }

    /**
     * Applies the upgradeBonuses steps from the current level through level 8 in order,
     * compounding, then sets level 9. For example, from level 6 a stat goes 100 → 105 → 115 → 138.
     * Unlike enhance, it spends nothing and makes no CardRules calls around the scaling.
     */
    public final void upgradeToMax() {
        for (int lv = this.upgradeLevel; lv < 9; lv++) {
            for (int i = 3; i < 11; i++) {
                this.values[i] += this.values[i] * upgradeBonuses[lv] / 100;
            }
            this.values[1] += this.values[1] * upgradeBonuses[lv] / 100;
        }
        if (MainGame.achievements != null) {
            Achievements.markReady(Achievements.achievementId1);
        }
        this.upgradeLevel = 9;
        ScreenManager.refresh(ScreenManager.itemPanel);
    }

    /**
     * Bits 12 to 15 of the id, which are bits 4 to 7 of the row packed at bit 8 by the factories.
     * For example, row 291 packs to 291 << 8 and gives 2.
     */
    public final int getRow() {
        return (attributes[3] & 61440) >> 12;
    }

    /**
     * Bits 8 to 11 of the id, the low four bits of the row: row 291 gives 3.
     */
    public final int getColumn() {
        return (attributes[3] & 3840) >> 8;
    }

    /**
     * Adds values[9] per level beyond the first to the base in skillInfo column 7, where level is
     * count - 1 floored at 0. With base 50 and values[9] = 5, count 3 gives 55, while count 1
     * gives 45.
     */
    public final int getValue() {
        return CardTable.skillInfo[attributes[1]][7]
                + values[9] * (getLevel() - 1);
    }

    public final int getAttack() {
        return values[1];
    }

    /**
     * Reads the same field that enhance adds to its chance when this item is passed as the boost;
     * for type 10 it holds the set id.
     */
    public final int getSuitBonus() {
        return values[9];
    }

    /**
     * Column 1 of itemInfo for types 1, 3, 4 and 9, and of gearInfo for types 8 and 10; any other
     * type gives 0. sell pays this amount and getFullDescription shows it as the sell price.
     */
    public final int getBasePower() {
        short pwr = 0;
        switch (attributes[0]) {
            case 1:
            case 3:
            case 4:
            case 9:
                pwr = CardTable.itemInfo[attributes[1]][1];
                break;

            case 8:
            case 10:
                pwr = CardTable.gearInfo[attributes[1]][1];
                break;
        }
        return pwr;
    }

    /**
     * skillInfo column 8 minus values[10] per level. For example, 100 - 4 * 3 = 88 at count 4.
     */
    public final int getRequiredStat() {
        return CardTable.skillInfo[attributes[1]][8]
                - values[10] * getLevel();
    }

    public final int getBaseDurability() {
        return CardTable.itemInfo[attributes[1]][6];
    }

    /**
     * Writes the getRequiredStat formula into attributes[9], the field isBroken tests.
     */
    public final void resetDurability() {
        attributes[9] = CardTable.skillInfo[attributes[1]][8] - values[10] * getLevel();
    }

    /**
     * Starts attributes[9] from itemInfo column 6 and clamps negative values to 0, which makes
     * isBroken return true.
     */
    public final void initDurability() {
        attributes[9] = CardTable.itemInfo[attributes[1]][6];
        if (attributes[9] < 0) {
            attributes[9] = 0;
        }
    }

    public final boolean isBroken() {
        return attributes[9] <= 0;
    }

    /**
     * Reads skillInfo column 1, the same column getSlot uses for types 2 and 5.
     */
    public final short getTier() {
        return CardTable.skillInfo[attributes[1]][1];
    }

    public final int getTypeId() {
        return attributes[1];
    }

    /**
     * Lists the owner and subtitle, then the cost in values[0] while count - 1 is below values[3],
     * otherwise the maxed label; useItem uses the same test to return 2. Next comes the level
     * requirement from skillInfo column 2 and, when values[11] is a skill row, the prerequisite
     * with its level.
     */
    public final String getSkillDescription() {
        StringBuffer res = new StringBuffer();
        String levelLine = "|" + Strings.get(TextKeys.REQUIRED_LEVEL) + CardTable.skillInfo[attributes[1]][2]
                + Strings.get(TextKeys.LEVEL_SUFFIX);
        res.append("#Equip_Common#")
                .append(owner)
                .append("|")
                .append("#Equip_Common#")
                .append(subtitle)
                .append("|")
                .append(attributes[2] - 1 < values[3] ? Strings.get(TextKeys.COST_LABEL)
                        + values[0] : Strings.get(TextKeys.MAXED_LABEL));
        res.append(levelLine);
        // values[11] names a required skill, values[8] its required level
        if (values[11] >= 0) {
            String icon = "#2,29," + CardTable.skillInfo[values[11]][0] + "#";
            res.append("|" + Strings.get(TextKeys.PREREQUISITE) + icon + CardTable.skillText[values[11]][0]
                    + values[8] + Strings.get(TextKeys.LEVEL_SUFFIX));
        }
        return res.toString();
    }

    public final int getArmorBonus() {
        return values[2];
    }

    /**
     * Returns one fixed int per rarity 0 to 3, and col for rarity 4 or any unlisted rarity. Each
     * type reads rarity from the same field getNamePrefix uses: values[4] for type 1, values[1]
     * for types 2, 3, 4 and 9, values[3] for type 8 and values[2] for type 10. Type 5 and unknown
     * types get the rarity-0 value.
     */
    public final int getColor() {
        int col = 16770560;
        switch (attributes[0]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
                // Type 1 takes its rarity from values[4], as getNamePrefix does.
                switch (attributes[0] == 1 ? values[4] : values[1]) {
                    case 0:
                        return 14540253;
                    case 1:
                        return 1172968;
                    case 2:
                        return 12660479;
                    case 3:
                        return 15770712;
                    default:
                        return col;
                }
            case 5:
                return 14540253;
            case 8:
                // Type 8 differs from the other branches: an unlisted rarity gets the rarity-0
                // value instead of col.
                switch (values[3]) {
                    case 0:
                        return 14540253;
                    case 1:
                        return 1172968;
                    case 2:
                        return 12660479;
                    case 3:
                        return 15770712;
                    case 4:
                        return col;
                    default:
                        return 14540253;
                }
            case 10:
                // Set ids 1 to 999 get their own value, while markers 1000 and 1001 share col with
                // rarity 4; only other values fall through to rarity.
                if (values[9] > 0 && values[9] < 1000) {
                    return 840716;
                }
                if (values[9] != 1000 && values[9] != 1001) {
                    switch (values[2]) {
                        case 0:
                            return 14540253;
                        case 1:
                            return 1172968;
                        case 2:
                            return 12660479;
                        case 3:
                            return 15770712;
                        default:
                            return col;
                    }
                }
                return col;
            case 11:
                return col;
            default:
                break;
        }
        return 14540253;
    }

    public final int getIndex() {
        return attributes[1];
    }

    public final int getCount() {
        return attributes[2];
    }

    public final void setCount(int cnt) {
        attributes[2] = cnt;
    }

    /**
     * skillInfo column 9 plus values[2] per level.
     */
    public final int getRepairCost() {
        return CardTable.skillInfo[attributes[1]][9]
                + getLevel() * values[2];
    }

    /**
     * Returns count - 1 but never less than 0, so counts 0 and 1 both give level 0.
     */
    public final int getLevel() {
        return attributes[2] - 1 < 0 ? 0 : attributes[2] - 1;
    }

    /**
     * Passes values[4] times the level as the bound to Utils.random, so at level 0 the bound is 0.
     */
    public final int rollDamage() {
        return Utils.random(values[4] * getLevel());
    }

    /**
     * Returns null for a negative type or row. Type-10 items get a socket count from MainGame
     * settings and may roll suit effects. Every other listed type copies 12 entries from its stats
     * row, and unlisted types keep all-zero values.
     */
    public static Item createGemmed(byte gearTyp, short gearID) {
        if (gearID < 0 ||
                gearTyp < 0) {
            return null;
        }
        Item item = new Item();
        item.attributes[0] = gearTyp;
        item.attributes[1] = gearID;
        item.attributes[8] = 1;
        item.displayName = item.getBaseName();
        item.subtitle = item.getPrefixName();
        item.owner = item.getSuffixName();
        // Packs the type into bits 24 and up and the row into bits 8 to 23; decodeIndex, getRow
        // and getColumn read it back. idAssigned is still false on a new item, so this call takes
        // effect.
        item.setId(gearTyp << 24 | gearID << 8);
        switch (item.attributes[0]) {
            case 1:
            case 3:
            case 4:
            case 9:
            case 11:
                // System.arraycopy copies exactly values.length (12) entries, so each stats row
                // used here must hold at least 12.
                System.arraycopy(CardTable.itemStats[item.attributes[1]], 0,
                        item.values, 0, item.values.length);
                break;
            case 2:
            case 5:
                System.arraycopy(CardTable.skillStats[item.attributes[1]], 0,
                        item.values, 0, item.values.length);
                break;
            case 8:
                System.arraycopy(CardTable.gearStats[item.attributes[1]], 0,
                        item.values, 0, item.values.length);
                break;
            case 10:
                // Upper bound for the random socket count: 2, 3 or 4 for dropTier 0, 1 or 2, and 2
                // for any other tier.
                int rndSlot = 2;
                switch (MainGame.dropTier) {
                    case 0:
                        rndSlot = 2;
                        break;
                    case 1:
                        rndSlot = 3;
                        break;
                    case 2:
                        rndSlot = 4;
                        break;
                }
                // fixedSocketCount > 0 forces that many sockets and -1 forces none; anything else
                // draws up to rndSlot, which widens with dropTier (2, 3, 4).
                if (MainGame.fixedSocketCount > 0) {
                    item.gems = new short[MainGame.fixedSocketCount];
                } else if (MainGame.fixedSocketCount == -1) {
                    item.gems = new short[0];
                } else {
                    item.gems = new short[Utils.random(0, rndSlot)];
                }
                // Every socket starts empty (-1), the marker enhance looks for when inserting.
                for (int i = 0; item.gems != null && i < item.gems.length; i++) {
                    item.gems[i] = -1;
                }
                System.arraycopy(CardTable.gearStats[item.attributes[1]], 0,
                        item.values, 0, item.values.length);
                // Both fields take gearInfo column 2; getCooldown returns attributes[4] for type
                // 10.
                item.attributes[4] = CardTable.gearInfo[item.attributes[1]][2];
                item.attributes[5] = CardTable.gearInfo[item.attributes[1]][2];
                if (enableRoll) {

                    // One roll decides whether this item gets a bonus range: the threshold is 30,
                    // 50 or 90 for dropTier 0, 1 or 2 here, against 5, 20 and 50 in
                    // createWithSlots. A failed roll, tier 0, or a dropTier outside 0–2 leaves
                    // both bounds at 0, so no effects are added.
                    int rndNum = Utils.random(0, 100);
                    int lessBound = 0;
                    int upperBound = 0;
                    if (enableAdvanced) {
                        // bonus rolls
                        switch (getColorTier(gearID)) {
                            case 0:
                                lessBound = 0;
                                upperBound = 0;
                                break;
                            case 1:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 30) {
                                            lessBound = 0;
                                            upperBound = 1;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 1:
                                        if (rndNum < 50) {
                                            lessBound = 0;
                                            upperBound = 1;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 2:
                                        if (rndNum < 90) {
                                            upperBound = 1;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                }

                                break;
                            case 2:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 30) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 1:
                                        if (rndNum < 50) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 2:
                                        if (rndNum < 90) {
                                            upperBound = 2;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                }

                                break;
                            case 3:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 30) {
                                            lessBound = 0;
                                            upperBound = 3;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 1:
                                        if (rndNum < 50) {
                                            lessBound = 0;
                                            upperBound = 3;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 2:
                                        if (rndNum < 90) {
                                            upperBound = 3;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                }

                                break;
                            // Tier 4 gets a lower bound of 1 on a passed roll. For tiers 4 and 5,
                            // a failed roll leaves both bounds at their starting 0.
                            case 4:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 30) {
                                            lessBound = 1;
                                            upperBound = 4;
                                            break;
                                        }
                                        break;
                                    case 1:
                                        if (rndNum < 50) {
                                            lessBound = 1;
                                            upperBound = 4;
                                            break;
                                        }
                                        break;
                                    case 2:
                                        if (rndNum < 90) {
                                            lessBound = 1;
                                            upperBound = 4;
                                            break;
                                        }
                                        break;
                                }
                                break;
                            case 5:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 30) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        break;
                                    case 1:
                                        if (rndNum < 50) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        break;
                                    case 2:
                                        if (rndNum < 90) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        break;
                                }
                                break;
                        }

                    } else {
                        // Without enableAdvanced no threshold roll decides: the bounds come from
                        // getColorTier alone, and tier 4 is the only one with a lower bound of 1.
                        switch (getColorTier(gearID)) {
                            case 0:
                                lessBound = 0;
                                upperBound = 0;
                                break;

                            case 1:
                                lessBound = 0;
                                upperBound = 1;
                                break;
                            case 2:
                                lessBound = 0;
                                upperBound = 2;
                                break;
                            case 3:
                                lessBound = 0;
                                upperBound = 3;
                                break;
                            case 4:
                                lessBound = 1;
                                upperBound = 4;
                                break;
                            case 5:
                                lessBound = 0;
                                upperBound = 2;
                                break;
                        }
                    }
                    // The effect count is drawn between the bounds through Utils.random; a result
                    // of 0 or less leaves suitEffects null.
                    int slotsToAdd = Utils.random(lessBound, upperBound);
                    if (slotsToAdd > 0) {

                        // Holds two shorts per effect, the kind first and then the amount.
                        item.suitEffects = new short[slotsToAdd << 1];
                        shuffleBuffer.clear();
                        // Inserting each candidate at a random position in the growing list
                        // shuffles the candidates. The candidates are the even-indexed entries of
                        // this row's gearSuits list, so a row [12, x, 15, y] offers 12 and 15.
                        for (int i = 0; i < CardTable.gearSuits[gearID].length >> 1; i++) {
                            shuffleBuffer.add(
                                    Utils.random(0, shuffleBuffer.size()),
                                    Short.valueOf(CardTable.gearSuits[gearID][i * 2]));
                        }
                        // Takes the first slotsToAdd shuffled candidates without repeats. If there
                        // are fewer candidates, the trailing pairs stay 0 and the descriptions
                        // skip them. The kind comes from suitEffectValue field 2, and the amount
                        // is drawn between fields 3 and 1.
                        for (int j = 0; j < shuffleBuffer.size()
                                && j < slotsToAdd; j++) {
                            item.suitEffects[j * 2] = CardTable.suitEffectValue(
                                    ((Short) shuffleBuffer.get(j)).shortValue(), 2);
                            item.suitEffects[j * 2 + 1] = (short) Utils.random(
                                    CardTable.suitEffectValue(((Short) shuffleBuffer.get(j)).shortValue(), 3),
                                    CardTable.suitEffectValue(((Short) shuffleBuffer.get(j)).shortValue(), 1));
                        }
                    }
                }
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Builds items the same way as createGemmed, except that a type-10 item gets exactly cnt empty
     * sockets instead of a dropTier-based count, and the advanced thresholds are 5, 20 and 50.
     */
    public static Item createWithSlots(byte gearTyp, short gearID, short cnt) {
        if (gearID < 0 ||
                gearTyp < 0) {
            return null;
        }
        Item item = new Item();
        item.attributes[0] = gearTyp;
        item.attributes[1] = gearID;
        item.attributes[8] = 1;
        item.displayName = item.getBaseName();
        item.subtitle = item.getPrefixName();
        item.owner = item.getSuffixName();
        item.setId(gearTyp << 24 | gearID << 8);
        switch (item.attributes[0]) {
            case 1:
            case 3:
            case 4:
            case 9:
            case 11:
                System.arraycopy(CardTable.itemStats[item.attributes[1]], 0,
                        item.values, 0, item.values.length);
                break;
            case 2:
            case 5:
                System.arraycopy(CardTable.skillStats[item.attributes[1]], 0,
                        item.values, 0, item.values.length);
                break;
            case 8:
                System.arraycopy(CardTable.gearStats[item.attributes[1]], 0,
                        item.values, 0, item.values.length);
                break;
            case 10:
                // A negative cnt makes new short[cnt] throw NegativeArraySizeException, and zero
                // gives no sockets, which enhance reports as 7.
                item.gems = new short[cnt];
                for (int i = 0; item.gems != null && i < item.gems.length; i++) {
                    item.gems[i] = -1;
                }
                System.arraycopy(CardTable.gearStats[item.attributes[1]], 0,
                        item.values, 0, item.values.length);
                item.attributes[4] = CardTable.gearInfo[item.attributes[1]][2];
                item.attributes[5] = CardTable.gearInfo[item.attributes[1]][2];
                if (enableRoll) {
                    // The bound tables match createGemmed; only the roll thresholds differ.
                    int rndNum = Utils.random(0, 100);
                    int lessBound = 0;
                    int upperBound = 0;
                    if (enableAdvanced) {
                        // bonus rolls
                        switch (getColorTier(gearID)) {
                            case 0:
                                lessBound = 0;
                                upperBound = 0;
                                break;
                            case 1:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 5) {
                                            lessBound = 0;
                                            upperBound = 1;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 1:
                                        if (rndNum < 20) {
                                            lessBound = 0;
                                            upperBound = 1;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 2:
                                        if (rndNum < 50) {
                                            upperBound = 1;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                }

                                break;
                            case 2:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 5) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 1:
                                        if (rndNum < 20) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 2:
                                        if (rndNum < 50) {
                                            upperBound = 2;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                }

                                break;
                            case 3:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 5) {
                                            lessBound = 0;
                                            upperBound = 3;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 1:
                                        if (rndNum < 20) {
                                            lessBound = 0;
                                            upperBound = 3;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                    case 2:
                                        if (rndNum < 50) {
                                            upperBound = 3;
                                            break;
                                        }
                                        lessBound = 0;
                                        upperBound = 0;
                                        break;
                                }

                                break;
                            case 4:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 5) {
                                            lessBound = 1;
                                            upperBound = 4;
                                            break;
                                        }
                                        break;
                                    case 1:
                                        if (rndNum < 20) {
                                            lessBound = 1;
                                            upperBound = 4;
                                            break;
                                        }
                                        break;
                                    case 2:
                                        if (rndNum < 50) {
                                            lessBound = 1;
                                            upperBound = 4;
                                            break;
                                        }
                                        break;
                                }
                                break;
                            case 5:
                                switch (MainGame.dropTier) {
                                    case 0:
                                        if (rndNum < 5) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        break;
                                    case 1:
                                        if (rndNum < 20) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        break;
                                    case 2:
                                        if (rndNum < 50) {
                                            lessBound = 0;
                                            upperBound = 2;
                                            break;
                                        }
                                        break;
                                }
                                break;
                        }

                    } else {
                        switch (getColorTier(gearID)) {
                            case 0:
                                lessBound = 0;
                                upperBound = 0;
                                break;

                            case 1:
                                lessBound = 0;
                                upperBound = 1;
                                break;
                            case 2:
                                lessBound = 0;
                                upperBound = 2;
                                break;
                            case 3:
                                lessBound = 0;
                                upperBound = 3;
                                break;
                            case 4:
                                lessBound = 1;
                                upperBound = 4;
                                break;
                            case 5:
                                lessBound = 0;
                                upperBound = 2;
                                break;
                        }
                    }
                    int slotsToAdd = Utils.random(lessBound, upperBound);
                    if (slotsToAdd > 0) {

                        item.suitEffects = new short[slotsToAdd << 1];
                        shuffleBuffer.clear();
                        for (int i = 0; i < CardTable.gearSuits[gearID].length >> 1; i++) {
                            shuffleBuffer.add(
                                    Utils.random(0, shuffleBuffer.size()),
                                    Short.valueOf(CardTable.gearSuits[gearID][i * 2]));
                        }
                        for (int j = 0; j < shuffleBuffer.size()
                                && j < slotsToAdd; j++) {
                            item.suitEffects[j * 2] = CardTable.suitEffectValue(
                                    ((Short) shuffleBuffer.get(j)).shortValue(), 2);
                            item.suitEffects[j * 2 + 1] = (short) Utils.random(
                                    CardTable.suitEffectValue(((Short) shuffleBuffer.get(j)).shortValue(), 3),
                                    CardTable.suitEffectValue(((Short) shuffleBuffer.get(j)).shortValue(), 1));
                        }
                    }
                }
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Only type 2 is usable; any other type returns 0. Checks run in order: mana cost in values[0]
     * against player.stats[34] (a shortfall keeps code 1), level requirement (4), prerequisite
     * level (5), then level cap (2). Passing them all spends the mana and returns 3.
     */
    public static byte useItem(Settings player, Item eI) {
        byte errCode = 1;
        if (eI.attributes[0] == 2) {
            int mana = player.stats[34];
            short mcost = eI.values[0];
            // A cost above the available mana skips every later check and returns 1.
            if (mcost <= mana) {
                // The level requirement is read from MainGame.player, not from the player
                // argument, and only when the requirement is at least 1.
                if (CardTable.skillInfo[eI.attributes[1]][2] >= 1
                        && MainGame.player.stats[19] < CardTable.skillInfo[eI.attributes[1]][2]) {
                    errCode = 4;
                    return errCode;
                }
                if (eI.values[11] >= 0) {
                    // The key uses setId's packing for type 2, (2 << 24) | row << 8, written as a
                    // decimal string.
                    String spellID = String.valueOf(0x2000000 | eI.values[11] << 8);
                    Item check = ItemRegistry.entries.get(spellID);
                    // The prerequisite skill must already be present in ItemRegistry.entries under
                    // that key.
                    if (check.getLevel() < eI.values[8]) {
                        errCode = 5;
                        return errCode;
                    }
                }
                // values[3] is the level cap: when count - 1 reaches it, nothing is spent.
                if (eI.attributes[2] - 1 >= eI.values[3]) {
                    errCode = 2;
                } else {
                    // Mana is deducted before ItemRegistry.use runs.
                    player.stats[34] = mana - mcost;
                    ItemRegistry.use(player, eI);
                    errCode = 3;
                }
            }
        } else {
            errCode = 0;
        }
        return errCode;
    }

    /**
     * Uses the same slot-code mapping as getItemType and delegates to createGemmed. Returns null
     * for an unmapped code or a gearTyp other than 0 or 1.
     */
    public static Item create(byte gearTyp, short gearID) {
        short shortSlot = -1;
        switch (gearTyp) {
            case 0:
                shortSlot = CardTable.gearInfo[gearID][8];
                break;
            case 1:
                shortSlot = CardTable.itemInfo[gearID][7];
                break;
        }
        int newSlot = -1;
        switch (shortSlot) {
            case 0:
                newSlot = 10;
                break;
            case 1:
                newSlot = 1;
                break;
            case 2:
                newSlot = 3;
                break;
            case 3:
                newSlot = 9;
                break;
            case 4:
                newSlot = 4;
                break;
            case 8:
                newSlot = 8;
                break;
            case 11:
                newSlot = 11;
                break;
        }
        if (newSlot != -1) {
            return createGemmed((byte) newSlot, gearID);
        } else {
            return null;
        }
    }

    /**
     * Works like getItemType, except that code 8 keeps the preset 8 and unmapped codes become -1,
     * which getQualityTag turns into an empty tag. The row id is then looked up in that type's
     * rarity table.
     */
    private static String getTagByType(int gearTyp, int gearID) {
        short shortSlot;
        switch (gearTyp) {
            case 0:
                shortSlot = CardTable.gearInfo[gearID][8];
                break;
            case 1:
                shortSlot = CardTable.itemInfo[gearID][7];
                break;
            default:
                shortSlot = -1;
                break;
        }
        int newSlot = 8;
        switch (shortSlot) {
            case 0:
                newSlot = 10;
                break;
            case 1:
                newSlot = 1;
                break;
            case 2:
                newSlot = 3;
                break;
            case 3:
                newSlot = 9;
                break;
            case 4:
                newSlot = 4;
                break;
            case 8:
                break;
            case 11:
                newSlot = 11;
                break;
            default:
                newSlot = -1;
                break;
        }
        return getQualityTag(newSlot, gearID);
    }

    /**
     * Walks the set's members with the same shared index as describeSetEffects. Slot codes 0, 3
     * and 11 add the member's count from values, codes 1, 2, 4 and 8 add 1 each, and any other
     * code adds nothing. For example, gear members with codes 0 and 4 and counts 3 and 7 total 3 +
     * 1 = 4.
     */
    public final int getTotalStats() {
        short bType = values[0];
        int vTotal = 0;
        int memberIdx = 0;
        for (int i = 0; i < CardTable.recipeGear[bType].length; i++) {
            switch (CardTable.gearInfo[CardTable.recipeGear[bType][i]][8]) {
                case 0:
                case 3:
                case 11:
                    vTotal += values[memberIdx + 1];
                    break;
                case 1:
                case 2:
                case 4:
                case 8:
                    vTotal++;
                    break;
                default:
                    break;
            }
            memberIdx++;
        }

        for (int i = 0; i < CardTable.recipeItems[bType].length; i++) {

            switch (CardTable.itemInfo[CardTable.recipeItems[bType][i]][7]) {
                case 0:
                case 3:
                case 11:
                    vTotal += values[memberIdx + 1];
                    break;
                case 1:
                case 2:
                case 4:
                case 8:
                    vTotal++;
                    break;
                default:
                    break;
            }
            memberIdx++;
        }

        return vTotal;
    }

    /**
     * Assembles entries ending in "|": the name, owner, owner line, socket list and enchant line,
     * suit effects, subtitle, socket bonus summary, and finally a fixed label followed by
     * getPrice. resetBonuses overwrites the static totals, so totals from an earlier call on
     * another item are lost.
     */
    public final String getDescription() {

        StringBuffer res = new StringBuffer();
        String desc = "";
        String gemBonusText = "";
        resetBonuses();
        // The slot code decides the bonus layout below: only slot 0 gets the percent form.
        short type = getSlot();
        // Sockets are read only for type 10; any other type shows no socket section.
        if (gems != null
                && attributes[0] == 10) {
            for (int i = 0; i < gems.length; i++) {
                // Only -1 counts as empty and gets the empty-socket text; any other value is
                // looked up as a gem row.
                if (gems[i] == -1) {
                    desc += "#2,29," + 93 + "#" + Strings.get(TextKeys.EMPTY_SOCKET) + "|";
                } else {
                    desc += "#2,29," + CardTable.gearInfo[gems[i]][0]
                            + "#"
                            + CardTable.gearText[gems[i]][0] + "|";
                    // identify the slot type, base, flat, max
                    short sType = CardTable.gearInfo[gems[i]][6];
                    short base = CardTable.gearInfo[gems[i]][5];
                    short flat = CardTable.gearStats[gems[i]][1];
                    short max = CardTable.gearStats[gems[i]][2];
                    // Stat kinds 0 to 4 keep their own index, 19 and 20 go to indices 5 and 6, and
                    // any other kind adds nothing. percentBonuses sums gearInfo column 5,
                    // flatBonuses sums gearStats column 2 and maxBonuses sums gearStats column 1
                    // across all sockets.
                    switch (sType) {
                        case 0:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 1:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 2:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 3:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 4:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 19:
                            percentBonuses[5] += base;
                            flatBonuses[5] += max;
                            maxBonuses[5] += flat;
                            break;
                        case 20:
                            percentBonuses[6] += base;
                            flatBonuses[6] += max;
                            maxBonuses[6] += flat;
                            break;
                        default:
                            break;
                    }
                }
            }
            // An index is shown only when its percentBonuses total is positive. Slot 0 items show
            // the percent form, with indices 0 and 4 also showing maxBonuses; other slots show
            // flatBonuses. Indices 5 and 6 show the percent either way.
            for (int i = 0; i < percentBonuses.length; i++) {
                if (percentBonuses[i] > 0) {
                    switch (i) {
                        case 0:
                            if (type == 0) {

                                gemBonusText += percentBonuses[i] + "%"
                                        + Strings.get(TextKeys.GEM_CHANCE)
                                        + maxBonuses[i]
                                        + Strings.get(TextKeys.GEM_STAT0_CHANCE) + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT0_FLAT) + "|";
                            }
                            break;
                        case 1:
                            if (type == 0) {

                                gemBonusText += percentBonuses[i]
                                        + "%"
                                        + Strings.get(TextKeys.GEM_STAT1_CHANCE)
                                        + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT1_FLAT) + "|";
                            }
                            break;
                        case 2:
                            if (type == 0) {

                                gemBonusText += percentBonuses[i]
                                        + "%"
                                        + Strings.get(TextKeys.GEM_STAT2_CHANCE)
                                        + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT2_FLAT) + "|";
                            }
                            break;
                        case 3:
                            if (type == 0) {

                                gemBonusText += percentBonuses[i]
                                        + "%"
                                        + Strings.get(TextKeys.GEM_STAT3_CHANCE)
                                        + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT3_FLAT) + "|";
                            }
                            break;
                        case 4:
                            if (type == 0) {
                                gemBonusText += percentBonuses[i]
                                        + "%"
                                        + Strings.get(TextKeys.GEM_CHANCE)
                                        + maxBonuses[i]
                                        + Strings.get(TextKeys.GEM_STAT4_CHANCE) + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT4_FLAT) + "|";
                            }
                            break;
                        case 5:
                            gemBonusText += Strings.get(TextKeys.GEM_STAT5) + percentBonuses[i] + "%|";
                            break;
                        case 6:
                            gemBonusText += Strings.get(TextKeys.GEM_STAT6) + percentBonuses[i] + "%|";
                            break;

                    }
                }
            }
        }
        // Writes one enchant line for slots 0 to 4, each with its own itemInfo icon row and the
        // percent suitBonusPercents[enchantLevel - 1]; level 3 reads index 2.
        if (enchantLevel > 0) {
            switch (getSlot()) {
                case 0:

                    desc += "#2,29," + CardTable.itemInfo[14][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT0)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 1:

                    desc += "#2,29," + CardTable.itemInfo[15][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT1)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 2:

                    desc += "#2,29," + CardTable.itemInfo[17][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT2)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 3:

                    desc += "#2,29," + CardTable.itemInfo[18][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT3)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 4:

                    desc += "#2,29," + CardTable.itemInfo[16][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT4)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
            }
        }
        String suitEffectText = "";
        if (suitEffects != null) {
            // Walks the pairs two shorts at a time. Kinds 1 to 9 have text, kind 9 adds "+", and
            // any other kind, including 0, adds nothing.
            for (int k = 0; k < suitEffects
                    .length >> 1; k++) {
                switch (suitEffects[k * 2]) {
                    case 1:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT1)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 2:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT2)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 3:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT3)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 4:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT4)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 5:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT5)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 6:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT6)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 7:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT7)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 8:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT8)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 9:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT9)
                                + "+"
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                }
            }
        }

        // Every section is appended even when empty, so an item without sockets still gets the
        // "-|" divider.
        res.append("#2,29," + getIconId() + "#")
                .append(getNamePrefix())
                .append("|-|")
                .append("#Equip_Common#")
                .append(owner)
                .append("|")
                .append(getOwnerLine())
                .append("|")
                .append(desc) // gem description
                .append("-|")
                .append(suitEffectText)
                .append("#Equip_3#")
                .append(subtitle)
                .append("|")
                .append(gemBonusText) // gem description
                .append("\u8d2d\u4e70\u4ef7\u683c:" + getPrice());

        return res.toString();

    }

    public final byte getUpgradeLevel() {
        return this.upgradeLevel;
    }

    public final void setUpgradeLevel(byte level) {
        this.upgradeLevel = level;
    }

    public final void setDisplayName(String name) {
        this.displayName = name;
    }

    public final byte getEnchantLevel() {
        return this.enchantLevel;
    }

    public final void setEnchantLevel(byte level) {
        this.enchantLevel = level;
    }

    public final void setSubtitle(String text) {
        this.subtitle = text;
    }

    public final void setOwner(String text) {
        this.owner = text;
    }

    /**
     * The first call sets the id. Later calls are ignored unless attributes[0] is 10, 9 or 11 at
     * the time of the call.
     */
    public final void setId(int id) {
        if (attributes[0] == 10 || attributes[0] == 9 || attributes[0] == 11 || !this.idAssigned) {
            this.idAssigned = true;
            attributes[3] = id;
        }
    }

    /**
     * Deep-copies both arrays, the sockets, the effects and both levels, then rebuilds
     * displayName, subtitle and owner from the tables, so names changed through the setters are
     * not carried over. The copy keeps the same id, so isSameItem and removeFromGrid treat it like
     * the original.
     */
    public final Item copy() {

        Item result = new Item();
        int i;
        for (i = 0; i < this.attributes.length; i++) {
            result.attributes[i] = this.attributes[i];
        }
        for (i = 0; i < this.values.length; i++) {
            result.values[i] = this.values[i];
        }
        result.enchantLevel = this.enchantLevel;
        result.upgradeLevel = this.upgradeLevel;
        if (this.gems != null) {
            result.gems = new short[this.gems.length];
            for (i = 0; i < this.gems.length; i++) {
                result.gems[i] = this.gems[i];
            }
        }
        if (this.suitEffects != null) {
            result.suitEffects = new short[this.suitEffects.length];
            for (i = 0; i < this.suitEffects.length; i++) {
                result.suitEffects[i] = this.suitEffects[i];
            }
        }
        // idAssigned is copied as well, so setId on the copy is ignored unless its type is 10, 9
        // or 11.
        result.idAssigned = this.idAssigned;
        result.displayName = result.getBaseName();
        result.subtitle = result.getPrefixName();
        result.owner = result.getSuffixName();
        return result;
    }

    /**
     * Returns copy() without calling super.clone, so it does not need the Cloneable interface.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Compares ids only; a null argument throws NullPointerException when its attributes are read.
     */
    public static final boolean isSameItem(Item first, Item second) {
        return first.attributes[3] == second.attributes[3];
    }

    /**
     * Keeps bits 8 to 23 and shifts them down, undoing gearTyp << 24 | gearID << 8; type 10 with
     * row 291 gives back 291.
     */
    public static int decodeIndex(int id) {
        return ((id & 16776960) >> 8);
    }

    /**
     * Builds the same socket, enchant and effect sections as getDescription, then picks a layout.
     * Type 11 lists its set members and a material note. An item with non-empty owner text gets
     * the full layout. Anything else shows only the name, effects, subtitle and bonus summary. The
     * last two layouts end with the sell price from getBasePower.
     */
    public final String getFullDescription() {
        StringBuffer res = new StringBuffer();
        String desc = "";
        String gemBonusText = "";
        resetBonuses();
        short type = getSlot();
        if (gems != null
                && attributes[0] == 10) {
            for (int i = 0; i < gems.length; i++) {
                if (gems[i] == -1) {
                    desc += "#2,29," + 93 + "#" + Strings.get(TextKeys.EMPTY_SOCKET) + "|";
                } else {
                    desc += "#2,29," + CardTable.gearInfo[gems[i]][0]
                            + "#"
                            + CardTable.gearText[gems[i]][0] + "|";
                    // identify the slot type, base, flat, max
                    short sType = CardTable.gearInfo[gems[i]][6];
                    short base = CardTable.gearInfo[gems[i]][5];
                    short flat = CardTable.gearStats[gems[i]][1];
                    short max = CardTable.gearStats[gems[i]][2];
                    switch (sType) {
                        case 0:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 1:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 2:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 3:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 4:
                            percentBonuses[sType] += base;
                            flatBonuses[sType] += max;
                            maxBonuses[sType] += flat;
                            break;
                        case 19:
                            percentBonuses[5] += base;
                            flatBonuses[5] += max;
                            maxBonuses[5] += flat;
                            break;
                        case 20:
                            percentBonuses[6] += base;
                            flatBonuses[6] += max;
                            maxBonuses[6] += flat;
                            break;
                        default:
                            break;
                    }
                }
            }
            for (int i = 0; i < percentBonuses.length; i++) {
                if (percentBonuses[i] > 0) {
                    switch (i) {
                        case 0:
                            if (type == 0) {

                                gemBonusText += percentBonuses[i] + "%"
                                        + Strings.get(TextKeys.GEM_CHANCE)
                                        + maxBonuses[i]
                                        + Strings.get(TextKeys.GEM_STAT0_CHANCE) + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT0_FLAT) + "|";
                            }
                            break;
                        case 1:
                            if (type == 0) {

                                gemBonusText += percentBonuses[i]
                                        + "%"
                                        + Strings.get(TextKeys.GEM_STAT1_CHANCE)
                                        + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT1_FLAT) + "|";
                            }
                            break;
                        case 2:
                            if (type == 0) {
                                gemBonusText += percentBonuses[i]
                                        + "%"
                                        + Strings.get(TextKeys.GEM_STAT2_CHANCE)
                                        + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT2_FLAT) + "|";
                            }
                            break;
                        case 3:
                            if (type == 0) {
                                gemBonusText += percentBonuses[i]
                                        + "%"
                                        + Strings.get(TextKeys.GEM_STAT3_CHANCE)
                                        + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT3_FLAT) + "|";
                            }
                            break;
                        case 4:
                            if (type == 0) {
                                gemBonusText += percentBonuses[i]
                                        + "%"
                                        + Strings.get(TextKeys.GEM_CHANCE)
                                        + maxBonuses[i]
                                        + Strings.get(TextKeys.GEM_STAT4_CHANCE) + "|";
                            } else {
                                gemBonusText += Strings.get(TextKeys.GEM_FLAT)
                                        + flatBonuses[i] + Strings.get(TextKeys.GEM_STAT4_FLAT) + "|";
                            }
                            break;
                        case 5:
                            gemBonusText += Strings.get(TextKeys.GEM_STAT5) + percentBonuses[i] + "%|";
                            break;
                        case 6:
                            gemBonusText += Strings.get(TextKeys.GEM_STAT6) + percentBonuses[i] + "%|";
                            break;

                    }
                }
            }
        }
        if (enchantLevel > 0) {
            switch (getSlot()) {
                case 0:

                    desc += "#2,29," + CardTable.itemInfo[14][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT0)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 1:

                    desc += "#2,29," + CardTable.itemInfo[15][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT1)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 2:

                    desc += "#2,29," + CardTable.itemInfo[17][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT2)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 3:

                    desc += "#2,29," + CardTable.itemInfo[18][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT3)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 4:

                    desc += "#2,29," + CardTable.itemInfo[16][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT4)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
            }
        }
        String suitEffectText = "";
        if (suitEffects != null) {
            for (int k = 0; k < suitEffects
                    .length >> 1; k++) {
                switch (suitEffects[k * 2]) {
                    case 1:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT1)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 2:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT2)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 3:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT3)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 4:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT4)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 5:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT5)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 6:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT6)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 7:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT7)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 8:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT8)
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                    case 9:
                        suitEffectText += "#Equip_Suit#" + Strings.get(TextKeys.SUIT_EFFECT9)
                                + "+"
                                + suitEffects[k * 2 + 1] + "|";
                        break;
                }
            }
        }

        res.append("#2,29," + getIconId() + "#");
        // Type 11 skips sockets and effects and lists its members through describeSetEffects
        // instead.
        if (attributes[0] == 11) {
            res.append(getNamePrefix())
                    .append("|-|")
                    .append("#Equip_Common#")
                    .append(subtitle)
                    .append("|")
                    .append(describeSetEffects())
                    .append("|-|")
                    .append(Strings.get(TextKeys.MATERIAL_INFO));
        } else if (owner != null && owner.length() > 0) {

            // Same order as getDescription, but the closing price is the sell price from
            // getBasePower.
            res.append(getNamePrefix())
                    .append("|-|")
                    .append("#Equip_Common#")
                    .append(owner)
                    .append("|")
                    .append(getOwnerLine())
                    .append("|")
                    .append(desc) // gem description
                    .append("-|")
                    .append(suitEffectText)
                    .append("#Equip_3#")
                    .append(subtitle)
                    .append("|")
                    .append(gemBonusText) // gem description
                    .append(Strings.get(TextKeys.SELL_PRICE))
                    .append(":")
                    .append(getBasePower());
        } else {

            // Without owner text, the socket list and enchant line in desc are built but not
            // appended.
            res.append(getNamePrefix())
                    .append("|-|")
                    .append(suitEffectText)
                    .append("#Equip_3#")
                    .append(subtitle)
                    .append("|")
                    .append(gemBonusText) // gem description
                    .append(Strings.get(TextKeys.SELL_PRICE))
                    .append(":")
                    .append(getBasePower());
        }
        return res.toString();
    }

    /**
     * Computes only the enchant line, leaving out sockets, effects and bonus totals, and ends with
     * the buy price from getPrice.
     */
    public final String getShortDescription() {
        StringBuffer res = new StringBuffer();
        String desc = "";
        if (enchantLevel > 0) {
            switch (getSlot()) {
                case 0:

                    desc += "#2,29," + CardTable.itemInfo[14][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT0)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 1:

                    desc += "#2,29," + CardTable.itemInfo[15][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT1)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 2:

                    desc += "#2,29," + CardTable.itemInfo[17][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT2)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 3:

                    desc += "#2,29," + CardTable.itemInfo[18][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT3)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
                case 4:

                    desc += "#2,29," + CardTable.itemInfo[16][0] + "#" + (enchantLevel)
                            + Strings.get(TextKeys.LEVEL_SUFFIX) + ":" + Strings.get(TextKeys.ENCHANT_SLOT4)
                            + "+"
                            + suitBonusPercents[enchantLevel - 1] + "%|";
                    break;
            }
        }

        res.append(getNamePrefix())
                .append("|")
                .append("#Equip_Common#")
                .append(owner)
                .append("|")
                .append(getOwnerLine())
                .append("|")
                .append(desc)
                .append("#Equip_Common#")
                .append(subtitle)
                .append("|" + Strings.get(TextKeys.BUY_PRICE)
                        + ":" + getPrice());
        return res.toString();
    }

    /**
     * Puts the rarity tag before displayName. Type 10 picks a set, marker or rarity tag as
     * getQualityTag does and adds "+n" when upgraded, so level 3 ends in "+3". Types 5 and 11 use
     * fixed tags, and unlisted types return an empty string.
     */
    public final String getNamePrefix() {
        String prefix;
        switch (this.attributes[0]) {
            case 1:

                String prefix_1 = null;
                switch (values[4]) {
                    case 0:
                        prefix_1 = "#Equip_1#";
                        break;
                    case 1:
                        prefix_1 = "#Equip_2#";
                        break;
                    case 2:
                        prefix_1 = "#Equip_3#";
                        break;
                    case 3:
                        prefix_1 = "#Equip_4#";
                        break;
                    case 4:
                        prefix_1 = "#Equip_5#";
                        break;
                    default:
                        break;
                }
                prefix = prefix_1 + displayName;
                return prefix;
            case 3:
            case 4:
            case 9:
                String prefix_3 = null;
                switch (values[1]) {
                    case 0:
                        prefix_3 = "#Equip_1#";
                        break;
                    case 1:
                        prefix_3 = "#Equip_2#";
                        break;
                    case 2:
                        prefix_3 = "#Equip_3#";
                        break;
                    case 3:
                        prefix_3 = "#Equip_4#";
                        break;
                    case 4:
                        prefix_3 = "#Equip_5#";
                        break;
                    default:
                        break;
                }
                prefix = prefix_3 + displayName;
                return prefix;
            case 2:

                String prefix_2 = null;
                switch (values[1]) {
                    case 0:
                        prefix_2 = "#Equip_1#";
                        break;
                    case 1:
                        prefix_2 = "#Equip_2#";
                        break;
                    case 2:
                        prefix_2 = "#Equip_3#";
                        break;
                    case 3:
                        prefix_2 = "#Equip_4#";
                        break;
                    case 4:
                        prefix_2 = "#Equip_5#";
                        break;
                    default:
                        break;
                }
                prefix = prefix_2 + displayName;
                return prefix;
            case 5:
                prefix = "#Equip_1#" + displayName;
                return prefix;
            case 8:

                String prefix_8 = null;
                switch (values[3]) {
                    case 0:
                        prefix_8 = "#Equip_1#";
                        break;
                    case 1:
                        prefix_8 = "#Equip_2#";
                        break;
                    case 2:
                        prefix_8 = "#Equip_3#";
                        break;
                    case 3:
                        prefix_8 = "#Equip_4#";
                        break;
                    case 4:
                        prefix_8 = "#Equip_5#";
                        break;
                    default:
                        break;
                }
                prefix = prefix_8 + displayName;
                return prefix;
            case 10:

                String prefix_10 = "";
                if (values[9] > 0
                        && values[9] < 1000) {
                    prefix_10 = "#Equip_Suit#";
                } else if (values[9] == 1000) {
                    prefix_10 = "#Equip_Damnation#";
                } else if (values[9] == 1001) {
                    prefix_10 = "#Equip_5#";
                } else {
                    switch (values[2]) {
                        case 0:
                            prefix_10 = "#Equip_1#";
                            break;
                        case 1:
                            prefix_10 = "#Equip_2#";
                            break;
                        case 2:
                            prefix_10 = "#Equip_3#";
                            break;
                        case 3:
                            prefix_10 = "#Equip_4#";
                            break;
                        case 4:
                            prefix_10 = "#Equip_5#";
                            break;
                        default:
                            prefix_10 = "#Equip_5#";
                            break;
                    }
                }
                // Adds the same "+level" suffix as getFullName.
                if (upgradeLevel != 0) {
                    prefix_10 += displayName + "+"
                            + String.valueOf(upgradeLevel);
                } else {
                    prefix_10 += displayName;
                }
                prefix = prefix_10;
                return prefix;
            case 11:
                prefix = "#Equip_5#" + displayName;
                return prefix;

        }
        prefix = "";

        return prefix;
    }

    /**
     * Column 2 of the type's text table. Type 6 is not listed here, unlike in getPrefixName and
     * getBaseName, so it gets an empty string.
     */
    public final String getSuffixName() {
        String prefix;
        switch (this.attributes[0]) {
            case 1:
            case 3:
            case 4:
            case 9:
            case 11:
                prefix = CardTable.itemText[this.attributes[1]][2];
                break;
            case 8:
            case 10:
                prefix = CardTable.gearText[this.attributes[1]][2];
                break;
            case 2:
            case 5:
                prefix = CardTable.skillText[this.attributes[1]][2];
                break;
            default:
                prefix = "";
                break;
        }
        return prefix;
    }

    /**
     * displayName plus "+level" when upgradeLevel is non-zero, with no rarity tag, so level 4
     * appends "+4".
     */
    public final String getFullName() {
        return upgradeLevel != 0
                ? displayName + "+" + String.valueOf(upgradeLevel)
                : displayName;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Column 1 of the type's text table; unlisted types return an empty string.
     */
    public final String getPrefixName() {
        String prefix;
        switch (this.attributes[0]) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 9:
            case 11:
                prefix = CardTable.itemText[this.attributes[1]][1];
                break;
            case 2:
            case 5:
                prefix = CardTable.skillText[this.attributes[1]][1];
                break;
            case 8:
            case 10:
                prefix = CardTable.gearText[this.attributes[1]][1];
                break;
            default:
                prefix = "";
                break;
        }
        return prefix;
    }

    /**
     * Column 0 of the type's text table; unlisted types fall back to the DEFAULT_NAME text.
     */
    public final String getBaseName() {
        String name;
        switch (this.attributes[0]) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 9:
            case 11:
                name = CardTable.itemText[this.attributes[1]][0];
                break;
            case 8:
            case 10:
                name = CardTable.gearText[this.attributes[1]][0];
                break;
            case 2:
            case 5:
                name = CardTable.skillText[this.attributes[1]][0];
                break;
            default:
                name = Strings.get(TextKeys.DEFAULT_NAME);
                break;
        }
        return name;
    }

    public final int getType() {
        return this.attributes[0];
    }

    /**
     * Types 1, 3 and 9 cost twice itemInfo column 1, and types 8 and 10 three times gearInfo
     * column 1. Against getBasePower, a gear row holding 40 buys for 120 and sells for 40. Type 2
     * doubles skillInfo column 6, type 5 takes it once, type 4 reads itemStats column 2, type 11
     * costs 0 and other types give -1.
     */
    public final int getPrice() {
        int prefix = 0;
        switch (this.attributes[0]) {
            case 1:
            case 3:
            case 9:

                prefix = CardTable.itemInfo[this.attributes[1]][1] << 1;
                break;
            case 2:

                prefix = CardTable.skillInfo[this.attributes[1]][6] << 1;
                break;
            case 4:
                prefix = CardTable.itemStats[this.attributes[1]][2];
                break;
            case 5:

                prefix = CardTable.skillInfo[this.attributes[1]][6];
                break;

            case 8:
            case 10:
                prefix = CardTable.gearInfo[this.attributes[1]][1] * 3;
                break;
            case 11:
                prefix = 0;
                break;
            default:
                prefix = -1;
                break;
        }
        return prefix;
    }

    /**
     * Reads the slot code from itemInfo column 3, skillInfo column 1 or gearInfo column 3,
     * depending on type. Type 8 and unlisted types give -1, which matches no case in enhance or
     * isWearing.
     */
    public final short getSlot() {
        short prefix;
        switch (this.attributes[0]) {
            case 1:
            case 3:
            case 4:
            case 9:
            case 11:

                prefix = CardTable.itemInfo[this.attributes[1]][3];
                break;
            case 2:
            case 5:

                prefix = CardTable.skillInfo[this.attributes[1]][1];
                break;
            case 10:

                prefix = CardTable.gearInfo[this.attributes[1]][3];
                break;

            default:
                prefix = -1;
                break;
        }
        return prefix;
    }

    /**
     * Column 0 of the type's info table; type 7 returns 0 and unknown types return -1.
     */
    public final short getIconId() {
        short prefix;
        switch (this.attributes[0]) {
            case 9:
            case 4:
            case 1:
            case 11:
            case 3:

                prefix = CardTable.itemInfo[this.attributes[1]][0];
                return prefix;
            case 2:
            case 5:

                prefix = CardTable.skillInfo[this.attributes[1]][0];
                return prefix;
            case 8:
            case 10:

                prefix = CardTable.gearInfo[this.attributes[1]][0];
                return prefix;

            case 7:
                return 0;
        }
        prefix = -1;
        return prefix;
    }

    /**
     * Type 10 reads attributes[4], which is seeded from gearInfo column 2 at creation; types 1 and
     * 2 read column 2 of their info tables, and other types return -1.
     */
    public final short getCooldown() {
        short prefix;
        switch (this.attributes[0]) {
            case 1:

                prefix = CardTable.itemInfo[this.attributes[1]][2];
                return prefix;
            case 10:

                prefix = (short) this.attributes[4];
                return prefix;
            case 2:

                prefix = CardTable.skillInfo[this.attributes[1]][2];
                return prefix;
        }
        prefix = -1;
        return prefix;
    }

    /**
     * Returns the item's own values array for types 1, 2 and 10, so writes through it change the
     * item; other types get null.
     */
    public final short[] getStats() {
        short[] prefix;
        switch (this.attributes[0]) {
            case 1:
                prefix = this.values;
                return prefix;
            case 10:
                prefix = this.values;
                return prefix;
            case 2:
                prefix = this.values;
                return prefix;
        }
        prefix = null;
        return prefix;
    }

    /**
     * Type 10 only: compares the id with the player stat for the item's slot, stats[20] through
     * stats[24] for slots 0 to 4. Any other slot or type returns false.
     */
    public static boolean isWearing(Settings player, Item item) {
        if (item.attributes[0] == 10) {
            int pos = item.attributes[3];
            switch (item.getSlot()) {
                case 0:

                    return player.stats[20] == pos;
                case 1:

                    return player.stats[21] == pos;
                case 2:

                    return player.stats[22] == pos;
                case 3:

                    return player.stats[23] == pos;
                case 4:

                    return player.stats[24] == pos;
            }
        }
        return false;
    }

    /**
     * Gives tier 5 for set ids 1 to 999 and tier 4 for the values 1000 and 1001. Otherwise it
     * returns the rarity 0 to 4 from gearStats column 2, with unlisted rarities as 0. The
     * factories use the tier to choose suit-effect bounds.
     */
    public static int getColorTier(int ID) {
        if (CardTable.gearStats[ID][9] > 0
                && CardTable.gearStats[ID][9] < 1000) {
            return 5;
        } else if (CardTable.gearStats[ID][9] == 1000) {
            return 4;
        } else if (CardTable.gearStats[ID][9] == 1001) {
            return 4;
        }
        switch (CardTable.gearStats[ID][2]) {
            case 0:
                return 0;

            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Takes a packed id, not a row: it recovers the row with decodeIndex and returns that row's
     * gearStats column 9.
     */
    public static int getSuitId(int i) {
        i = decodeIndex(i);
        return CardTable.gearStats[i][9];
    }

}
