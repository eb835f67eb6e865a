/*
 * Forwards a sound id to the shared sound manager, which is created and loaded on first use.
 */
package app.game.system;

import app.game.sound.GameConstants;

/** Sound effects by id, played by the sound manager. */
public final class Sfx {

	public static void play(int soundId) {
		GameConstants.getInstance().play(soundId);
	}
}
