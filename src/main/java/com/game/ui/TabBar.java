/*
 * Row of source.count tab buttons, each the size of the bar's layout bounds, placed side by side
 * and centered on the bar's anchor-17 point. A touch picks a tab, and select sets that button to
 * state 1 and all others to 0.
 */
package com.game.ui;

import mr.engine.graphics.Graphics;

public final class TabBar extends ViewElement {
	Group source;

	RichElement[] buttons;

	public int selected = -1;

	public TabBar(Group source) {
		this.source = source;
		short[] temp = ImageUtil.getBounds(20, 2);
    	this.bounds = new Rect(temp);
		this.alignment = 3;
		this.active = true;
		this.buttons = new RichElement[this.source.count];
        int left=this.bounds.anchorPoint(17)[0];
        int top=this.bounds.anchorPoint(17)[1];
        
        // Shifts left by half the total row width: three 100 px buttons around x 400 start at 250.
        left-=((this.bounds.getWidth() * this.buttons.length) >> 1);
		
		
		for (int iter = 0; iter < this.buttons.length; iter++) {
			this.buttons[iter] = new RichElement(20, 2);
			this.buttons[iter].bounds.setBounds(
					left+ iter* (this.bounds.getWidth()), top,
					this.bounds.getWidth(), this.bounds.getHeight());
			this.buttons[iter].setMode(1);
		}

	}

	@Override
	public final void onDraw(Graphics g) {
		for (int i = 0; this.buttons != null && i < this.buttons.length; i++) {
			this.buttons[i].onDraw(g);
		}
	}

	@Override
	public final boolean onTouch(int x, int y, byte type) {
		// Touches outside the bar's vertical span are rejected before any button is tested.
		if (y < this.bounds.top || y > this.bounds.bottom) {
			return false;
		}else {
			for (int i = 0; this.buttons != null && i < this.buttons.length; i++) {
				if (this.buttons[i].bounds.contains(x, y)) {
					this.select(i);
					return true;
				}
			}
			return false;
		}
	}

	public final void select(int i) {
		if (this.buttons == null) return;
		// A repeated or out-of-range index changes nothing.
		if (this.selected == i)	return;		
		if (i < 0 || i >= this.buttons.length) return;
		for (int j = 0; j < this.buttons.length; j++) {
			this.buttons[j].setState(0);
		}
		this.buttons[i].setState(1);
		this.selected=i;
	}
}
