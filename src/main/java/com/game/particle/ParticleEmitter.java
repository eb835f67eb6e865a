/*
 * update spawns new particles and moves the live ones each tick. draw shows each particle with the
 * image ParticleFrames picks for its age and life.
 */
package com.game.particle;

import app.game.Utils;
import com.game.ui.Rect;
import java.util.Vector;
import mr.engine.graphics.Graphics;
import mr.engine.graphics.Image;

/**
 * Up to max particles, perSpawn of them every interval ticks at random points of area, each
 * living life ticks (or a random life of setLife) and showing its frames over that life.
 * motionType 4 sways sideways as it moves.
 */
public final class ParticleEmitter {
	public ParticleFrames frames;
	/**
	 * The default area has no height, so particles start along the top edge, with x across 0 to
	 * 800.
	 */
	public Rect area = new Rect(0, 0, 800, 0);
	public int anchor = 3;
	public int motionType;
	public int renderMode;
	int max, interval, perSpawn, lifeMin, lifeMax, tick;
	int vx0, vx1, vy0, vy1;
	float gravity, scale = 1;
	/** Each particle: x, y, vx, vy, age, life. */
	Vector<float[]> live = new Vector<float[]>();

	public ParticleEmitter(int max, int interval, int perSpawn, int life) {
		this.max = max;
		this.interval = interval;
		this.perSpawn = perSpawn;
		lifeMin = lifeMax = life;
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public void setVelocityRange(int minX, int maxX, int minY, int maxY) {
		vx0 = minX;
		vx1 = maxX;
		vy0 = minY;
		vy1 = maxY;
	}

	public void setLife(int min, int max) {
		lifeMin = min;
		lifeMax = max;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void update() {
		// interval must be above zero. The first call (tick 0) spawns, then every interval-th
		// call: with interval 5 and perSpawn 2, two particles spawn on ticks 0, 5 and 10.
		if (tick++ % interval == 0) {
			for (int i = 0; i < perSpawn && live.size() < max; i++) {
				live.add(new float[] { Utils.random(area.getLeft(), area.getLeft() + area.getWidth()), Utils.random(area.getTop(), area.getTop() + area.getHeight()),
						Utils.random(vx0, vx1), Utils.random(vy0, vy1), 0, Utils.random(lifeMin, lifeMax) });
			}
		}
		// Walks backwards so a removal does not skip the next particle.
		for (int i = live.size() - 1; i >= 0; i--) {
			float[] p = live.get(i);
			// The sway adds sin(age/6)*2, at most two pixels a tick either way.
			p[0] += p[2] + (motionType == 4 ? (float) Math.sin(p[4] / 6) * 2 : 0);
			p[1] += p[3];
			// Gravity changes vy after the move, so it first shows on the next tick.
			p[3] += gravity;
			// A particle is gone when its age reaches its life or it falls 40 pixels below the
			// 480-pixel screen.
			if (++p[4] >= p[5] || p[1] > 480 + 40) {
				live.remove(i);
			}
		}
	}

	public void draw(Graphics g) {
		for (int i = 0; i < live.size(); i++) {
			float[] p = live.get(i);
			Image img = frames.at((int) p[4], (int) p[5]);
			if (scale != 1) {
				// Scales about the particle's own point; restore undoes it before the next
				// particle.
				g.scale(scale, scale, (int) p[0], (int) p[1]);
			}
			g.drawImage(img, (int) p[0], (int) p[1], anchor);
			if (scale != 1) {
				g.restore();
			}
		}
	}

	public void release() {
		live.clear();
		frames = null;
	}
}
