package com.bratevia.game.engine.data.spec;

import com.bratevia.game.engine.data.spec.anim.FixtureData;

/**
 * Data define of game object.<br>
 * Object includes all of game object information.
 */
public final class ObjectData extends SceneElement {
	/**
	 * fixture stays null unless set; collision and linked default to false.
	 */
	public float width = 0;
	public float height = 0;
	public String shape = "";
	public boolean collision = false;
	public boolean linked = false;
	public String resourceId = "";
	public FixtureData fixture = null;
}
