package com.bratevia.game.engine.data.spec.anim;

/**
 * Data define of animation frame.<br>
 * Frame defined by image key, size, duration in ms and alpha from 0 to 255.
 */
public final class AnimationFrame {
	public String label = "";
	public float right = 0;
	public float bottom = 0;
	public int duration = 0;
	public int zoom = 255;
}
