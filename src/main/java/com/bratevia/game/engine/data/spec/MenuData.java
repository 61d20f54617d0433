package com.bratevia.game.engine.data.spec;

import java.util.ArrayList;

/**
 * Data define of game menu.<br>
 * Menu includes all of menu item information.
 */
public final class MenuData extends SceneElement {
	/**
	 * Both fields start non-null: background empty, items an empty list.
	 */
	public String background = "";
	public ArrayList items = new ArrayList();
}
