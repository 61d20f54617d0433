package com.bratevia.game.engine.data.spec.anim;

/**
 * Plain mutable triple; every component defaults to zero until set.
 */
public final class Vector3Data {
	public float x = 0;
	public float y = 0;
	public float z = 0;
}
