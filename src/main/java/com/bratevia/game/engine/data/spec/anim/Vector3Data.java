/*
 * Holds a time with an X and a Y velocity, all starting at zero.
 */
package com.bratevia.game.engine.data.spec.anim;

public final class Vector3Data {
	public float time = 0;
	public float velocityX = 0;
	public float velocityY = 0;
}
