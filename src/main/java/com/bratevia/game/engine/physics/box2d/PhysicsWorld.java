/*
 * Single shared Box2D world that builds bodies from ObjectData and tracks them by string id. Each
 * step first destroys bodies queued for removal, then advances the simulation by a fixed time
 * step. After that it drives path-following bodies and reports contact, timer and bounds events to
 * the behaviors given to registerHandler. Pixel values are converted to world units with
 * BodyConverter, using a height of pixelHeight / 10, and shape sizes are divided by 10 to match.
 * dispose releases the world and clears the singleton so the next getInstance builds a new one.
 */
package com.bratevia.game.engine.physics.box2d;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.bratevia.game.engine.api.RegionQuery;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.PathData;
import com.bratevia.game.engine.data.spec.anim.ShapeData;
import com.bratevia.game.engine.data.spec.anim.Vector3Data;
import com.bratevia.game.engine.physics.box2d.callback.Behavior;
import com.bratevia.game.engine.physics.box2d.callback.BaseBehavior;
import com.bratevia.game.engine.physics.box2d.callback.MotionBehavior;
import com.bratevia.game.engine.physics.box2d.callback.TimedBehavior;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * Registries keyed by body id. allBodies feeds queryArea, and the contact, bounds, timer and path
 * maps hold only the bodies whose flags or path ask for that processing.
 */
public final class PhysicsWorld implements RegionQuery {

	private static PhysicsWorld instance=null;

	private World world = null;
	
	/**
	 * Time step
	 */
	private float timeStep;

	/**
	 * World height in physics units
	 */
	private float worldHeight;
	
	/* bodies */
	private HashMap bodiesById=null;
	/**
	 * Drained from the front at the start of each step, before the world is advanced.
	 */
	private ArrayList allBodies=null;
	private HashMap jointsById=null;
	private HashMap contactBodies=null;
	private HashMap boundsBodies=null;
	private HashMap timerBodies=null;
	private HashMap pathBodies =null;
	private ArrayList pendingRemoval=null;
	
	/**
     * Snapshots of all bodies returned by queryArea
     */
    private ArrayList snapshots=null;
    
    /**
     * Simulator stopped?
     */
    private boolean disposed=false;
    
    /**
     * Events handlers
     */
    private BaseBehavior contactCallback;
    private MotionBehavior boundsCallback;
    private TimedBehavior timerCallback;

    /**
     * fps and pixelHeight are used only when no instance exists yet; later calls return the
     * existing world unchanged.
     */
    public static PhysicsWorld getInstance(final int fps, int pixelHeight) {
        if(instance==null) instance = new PhysicsWorld(fps,pixelHeight);
        return instance;
    }

    public Vector2 worldToScreen(final float x, final float y) {
        return BodyConverter.toScreen(this.worldHeight, new Vector2(x,y));
    }

    private PhysicsWorld(final int fps, int pixelHeight) {
        // The step length is fixed, not measured. At 60 fps each step advances about 0.0167 s
        // whatever real time has passed.
        this.timeStep=(1f/fps); // update interval for world step
        // For example, a screen 800 pixels high gives a world 80 units high.
        this.worldHeight = ((float) pixelHeight / 10);

        this.bodiesById = new HashMap();
        this.allBodies  = new ArrayList();
        this.jointsById = new HashMap();
        this.contactBodies = new HashMap();
        this.boundsBodies  = new HashMap();
        this.timerBodies   = new HashMap();
        this.pathBodies    = new HashMap();
        this.pendingRemoval=new ArrayList();
        this.disposed  = false;

        // Sleeping is enabled; the timer handler checks isAwake when its sleepingOnly flag is set.
        this.world = new World(PhysicsConstants.GRAVITY, true); // using sleeping bodies
        // Warm starting and continuous collision detection are Box2D solver options, turned on
        // here for every body in this world.
        this.world.setWarmStarting(true);
        this.world.setContinuousPhysics(true);
        this.snapshots = new ArrayList();
    }

