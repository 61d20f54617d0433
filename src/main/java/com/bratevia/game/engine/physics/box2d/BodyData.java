package com.bratevia.game.engine.physics.box2d;

import com.bratevia.game.engine.data.spec.ObjectData;

/**
 * Body status
 */
public final class BodyData {
	/**
	 * Id instance
	 */
	public String id = "";

	/**
	 * Id instance contact with
	 */
	public String contactId = "";

	/**
	 * Timestamp when object is created
	 */
	public long createdAt = 0;

	/**
	 * Collision flag
	 */
	public boolean touched = false;

	/**
	 * Movement action set
	 */
	public MotionState motion = new MotionState(this);

	/**
	 * Object data
	 */
	public ObjectData spec = null;
	
	/**
	 * Stored as Box2D body user data. id is the key in PhysicsWorld's maps, and touched is set by
	 * CollisionListener.
	 */
	public BodyData() {}
	
}
