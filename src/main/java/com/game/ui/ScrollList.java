/*
 * Scrolling container along one axis. addChild wraps views in Selection records with fixed
 * offsets. onDraw moves each child to list origin plus offset plus current scroll, then draws it
 * inside a clip. onTouch turns drags into scroll and fling velocity, short taps into a hit list in
 * items, and scroll bar touches into a jump. Each frame onDraw decays the fling and eases the
 * scroll back into range.
 */
package com.game.ui;

import app.game.Utils;
import java.util.Enumeration;
import java.util.Vector;
import mr.engine.graphics.Graphics;

/**
 * Clips children to its bounds and scrolls them along one axis by scrollY or scrollX, with drag,
 * fling and spring-back. items holds the children under the last tap.
 */
public final class ScrollList extends ViewElement {
	boolean pressed = false;

	float velocity = 0;

	public Vector items = new Vector();

	public Vector children;

	public boolean vertical = true;

	public Slider scrollBar;

	public float scrollY = 0;

	public float scrollX = 0;

	public int lastX = -1;

	public int lastY = -1;

	public int contentHeight = 0;
	public int contentWidth = 0;
	public static Rect emptyBounds = new Rect(0, 0, 0, 0);
	
	public ScrollList(int group, int index) {
		short[] temp = ImageUtil.getBounds(group, index);
		this.bounds = new Rect(temp);
		this.alignment = 3;
		this.active = true;
		this.children = new Vector();
	}
 
	/**
	 * Uses the same position formula as onDraw, not the child's current bounds. items is emptied
	 * first, so a tap on empty space leaves it empty.
	 */
	private void selectAt(int x, int y) {

        Rect temp = new Rect(0, 0, 0, 0);
        this.items.clear();
        Enumeration iter = this.children.elements();
        while (iter.hasMoreElements())
        {
			Selection o1 = (Selection) iter.nextElement();
			// current on-screen bounds of the child
            temp.setBounds(this.bounds.getLeft() + o1.dx + this.offsetLeft + (int)this.scrollX, this.bounds.getTop() + o1.dy + this.offsetTop + (int)this.scrollY, o1.element.bounds.getWidth(), o1.element.bounds.getHeight());
			if (temp.contains(x, y)) {
                this.items.add(o1);

            }

        }

	}

	@Override
	public final void release() {
		super.release();
	}

	public final void addChild(ViewElement view) {
		Selection o1 = new Selection(this, view, this);
		this.children.add(o1);
		// Extent runs from the first child's top (or left) to the far edge of the newly added
		// child, plus twice the gap between the first child and the list's left edge. Children
		// must therefore be added in layout order. Example: list left 100, first child left 110
		// and top 50, new child top 250 and height 40 gives 290 - 50 + 20 = 260.
		Rect bound = ((Selection) this.children.get(0)).element.bounds;
		this.contentHeight = view.bounds.getTop() + view.bounds.getHeight()
				- bound.getTop() + ((bound.getLeft() - this.bounds.getLeft())<< 1);
		this.contentWidth = (view.bounds.getLeft() + view.bounds.getWidth()
				- bound.getLeft()) + ((bound.getLeft() - this.bounds.getLeft())<< 1);

		// update scroll bar, if there is one
		if (this.scrollBar != null)
			this.scrollBar.setRange(0, this.contentHeight);
	}

	public final void setScrollBar(Slider scroller) {
		if (scroller != null)
			this.scrollBar = scroller;
	}

