/*
 * Runs the script engine on the shipped assets in a fixed order. init reads the named config from
 * the config folder. loadResources then fills the resource, animation and level maps.
 * loadLevelObjects builds the object map for one level, and it needs loadResources to have run
 * first. Each test starts from a new activity, and teardown releases the engine so the next init
 * starts clean. The tests check the shipped counts, the failure cases, and which tag feeds which
 * field of the parsed data.
 */
package com.bratevia.game.engine.data.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.AnimationData;
import com.bratevia.game.engine.data.spec.GameConfig;
import com.bratevia.game.engine.data.spec.LevelData;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.ResourceData;
import com.bratevia.game.engine.data.spec.anim.AnimationFrame;
import com.bratevia.game.engine.data.spec.anim.KeyValueData;
import com.bratevia.game.engine.data.spec.anim.SoundInfo;
import com.bratevia.game.error.GameException;
import com.bratevia.phone.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The script engine reads the shipped config, resources, animations and level. */
@RunWith(RobolectricTestRunner.class)
public class ScriptsEngineTest {

    private GameApplication app;

    @Before
    public void createActivity() {
        Phone.assumeGdxNatives();
        app = Robolectric.buildActivity(GameApplication.class).create().get();
    }

    /**
     * release throws GameException when no engine was started. That case is swallowed so a test
     * whose init failed is not also failed by teardown.
     */
    @After
    public void release() throws GameException {
        try {
            ScriptsEngine.getInstance().release();
        } catch (GameException notStarted) {
        }
    }

    @Test
    public void theShippedScriptsLoad() throws GameException {
        // config1's design size is 720x480, which matches the design size DrawEngine is built with
        // in its tests.
        ScriptsEngine.init(app, "scripts/configs", "config1");
        GameConfig config = ScriptsEngine.getInstance().getConfig();
        assertEquals(720, config.designWidth);
        assertEquals(480, config.designHeight);

        // After loadResources, "resource1" lists 16 sounds, 2 music tracks and 2 particle effects,
        // and 8 animations are defined.
        ScriptsEngine.getInstance().loadResources();
        ResourceData resources = ScriptsEngine.getInstance().getResourceMap().get("resource1");
        assertEquals("img", resources.images.get(0));
        assertEquals(16, resources.sounds.size());
        assertEquals(2, resources.music.size());
        assertEquals(2, resources.particles.size());
        assertEquals(8, ScriptsEngine.getInstance().getAnimationMap().size());

        // Level 1 yields 14 objects, the same count held in the level's own object list, so every
        // object of the level is put in the map.
        ScriptsEngine.getInstance().loadLevelObjects("1");
        ObjectData head = (ObjectData) ScriptsEngine.getInstance().getObjectMap().get("jetboy_head");
        assertEquals("jetboy", head.type);
        assertEquals("dynamic", head.fixture.bodyType);
        assertEquals(14, ScriptsEngine.getInstance().getObjectMap().size());
        assertEquals(14, ((LevelData) ScriptsEngine.getInstance().getLevelList().get("1")).objects.size());
    }

    @Test
    public void aMissingConfigOrLevelFails() throws GameException {
        try {
            // An id that no config file defines fails in init itself.
            ScriptsEngine.init(app, "scripts/configs", "config9");
            fail("config9 is in no file");
        } catch (GameException expected) {
        }
        ScriptsEngine.init(app, "scripts/configs", "config1");
        try {
            // Levels come from loadResources, so asking for a level before that call fails.
            ScriptsEngine.getInstance().loadLevelObjects("1");
            fail("levels are not loaded yet");
        } catch (GameException expected) {
        }
        ScriptsEngine.getInstance().loadResources();
        try {
            // Once levels are loaded, an id missing from them fails too.
            ScriptsEngine.getInstance().loadLevelObjects("2");
            fail("level 2 is not defined");
        } catch (GameException expected) {
        }
    }

    @Test
    public void tagsMapToTheFieldsTheirReadersUse() throws GameException {
        ScriptsEngine.init(app, "scripts/configs", "config1");
        ScriptsEngine.getInstance().loadResources();

        // loop 1 means one pass. The first frame's 60 ms duration is the value the draw test steps
        // past with 0.061 s.
        AnimationData explosion = (AnimationData) ScriptsEngine.getInstance().getAnimationMap().get("anim_explosion");
        assertEquals(1, explosion.loopLimit);
        AnimationFrame first = (AnimationFrame) explosion.frames.get(0);
        assertEquals("game5_explosion1", first.resourceId);
        assertEquals(120f, first.width, 0f);
        assertEquals(60, first.duration);
        assertEquals(255, first.alpha);

        ResourceData resources = ScriptsEngine.getInstance().getResourceMap().get("resource1");
        SoundInfo sound = (SoundInfo) resources.sounds.get(0);
        assertTrue(sound.key.startsWith("sound_"));
        // In the shipped files a sound's path is its key inside sound/ with a .wav suffix, and a
        // particle's value is its key inside data/ with a .p suffix.
        assertEquals("sound/" + sound.key + ".wav", sound.path);
        SoundInfo music = (SoundInfo) resources.music.get(0);
        assertTrue(music.key.startsWith("music_"));
        KeyValueData particle = (KeyValueData) resources.particles.get(0);
        assertEquals("data/" + particle.key + ".p", particle.value);
        // The level list is filled by loadResources alone, with no loadLevelObjects call needed.
        assertNotNull(ScriptsEngine.getInstance().getLevelList().get("1"));
    }
}