    @Override
    public ArrayList queryArea(float x, float y, float w, float h) {
        // The area arguments are not used: every registered body is snapshotted. The same list
        // object is returned each time and is refilled on the next call.
        this.snapshots.clear();
        for(Body body: (ArrayList<Body>)allBodies) {
            this.snapshots.add(BodyConverter
                    .snapshotBody(body,this.worldHeight));
        }
        return this.snapshots;
    }
	
	public void step() {
		if(this.disposed) return;
		// some bodies can be destroyed here
		while(this.pendingRemoval.size()!=0) {
			
			// Ids are handled one at a time from the head of the queue. An id with no registered
			// body is simply dropped.
			final String bodyId = (String) this.pendingRemoval.get(0);
			
			// destroy body immediatly
			if(this.bodiesById.get(bodyId)!=null) {
				final Body body  = (Body) this.bodiesById.get(bodyId);
				final BodyData data = BodyConverter.getBodyData(body);
				// The Box2D body is destroyed, and removed from the handler maps, only when its
				// BodyData id matches the queued id. The id and registry entries are removed
				// either way.
				if(data!=null
					&& data.id.equals(bodyId)) {
					// destroy body from physics sandbox immediatly
					this.world.destroyBody(body);
					// for all handlers destroy if found
					this.contactBodies.remove(bodyId);
					this.boundsBodies.remove(bodyId);
					this.timerBodies.remove(bodyId);
					this.pathBodies.remove(bodyId);
				}
				// remove body from registered
				this.bodiesById.remove(bodyId);
				this.allBodies.remove(body);
			}
			
			// mark removed        
			this.pendingRemoval.remove(0);
		}
		
		// recalc world
		this.world.step(this.timeStep, 5, 5);
		
		// advance bodies moving along a path
		Iterator iter = this.pathBodies.values().iterator();
		// Path points hold x as a time threshold in seconds and y, z as velocity. elapsed restarts
		// at each pass, so x is compared with the time since the pass started.
		while(iter.hasNext()) {
			Body   body = (Body) iter.next();
			final BodyData data=BodyConverter.getBodyData(body);
			if(data!=null) {
				if(data.motion.path==null) continue;
				data.motion.elapsed += this.timeStep;
				// For example, with point times 0.5, 1.0 and 1.5 at 60 fps, the first threshold is
				// reached after 30 steps. stepIndex then becomes 1 and point 1's velocity is
				// applied.
				if(1f*data.motion.elapsed >=((Vector3Data)data.motion.path
						.points.get(data.motion.stepIndex)).time){
					// update to next step
					if(data.motion.passCount >= data.motion.path.loopLimit 
							&& data.motion.path.loopLimit!=0) {
						// stop object moving immediatly
						Vector2 velocity = new Vector2(0, 0);
						body.setLinearVelocity(velocity);
						// stop following the path
						iter.remove();
						// Removing through the values iterator also drops the body's entry from
						// pathBodies. A loopLimit of 0 never reaches this branch, so such a path
						// repeats forever.
						data.motion.path=null;
					}
					else
					{
						// The stop check runs only when a threshold is reached. With loopLimit 1,
						// the body finishes its pass, starts again with point 0's velocity, and
						// stops when point 0's time is reached.
						if(data.motion.stepIndex < data.motion.path.points.size() - 1)
						{
							data.motion.stepIndex++;
						}
						else {
							// last step from points list, go to next 
							// path iteration
							data.motion.stepIndex=0;
							data.motion.elapsed=0;
							data.motion.passCount++;
						}
						// update to next step immediatly
						Vector2 velocity = new Vector2(
								((Vector3Data)data.motion.path.points.get
								(data.motion.stepIndex)).velocityX,
								((Vector3Data)data.motion.path.points.get
								(data.motion.stepIndex)).velocityY
							);
						body.setLinearVelocity(velocity);
					}
				}
			}
		}

		// publish events
		if(this.contactCallback!=null) {
			// Only flagged bodies are reported, and clearing the flag lets CollisionListener
			// record a new contact. Without a contact handler the flags are never cleared.
			iter = this.contactBodies.values().iterator();
			while(iter.hasNext()) {
				final Body body =(Body)iter.next();
				final BodyData data = BodyConverter.getBodyData(body);
				if(data!=null && data.touched) {
					this.contactCallback.update(BodyConverter
							.snapshotBody(body,this.worldHeight));
					data.touched=false;
				}
			}
		}

		if(this.timerCallback!=null)
		{
			// When sleepingOnly is set, only sleeping bodies are reported; otherwise every timer
			// body is. Both cases require the body's age to reach startTime.
			if(this.timerCallback.sleepingOnly)
			{
				iter = this.timerBodies.values().iterator();
				while(iter.hasNext()) {
					final Body   body =(Body)iter.next();
					// Age is measured with the wall clock from createdAt, not with simulated time.
					// A body that qualifies is reported again on every later step. For example,
					// with startTime 2000 a body is reported on each step from 2 seconds after it
					// was created.
					if(!body.isAwake()) {
						final BodyData data = BodyConverter.getBodyData(body);
						if(data!=null) {
							final long currentTime = System.currentTimeMillis();
							if ((currentTime 
									- data.createdAt) 
									>= this.timerCallback.startTime) {
								this.timerCallback.update(BodyConverter
										.snapshotBody(body,this.worldHeight));
							}
						}
					}
				}
			}
			else
			{
				iter = this.timerBodies.values().iterator();
				while(iter.hasNext()) {
					final Body   body = (Body) iter.next();
					final BodyData data = BodyConverter.getBodyData(body);
					if(data!=null) {
						final long currentTime = System.currentTimeMillis();
						if ((currentTime - data.createdAt)
								>= this.timerCallback.startTime) {
							this.timerCallback.update(BodyConverter.snapshotBody
									(body,this.worldHeight));
						}
					}
				}
			}
		}

		// look for position
		if(this.boundsCallback!=null) {
			// Bounds were converted to world units in registerHandler. lowerBound holds the minimum
			// x and maximum y, and upperBound holds the maximum x and minimum y.
			iter = this.boundsBodies.values().iterator();
			// A body is reported on every step its centre is on or past any edge, not only on the
			// step it crosses.
			while(iter.hasNext()) {
				final Body   body = (Body) iter.next();
				final BodyData data = BodyConverter.getBodyData(body);
				if(data!=null) {
					final Vector2 position = body.getWorldCenter();
					if(position.x >= this.boundsCallback.upperBound.x 
						|| position.x <= this.boundsCallback.lowerBound.x
						|| position.y <= this.boundsCallback.upperBound.y
						|| position.y >= this.boundsCallback.lowerBound.y){
						// body left the bounds
						this.boundsCallback.update(BodyConverter
								.snapshotBody(body, this.worldHeight));
					}
				}
			}
		}
	}
	
