package com.bratevia.game.engine.data.spec;

/**
 * Data define of a script element.<br>
 * Every element read from the scripts has an id and a type.
 */
public abstract class SceneElement {
	public String id = "";
	public String type = "";
}
