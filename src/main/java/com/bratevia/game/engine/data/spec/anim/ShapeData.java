package com.bratevia.game.engine.data.spec.anim;

/**
 * Numeric fields default to zero; objectId is kept as a plain string.
 */
public final class ShapeData {
	public String name = "";
	public String objectId = "";
	public float centerX = 0;
	public float centerY = 0;
	public float angle = 0;
	public String movePathId = "";
}
