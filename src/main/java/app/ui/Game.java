/*
 * Supplies the behaviour shared by the in-game pages: info panels, toolbar drawing, key mode and
 * the hookup to ScreenManager's refresh slots. load puts the page's own refresh method into
 * ScreenManager's static panel slots according to its concrete type, and dispose clears all three
 * slots. A page must therefore be disposed before the next one loads, or ScreenManager.refresh
 * would reach a page no longer shown.
 */
package app.ui;

import app.game.MainGame;
import app.game.input.InputState;
import app.screen.Screen;
import com.game.fx.TransitionEffect;
import com.game.ui.RichTextPanel;
import com.game.ui.SpriteGrid;
import com.game.ui.ViewElement;
import mr.engine.graphics.Graphics;

/**
 * Base of the in-game pages. A page builds itself in its constructor through init(); the host
 * calls update, render and onTouch each tick and dispose when the page is left.
 */
public abstract class Game implements Screen {

	/** The touched cell whose item is described; RichTextPanel reads its item for the stat tags. */
	public static ViewElement currentView;
	/** The cell of the first tap: a second tap on it opens the menu. */
	ViewElement lastSelected;
	/** The cell that has the key focus. */
	ViewElement focusedElement;
	/** The toolbar grids, drawn by render. */
	SpriteGrid[] grids;
	/** The item info panel and, beside it, the worn piece's. */
	RichTextPanel itemInfo, tooltip;
	/**
	 * Each page has its own controller, so key mode starts off on a newly built page.
	 */
	final Controller controller = new Controller();

	/** Input state of a page: keys in use, and whether the screen fade holds the input. */
	static final class Controller {
		boolean keyMode;

		boolean isBlocking() {
			return (TransitionEffect.activeMask & 2) != 0;
		}
	}

	Game() {
		// Cleared so that a new page never describes the previous page's cell.
		currentView = null;
	}

	/** Builds the page; the pages call it from their constructors. */
	public void init() {
		itemInfo = new RichTextPanel((byte) 0, 0);
		tooltip = new RichTextPanel((byte) 0, 0);
	}

	/** Entered: the bag and the forge take the item model's refreshes while they are up. */
	public void load() {
		if (this instanceof InventoryScreen) {
			ScreenManager.mainPanel = ((InventoryScreen) this)::selectSlot;
		} else if (this instanceof EquipScreen) {
			// The forge fills both the side slot and the item slot, so a refresh of either one
			// reaches populateItems.
			ScreenManager.sidePanel = ScreenManager.itemPanel = ((EquipScreen) this)::populateItems;
		}
	}

	public void update() {
		// Key mode is on for any tick with a key held or just pressed, and off on a tick with
		// none.
		controller.keyMode = InputState.keyState != 0;
	}

	/** Draws the toolbar: its decorations, then its buttons over them. */
	public void render(Graphics g) {
		// A null grids or extras array is skipped, as are empty cells. Extras go first so that the
		// cells are drawn over them.
		for (int i = 0; grids != null && i < grids.length; i++) {
			for (int j = 0; grids[i].extras != null && j < grids[i].extras.length; j++) {
				if (grids[i].extras[j] != null) {
					grids[i].extras[j].onDraw(g);
				}
			}
			for (ViewElement[] row : grids[i].cells) {
				for (ViewElement e : row) {
					if (e != null) {
						e.onDraw(g);
					}
				}
			}
		}
	}

	public abstract void onTouch(int x, int y, byte type);

	/** Leaves the page. */
	public void dispose() {
		hideTooltip();
		currentView = null;
		// All three slots are cleared whatever the page is, so ScreenManager.refresh does nothing
		// until the next load.
		ScreenManager.mainPanel = ScreenManager.sidePanel = ScreenManager.itemPanel = null;
	}

	public void hideTooltip() {
		itemInfo.hide();
		tooltip.hide();
	}

	/** Draws the info panels and the last message over the page. */
	public void drawOverlay(Graphics g) {
		itemInfo.onDraw(g);
		tooltip.onDraw(g);
		MainGame.drawMessages(g);
	}

	/** After an item changed: the next tap starts a new selection. */
	public void refreshView() {
		// A later tap on the same cell then counts as a first tap, so no menu opens from it.
		lastSelected = null;
	}

	/** Drops the keys held, before an animation that takes no input. */
	public void cancelInput() {
		// This also drops pending presses, so a tap made just before the animation is not seen on
		// the next tick.
		InputState.clear();
	}
}
