package com.bratevia.jetflydesert.stats;

/**
 * Plain mutable holder. Every field is zero until a caller sets it.
 */
public final class SpriteStats {
	public float speed;
	public int hits;

	public int state;
	public int frameCount;
	public int originX;
	public int originY;
	public int frameIndex;
}