	@Override
	public final void onDraw(Graphics g) {
		if (this.active) {
			if (this.velocity != 0) {
				// The fling loses a fifth each frame and moves the scroll by its truncated value:
				// 20 becomes 16, then 12.8, then 10.24, and stops once within ±2.
				this.velocity = this.velocity - (this.velocity / 5);
				if (this.vertical) {
					this.scrollY += (int) this.velocity;
				} else {
					this.scrollX += (int) this.velocity;
				}
				if (this.velocity >= -2&& this.velocity <= 2) this.velocity = 0;
			}
			if (this.vertical) {
				// Valid scroll runs from 0 down to -(contentHeight - height), and a fifth of any
				// overshoot is recovered per frame. With 260 and 200 the limit is -60, so -80
				// moves by (80 - 260 + 200) / 5 = 4, to -76.
				if (this.scrollY > 0) {
					this.scrollY = this.scrollY - (this.scrollY / 5);
				} else if (this.scrollY < -(this.contentHeight - this.bounds
						.getHeight())) {
					// ease back into range
					this.scrollY += ((-this.scrollY - this.contentHeight + this.bounds
							.getHeight()) / 5);
				}

				if (this.scrollBar != null) {
					// Maps scroll to scroll bar steps: scrollY -30 of a -60 limit with 10 steps
					// gives 5.
					this.scrollBar.setRange((int) (this.scrollBar.steps * this.scrollY / -(this.contentHeight - this.bounds
									.getHeight())), this.scrollBar.steps);
				}

				this.updateAnimation(g);
				Graphics.clipRect(this.bounds.getLeft(), this.bounds.getTop(),
						this.bounds.getWidth(), this.bounds.getHeight());

				Enumeration iter = this.children.elements();
				while (iter.hasMoreElements()) {
					Selection o1 = (Selection) iter.nextElement();
					// Children are moved only when their position differs, and all are drawn
					// inside the list clip.
					if (o1.element.bounds.getLeft() != this.bounds
							.getLeft()+ o1.dx + this.offsetLeft
							|| o1.element.bounds.getTop() != this.bounds
									.getTop()+ o1.dy 
									+ this.offsetTop + (int)this.scrollY)
						o1.element.bounds.setPosition(this.bounds
								.getLeft()+ o1.dx
								+ this.offsetLeft, this.bounds.getTop()
								+ o1.dy + this.offsetTop + (int) this.scrollY);
					o1.element.onDraw(g);
				}
				g.restoreClip();

				this.finishAnimation(g);
			} else {
				if (this.scrollX > 0) {
					this.scrollX = this.scrollX - (this.scrollX / 5);
				} else if (this.scrollX < -(this.contentWidth - this.bounds
						.getWidth())) {
					// ease back into range
					this.scrollX += ((-this.scrollX - this.contentWidth + this.bounds
							.getWidth()) / 5);
				}
				if (this.scrollBar != null) {
					this.scrollBar.setRange((int) (this.scrollBar.steps * this.scrollX / -(this.contentWidth - this.bounds
									.getWidth())), this.scrollBar.steps);
				}
				this.updateAnimation(g);
				Graphics.clipRect(this.bounds.getLeft(), this.bounds.getTop(),
						this.bounds.getWidth(), this.bounds.getHeight());

				Enumeration iter = this.children.elements();
				while (iter.hasMoreElements()) {
					Selection o1 = (Selection) iter.nextElement();
					if (o1.element.bounds.getLeft() != this.bounds
							.getLeft()+ o1.dx
							+ this.offsetLeft + (int) this.scrollX
							|| o1.element.bounds.getTop() != this.bounds
									.getTop()+ o1.dy
									+ this.offsetTop)
						o1.element.bounds.setPosition(this.bounds.getLeft()
								+ o1.dx + this.offsetLeft + (int) this.scrollX,
								this.bounds.getTop() + o1.dy + this.offsetTop);
					
					o1.element.onDraw(g);
				}
				g.restoreClip();

				this.finishAnimation(g);
			}
		}
	}

	@Override
	public final boolean onTouch(int x, int y, byte type) {

		boolean ret=true;
		if (this.vertical) {
			// see scroll bar
			if (this.scrollBar != null && this.scrollBar.onTouch(x, y, type)) {
				// A scroll bar touch takes priority over the list, sets the scroll straight from
				// the bar position and clears the tap list.
				this.scrollY = this.scrollBar.position
						* -(this.contentHeight - this.bounds.getHeight())
						/ this.scrollBar.steps;
				this.items.clear();
			} else if (this.bounds.contains(x, y)) {

				// Type 0 records the press point in offsetX and offsetY. Type 1 counts as a tap
				// only when released within 10 px of it on both axes.
				if (type == 0) {
					this.offsetX = x;
					this.offsetY = y;
				}

				if (type == 1) {
					if (Utils.abs(this.offsetX - x) < 10 && Utils.abs(this.offsetY - y) < 10) {
						this.pressed = true;
						this.selectAt(x, y);
					} else {
						this.pressed = false;
						this.items.clear();
					}
				}
				if (type == 2) {
					if (this.lastY != -1) {
						// Integer division: a 7 px move adds 1 to velocity, while the scroll
						// follows the full 7 px.
						this.velocity += (y - this.lastY) / 4;
						this.scrollY += y - this.lastY;
					}
					this.lastY = y;
				} else {
					// Any non-drag event resets lastY, so the next drag starts without a jump.
					this.lastY = -1;
				}
			} else {
				this.lastY = -1;
				// Touches outside the list and its scroll bar are not consumed.
				ret=false;
			}
		} else {
			if (this.scrollBar != null && this.scrollBar.onTouch(x, y, type)) {
				this.scrollX = this.scrollBar.position
						* -(this.contentWidth - this.bounds.getWidth())
						/ this.scrollBar.steps;
				this.items.clear();
			} else if (this.bounds.contains(x, y)) {
				if (type == 0) {
					this.offsetX = x;
					this.offsetY = y;
				}
				if (type == 1) {
					if (Utils.abs(this.offsetX - x) < 10 && Utils.abs(this.offsetY - y) < 10) {
						this.selectAt(x, y);
					} else {
						this.items.clear();
					}
				}
				if (type == 2) {
					if (this.lastX != -1) {
						this.velocity += (x - this.lastX) / 4;
						this.scrollX += x - this.lastX;
					}
					this.lastX = x;
				} else {
					this.lastX = -1;
				}
			} else {
				this.lastX = -1;
				ret=false;
			}
		}
		return ret;

	}

	/**
	 * Leaves content size and scroll unchanged.
	 */
	public final void clearChildren()
	{
		this.children.clear();
	}
}
