/*
 * Builds the achievement list from card-table rows, tracks a progress count for each achievement,
 * and unlocks achievements with rewards. The constructor fills achievementList and seeds
 * progressMap with "0" for each id, then loadProgress overlays saved counts and unlocked flags.
 * During play, incrementProgress and setProgress change counts, markReady flags achievements that
 * have no count, and checkCompletion walks the list, grants rewards, shows a tip and saves. Every
 * field is static, so each method works on the data built by the most recent constructor call.
 */
package app.game;

import app.game.model.Settings;
import app.game.system.RecordStore;
import app.game.text.TextKeys;

import com.app.item.CardTable;
import com.app.item.Item;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Achievements {

    public static Vector achievementList;

    /**
     * Maps an achievement id, as a decimal string, to its current count, which is also a decimal
     * string; each read parses it and each write formats it again.
     */
    public static Hashtable progressMap;
    /**
     * Column indexes into a CardTable.values row; the constructor reads each achievement's fields
     * through them.
     */
    public static byte indexId;
    public static byte indexLevel;
    public static byte indexGold;
    public static byte indexMultiplier;
    public static byte indexReward1;
    public static byte indexReward2;
    public static byte indexStatPoints;
    public static byte indexFlag;
    public static byte achievementId1;
    public static byte achievementId2;
    public static byte achievementId3;
    public static byte achievementId4;
    public static byte achievementId5;
    public static byte achievementId6;
    public static byte achievementId7;
    public static byte achievementId8;
    public static byte achievementId9;
    public static byte achievementId10;
    public static byte achievementId11;
    public static byte achievementId12;
    public static byte achievementId13;
    public static byte achievementId14;
    public static byte achievementId15;
    /**
     * Id whose count checkCompletion raises by one whenever any other achievement unlocks, so its
     * goal is a number of unlocks.
     */
    public static byte finalId;

    /**
     * Set by describe to the unlocked state of the achievement it last described, and to false
     * when no title matched.
     */
    public static boolean describedUnlocked;

    static {
        indexId = 0;
        indexLevel = 1;
        indexGold = 2;
        indexMultiplier = 3;
        indexReward1 = 4;
        indexReward2 = 5;
        indexStatPoints = 6;
        indexFlag = 7;
        achievementId1 = 1;
        achievementId2 = 2;
        achievementId3 = 3;
        achievementId4 = 4;
        achievementId5 = 5;
        achievementId6 = 6;
        achievementId7 = 7;
        achievementId8 = 8;
        achievementId9 = 9;
        achievementId10 = 10;
        achievementId11 = 11;
        achievementId12 = 12;
        achievementId13 = 13;
        achievementId14 = 14;
        achievementId15 = 15;
        finalId = 16;
        describedUnlocked = false;
    }

    public Achievements() {
        progressMap = new Hashtable();
        achievementList = new Vector();
        // the 27 achievement rows start at row 20 of the card tables
        for (int i = 0; i < 27; ++i) {
            final String name = CardTable.texts[i + 20][0];
            final String description = CardTable.texts[i + 20][1];
            final short id = CardTable.values[i + 20][Achievements.indexId];
            final short level = CardTable.values[i + 20][Achievements.indexLevel];
            // The goal is the multiplier column times the level column: a multiplier of 5 and a
            // level of 3 give a goal of 15.
            final int goal = CardTable.values[i + 20][Achievements.indexMultiplier] * level;
            final short goldReward = CardTable.values[i + 20][Achievements.indexGold];
            final short reward1 = CardTable.values[i + 20][Achievements.indexReward1];
            final short reward2 = CardTable.values[i + 20][Achievements.indexReward2];
            final short statReward = CardTable.values[i + 20][Achievements.indexStatPoints];
            final short flag = CardTable.values[i + 20][Achievements.indexFlag];


            final Achievement achievement = new Achievement(this, name, description, id, goal, goldReward, reward1, reward2, statReward, flag);

            // Every id gets a "0" entry here, because loadProgress keeps saved counts only for ids
            // already in the map, and setProgress and incrementProgress ignore ids that are not in
            // it.
            if (!Achievements.progressMap.containsKey(String.valueOf(achievement.id))) {
                Achievements.progressMap.put(String.valueOf(achievement.id), String.valueOf(0));
            }
            Achievements.achievementList.addElement(achievement);
        }
        // Must run after the loop: saved counts are dropped for ids not seeded above, and unlocked
        // flags are applied by list position.
        loadProgress();
    }


    /**
     * Tip text shown on unlock: the title behind the same markup prefix that describe uses.
     */
    private static String getAchievementTitle(final Achievement achievement) {
        return "#Equip_5#" + achievement.title;
    }

    /**
     * arg must contain "(", because the title is taken from the text before the last one;
     * "Hunter(3)" matches title "Hunter". Also sets describedUnlocked as a side effect, and leaves
     * it false when no title matches.
     */
    public static String describe(final String arg) {
        Item secondItem = null;
        final String title = arg.substring(0, arg.lastIndexOf("("));
        final Enumeration<Achievement> elements = Achievements.achievementList.elements();
        while (elements.hasMoreElements()) {
            final Achievement achievement = elements.nextElement();
            if (achievement.title.equals(title)) {
                if (achievement.unlocked) {
                    Achievements.describedUnlocked = true;
                } else {
                    Achievements.describedUnlocked = false;
                }
                // Reward items are built only for non-negative ids; a negative id leaves that slot
                // empty.
                final Item firstItem = achievement.primaryItemId >= 0 ? Item.create((byte) 0, (short) achievement.primaryItemId) : null;
                if (achievement.secondaryItemId >= 0) {
                    secondItem = Item.create((byte) 1, (short) achievement.secondaryItemId);
                }
                String text = "#Equip_5#" + achievement.title + "|-|" + achievement.description;
                // The reward section, and the progress line inside it, appear only when there is
                // at least one reward.
                if (achievement.goldReward > 0 || achievement.statReward > 0 || firstItem != null || secondItem != null) {
                    text = text + "|-|" + Strings.get(TextKeys.REWARD);
                    if (achievement.goldReward > 0) {
                        text = text + "|" + Strings.get(TextKeys.GOLD) + ":" + achievement.goldReward;
                    }
                    if (achievement.statReward > 0) {
                        text = text + "|" + Strings.get(TextKeys.BONUS) + achievement.statReward;
                    }
                    if (firstItem != null) {
                        text = text + "|#2,29," + firstItem.getIconId() + "#" + firstItem.getNamePrefix();
                    }
                    if (secondItem != null) {
                        text = text + "|#2,29," + secondItem.getIconId() + "#" + secondItem.getNamePrefix();
                    }
                    if (achievement.counted && !achievement.unlocked) {
                        // Integer percent of the goal, truncated and capped at 100: a count of 7
                        // toward a goal of 20 gives 700 / 20 = 35%, and a count of 25 toward 20
                        // shows 100%.
                        final int percent = Integer.parseInt((String) Achievements.progressMap.get(String.valueOf(achievement.id))) * 100 / achievement.goal;
                        final int shown = (percent > 100) ? 100 : percent;
                        text = text + "|#Equip_5#" + Strings.get(TextKeys.PROGRESS) + ":" + shown + "%";
                    }
                }
                return text;
            }
        }
        Achievements.describedUnlocked = false;
        return "";
    }

    /**
     * Writes, in order, the number of progress entries, an id and count pair for each entry, the
     * list size, then one unlocked flag per achievement in list order; loadProgress reads the same
     * layout back.
     */
    public static void saveProgress() {
        final RecordStore instance = RecordStore.getInstance();
        instance.beginWrite("DarkAchevementData");
        final Enumeration<String> keys = Achievements.progressMap.keys();
        instance.writeInt(Achievements.progressMap.size());
        while (keys.hasMoreElements()) {
            final String key = keys.nextElement();
            final int id = Integer.parseInt(key);
            if (Achievements.progressMap.get(key) == null) {
                instance.writeInt(0);
                instance.writeInt(0);
            } else {
                instance.writeInt(id);
                instance.writeInt(Integer.parseInt((String) Achievements.progressMap.get(key)));
            }
        }
        instance.writeInt(Achievements.achievementList.size());
        for (int i = 0; i < Achievements.achievementList.size(); ++i) {
            instance.writeBoolean(((Achievement) Achievements.achievementList.elementAt(i)).unlocked);
        }
        instance.endWrite();
    }

    /**
     * Adds gold and stat points only when they are positive, and turns quiet mode on just around
     * each item's addItem call.
     */
    private static void grantReward(final Achievement achievement, final Item firstItem, final Item secondItem) {
        if (achievement.goldReward > 0) {
            MainGame.addGold(achievement.goldReward);
        }
        if (achievement.statReward > 0) {
            MainGame.player.stats[7] += achievement.statReward;
        }
        if (firstItem != null) {
            Settings.setQuietMode(true);
            Settings.addItem(firstItem);
            Settings.setQuietMode(false);
        }
        if (secondItem != null) {
            Settings.setQuietMode(true);
            Settings.addItem(secondItem);
            Settings.setQuietMode(false);
        }
    }

    /**
     * Flags the first achievement with this id; only achievements without a count use ready, and
     * they unlock on the next checkCompletion. Does nothing while achievements are inactive.
     */
    public static void markReady(final short id) {
        if (MainGame.achievementsActive) {
            for (int i = 0; i < Achievements.achievementList.size(); ++i) {
                final Achievement achievement = (Achievement) Achievements.achievementList.elementAt(i);
                if (achievement.id == id) {
                    achievement.ready = true;
                    return;
                }
            }
        }
    }

    /**
     * Overwrites the count rather than adding to it, and only for ids already seeded; it is
     * ignored while achievements are inactive.
     */
    public static void setProgress(final short id, final int value) {
        if (MainGame.achievementsActive && Achievements.progressMap.get(String.valueOf(id)) != null) {
            Achievements.progressMap.put(String.valueOf(id), String.valueOf(value));
        }
    }

    /**
     * A counted achievement unlocks when its count reaches goal; any other unlocks once markReady
     * was called. Each unlock adds one to the finalId counter, then saves at once. If finalId sits
     * later in the list, it can unlock in the same pass.
     */
    public static void checkCompletion() {
        for (int i = 0; i < Achievements.achievementList.size(); ++i) {
            final Achievement achievement = (Achievement) Achievements.achievementList.elementAt(i);
            if (!achievement.unlocked) {
                if (achievement.counted) {
                    if (Integer.parseInt((String) Achievements.progressMap.get(String.valueOf(achievement.id))) >= achievement.goal) {
                        Item firstItem = null;
                        if (achievement.primaryItemId >= 0) {
                            firstItem = Item.create((byte) 0, (short) achievement.primaryItemId);
                        }
                        Item secondItem = null;
                        if (achievement.secondaryItemId >= 0) {
                            secondItem = Item.create((byte) 1, (short) achievement.secondaryItemId);
                        }
                        grantReward(achievement, firstItem, secondItem);
                        MainGame.showTipText(getAchievementTitle(achievement));
                        achievement.unlocked = true;
                        // The finalId bump goes through incrementProgress, so it is skipped while
                        // achievementsActive is false, although the unlock itself still happens.
                        if (achievement.id != Achievements.finalId) {
                            incrementProgress(Achievements.finalId);
                        }
                        // Saving after each unlock stores the new flag and counts before the loop
                        // goes on.
                        saveProgress();
                    }
                } else if (achievement.ready) {
                    Item firstItem = null;
                    if (achievement.primaryItemId >= 0) {
                        firstItem = Item.create((byte) 0, (short) achievement.primaryItemId);
                    }
                    Item secondItem = null;
                    if (achievement.secondaryItemId >= 0) {
                        secondItem = Item.create((byte) 1, (short) achievement.secondaryItemId);
                    }
                    achievement.unlocked = true;
                    grantReward(achievement, firstItem, secondItem);
                    MainGame.showTipText(getAchievementTitle(achievement));
                    if (achievement.id != Achievements.finalId) {
                        incrementProgress(Achievements.finalId);
                    }
                    saveProgress();
                }
            }
        }
    }

    /**
     * Adds one to a seeded id's count; unknown ids, and calls made while inactive, change nothing.
     */
    public static void incrementProgress(final short id) {
        if (MainGame.achievementsActive) {
            final String s = (String) Achievements.progressMap.get(String.valueOf(id));
            if (s != null) {
                final int current = Integer.parseInt(s);
                Achievements.progressMap.put(String.valueOf(id), String.valueOf(current + 1));
            }
        }
    }

    private static void loadProgress() {
        final RecordStore instance = RecordStore.getInstance();
        if (RecordStore.exists("DarkAchevementData")) {
            instance.beginRead("DarkAchevementData");
            // Each saved pair is kept only when its id was seeded by the constructor; pairs for
            // other ids are read and skipped.
            for (int count = instance.readInt(), i = 0; i < count; ++i) {
                final int key = instance.readInt();
                final int value = instance.readInt();
                if (Achievements.progressMap.containsKey(String.valueOf(key))) {
                    Achievements.progressMap.put(String.valueOf(key), String.valueOf(value));
                }
            }
            // Flags are applied by index, so the saved order must match the order of
            // achievementList, which follows the card-table rows.
            for (int unlockedCount = instance.readInt(), j = 0; j < unlockedCount; ++j) {
                ((Achievement) Achievements.achievementList.elementAt(j)).unlocked = instance.readBoolean();
            }
            instance.endRead();
        }
    }

}
