/*
 * show takes the current guide step as the target and restarts the frame count. draw counts
 * frames, which isFinished and canClose compare with SHOWN and OPEN.
 */
package com.game.guide;

import app.game.view.Camera;
import mr.engine.graphics.Graphics;

/**
 * A hint: the screen dimmed except the guide step's target, which is framed. A tap closes it once
 * it has been shown for OPEN frames; it closes by itself after SHOWN frames.
 */
public final class HintOverlay {
	static final int OPEN = 20, SHOWN = 150;
	static int[] target;
	static int frames;
	static boolean shown;

	public static void show() {
		// Needs Guide.step below Guide.steps.length.
		target = Guide.steps[Guide.step];
		frames = 0;
		shown = true;
	}

	public static void hide() {
		shown = false;
	}

	public static void draw(Graphics g) {
		if (!shown) {
			return;
		}
		frames++;
		// Converts map pixels to screen pixels: a target at x 500 with Camera.x 300 sits at 200.
		int x = target[1] - Camera.x, y = target[2] - Camera.y, w = target[3], h = target[4];
		// Four bands cover the 800x480 screen around the target and leave the target itself
		// undimmed.
		g.fillAlphaRect(0, 0, 800, y, 0xAA000000);
		g.fillAlphaRect(0, y + h, 800, 480 - y - h, 0xAA000000);
		g.fillAlphaRect(0, y, x, h, 0xAA000000);
		g.fillAlphaRect(x + w, y, 800 - x - w, h, 0xAA000000);
		g.setColor(0xFFFFFF00);
		// The frame lies two pixels outside the target on every side.
		g.drawRect(x - 2, y - 2, w + 3, h + 3);
	}

	public static boolean isFinished() {
		return frames >= SHOWN;
	}

	public static boolean canClose() {
		return frames >= OPEN;
	}
}
