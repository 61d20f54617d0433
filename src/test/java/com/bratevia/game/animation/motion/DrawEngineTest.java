/*
 * Runs DrawEngine inside a Robolectric-hosted libGDX activity. The activity's create callback
 * builds the engine for a 720x480 design, and its render callback draws one engine frame per
 * libGDX frame. Each test gets a fresh activity, a ResourceEngine holding one 16x16 texture named
 * "box", and an ItemRegistry layer added to the engine. All work that needs a GL context goes
 * through onGl, which runs the code on the GL thread and hands back its result or its exception.
 * The tests check world-to-screen mapping, render hooks and animation frames, tap hit tests, and
 * how the world is fitted into screens of other shapes.
 */
package com.bratevia.game.animation.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.engine.data.loader.ScriptsEngine;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.physics.animation.AnimationPlayer;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.jetflydesert.selection.ItemRegistry;
import com.bratevia.jetflydesert.selection.TouchHitSelector;
import com.bratevia.phone.Phone;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DrawEngine draws the game's layers through the camera, with hooks and hit selection beside it. */
@RunWith(RobolectricTestRunner.class)
public class DrawEngineTest {

    /** A libGDX activity whose frames draw what DrawEngine holds, as the game's screens do. */
    public static class DrawingActivity extends GameApplication {
        /**
         * The game application is created first, then libGDX is started with an adapter that ties
         * the engine's lifetime to the activity.
         */
        @Override
        public void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
            cfg.useGL20 = false;
            initialize(new ApplicationAdapter() {
                @Override
                public void create() {
                    // The design size is fixed at 720x480 and the screen size is taken from
                    // libGDX, so scale and offsets depend only on the simulated display.
                    DrawEngine.init(720, 480, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                }

                @Override
                public void render() {
                    try {
                        DrawEngine.getInstance().render();
                    } catch (Exception stopped) {
                        // no engine between a test's end and the next one's start
                    }
                }
            }, cfg);
        }
    }

    /**
     * The phone wraps the running activity and gives the tests frame waits and condition waits.
     */
    private Phone<DrawingActivity> phone;
    private DrawEngine engine;
    /**
     * Every sprite made by sprite() goes into this one layer, so the engine draws all test sprites
     * together.
     */
    private final ItemRegistry layer = new ItemRegistry();

    @Before
    public void start() throws Exception {
        phone = Phone.start(DrawingActivity.class);
        engine = DrawEngine.getInstance();
        onGl(() -> {
            // The texture is built inside onGl because creating a Texture needs the GL context.
            ResourceEngine.init(phone.activity.getApplication(), 1, 1);
            ResourceEngine.getInstance().putTextureRegion("box", new TextureRegion(new Texture(new Pixmap(16, 16, Pixmap.Format.RGBA8888))));
            return null;
        });
        // The layer is added after the engine exists, so every later render call draws its
        // sprites.
        engine.addLayer(layer);
    }

    @After
    public void stop() throws Exception {
        // The engine and the resources are released on the GL thread before the activity is
        // switched off, because the textures belong to that context.
        onGl(() -> {
            DrawEngine.getInstance().dispose();
            ResourceEngine.getInstance().destroy();
            return null;
        });
        phone.switchOff();
    }

    /**
     * Posts the task to the GL thread and polls for up to 10 s until a result is set. The result
     * is wrapped in a one-element array so that a task returning null still counts as finished. An
     * exception from the task comes back in the array and is thrown on the test thread as an
     * AssertionError.
     */
    private <T> T onGl(Callable<T> task) {
        AtomicReference<Object[]> result = new AtomicReference<Object[]>();
        Gdx.app.postRunnable(() -> {
            try {
                result.set(new Object[] {task.call()});
            } catch (Exception e) {
                result.set(new Object[] {e});
            }
        });
        phone.waitUntil("the GL thread", 10000, () -> result.get() != null);
        if (result.get()[0] instanceof Exception) throw new AssertionError(result.get()[0]);
        return (T) result.get()[0];
    }

    /**
     * Makes a touchable sprite with the "box" image, at the given centre and size, and adds it to
     * the drawn layer.
     */
    private SpriteState sprite(String id, float x, float y, float w, float h) {
        SpriteState s = new SpriteState();
        s.name = id;
        s.resourceName = "box";
        s.x = x;
        s.y = y;
        s.width = w;
        s.height = h;
        s.touchable = true;
        layer.addOrUpdate(s);
        return s;
    }

    /**
     * The world sprite maps to the screen by adding the 40 px offset: x 100 becomes 140, while y
     * 200 and width 50 stay the same at scale 1. Once the camera follows the plane moved to x 400,
     * both the camera and the plane read 220. The HUD sprite has zero parallax, so it ignores the
     * camera and keeps 30+40=70 and 450.
     */
    @Test
    public void spritesAreDrawnThroughScaleAndCameraWhileTheHudStaysPut() {
        // 800x480 screen, 720x480 world: scale 1, the world centred 40 px from the left
        assertEquals(1f, engine.getScaleX(), 0.0001f);
        assertEquals(40f, engine.getOffsetX(), 0.0001f);
        SpriteState plane = sprite("plane", 100, 200, 50, 20);
        SpriteState hud = sprite("hud", 30, 450, 40, 40);
        hud.parallaxX = 0;
        hud.parallaxY = 0;
        // Two frames are waited so that at least one full render runs after the changes.
        phone.waitFrames(2);
        assertEquals(140f, plane.screenX, 0.01f);
        assertEquals(200f, plane.screenY, 0.01f);
        assertEquals(50f, plane.screenWidth, 0.01f);

        MotionController camera = engine.getViewport();
        camera.setTargetName("plane");
        engine.focusOn(plane);
        plane.x = 400;
        // focusOn is called again after the plane moves, so the camera targets the new x.
        engine.focusOn(plane);
        phone.waitFrames(2);
        assertEquals(220f, camera.getPosX(), 0.01f);
        assertEquals(220f, plane.screenX, 0.01f);
        assertEquals(70f, hud.screenX, 0.01f);
        assertEquals(450f, hud.screenY, 0.01f);
    }

