/*
 * Keeps a fixed table of 32 window rows, each 16 ints, that callers open, read, change, draw and
 * close by row id. A row is free while slot 0 is 0; create takes the first free row and gives it a
 * fresh array, so values left in a closed row never leak into the next window. createAt works out
 * a place that keeps the window on the 800x480 screen before calling create.
 */
package com.game.ui;

import app.game.Utils;
import mr.engine.graphics.Graphics;

/**
 * The table of framed windows that text panels draw in. A row holds 0 in use, 1 x, 2 y, 3 w,
 * 4 h, 5 style, 15 shown; ids are rows.
 */
public final class WindowManager {
	public static int[][] windows = new int[32][16];
	public static int defaultStyle = 0;
	public static int current = -1;

	/** Opens a window w by h at (x1, y1); (x0, y0) is where it comes from. */
	public static int create(int x0, int y0, int x1, int y1, int w, int h, int style, boolean modal, int n) {
		for (int id = 0; id < windows.length; id++) {
			if (windows[id][0] == 0) {
				windows[id] = new int[16];
				windows[id][0] = 1;
				windows[id][1] = x1;
				windows[id][2] = y1;
				windows[id][3] = w;
				windows[id][4] = h;
				windows[id][5] = style;
				return id;
			}
		}
		return -1;
	}

	/** Opens a window for w by h of content 3 px inside, gap above the anchor (below when there is no room), kept on screen. */
	public static int createAt(int ax, int ay, int w, int h, int gap, int style, boolean modal, int n) {
		// Centres the framed box on ax, then clamps it into [0, 800 - w - 6]: ax 400 with w 100
		// gives 400 - 53 = 347.
		int x = Math.max(0, Math.min(ax - (w + 6) / 2, 800 - w - 6));
		// With ay 300, gap 10, h 50 the box goes above at 234; with ay 40 the top would be -26, so
		// it goes below at min(50, 424) = 50.
		int y = ay - gap - h - 6 >= 0 ? ay - gap - h - 6 : Math.min(ay + gap, 480 - h - 6);
		return create(x, y, x, y, w + 6, h + 6, style, modal, n);
	}

	/**
	 * slot indexes the row directly, so it must be 0 to 15.
	 */
	public static void setValue(int id, byte slot, int value) {
		windows[id][slot] = value;
	}

	public static int getSlotValue(int id, byte slot) {
		return windows[id][slot];
	}

	/**
	 * Draws from slots 1 to 4 whether or not the row is in use. The outline uses w - 1 and h - 1
	 * so it stays inside the w by h area under Graphics.drawRect.
	 */
	public static void draw(Graphics g, int id) {
		int[] w = windows[id];
		Utils.fillRect(g, w[1], w[2], w[3], w[4], 0xE0101828);
		g.setColor(0xAAA086);
		g.drawRect(w[1], w[2], w[3] - 1, w[4] - 1);
	}

	/** -1 (no window) is ignored. */
	public static void close(int id) {
		// Only slot 0 is cleared; the row's other values stay until create replaces it.
		if (id >= 0) {
			windows[id][0] = 0;
		}
	}

	public static void closeAll() {
		for (int id = 0; id < windows.length; id++) {
			windows[id][0] = 0;
		}
	}
}
