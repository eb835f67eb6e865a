/*
 * Holds one achievement's texts, id, goal and rewards. The constructor's last flag decides whether
 * the achievement is counted toward a goal or flagged, and unlocked and ready both start false.
 */
package app.game;

/** One achievement row: a flagged one unlocks once marked ready, a counted one at its goal. */
final class Achievement {

	String title;
	String description;
	short id;
	boolean unlocked;
	boolean ready;
	boolean counted;
	int goal;
	int goldReward;
	int statReward;
	/** Gear and item ids of the rewards, -1 for none. */
	int primaryItemId;
	int secondaryItemId;

	Achievement(Achievements owner, String title, String description, short id, int goal, short goldReward,
			short primaryItemId, short secondaryItemId, short statReward, short flag) {
		this.title = title;
		this.description = description;
		this.id = id;
		this.goal = goal;
		this.goldReward = goldReward;
		this.primaryItemId = primaryItemId;
		this.secondaryItemId = secondaryItemId;
		this.statReward = statReward;
		// Any nonzero flag makes the row counted.
		this.counted = flag != 0;
	}
}
