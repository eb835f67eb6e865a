/*
 * Builds an emitter with one empty image frame and a zero-height area 800 wide, so every particle
 * starts at y 0. The first update spawns two particles, and after ten updates in all, with life
 * set by setLife(3, 5), none is left alive.
 */
package com.game.particle;

import static org.junit.Assert.assertEquals;

import com.game.ui.Rect;
import mr.engine.graphics.Image;
import org.junit.Test;

public class ParticleEmitterTest {
	@Test
	public void particlesSpawnInTheirAreaAndDieAtTheEndOfLife() {
		ParticleEmitter stars = new ParticleEmitter(200, 10, 2, 30);
		stars.frames = new ParticleFrames(new Image[1], new int[] { 0 });
		stars.area = new Rect(0, 0, 800, 0);
		stars.setLife(3, 5);
		stars.update();
		assertEquals(2, stars.live.size());
		assertEquals(0f, stars.live.get(0)[1], 0f);
		for (int i = 0; i < 9; i++) {
			stars.update();
		}
		assertEquals(0, stars.live.size());
	}
}
