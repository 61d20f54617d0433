package com.bratevia.game.engine.data.spec.anim;

import com.badlogic.gdx.graphics.Color;

/**
 * Data define of resource font.<br>
 * Font defined by key, file path, type, style, size and color.
 */
public final class FontDescriptor {
	public String key = "";
	public String path = "";
	public String type = "";
	public String style = "";
	public int size = 0;
	public Color color = Color.WHITE;
}
