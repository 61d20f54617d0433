package com.bratevia.game.engine.data.spec;

import java.util.ArrayList;

/**
 * Data define of game path.<br>
 * Path includes all of path points.
 */
public final class PathData extends SceneElement {
	/**
	 * The limit on passes along the path, read from the loop tag; 0 repeats it forever.
	 */
	public int loopLimit = 0;
	public ArrayList points = new ArrayList();
}
