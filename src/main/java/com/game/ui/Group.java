/*
 * onDraw shifts every child by the group's slide and the page scroll. onTouch records drags and
 * turns pages, and update eases scroll towards the chosen page each tick.
 */
package com.game.ui;

import java.util.Vector;
import mr.engine.graphics.Graphics;

/**
 * Children in screen coordinates, drawn in order and moved with the group's own slide. With more
 * than one page (each the group's width, side by side) a horizontal swipe turns the page.
 * animState becomes 1 in the draw that ends the group's slide.
 */
public class Group extends ViewElement {
	public Vector children = new Vector();
	public int count;
	public int animState;
	public int page;
	int scroll;
	int pressX = -1;
	int dragX;

	public Group(int x, int y, int w, int h, int count) {
		bounds = new Rect(x, y, w, h);
		alignment = 3;
		active = true;
		this.count = count;
	}

	public final void add(ViewElement view) {
		children.add(view);
	}

	@Override
	public void onDraw(Graphics g) {
		if (!active) {
			return;
		}
		int x0 = bounds.left, y0 = bounds.top;
		updateAnimation(g);
		// The change in bounds across updateAnimation is the slide; scroll and dragX shift the
		// pages further left as they grow.
		int dx = bounds.left - x0 - scroll - dragX, dy = bounds.top - y0;
		for (int i = 0; i < children.size(); i++) {
			ViewElement v = (ViewElement) children.get(i);
			v.setOffset(dx, dy);
			v.onDraw(g);
		}
		finishAnimation(g);
		animState = isFinished() ? 1 : 0;
	}

	/** A drag moves the pages with the finger; a release more than 80 px away turns the page. */
	@Override
	public boolean onTouch(int x, int y, byte action) {
		// With one page, touches are not taken.
		if (count < 2) {
			return false;
		}
		if (action == 0) {
			pressX = x;
		} else if (pressX >= 0) {
			dragX = pressX - x;
			if (action == 1) {
				if (dragX > 80 && page < count - 1) {
					page++;
				} else if (dragX < -80 && page > 0) {
					page--;
				}
				// Scroll keeps the dragged distance so the pages stay where the finger left them;
				// update then eases them to the page.
				scroll += dragX;
				dragX = 0;
				pressX = -1;
			}
		}
		return true;
	}

	/** Eases the pages towards the current page. */
	public void update() {
		int target = page * bounds.width - scroll;
		// For page 1 of width 800 from scroll 0, the steps are 266, 178 and so on, and it snaps
		// once fewer than 3 pixels are left.
		scroll += target / 3 != 0 ? target / 3 : target;
	}

	/** Puts the pages at the first one. */
	public void layout() {
		page = 0;
		scroll = 0;
	}
}
