/*
 * Holds a mutable x, y pair that starts at (-10, -10).
 */
package com.game.ui;

public final class Point {
	public int	x, y;
	
	public Point() {
		this.x = -10;
		this.y = -10;
	}
	
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
