/*
 * Records where a ScrollList child sat relative to the list's top-left when it was added, and
 * hands back the child's last drawn rect.
 */
package com.game.ui;

/**
 * A child of a ScrollList, with its place relative to the list's top-left at the time it was added.
 */
public final class Selection {
	public ViewElement element;
	public int dx, dy;

	public Selection(ScrollList list, ViewElement element, ScrollList owner) {
		this.element = element;
		// The offsets are fixed here and never updated: a list at (100, 50) with the child at
		// (130, 90) gives dx 30 and dy 40.
		dx = element.bounds.left - list.bounds.left;
		dy = element.bounds.top - list.bounds.top;
	}

	/** The child's rect on screen as last drawn. */
	public Rect getBounds() {
		return element.bounds;
	}
}
