/*
 * Abstract behavior with an int priority and an update on a BodyState returning a boolean.
 */
package com.bratevia.game.engine.physics.box2d.callback;

import com.bratevia.game.engine.model.BodyState;

/**
 * 基础行为抽象类
 * */
public abstract class Behavior {
  public int priority;

  public abstract boolean update(BodyState state);
  
}
