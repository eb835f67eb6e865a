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

	Achievement(Achievements owner, String title, String description, short id, int multiplier, short cost,
			short reward1, short reward2, short target, short flag) {
		this.title = title;
		this.description = description;
		this.id = id;
		this.goal = multiplier;
		this.goldReward = cost;
		this.primaryItemId = reward1;
		this.secondaryItemId = reward2;
		this.statReward = target;
		this.counted = flag != 0;
	}
}
