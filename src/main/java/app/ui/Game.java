package app.ui;

import com.game.ui.ViewElement;

/**
 * Base of the in-game pages: the selected cell is the static currentView that RichTextPanel reads.
 */
public abstract class Game {
	public static ViewElement currentView;
}
