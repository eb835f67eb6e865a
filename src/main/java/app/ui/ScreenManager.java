package app.ui;

/**
 * Host of the in-game pages; for now only the panels the item model refreshes after a change.
 */
public final class ScreenManager {

	/** A page that shows bag page p again. */
	public interface Panel {
		void refresh(int page, Object animSource);
	}

	/** The bag page, the page beside it, and the page showing the item being changed. */
	public static Panel mainPanel, sidePanel, itemPanel;

	/** Shows the panel again from its first page; nothing when it is not up. */
	public static void refresh(Panel panel) {
		if (panel != null) {
			panel.refresh(0, null);
		}
	}
}
