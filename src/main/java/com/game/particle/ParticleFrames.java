/*
 * A pure lookup with no state changes.
 */
package com.game.particle;

import mr.engine.graphics.Image;

/** The images of a particle and the order they show in over its life. */
public final class ParticleFrames {
	public Image[] images;
	public int[] sequence;

	public ParticleFrames(Image[] images, int[] sequence) {
		this.images = images;
		this.sequence = sequence;
	}

	/** The image at age of life ticks. */
	public Image at(int age, int life) {
		// The age picks its share of sequence. With length 4 and life 60, age 30 gives index 2,
		// and age 60 gives 4, held at 3.
		return images[sequence[Math.min(sequence.length - 1, age * sequence.length / Math.max(1, life))]];
	}
}
