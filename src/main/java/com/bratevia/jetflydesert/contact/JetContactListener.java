/*
 * Handles contacts whose contactId is "ground". A body whose type contains "jetboy" has its joints
 * destroyed and, unless it is a leg part, sets hit, which stays set until reset. A body whose type
 * contains "bom" has its id kept in bombName. update always returns true.
 */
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
		priority = 1;
	}

	@Override
	public final boolean update(BodyState state) {
		if (state.contactId.equals("ground")) {
			if (state.type.indexOf("jetboy") != -1) {
				world.destroyJoints(state.id);
				// Leg parts (thigh, calf, foot and their "2" forms) can touch the ground without
				// setting hit.
				if (!state.id.equals("thigh") && !state.id.equals("calf")
						&& !state.id.equals("thigh2") && !state.id.equals("calf2")
						&& !state.id.equals("foot") && !state.id.equals("foot2"))
					this.hit = true;
			} else if (state.type.indexOf("bom") != -1) {
				bombName = state.id;
			}
		}

		return true;
	}

	private boolean hit;

	public final boolean isHit() {
		return hit;
	}

	public final void reset() {
		hit = false;
	}
}