	/**
	 * A null id returns null rather than looking it up.
	 */
	public Body getBody(String bodyId) {
		return ((bodyId!=null) ? (Body) this.bodiesById.get(bodyId) : null);
	}

    /**
     * The id must be registered. An unknown id makes the lookup null, and the call then throws
     * NullPointerException.
     */
    public Vector2 getBodyPosition(String bodyId) {
        return BodyConverter.toScreen(worldHeight,
                ((Body) bodiesById.get(bodyId)).getWorldCenter());
    }

    /**
     * Returns null, creating nothing, if either body or either anchor is missing. Otherwise the
     * joint is stored under a random UUID string, which is returned.
     */
    public String createJoint(RevoluteJointDef parameters) {
		if(parameters.bodyA==null || parameters.bodyB==null || parameters.localAnchorA==null || parameters.localAnchorB==null) return null;
		final Joint joint = this.world.createJoint(parameters);
		
		final String mapId = UUID.randomUUID().toString();
		this.jointsById.put(mapId, joint);
		return mapId;
	}
	/**
	 * An unknown body type throws GameException before any body is created. An unknown shape
	 * destroys the new body and returns null.
	 */
	public String createBody(final ObjectData data,final float x, final float y)
							throws GameException{
		// create body for texture
		if(data==null) return null;
	    
	    // body description 
	    final BodyDef def = new BodyDef();
	    
		if(data.fixture.bodyType.equals("static")) {
			def.type = BodyType.StaticBody;
		}
		else if(data.fixture.bodyType.equals("kinematic")) {
			def.type = BodyType.KinematicBody;
		}
		else if(data.fixture.bodyType.equals("dynamic")) {
			def.type = BodyType.DynamicBody;
		}
		else
		{
			throw new GameException("BodyType incorrect");
		}
	    
	    // Set the initial position
		def.position.set(BodyConverter.toWorldFlipped
										(this.worldHeight, x, y));
	    def.angle = 0f;
	    
	    final Body body =  this.world.createBody(def);

		Shape shape = null;
	    // Create a polygon
	    if(data.shape.equals("polygon")) {
	        // setAsBox takes half-extents, so a 40 by 20 pixel sprite gives a 4 by 2 unit box.
	        shape = new PolygonShape();
	        ((PolygonShape)shape).setAsBox(data.width/ 10f / 2, data.height / 10f / 2);
	    }
	    else if(data.shape.equals("circle")) {
	        shape = new CircleShape();
	        ((CircleShape)shape).setRadius(data.width/ 10f / 2);
	    }
	    else
		{
			this.world.destroyBody(body);
			return null;
		}
	    // Create our fixture
	    FixtureDef fixtureDef = new FixtureDef(); 
	    fixtureDef.friction = data.fixture.friction;
	    fixtureDef.isSensor = data.fixture.isSensor;
	    fixtureDef.restitution = data.fixture.restitution;
	    // Every body gets category 1 and mask 1, so collisions between these bodies are decided by
	    // groupIndex. Under Box2D rules, bodies in the same positive group always collide and
	    // bodies in the same negative group never do.
	    fixtureDef.filter.categoryBits = 0x0001;
	    fixtureDef.filter.maskBits = 0x0001;
	    fixtureDef.filter.groupIndex = data.fixture.groupIndex;
	    fixtureDef.density = data.fixture.density;
	    fixtureDef.shape = shape;
	    // Attach the fixture to the body
	    body.createFixture(fixtureDef);
	    // Clean up after ourselves
	    shape.dispose();
	
	    // Per-body data
	    final BodyData bodyData = new BodyData();
	    bodyData.spec=data;
	    // A second body with the same id replaces the first in the id and handler maps. The first
	    // body stays in the world and in allBodies.
	    bodyData.id=data.id;
	    bodyData.createdAt=System.currentTimeMillis();
	    
		body.setLinearVelocity(BodyConverter.toWorld(0f, 0f));
		
		// register the body for event handlers
		if(data.fixture.needContact)
			this.contactBodies.put(bodyData.id,body);
		if(data.fixture.needRange)
			this.boundsBodies.put(bodyData.id,body);
		if(data.fixture.needTimeout)		
			this.timerBodies.put(bodyData.id,body);
		// The user data is how CollisionListener and BodyConverter.getBodyData reach this body's
		// state.
		body.setUserData(bodyData);
		this.bodiesById.put(bodyData.id, body);
		this.allBodies.add(body);

		return bodyData.id;
	}

