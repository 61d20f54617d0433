package com.bratevia.jetflydesert.contact;

import com.bratevia.game.engine.model.BodyState;
import com.bratevia.game.engine.physics.box2d.PhysicsWorld;
import com.bratevia.game.engine.physics.box2d.callback.BaseBehavior;

public final class JetContactListener extends BaseBehavior {
	private PhysicsWorld world = null;

	private String bombName = null;

	public JetContactListener(PhysicsWorld world) {
		super();
		this.world = world;
		type = 1;
	}

	@Override
	public final boolean update(BodyState state) {
		// Only contacts with the body named ground are acted on. Every contact returns true.
		if (state.otherBodyName.equals("ground")) {
			if (state.ownerName.indexOf("jetboy") != -1) {
				world.destroyJoints(state.bodyName);
				// Leg and foot parts are detached without counting as a hit.
				if (!state.bodyName.equals("thigh") && !state.bodyName.equals("calf")
						&& !state.bodyName.equals("thigh2") && !state.bodyName.equals("calf2")
						&& !state.bodyName.equals("foot") && !state.bodyName.equals("foot2"))
					this.hit = true;
			} else if (state.ownerName.indexOf("bom") != -1) {
				bombName = state.bodyName;
			}
		}

		return true;
	}

	private boolean hit;

	/**
	 * Stays true until reset is called.
	 */
	public final boolean isHit() {
		return hit;
	}

	public final void reset() {
		hit = false;
	}
}
