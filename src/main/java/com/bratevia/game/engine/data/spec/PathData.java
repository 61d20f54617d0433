package com.bratevia.game.engine.data.spec;

import java.util.ArrayList;

/**
 * Data define of game path.<br>
 * Path includes all of path points.
 */
public final class PathData extends SceneElement {
	/**
	 * Nothing here keeps pointCount equal to points.size().
	 */
	public int pointCount = 0;
	public ArrayList points = new ArrayList();
}
