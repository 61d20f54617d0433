/*
 * Holds one string key paired with a string value, both initially empty.
 */
package com.bratevia.game.engine.data.spec.anim;

public final class KeyValueData {
	public String key = "";
	public String value = "";
}
