/*
 * Loads config1 and its resources, builds the physics world from the config's world width and
 * mode, and spawns the ragdoll's bodies and the hard bodies. at() reads body positions in design
 * pixels with y up, and run() steps the world 60 times per simulated second. The tests check the
 * fixtures the scripts give the bodies, falling onto the ground, how body snapshots are drawn,
 * joints held under repeated impulses, a rope from the lower arm to a fixed end, a repeating
 * kinematic path, and the contact rule that ends a round. Teardown disposes the world and releases
 * the script engine so that each test starts from a new world.
 */
package com.bratevia.game.engine.physics.box2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.loader.ScriptsEngine;
import com.bratevia.game.engine.data.spec.GameConfig;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.PathData;
import com.bratevia.game.engine.data.spec.anim.FixtureData;
import com.bratevia.game.engine.data.spec.anim.ShapeData;
import com.bratevia.game.engine.data.spec.anim.Vector3Data;
import com.bratevia.game.engine.model.BodyState;
import com.bratevia.game.error.GameException;
import com.bratevia.jetflydesert.contact.JetContactListener;
import com.bratevia.jetflydesert.level.hard.HardEnemySpawner;
import com.bratevia.jetflydesert.level.jetboy.JetboySpawner;
import com.bratevia.jetflydesert.level.rope.RopeBuilder;
import com.bratevia.phone.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Level 1 in the physics world: its bodies fall, stay joined, hang on a rope and end the round on the ground. */
@RunWith(RobolectricTestRunner.class)
public class PhysicsWorldTest {

    private PhysicsWorld world;

    @Before
    public void loadLevel() throws GameException {
        Phone.assumeGdxNatives();
        GameApplication app = Robolectric.buildActivity(GameApplication.class).create().get();
        ScriptsEngine.init(app, "scripts/configs", "config1");
        ScriptsEngine.getInstance().loadResources();
        GameConfig config = ScriptsEngine.getInstance().getConfig();
        // The world is sized from the loaded config, so loadResources must run before this call.
        world = PhysicsWorld.getInstance(config.worldWidth, config.worldMode);
        assertTrue(JetboySpawner.spawnJetboy(world));
        assertTrue(HardEnemySpawner.spawnHardEnemies(world));
    }

    @After
    public void release() throws GameException {
        // world can be null if setup failed before it was assigned, so the check keeps teardown
        // from adding a second error.
        if (world != null) world.dispose();
        ScriptsEngine.getInstance().release();
    }

    /** Design pixels, y up. */
    private Vector2 at(String id) {
        return world.getBodyPosition(id);
    }

    /**
     * The number of steps is seconds × 60, so run(0.5f) steps 30 times and run(1.2f) 72 times.
     */
    private void run(float seconds) {
        for (int frame = 0; frame < seconds * 60; frame++) world.step();
    }

    @Test
    public void theBodiesAreMadeAsTheirXmlSaysAndFallOntoTheGround() {
        // The 13 ragdoll parts share groupIndex -1, and Box2D never lets fixtures with the same
        // negative group collide, so the parts fall through each other and only hit other bodies.
        assertEquals(13, world.findBodiesByType("jetboy").size());
        for (Body part : world.findBodiesByType("jetboy")) {
            Fixture fixture = part.getFixtureList().get(0);
            assertEquals(BodyType.DynamicBody, part.getType());
            assertEquals(-1, fixture.getFilterData().groupIndex);
            assertFalse(fixture.isSensor());
            assertEquals(0.5f, fixture.getFriction(), 1e-6f);
            assertEquals(0.1f, fixture.getRestitution(), 1e-6f);
            assertEquals(1f, fixture.getDensity(), 1e-6f);
        }
        assertEquals(world.getBody("ground"), world.findBodiesByType("hard").get(0));
        assertEquals(BodyType.StaticBody, world.getBody("ground").getType());

        // After half a second body1 has dropped by more than 10 design pixels; seven seconds in
        // all leave every part except the head resting with its centre at 30 plus half its height,
        // that is on a surface at y 30.
        float start = at("body1").y;
        run(0.5f);
        assertTrue(at("body1").y < start - 10);
        run(6.5f);
        for (Object item : world.queryArea(0, 0, 720, 480)) {
            BodyState part = (BodyState) item;
            if (part.type.equals("jetboy") && !part.id.equals("head"))
                assertEquals(part.id + " lies on the ground", 30 + part.height / 2, part.y, 0.5f);
        }
    }

