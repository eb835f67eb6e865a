/*
 * Checks SparkEffect's static emitter. With mode left as reset() sets it, update() adds no sparks.
 * After mode is set to 0, five updates add exactly frames (3) sparks and set mode to 1, and the
 * first spark's element [1] stays under 105 inside the area placed at (100, 100).
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SparkEffectTest {
	@Test
	public void sparksFireForTheirFramesAfterModeTurnsZero() {
		SparkEffect.reset();
		SparkEffect.clear();
		SparkEffect.frames = 3;
		SparkEffect.lifetime = 25;
		SparkEffect.setVelocityRange(0, 0, 1, 4);
		SparkEffect.area.setBounds(100, 100, 10, 10);
		SparkEffect.update();
		assertEquals(0, SparkEffect.sparks.size());
		SparkEffect.mode = 0;
		for (int i = 0; i < 5; i++) {
			SparkEffect.update();
		}
		assertEquals(1, SparkEffect.mode);
		assertEquals(3, SparkEffect.sparks.size());
		assertTrue(SparkEffect.sparks.get(0)[1] < 105);
	}
}
