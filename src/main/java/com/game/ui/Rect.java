/*
 * Axis-aligned rectangle kept as left, top, width and height, with right and bottom cached.
 * Constructors and setters recompute the cached edges they affect, so code that writes the fields
 * directly must update both. intersection, union and anchorPoint return shared static objects
 * (tempA, tempB, temp). Each result is therefore overwritten by the next call of that method and
 * must be copied if kept.
 */
package com.game.ui;

import mr.engine.graphics.Graphics;
import app.game.Utils;
import app.game.LevelData;

public final class Rect {
	static int	temp[]	= new int[2];
	public static Rect	tempA	= new Rect(0, 0, 0, 0);
	static Rect	tempB	= new Rect(0, 0, 0, 0);
	int	left, top, right, bottom, width, height;
	
	public Rect(int i, int j, int k, int l) {
		this.left = i;
		this.top = j;
		this.right = i + k;
		this.bottom = j + l;
		this.width = k;
		this.height = l;
	}
	
	public Rect(Rect r) {
		this.left = r.left;
		this.top = r.top;
		this.right = r.left + r.width;
		this.bottom = r.top + r.height;
		this.width = r.width;
		this.height = r.height;
	}
	
	/**
	 * Reads a packed {left, top, width, height} array, which needs at least four entries.
	 */
	public Rect(short r[]) {
		this.left = r[0];
		this.top = r[1];
		this.right = r[0] + r[2];
		this.bottom = r[1] + r[3];
		this.width = r[2];
		this.height = r[3];
	}
	
	/**
	 * True when a box at x, y of size i by j overlaps the 800 by 480 screen; boxes that only touch
	 * an edge do not count.
	 */
	public static boolean intersectsScreen(int x, int y, int i, int j) {
		return x < 800 && x + i > 0 && y < 480 && y + j > 0;
	}
	
	private void setTop(int i) {
		this.top = i;
		this.bottom = this.top + this.height;
	}
	
	public final int getLeft() {
		return this.left;
	}
	
	public final void setLeft(int i) {
		this.left = i;
		this.right = this.left + this.width;
	}
	
	public final void setPosition(int i, int j) {
		this.setLeft(i);
		this.setTop(j);
	}
	
	public final void setBounds(int i, int j, int k, int l) {
		this.left = i;
		this.top = j;
		this.width = k;
		this.height = l;
		this.right = this.left + this.width;
		this.bottom = this.top + this.height;
	}
	
	public final void setFrom(short r[]) {
		this.left = r[0];
		this.top = r[1];
		this.right = r[0] + r[2];
		this.bottom = r[1] + r[3];
		this.width = r[2];
		this.height = r[3];
	}
	
	public final void copyFrom(Rect r) {
		if (r != null) {
			this.left = r.left;
			this.top = r.top;
			this.width = r.width;
			this.height = r.height;
			this.right = r.right;
			this.bottom = r.bottom;
		}
	}
	
	public final void draw(Graphics g) {
		// Fills the area, then outlines it one pixel outside with color 0.
		Utils.fillRect(g, this.left, this.top, this.width, this.height, 0xff000000);
		g.setColor(0);
		g.drawRect(this.left - 1, this.top - 1, this.width + 1, this.height + 1);
	}
	
	public final int getTop() {
		return this.top;
	}
	
	public final void setWidth(int i) {
		this.width = i;
		this.right = this.left + this.width;
	}
	
	/**
	 * Edges are exclusive: a point on the left or top edge fails, as does one at left + width.
	 */
	public final boolean contains(int i, int j) {
		return i > this.left && i < this.left + this.width && j > this.top
				&& j < this.top + this.height;
	}
	
	/**
	 * Overlap is the larger left and top against the smaller right and bottom. Disjoint rectangles
	 * give zero or negative sizes that callers must check: (0,0,10,10) with (20,0,10,10) gives
	 * width -10.
	 */
	public final Rect intersection(Rect r) {
		tempA.setLeft(this.left > r.left ? this.left : r.left);
		tempA.setTop(this.top > r.top ? this.top : r.top);
		int i = this.right < r.right ? this.right : r.right;
		tempA.setWidth(i - tempA.left);
		int j = this.bottom < r.bottom ? this.bottom : r.bottom;
		Rect rect = tempA;
		rect.height = j - tempA.top;
		rect.bottom = rect.top + rect.height;
		return tempA;
	}
	
	public final int getWidth() {
		return this.width;
	}
	
	public final int getHeight() {
		return this.height;
	}
	
	/**
	 * Strict comparisons, so rectangles that only share an edge do not intersect.
	 */
	public final boolean intersects(Rect r) {
		return this.left < r.right && this.right > r.left && this.top < r.bottom
				&& this.bottom > r.top;
	}
	
	// returns the point of this rectangle at the given anchor
	public final int[] anchorPoint(int i) {
		// Starts at the top-left, which is also the result for unknown anchors. Cases add half or
		// full width and height: 3 gives the centre, 40 the bottom-right, and 65 the centre
		// lowered by LevelData.offsetY.
		temp[0] = this.left;
		temp[1] = this.top;
		switch (i) {
			case 3:
				temp[0] += this.width >> 1;
				temp[1] += this.height >> 1;
				break;
			
			case 6:
				temp[1] += this.height >> 1;
				break;
			
			case 10:
				temp[0] += this.width;
				temp[1] += this.height >> 1;
				break;
			
			case 17:
				temp[0] += this.width >> 1;
				break;
			
			case 24:
				temp[0] += this.width;
				break;
			
			case 33:
				temp[0] += this.width >> 1;
				temp[1] += this.height;
				break;
			
			case 36:
				temp[1] += this.height;
				break;
			
			case 40:
				temp[0] += this.width;
				temp[1] += this.height;
				break;
			
			case 65:
				temp[0] += this.width >> 1;
				temp[1] += (this.height >> 1) + LevelData.offsetY;
				break;
			
			default:
				break;
		}
		return temp;
	}
	
	/**
	 * Bounding box of both rectangles, built edge by edge into tempB.
	 */
	public final Rect union(Rect r) {
		if (this.left < r.left) {
			tempB.left = this.left;
		}
		else {
			tempB.left = r.left;
		}
		if (this.top < r.top) {
			tempB.top = this.top;
		}
		else {
			tempB.top = r.top;
		}
		if (this.bottom > r.bottom) {
			tempB.bottom = this.bottom;
		}
		else {
			tempB.bottom = r.bottom;
		}
		if (this.right > r.right) {
			tempB.right = this.right;
		}
		else {
			tempB.right = r.right;
		}
		tempB.width = tempB.right - tempB.left;
		tempB.height = tempB.bottom - tempB.top;
		return tempB;
	}
}
