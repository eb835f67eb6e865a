/*
 * Collects key masks from the input thread and gives the screens one snapshot per tick. keyDown
 * and keyUp change held and pressed under the class lock, and beginTick merges the two into
 * keyState.
 */
package app.game.input;

/**
 * Key state polled by the screens: 1 up, 2 down, 4 left, 8 right, 4096 left soft key,
 * 8192 back (right soft key), 16384 fire. A press shows for the tick that follows it even
 * when the key is already up again.
 */
public final class InputState {

	public static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, SOFT_LEFT = 4096, BACK = 8192, FIRE = 16384;

	public static int keyState;
	private static int held;
	/**
	 * Only beginTick and clear reset this, so a tap released before the tick still reaches
	 * keyState once.
	 */
	private static int pressed;

	public static void initialize() {
		clear();
	}

	public static synchronized void keyDown(int mask) {
		held |= mask;
		pressed |= mask;
	}

	public static synchronized void keyUp(int mask) {
		held &= ~mask;
	}

	/** Called by the loop before a tick: the keys held plus those pressed since the last tick. */
	public static synchronized void beginTick() {
		keyState = held | pressed;
		pressed = 0;
	}

	public static boolean isPressed(int mask) {
		return (keyState & mask) != 0;
	}

	public static synchronized void clear() {
		keyState = 0;
		held = 0;
		pressed = 0;
	}
}