	/**
	 * ShapeData's centerX and centerY give the pixel position, and angle gives the angle in
	 * degrees (for example, 90 becomes π/2). The id comes from shape.name, not data.id.
	 */
	public String createBodyWithMotion(final ObjectData data, final ShapeData shape, final PathData path)
		throws GameException{
		if(data==null || shape==null) return null;
        // body description
        final BodyDef bd = new BodyDef();
        if(data.fixture.bodyType.equals("static")) {
            bd.type = BodyType.StaticBody;
        }
        else if(data.fixture.bodyType.equals("kinematic")) {
            bd.type = BodyType.KinematicBody;
        }
        else if(data.fixture.bodyType.equals("dynamic")) {
            bd.type = BodyType.DynamicBody;
        }
        else
        {
            throw new GameException("BodyType incorrect,id "+data.id);
        }
        // Set the initial position
		bd.position.set(BodyConverter.toWorldFlipped
								(this.worldHeight, shape.centerX, shape.centerY));
		// set angle
		bd.angle = (float) Math.toRadians(shape.angle);
		
        // Type and shape are handled as in createBody. Position and angle come from the shape
        // instead of from arguments.
        final Body body =  this.world.createBody(bd);
        // Create a polygon shape
		Shape    bodyShape = null;
        // Create a polygon
        if(data.shape.equals("polygon")) {
            bodyShape = new PolygonShape();
            ((PolygonShape)bodyShape).setAsBox(data.width/ 10f / 2,data.height/ 10f / 2);
            Log.d("PhysicsEngine.CreateObject", "create Polygon at "+bd.position.x+","+bd.position.y);
        }
        else if(data.shape.equals("circle")) {
            bodyShape = new CircleShape();
            ((CircleShape)bodyShape).setRadius(data.width/ 10f / 2);
            Log.d("PhysicsEngine.CreateObject","create Circle at "+bd.position.x+","+bd.position.y);
        } else {
            this.world.destroyBody(body);
            return null;
        }
        // Create our fixture
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = data.fixture.friction;
        fixtureDef.isSensor = data.fixture.isSensor;
        fixtureDef.restitution = data.fixture.restitution;
        fixtureDef.filter.categoryBits = 0x0001;
        fixtureDef.filter.maskBits = 0x0001;
        fixtureDef.filter.groupIndex = data.fixture.groupIndex;
        fixtureDef.density = data.fixture.density;
        fixtureDef.shape = bodyShape;
        // Attach the fixture to the body
        body.createFixture(fixtureDef);
        // Clean up after ourselves
        bodyShape.dispose();
        // Per-body data
        final BodyData bodyData = new BodyData();
		bodyData.spec=data;
		bodyData.id=shape.name;
		bodyData.createdAt=System.currentTimeMillis();
		// first control point choosed as current for all moving objs
		if(path != null) {
			// start moving immediatly
			bodyData.motion.path = path;
			Vector2 velocity = new Vector2(
					((Vector3Data)path.points.get(bodyData.motion.stepIndex)).velocityX,
					((Vector3Data)path.points.get(bodyData.motion.stepIndex)).velocityY
				);
			body.setLinearVelocity(velocity);
			this.pathBodies.put(bodyData.id, body);
		}
        // register the body for event handlers
        if(data.fixture.needContact) this.contactBodies.put(bodyData.id,body);
        if(data.fixture.needRange)         this.boundsBodies.put(bodyData.id,body);
        if(data.fixture.needTimeout)        this.timerBodies.put(bodyData.id,body);
        body.setUserData(bodyData);
        this.bodiesById.put(bodyData.id, body);
        this.allBodies.add(body);

        return bodyData.id;
	}

