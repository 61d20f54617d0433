package com.bratevia.game.engine.physics.box2d.callback;

import com.badlogic.gdx.math.Vector2;

public abstract class MotionBehavior extends Behavior {
  public Vector2 lowerBound;
  
  public Vector2 upperBound;
  
  /**
   * Vectors are allocated up front, so subclasses never see null lowerBound or upperBound.
   */
  public MotionBehavior() {
    this.lowerBound = new Vector2();
    this.upperBound = new Vector2();
    this.priority = 2;
  }
}
