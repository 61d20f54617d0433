package com.bratevia.game.engine.data.spec.anim;

/**
 * Data define of menu item.<br>
 * Item defined by id, texts, resource and its box.
 */
public final class MenuItem {
	public String menuId = "";
	public String text = "";
	public String note = "";
	public String resourceId = "";
	public float centerX = 0;
	public float centerY = 0;
	public float width = 0;
	public float height = 0;
}
