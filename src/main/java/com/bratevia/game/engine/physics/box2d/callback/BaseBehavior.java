/*
 * Abstract subclass of Behavior that adds no members of its own.
 */
package com.bratevia.game.engine.physics.box2d.callback;

public abstract class BaseBehavior extends Behavior {
}
