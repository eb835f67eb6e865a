/*
 * Owns the page shown and passes ticks, touches and drawing to it. For the bag, lottery and help
 * ids, dispatch switches state through MainGame and the page stays. For any other id it disposes
 * the current page and loads the new one, whose load registers its refresh callbacks in the static
 * panel slots.
 */
package app.ui;

import app.game.MainGame;
import com.app.item.CardTable;
import com.game.ui.ViewElement;
import mr.engine.graphics.Graphics;

/**
 * Host of the in-game pages (state 31, behind StageScreen): the skill tree (2), the gift pack (3)
 * and the forge (4); its toolbar's other ids open the bag (0), the lottery (1) and help (32).
 */
public final class ScreenManager {

	/** A page that shows bag page p again. */
	public interface Panel {
		void refresh(int page, ViewElement animSource);
	}

	/** The bag page, the page beside it, and the page showing the item being changed. */
	public static Panel mainPanel, sidePanel, itemPanel;
	/** The page shown, kept for the next time the pages open. */
	public static int pageId = ScreenIds.MAP;
	Game page;

	/** Shows the panel again from its first page; nothing when it is not up. */
	public static void refresh(Panel panel) {
		// The slot is null whenever its page is not up, because dispose clears all the slots.
		if (panel != null) {
			panel.refresh(0, null);
		}
	}

	public void load(int id) {
		pageId = id;
		// Only ids 4 and 3 have pages of their own. Any other id, 2 among them, loads MapScreen,
		// while pageId still records the id given.
		page = id == 4 ? new EquipScreen() : id == 3 ? new BonusScreen() : new MapScreen();
		page.load();
	}

	/** The toolbar: a page of the host replaces the one shown, the others are states. */
	public void dispatch(int id) {
		switch (id) {
		case 0:
			// Sets the stock row to the first values row whose column 1 holds 69 before the bag
			// state opens.
			MainGame.stockRow = CardTable.findIndex(69, 1);
			InventoryScreen.cancelMode = true;
			MainGame.setPendingState(13);
			return;
		case 1:
			MainGame.setPendingState(39);
			return;
		case 32:
			app.screen.HelpScreen.pendingPage = 31;
			MainGame.setPendingState(9);
			return;
		}
		// Disposing first clears the tooltip and the panel slots before the new page's load fills
		// them again.
		page.dispose();
		load(id);
	}

	public void onTouch(int x, int y, byte type) {
		page.onTouch(x, y, type);
	}

	public void update() {
		page.update();
	}

	public void draw(Graphics g) {
		page.render(g);
	}

	public void dispose() {
		page.dispose();
	}
}
