package com.bratevia.game.engine.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/**
 * Pulls toward positive y at 10 units per second squared for every body in the world.
 */
public final class PhysicsConstants {

    /**
     * Default gravity, for all bodies
     */
    public static final Vector2 GRAVITY = new Vector2(0f,10.0f);
}
