/*
 * Box2D contact listener that records the first partner of each body when a contact begins. It
 * marks both bodies' BodyData as touched and stores the other body's id. PhysicsWorld.step later
 * reports those bodies and clears the flag.
 */
package com.bratevia.game.engine.physics.box2d;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

final class CollisionListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
        // A contact involving a body without BodyData is ignored.
        if(contact.getFixtureA().getBody().getUserData()==null) return;
        final BodyData actorA = (BodyData) contact.getFixtureA().getBody().getUserData();
        if(contact.getFixtureB().getBody().getUserData()==null) return;
        final BodyData actorB = (BodyData) contact.getFixtureB().getBody().getUserData();
        if(actorA == null) return;
        // Once either body is flagged, new contacts are ignored until the flag is cleared. This
        // keeps contactId pointing at the first partner.
        if(actorA.touched == true) return;
        if(actorB.touched == true) return;

        if (actorA != null) {
            actorA.touched = true;
            actorA.contactId = actorB.id;
        }
        if (actorB != null) {
            actorB.touched = true;
            actorB.contactId = actorA.id;
        }
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

}
