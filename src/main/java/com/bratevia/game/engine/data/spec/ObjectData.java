package com.bratevia.game.engine.data.spec;

import com.bratevia.game.engine.data.spec.anim.FixtureData;

/**
 * Data define of game object.<br>
 * Object includes all of game object information.
 */
public final class ObjectData extends SceneElement {
	/**
	 * fixture stays null unless set; collision and enabled default to false.
	 */
	public float x = 0;
	public float y = 0;
	public String texture = "";
	public boolean collision = false;
	public boolean enabled = false;
	public String tag = "";
	public FixtureData fixture = null;
}
