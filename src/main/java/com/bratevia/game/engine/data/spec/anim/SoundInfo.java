package com.bratevia.game.engine.data.spec.anim;

/**
 * Data define of resource sound.<br>
 * Sound defined by key and path value.
 */
public final class SoundInfo {
	/**
	 * SoundEngine looks sounds up by key and opens path from application assets.
	 */
	public String key = "";
	public String path = "";
}
