/*
 * Lays a row of equal tabs over one image entry's rect, draws them with the selected one in its
 * chosen look, and moves the selection to whichever tab is touched. Tabs are placed once in the
 * constructor; later moves of the panel reach them only as draw offsets.
 */
package com.game.ui;

import app.game.sound.GameConstants;
import mr.engine.graphics.Graphics;

/**
 * A row of tabs that splits one layout rect into equal parts; one is selected (selectedIndex,
 * tab 0 at first). Tab i shows the entry's frame + i; the selected tab shows its chosen look.
 */
public final class TabPanel extends ViewElement {
	RichElement[] tabs;

	public TabPanel(int group, int index, int count) {
		bounds = new Rect(ImageUtil.getBounds(group, index));
		alignment = 3;
		active = true;
		tabs = new RichElement[count];
		// Integer division: a 302 px wide rect with 4 tabs gives 75 px tabs, so 2 px on the right
		// belong to no tab.
		int w = bounds.width / count;
		for (int i = 0; i < count; i++) {
			tabs[i] = new RichElement(group, index);
			tabs[i].bounds.setBounds(bounds.left + i * w, bounds.top, w, bounds.height);
			tabs[i].setMode(1);
			tabs[i].setFrameIndex(tabs[i].frameIndex + i);
		}
		// Runs after the tabs exist, so tab 0 is the selection from the start.
		setSelectedIndex(0);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public void onDraw(Graphics g) {
		if (!active) {
			return;
		}
		updateAnimation(g);
		// Zero unless bounds moved after construction; the tabs are shifted by this at draw time
		// instead of being placed again.
		int dx = bounds.left - tabs[0].bounds.left;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setState(i == selectedIndex ? 1 : 0);
			tabs[i].setOffset(dx + offsetLeft, bounds.top - tabs[0].bounds.top + offsetTop);
			tabs[i].onDraw(g);
		}
		finishAnimation(g);
	}

	/** True when a tab was hit; the hit tab becomes the selected one. */
	@Override
	public boolean onTouch(int x, int y, byte action) {
		// An inactive panel claims no touch. Hits are tested against each tab's constructed rect,
		// not its drawn offset.
		for (int i = 0; active && i < tabs.length; i++) {
			if (tabs[i].bounds.contains(x, y)) {
				// The sound plays only for action 1 and only when a clickSound is set; any action
				// on a tab still selects it.
				if (action == 1 && clickSound >= 0) {
					GameConstants.getInstance().play(clickSound);
				}
				setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}
}
