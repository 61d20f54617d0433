/*
 * Starts the game activity under Robolectric, waits for the game's current screen to be a
 * HomeScreen, then inspects the resource and sound engines' private maps by reflection. Every
 * texture region must exist and lie inside its page texture, and a few bitmap sizes and named
 * regions are spot-checked. Two particle effects must each hold an emitter named like the effect,
 * and the counts of loaded sound effects and music are checked. The phone is switched off in a
 * finally block, so a failed assertion still shuts it down.
 */
package com.bratevia.jetflydesert.screen.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.jetflydesert.JetFlyStart;
import com.bratevia.phone.Phone;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loading screen loads every image, particle effect, sound and music the game names. */
@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses, so an inherited
     * field throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void everyNamedResourceIsLoaded() throws Exception {
        Phone<JetFlyStart> phone = Phone.start(JetFlyStart.class);
        try {
            Object game = field(phone.activity, "game");
            phone.waitUntil("the main menu", 30000, () -> {
                try {
                    // The reflection's checked exceptions are rethrown as AssertionError, so a
                    // renamed field fails the test with that cause.
                    return field(game, "currentScreen") instanceof HomeScreen;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            ResourceEngine resources = ResourceEngine.getInstance();
            Map<?, ?> regions = (Map<?, ?>) field(resources, "regions");
            assertTrue(regions.size() > 200);
            for (Map.Entry<?, ?> entry : regions.entrySet()) {
                TextureRegion region = (TextureRegion) entry.getValue();
                assertNotNull(entry.getKey() + " is not in its page", region);
                // Both far edges must stay within the page: a region at x 1000 that is 30 wide
                // fails on a 1024-wide page, since 1030 > 1024.
                assertTrue(entry.getKey() + " runs off its page",
                        region.getRegionX() + region.getRegionWidth() <= region.getTexture().getWidth()
                        && region.getRegionY() + region.getRegionHeight() <= region.getTexture().getHeight());
            }
            // Each size is an int pair; the checks read element 0 of the first two and element 1
            // of the third.
            int[][] sizes = {resources.getBitmapSize("game4_1024_head"), resources.getBitmapSize("main1_1024_bg1"),
                    resources.getBitmapSize("game1_1024_bg2"), resources.getBitmapSize("load_1024_bratevia")};
            assertEquals(20, sizes[0][0]);
            assertEquals(27, sizes[0][1]);
            assertEquals(854, sizes[1][0]);
            assertEquals(1024, sizes[2][1]);
            assertNotNull(resources.getTextureRegion("gameui_startbtn"));
            assertNotNull(resources.getTextureRegion("tui_helpicon"));

            for (String name : new String[] {"jetpower", "bom"}) {
                ParticleEffect effect = resources.getParticleEffect(name);
                // findEmitter is given the effect's own name, so each effect must contain an
                // emitter of that name.
                assertNotNull(name, effect.findEmitter(name));
            }
            Map<?, ?> sounds = (Map<?, ?>) field(SoundEngine.getInstance(), "effectIds");
            Map<?, ?> music = (Map<?, ?>) field(SoundEngine.getInstance(), "musicInfos");
            assertEquals(16, sounds.size());
            assertTrue(sounds.containsKey("sound_tankdie"));
            assertEquals(2, music.size());
            assertTrue(music.containsKey("music_battle"));
        } finally {
            phone.switchOff();
        }
    }
}
