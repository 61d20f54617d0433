package com.bratevia.game.engine.physics.box2d;

import com.bratevia.game.engine.data.spec.PathData;

/**
 * Path progress for one body. stepIndex indexes path.points, and passCount counts completed passes
 * against path.loopLimit.
 */
public final class MotionState {

	final BodyData owner;
	
	/**
	 * Path being followed
	 */
	public PathData path=null;
	
	/**
	 * Completed passes over the path
	 */
	public int passCount = 0;
	
	/** Current step within the path */
	public int stepIndex = 0;
	
	/**
	 * Time accumulated on the path
	 */
	public float elapsed = 0f;

	public MotionState(BodyData owner) {
		this.owner=owner;
		this.passCount = 0;
		this.stepIndex = 0;
		this.elapsed   = 0f;
		this.path	   = null;	
	}
	
}
