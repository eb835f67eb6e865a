/*
 * Runs one shared static particle system: update spawns and moves sparks and draw paints them,
 * each once per tick. The ranges should be set before mode goes to 0, since they shape the burst.
 * reset stops spawning but lets live sparks age out, while clear removes them at once.
 */
package app.ui;

import app.game.Utils;
import com.game.ui.Rect;
import java.util.Vector;
import mr.engine.graphics.Graphics;

/**
 * The sparks of the in-game pages. Setting mode from 1 to 0 fires them: for frames ticks,
 * spawnCount sparks a tick rise from around area (offset range), with speeds from the velocity
 * range and a sideways sway, each living lifetime ticks; then mode is 1 again.
 */
public final class SparkEffect {
	public static Rect area = new Rect(0, 0, 10, 10);
	public static int frames, mode = 1, style, spawnCount = 1, lifetime = 25;
	static int dx0, dx1, dy0, dy1, vx0, vx1, vy0, vy1, sway0, sway1, fired;
	/** Each spark: x, y, vx, vy, sway, age. */
	static Vector<int[]> sparks = new Vector<int[]>();

	public static void setOffsetRange(int minX, int maxX, int minY, int maxY) {
		dx0 = minX;
		dx1 = maxX;
		dy0 = minY;
		dy1 = maxY;
	}

	public static void setVelocityRange(int minX, int maxX, int minY, int maxY) {
		vx0 = minX;
		vx1 = maxX;
		vy0 = minY;
		vy1 = maxY;
	}

	public static void setSwayRange(int min, int max) {
		sway0 = min;
		sway1 = max;
	}

	public static void update() {
		if (mode == 0) {
			for (int i = 0; i < spawnCount; i++) {
				int[] c = area.anchorPoint(3);
				sparks.add(new int[] { c[0] + Utils.random(dx0, dx1), c[1] + Utils.random(dy0, dy1), Utils.random(vx0, vx1), Utils.random(vy0, vy1), Utils.random(sway0, sway1), 0 });
			}
			// With frames 5 and spawnCount 3, fifteen sparks are made over five ticks. A frames
			// value of 0 still gives one tick of sparks.
			if (++fired >= frames) {
				mode = 1;
				fired = 0;
			}
		}
		// Walks backwards so that removing a spark does not skip the next one.
		for (int i = sparks.size() - 1; i >= 0; i--) {
			int[] s = sparks.get(i);
			// The sway flips sign every four ticks of age, so a spark zigzags. y falls by vy each
			// tick, so a positive vy moves the spark up the screen.
			s[0] += s[2] + (s[5] % 8 < 4 ? s[4] : -s[4]) / 2;
			s[1] -= s[3];
			if (++s[5] >= lifetime) {
				sparks.remove(i);
			}
		}
	}

	/** Style 1 draws gold sparks that fade with age, others white ones. */
	public static void draw(Graphics g) {
		for (int i = 0; i < sparks.size(); i++) {
			int[] s = sparks.get(i);
			// Alpha falls linearly: with lifetime 25, a spark of age 5 has alpha 255 - 51 = 204.
			int alpha = 255 - s[5] * 255 / lifetime;
			Utils.fillRect(g, s[0] - 2, s[1] - 2, 4, 4, alpha << 24 | (style == 1 ? 0xFFE45F : 0xFFFFFF));
		}
	}

	/** Stops firing. */
	public static void reset() {
		mode = 1;
		fired = 0;
	}

	public static void clear() {
		sparks.clear();
	}
}
