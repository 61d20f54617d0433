package com.bratevia.game.engine.data.spec.anim;

/**
 * groupIndex is a short, matching the Box2D filter field type.
 */
public final class FixtureData {
	public String bodyType = "";
	public float friction = 0;
	public float restitution = 0;
	public float density = 0;
	public boolean isSensor = false;
	public short groupIndex = 0;
	public boolean needContact = false;
	public boolean needTimeout = false;
	public boolean needRange = false;
}
