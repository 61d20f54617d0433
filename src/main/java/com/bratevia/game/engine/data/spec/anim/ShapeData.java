package com.bratevia.game.engine.data.spec.anim;

/**
 * Numeric fields default to zero; bodyType is kept as a plain string.
 */
public final class ShapeData {
	public String name = "";
	public String bodyType = "";
	public float density = 0;
	public float friction = 0;
	public float restitution = 0;
	public String tag = "";
}