    /**
     * body1 is turned 0.5 rad. The screen angle from its centre to a point one unit along its
     * local x axis is measured, and the snapshot's rotation must equal that angle with the sign
     * flipped.
     */
    @Test
    public void aSnapshotDrawsTheBodysImageAtItsSizeAndTurn() {
        Body body1 = world.getBody("body1");
        body1.setTransform(body1.getPosition(), 0.5f);
        Vector2 centre = world.worldToScreen(body1.getWorldCenter().x, body1.getWorldCenter().y);
        Vector2 front = world.worldToScreen(body1.getWorldPoint(new Vector2(1, 0)).x, body1.getWorldPoint(new Vector2(1, 0)).y);
        double turn = Math.toDegrees(Math.atan2(front.y - centre.y, front.x - centre.x));

        // Index 1 of the area query is body1, the order the assertions below rely on.
        BodyState state = (BodyState) world.queryArea(0, 0, 720, 480).get(1);
        assertEquals("body1", state.id);
        assertEquals("game4_1024_body1", state.resourceName);
        assertEquals(36, state.width, 0);
        assertEquals(27, state.height, 0);
        // DrawEngine turns an image by -rotation, counter-clockwise on the y-up screen
        assertEquals(turn, -state.rotation, 1e-3);
    }

    /**
     * Joins two bodies with a revolute joint. The anchor is the centre of the body named by at,
     * shifted by dx, dy in world units.
     */
    private void join(String a, String b, String at, float dx, float dy) {
        RevoluteJointDef joint = new RevoluteJointDef();
        Vector2 centre = world.getBody(at).getWorldCenter();
        joint.initialize(world.getBody(a), world.getBody(b), new Vector2(centre.x + dx, centre.y + dy));
        assertNotNull(world.createJoint(joint));
    }

    @Test
    public void jointedPartsStayTogetherUnderThrust() {
        // the anchors PlayScreen gives the ragdoll's joints
        join("head", "body1", "head", -0.5f, -0.5f);
        join("body1", "body2", "body1", -1.6f, 0);
        join("body2", "thigh", "thigh", 0.6f, 0);
        join("body2", "thigh2", "thigh2", 0.6f, 0);
        join("thigh", "calf", "calf", 1.0f, -0.1f);
        join("thigh2", "calf2", "calf2", 1.0f, -0.1f);
        join("foot", "calf", "foot", 0.7f, -0.1f);
        join("foot2", "calf2", "foot2", 0.7f, -0.1f);
        join("body1", "arm", "arm", 0.4f, 0);
        join("arm", "lowerarm", "lowerarm", 1.1f, 0);
        join("body1", "jetequ", "jetequ", 0, -1.0f);
        join("body1", "ballybag", "ballybag", 0.5f, 0.5f);
        // Each of the 60 steps pushes the head before stepping. After that the head must be above
        // 300, and every joint's two anchors must stay within 0.1 of each other.
        for (int frame = 0; frame < 60; frame++) {
            world.applyImpulse("head", 200, 300);
            world.step();
        }
        assertTrue(at("head").y > 300);
        for (Body part : world.findBodiesByType("jetboy"))
            for (JointEdge edge : part.getJointList())
                assertEquals(0, edge.joint.getAnchorA().dst(edge.joint.getAnchorB()), 0.1f);
    }

