package com.bratevia.game.engine.physics.box2d.callback;

/**
 * finished and startTime start as false and 0 until a subclass sets them.
 */
public abstract class TimedBehavior extends Behavior {
  public boolean finished;
  
  public long startTime;
}
