/*
 * Holds the level's drawn and moved entities in one static list; clear empties it for reuse.
 */
package app.game.view;

import game.entity.Entity;
import java.util.ArrayList;

/**
 * The things of the level that are drawn and moved: the player first, then the moving things.
 */
public final class Scene {
	public static final ArrayList<Entity> things = new ArrayList<Entity>();

	public static void clear() {
		things.clear();
	}
}