    @Test
    public void aRopeHoldsTheArmBelowItsEndPoint() {
        // The rope runs from the lower arm to a fixed end at 300,1135. Only the chain links and
        // the rope end are marked linked, and each link is a sensor with density 5 drawn with the
        // rope image.
        RopeBuilder builder = new RopeBuilder(world);
        builder.buildRope(world.getBody("lowerarm"), new Vector2(300, 1135));
        assertEquals(0, at("fix").dst(300, 1135), 0.01f);
        for (Object item : world.queryArea(0, 0, 720, 480)) {
            BodyState state = (BodyState) item;
            boolean rope = state.type.startsWith("chain") || state.type.equals("rope_fix");
            assertEquals(rope, state.linked);
            if (state.type.startsWith("chain")) {
                Fixture link = world.getBody(state.id).getFixtureList().get(0);
                assertTrue(link.isSensor());
                assertEquals(5f, link.getDensity(), 0);
                assertEquals("rope_16_rope", state.resourceName);
            }
        }
        // After 6 s the head is on the ground, below 45, while the hand hangs between 815 and 1135
        // in height and within 185 of the rope's end.
        run(6);
        assertTrue(at("head").y < 45);
        // the rope, laid from the hand up and right to its end, swings the arm under that end
        Vector2 hand = at("lowerarm");
        assertTrue(hand.y > 815 && hand.y < 1135);
        assertTrue(hand.dst(300, 1135) < 185);

        // let go, the rope's links and end are gone from the world and its ids
        builder.clearRope();
        assertNull(world.getBody("fix"));
        assertNull(world.getBody("chain_0"));
        // The world is stepped briefly after clearRope so that the removed bodies are not touched
        // by a later step.
        run(0.1f);
    }

    /**
     * The crate moves at x velocity 5 until 0.5 s into a pass and at -5 until 1 s, for up to 3
     * passes. At 1.2 s the second pass is 0.2 s in, so it moves at 5 again. At 1.7 s the pass is
     * 0.7 s in, so it moves at -5.
     */
    @Test
    public void aBodyOnARepeatedPathKeepsEachPointsTimingOnEveryPass() throws GameException {
        ObjectData crate = new ObjectData();
        crate.shape = "circle";
        crate.width = 20;
        crate.fixture = new FixtureData();
        crate.fixture.bodyType = "kinematic";
        ShapeData at = new ShapeData();
        at.name = "crate";
        at.centerX = 100;
        at.centerY = 300;
        PathData path = new PathData();
        path.loopLimit = 3;
        path.points.add(point(0.5f, 5));
        path.points.add(point(1f, -5));
        world.createBodyWithMotion(crate, at, path);
        Body body = world.getBody("crate");

        // the second pass, 0.2 s in, runs at its first point's speed again
        run(1.2f);
        assertEquals(5, body.getLinearVelocity().x, 0);
        run(0.5f);
        assertEquals(-5, body.getLinearVelocity().x, 0);
    }

    /**
     * time is the point in the pass up to which this velocity holds, which the timing assertions
     * above depend on.
     */
    private static Vector3Data point(float until, float speedX) {
        Vector3Data point = new Vector3Data();
        point.time = until;
        point.velocityX = speedX;
        return point;
    }

    @Test
    public void aBodyPartOnTheGroundEndsTheRoundAndALegDoesNot() {
        JetContactListener contacts = new JetContactListener(world);
        // registerHandler reports true once the listener is attached, and the listener's isHit
        // flag is what ends the round.
        assertTrue(world.registerHandler(contacts));
        // the foot lands first and alone; the ground must then still report the parts that follow
        Body foot = world.getBody("foot");
        // Every part except the foot is moved 15 units in world y with its angle set to 0, so the
        // foot reaches the ground on its own.
        for (Body part : world.findBodiesByType("jetboy"))
            if (part != foot) part.setTransform(part.getPosition().x, part.getPosition().y - 15, 0);
        run(4.4f);
        assertTrue(at("foot").y < 40);
        // After 4.4 s the foot is down, below 40, but a leg part alone does not set the hit. Two
        // more seconds bring the other parts down and set it.
        assertFalse(contacts.isHit());
        run(2);
        assertTrue(contacts.isHit());
    }
}