	public void destroyJoints(String bodyId) {
		final Body   body = (Body) this.bodiesById.get(bodyId);
		if(body!=null) {
			// Destroying a joint removes it from the body's joint list, so taking the first entry
			// again and again empties the list.
			while(body.getJointList().size>0) {
				this.world.destroyJoint(body.getJointList().get(0).joint);
			}
		}
	}
	
	/**
	 * An unknown id is ignored. The impulse is converted to world units, applied at the centre of
	 * mass, and wakes the body.
	 */
	public void applyImpulse(String bodyId, float impulseX, float impulseY) {
		if(this.bodiesById.get(bodyId)!=null) {
			final Body   body = (Body) this.bodiesById.get(bodyId);
			body.applyLinearImpulse(BodyConverter.toWorld(impulseX, impulseY), 
					body.getWorldCenter(), true);
		}
	}

	/**
	 * Registers an event handler by its priority
	 */
	public boolean registerHandler(final Behavior handler) {
		// Priority 1 installs a new CollisionListener and sets the contact handler. Priority 2
		// sets the bounds handler and priority 3 the timer handler, and a later handler with the
		// same priority replaces the earlier one. Any other priority is rejected with false.
		switch(handler.priority) {
		case 1:
			this.world.setContactListener(new CollisionListener());
			this.contactCallback = (BaseBehavior)handler;
			break;
		case 2:
			this.boundsCallback = (MotionBehavior)handler;
			// The handler's bounds are converted in place from pixels to world units, so the same
			// MotionBehavior object registered a second time would be converted twice.
			this.boundsCallback.lowerBound = BodyConverter.toWorldFlipped
											(worldHeight, this.boundsCallback.lowerBound.x, this.boundsCallback.lowerBound.y);
			this.boundsCallback.upperBound = BodyConverter.toWorldFlipped
											(worldHeight, this.boundsCallback.upperBound.x, this.boundsCallback.upperBound.y);
		        break;
		case 3:
		        this.timerCallback = (TimedBehavior)handler;
		        break;
		default:
			return false;
		}
		return true;
	}
	
