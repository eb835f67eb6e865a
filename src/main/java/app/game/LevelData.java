package app.game;

/** Level layout values the widgets read. */
public final class LevelData {
	/** Vertical shift of anchor 65 (the centre of a rect moved down). */
	public static int offsetY;
}
