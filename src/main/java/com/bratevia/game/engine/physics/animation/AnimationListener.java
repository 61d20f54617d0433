package com.bratevia.game.engine.physics.animation;

/**
 * Callback of {@link AnimationPlayer} when an animation reaches its last frame.
 */
public interface AnimationListener {

	void onAnimationStopped(String playerName, String animationName);
}
