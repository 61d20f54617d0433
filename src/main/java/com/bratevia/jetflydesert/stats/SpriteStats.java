/*
 * Mutable holder for a sprite's speed, accuracy, frame and distance counters.
 */
package com.bratevia.jetflydesert.stats;

public final class SpriteStats {
	public float speed;
	public int accuracy;

	public int state;
	public int frameCount;
	public int distance;
	public int bestDistance;
	public int frameIndex;
}
