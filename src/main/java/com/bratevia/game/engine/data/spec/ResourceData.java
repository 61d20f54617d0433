package com.bratevia.game.engine.data.spec;

import java.util.ArrayList;

/**
 * Data define of game resource.<br>
 * Resource includes all of image and sound information.
 */
public final class ResourceData extends SceneElement {
	/**
	 * All five lists start empty rather than null, ready for loaders to append.
	 */
	public ArrayList images = new ArrayList();
	public ArrayList fonts = new ArrayList();
	public ArrayList sounds = new ArrayList();
	public ArrayList music = new ArrayList();
	public ArrayList particles = new ArrayList();
}
