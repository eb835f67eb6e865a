/*
 * Adds disabled and toggle behaviour over RichElement. onTouch keeps state in step with the press
 * so RichElement's pressed frame shows, and onDraw picks the mode from disabled.
 */
package com.game.ui;

import app.game.Utils;
import mr.engine.graphics.Graphics;

/**
 * A layout-entry button. onTouch is true while the point is inside the active, enabled button,
 * for every action; the caller takes the release (action 1) as the click, which also plays the
 * sound given to setClickSound. While held it shows its pressed look;
 * disabled, it is drawn dimmed.
 */
public class Button extends RichElement {
	boolean pressed;
	boolean disabled;
	boolean toggle;
	public boolean on;

	public Button(int group, int index) {
		super(group, index);
	}

	@Override
	public boolean onTouch(int x, int y, byte action) {
		// A disabled button skips super, so it neither reports the touch nor plays the click
		// sound.
		boolean inside = !disabled && super.onTouch(x, y, action);
		if (action == 1 && inside && toggle) {
			on = !on;
		}
		// Pressed holds until the release; a toggle left on keeps state 1.
		pressed = inside && action != 1;
		state = pressed || on ? 1 : 0;
		return inside;
	}

	public final void disable() {
		disabled = true;
	}

	public final void makeToggle() {
		toggle = true;
	}

	@Override
	public void onDraw(Graphics g) {
		// Mode 0 means the pressed frame is never shown for a disabled button.
		mode = disabled ? 0 : 1;
		super.onDraw(g);
		if (disabled && active) {
			Utils.fillRect(g, bounds.left + offsetLeft, bounds.top + offsetTop, bounds.width, bounds.height, 0x99000000);
		}
	}
}
