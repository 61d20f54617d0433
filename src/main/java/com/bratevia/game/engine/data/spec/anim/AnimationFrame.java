package com.bratevia.game.engine.data.spec.anim;

/**
 * Data define of animation frame.<br>
 * Frame defined by image key, size, duration in ms and alpha from 0 to 255.
 */
public final class AnimationFrame {
	public String resourceId = "";
	public float width = 0;
	public float height = 0;
	public int duration = 0;
	public int alpha = 255;
}
