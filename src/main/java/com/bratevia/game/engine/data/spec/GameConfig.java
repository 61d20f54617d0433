package com.bratevia.game.engine.data.spec;

/**
 * Data define of game config.<br>
 * Config holds the design and world sizes and the script folders to load;
 * an empty folder is skipped.
 */
public final class GameConfig extends SceneElement {
	public int designWidth = 0;
	public int designHeight = 0;
	public int worldWidth = 0;
	public int worldHeight = 0;
	public int worldMode = 0;
	public String pathFile = "";
	public String animationFile = "";
	public String levelFile = "";
	public String menuFile = "";
	public String resourceFile = "";
}
