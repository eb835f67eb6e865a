package app.game.system;

/**
 * Sound effects by id. The sound manager is not in the build yet: the id is only kept, as the
 * last one played.
 */
public final class Sfx {

	public static int lastPlayed = -1;

	public static void play(int soundId) {
		lastPlayed = soundId;
	}
}