    /**
     * The hook is called before the screen fields are written: it records the -1 set by hand,
     * while after the draw screenX is 300+40=340. The animation player then changes the sprite's
     * image and size when the engine runs it as a hook.
     */
    @Test
    public void hooksSeeTheItemsBeforeTheyAreDrawnAndAnimationsChangeThemFrameByFrame() throws Exception {
        SpriteState blast = sprite("blast", 300, 100, 10, 10);
        blast.screenX = -1;
        ArrayList<Float> seen = new ArrayList<Float>();
        engine.addRenderHook(items -> seen.add(((SpriteState) items.get(0)).screenX));
        phone.waitFrames(2);
        assertEquals(-1f, seen.get(0), 0f);
        assertEquals(340f, blast.screenX, 0.01f);

        AnimationPlayer player = new AnimationPlayer();
        // The shipped config1 gives anim_explosion. Its first frame lasts 60 ms, so advancing
        // 0.061 s (61 ms) passes it and shows the second image.
        ScriptsEngine.init(phone.activity, "scripts/configs", "config1");
        try {
            ScriptsEngine.getInstance().loadResources();
            assertTrue(player.startAnimation("blast", "anim_explosion"));
            engine.addRenderHook(player);
            phone.waitFrames(2);
            assertEquals("game5_explosion1", blast.resourceName);
            assertEquals(120f, blast.width, 0f);
            player.update(0.061f);
            phone.waitFrames(2);
            assertEquals("game5_explosion2", blast.resourceName);
            assertEquals(120f, blast.screenWidth, 0.01f);
        } finally {
            // Release is in a finally block so that a failed assertion does not leave the script
            // engine started for the next test.
            ScriptsEngine.getInstance().release();
        }
    }

    /**
     * Taking x and y as the button's centre, the button covers 540–660 in x and 30–90 in y. So
     * 650,80 is inside, 500 is left of it and y 100 is above it, which matches the 1, 0, 0 counts.
     */
    @Test
    public void aTapHitsTheItemUnderItOnly() {
        TouchHitSelector buttons = new TouchHitSelector();
        SpriteState start = new SpriteState();
        start.name = "start";
        start.x = 600;
        start.y = 60;
        start.width = 120;
        start.height = 60;
        start.touchable = true;
        buttons.addOrUpdate(start);

        assertEquals(1, tap(buttons, 650, 80).size());
        assertEquals(0, tap(buttons, 500, 80).size());
        assertEquals(0, tap(buttons, 650, 100).size());
    }

    /**
     * A tap is a press followed by asking for release hits at the same point. The result is copied
     * into a new list so it can be counted.
     */
    private ArrayList tap(TouchHitSelector buttons, int x, int y) {
        TouchEvent down = new TouchEvent();
        down.pressed = true;
        down.x = x;
        down.y = y;
        buttons.handlePress(down);
        return new ArrayList(buttons.collectUpHits(x, y));
    }

    /**
     * The scale is the smaller of width/720 and height/480, and the leftover space is split evenly
     * on both sides. For 1280x480 the scale is 1 and the x offset is (1280-720)/2=280. For
     * 1024x768 the scale is 1024/720 and the spare height is centred. For 480x720 the scale is
     * 480/720 and the y offset again centres the world.
     */
    @Test
    public void theWorldIsFittedIntoScreensOfOtherShapes() {
        float[] wide = fit(1280, 480);
        assertEquals(1f, wide[0], 0.0001f);
        assertEquals(280f, wide[1], 0.0001f);
        assertEquals(0f, wide[2], 0.0001f);
        float[] tall = fit(1024, 768);
        assertEquals(1024f / 720f, tall[0], 0.0001f);
        assertEquals(0f, tall[1], 0.0001f);
        assertEquals((768f - 480f * 1024f / 720f) / 2f, tall[2], 0.001f);
        float[] portrait = fit(480, 720);
        assertEquals(480f / 720f, portrait[0], 0.0001f);
        assertEquals((720f - 480f * 480f / 720f) / 2f, portrait[2], 0.001f);

        // a screen with no size builds no engine
        assertFalse(onGl(() -> {
            DrawEngine.getInstance().dispose();
            // A zero-width screen makes init report false. The engine is then rebuilt at 800x480
            // so that the activity's render and the teardown still find one.
            boolean built = DrawEngine.init(720, 480, 0, 480);
            DrawEngine.init(720, 480, 800, 480);
            return built;
        }));
    }

    /**
     * Throws away the current engine and builds one for the given screen on the GL thread, then
     * returns its scale x, offset x and offset y in that order.
     */
    private float[] fit(int width, int height) {
        return onGl(() -> {
            DrawEngine.getInstance().dispose();
            DrawEngine.init(720, 480, width, height);
            DrawEngine fitted = DrawEngine.getInstance();
            return new float[] {fitted.getScaleX(), fitted.getOffsetX(), fitted.getOffsetY()};
        });
    }
}
