/*
 * Shared static state that Level fills, HintOverlay reads and init resets. step indexes steps, and
 * state() tells the caller what to run next.
 */
package com.game.guide;

/**
 * The stage's guide: a camera pan and hints shown in order when the level starts, until the
 * player skips the guide.
 */
public final class Guide {
	/** The states of the camera pan (FollowScreen) and of a hint (HintScreen). */
	public static final int FOLLOW = 102, HINT = 103;
	public static boolean skipped;
	/** The steps in order, each {state, x, y, w, h} in map pixels (Level.load fills them). */
	public static int[][] steps = {};
	/** The step to run next. */
	public static int step;

	public static void init() {
		skipped = false;
		steps = new int[0][];
		step = 0;
	}

	/** The state of the step to run next, or 101 (play) when none is left or the guide is skipped. */
	public static int state() {
		// With two steps and step at 2, the index is past the end, so 101 comes back.
		return skipped || step >= steps.length ? 101 : steps[step][0];
	}
}
