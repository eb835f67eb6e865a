package app.game.ui;

import app.game.sound.GameConstants;

/** Sound ids of the in-game panels. */
public final class Panels {

	/** Played when a bag page is bought. */
	public static final int UPGRADE_SOUND = GameConstants.SOUND_CLICK;
}
