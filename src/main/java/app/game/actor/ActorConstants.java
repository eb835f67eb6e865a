package app.game.actor;

/**
 * Constants of the level's actors.
 */
public final class ActorConstants {
	/** Style of the guide path that the options' help switch turns on. */
	public static final int PATH_STYLE = 1;
}
