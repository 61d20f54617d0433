package com.bratevia.game.engine.data.spec;

import java.util.ArrayList;

/**
 * Data define of game animation.<br>
 * Animation includes all of sprite's key frames information.
 */
public final class AnimationData extends SceneElement {
	/**
	 * The loop limit read from the loop tag; 0 loops forever.
	 */
	public int loopLimit = 0;
	public ArrayList frames = new ArrayList();
}
