package com.bratevia.game.engine.physics.box2d.callback;

import com.badlogic.gdx.math.Vector2;

public abstract class MotionBehavior extends Behavior {
  public Vector2 position;
  
  public Vector2 velocity;
  
  /**
   * Vectors are allocated up front, so subclasses never see null position or velocity.
   */
  public MotionBehavior() {
    this.position = new Vector2();
    this.velocity = new Vector2();
    this.priority = 2;
  }
}
