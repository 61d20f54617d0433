package com.bratevia.game.engine.physics.animation;

import com.bratevia.game.engine.data.spec.AnimationData;

/**
 * State of one running animation: its sprite id, the animation, the current
 * frame, the loops done and the time spent on the frame in seconds.
 */
public final class AnimationState {
	public String playerName = "";
	public String animationName = "";
	public AnimationData data = null;
	public int frameIndex = 0;
	public int loopCount = 0;
	public float elapsed = 0f;
	public float speed = 1f;
}
