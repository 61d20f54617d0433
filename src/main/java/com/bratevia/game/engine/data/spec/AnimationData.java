package com.bratevia.game.engine.data.spec;

import java.util.ArrayList;

/**
 * Data define of game animation.<br>
 * Animation includes all of sprite's key frames information.
 */
public final class AnimationData extends SceneElement {
	/**
	 * Nothing here keeps frameCount equal to frames.size().
	 */
	public int frameCount = 0;
	public ArrayList frames = new ArrayList();
}
