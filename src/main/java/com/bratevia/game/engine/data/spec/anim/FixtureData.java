package com.bratevia.game.engine.data.spec.anim;

/**
 * categoryBits is a short, matching the Box2D filter field type.
 */
public final class FixtureData {
	public String shapeName = "";
	public float density = 0;
	public float friction = 0;
	public float restitution = 0;
	public boolean isSensor = false;
	public short categoryBits = 0;
	public boolean fixedRotation = false;
	public boolean active = false;
	public boolean awake = false;
}
