/*
 * show splits the options, then sizes and places the menu from the font's metrics. onDraw draws it
 * while visible, and onTouch maps a point to a row.
 */
package com.game.ui;

import app.game.Utils;
import com.game.text.TextRenderer;
import mr.engine.graphics.Graphics;

/**
 * A menu of options, one row each, shown beside an element. onTouch gives the row under the
 * point, or -1.
 */
public final class Popup {
	TextRenderer font;
	String[] options = {};
	boolean visible;
	public Rect bounds = new Rect(0, 0, 0, 0);
	int rowHeight;

	public Popup(TextRenderer font) {
		this.font = font;
	}

	/** options are separated by "|"; the menu opens right of the anchor, kept on screen. */
	public void show(String options, ViewElement anchor) {
		this.options = Utils.split(options, "|");
		// Each row gets sixteen pixels of padding, with the text eight pixels down. The width adds
		// 24, twelve on each side.
		rowHeight = font.getLineHeight() + 16;
		int w = 0;
		for (int i = 0; i < this.options.length; i++) {
			w = Math.max(w, font.getStringWidth(this.options[i]));
		}
		w += 24;
		int h = rowHeight * this.options.length;
		Rect a = anchor.bounds;
		// With the anchor's right at 700 and width 150, the menu would pass 800, so it opens at
		// the anchor's left minus 150.
		int x = a.right + w <= 800 ? a.right : a.left - w;
		// Clamped so the menu stays inside the 480-pixel height when it fits.
		int y = Math.max(0, Math.min(a.top, 480 - h));
		bounds.setBounds(Math.max(0, x), y, w, h);
		visible = true;
	}

	public void setActive(boolean visible) {
		this.visible = visible;
	}

	public boolean isShowing() {
		return visible;
	}

	public int onTouch(int x, int y, byte action) {
		if (!visible || x < bounds.left || x >= bounds.right || y < bounds.top || y >= bounds.bottom) {
			return -1;
		}
		// With rowHeight 40, a point 95 below the top gives row 2.
		return (y - bounds.top) / rowHeight;
	}

	/** The label of an option, or "" when there is none. */
	public String getOption(int i) {
		return i >= 0 && i < options.length ? options[i] : "";
	}

	public void onDraw(Graphics g) {
		if (!visible) {
			return;
		}
		Utils.fillRect(g, bounds.left, bounds.top, bounds.width, bounds.height, 0xE0202838);
		g.setColor(0xC0A482);
		for (int i = 0; i < options.length; i++) {
			int y = bounds.top + i * rowHeight;
			g.drawRect(bounds.left, y, bounds.width - 1, rowHeight - 1);
			font.drawStringAlignedColor(g, options[i], bounds.left + 12, y + 8, 0, 0xFFFFFF);
		}
	}
}
