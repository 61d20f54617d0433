/*
 * Plain holder for one Box2D joint definition: its type, the two bodies it links by name, and
 * flags.
 */
package com.bratevia.game.engine.data.spec.anim;

import com.badlogic.gdx.physics.box2d.JointDef.JointType;

public final class JointData {
	public String name = "";    
    public JointType jointType = JointType.Unknown;
	public boolean collideConnected = false;
    
	public String bodyA = "";
	public String bodyB = "";
	public boolean enableLimit = false;
}
