package com.bratevia.game.engine.data.spec;

import java.util.ArrayList;

/**
 * Data define of game level.<br>
 * Level includes all of objects and triggers information.
 */
public final class LevelData extends SceneElement {
	/**
	 * ScriptsEngine treats a level whose objectPath stays empty as undefined.
	 */
	public float startX = 0;
	public float startY = 0;
	public String background = "";
	public String objectPath = "";
	public ArrayList objects = new ArrayList();
	public ArrayList joints = new ArrayList();
}