	public Vector2 pixelsToWorld(float x, float y) {
		return BodyConverter.toWorldFlipped(this.worldHeight, x, y);
	}
	
	/**
	 * Every registry and the removal queue are emptied, and all bodies and joints are destroyed.
	 * The world and the registered handlers are kept.
	 */
	public void reset() {

		this.contactBodies.clear();
		this.boundsBodies.clear();
		this.timerBodies.clear();
		this.pathBodies.clear();
		this.pendingRemoval.clear();
		this.bodiesById.clear();
		this.allBodies.clear();
		this.jointsById.clear();
		
		// immediatly destroy all bodies and joints
		final Array<Body> bodies = new Array<Body>();
		this.world.getBodies(bodies);
		Iterator iter = bodies.iterator();
		while(iter.hasNext()) {
			final Body body = (Body) iter.next();
			if(body!=null) this.world.destroyBody(body);
		}
		final Array<Joint> joints = new Array<Joint>();
		this.world.getJoints(joints);
		iter = joints.iterator();
		while(iter.hasNext()) {
			final Joint joint = (Joint) iter.next();
			if(joint!=null) this.world.destroyJoint(joint);
		}
		System.gc();
	}
	
	/**
	 * Scans every body in the world, not only registered ones, and skips bodies without BodyData.
	 */
	public ArrayList<Body> findBodiesByType(final String type) {
		final ArrayList<Body> export = new ArrayList<Body>();
		final Array<Body> bodies = new Array<Body>();
		this.world.getBodies(bodies);
		final Iterator iter = bodies.iterator();
		while(iter.hasNext()) {
			final Body   body = (Body) iter.next();
			BodyData data = BodyConverter.getBodyData(body);
			if(data!=null && data.spec.type.equals(type)) export.add(body);
		}
		return export;
	}
	
	/**
	 * An unknown id destroys nothing, and the removals that follow have no effect.
	 */
	public void destroyBody(String bodyId) {
		final Body   body = (Body) this.bodiesById.get(bodyId);
		if(body!=null) this.world.destroyBody(body);
		this.allBodies.remove(body);
		this.bodiesById.remove(bodyId);
		this.contactBodies.remove(bodyId);
		this.boundsBodies.remove(bodyId);
		this.timerBodies.remove(bodyId);
		this.pathBodies.remove(bodyId);
	}
	
	/**
	 * Only the first call releases the world and clears the singleton; later calls only clear
	 * snapshots.
	 */
	public void dispose() {
		if(this.world!=null) {
			this.contactBodies.clear();
			this.boundsBodies.clear();
			this.timerBodies.clear();
			this.pathBodies.clear();
			this.pendingRemoval.clear();
			this.bodiesById.clear();
			this.allBodies.clear();
			this.jointsById.clear();
			this.world.dispose();
			this.world=null;
			instance = null;
		}
		this.snapshots.clear();
	}

}
