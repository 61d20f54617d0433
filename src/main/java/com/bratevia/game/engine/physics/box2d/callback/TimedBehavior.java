package com.bratevia.game.engine.physics.box2d.callback;

/**
 * sleepingOnly and startTime start as false and 0 until a subclass sets them.
 */
public abstract class TimedBehavior extends Behavior {
  public boolean sleepingOnly;
  
  public long startTime;
}
