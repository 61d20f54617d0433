/*
 * Tests the main menu by reading the menu view's sprites and flags through GameRun.get. After a
 * tap the title fades from alpha 0 to 1 while the background music plays. The tips show five pages
 * and record in shared preferences that they were seen, and a later launch with that record skips
 * them. The two side buttons start market intents, and start nothing when no activity can handle
 * them.
 */
package com.bratevia.jetflydesert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.sound.SoundEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu: its fade, music, tips, play area and market buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    /** Any music file "plays" on this phone for a minute. */
    private static void musicPlays() {
        // Registered before toMenu so the menu's music player has media info by the time it
        // starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private Object menu() {
        return GameRun.get(run.screen(), "view");
    }

    /**
     * Reads the sprite's alpha field; 1f means fully shown, 0f not shown.
     */
    private float zoom(String sprite) {
        return ((SpriteState) GameRun.get(menu(), sprite)).alpha;
    }

    private void fadeIn() {
        run.tap(360, 240);
        run.waitFor("the menu to fade in", () -> zoom("titleSprite") == 1f);
    }

    private String tip() {
        return ((SpriteState) GameRun.get(menu(), "teachSprite")).resourceName;
    }

    @Test
    public void theTitleFadesInToMusicTheTipsPageThroughThenPlayLeadsToTheShop() throws Exception {
        musicPlays();
        run = GameRun.toMenu();
        SoundEngine sound = SoundEngine.getInstance();
        assertEquals("music_bg1", GameRun.get(sound, "currentMusic"));
        assertTrue(((MediaPlayer) GameRun.get(sound, "mediaPlayer")).isPlaying());
        assertEquals(0f, zoom("titleSprite"), 0f);

        fadeIn();
        assertEquals(1f, zoom("subtitleSprite"), 0f);
        run.tap(360, 240);
        run.waitFor("the tips", () -> (Boolean) GameRun.get(menu(), "tutorialActive"));
        // Two frames pass so the first tip page is set before its resource name is read.
        run.phone.waitFrames(2);
        // Each tap advances one page, so page n shows teach_teach followed by n, and the fifth tap
        // closes the tips.
        for (int page = 1; page <= 5; page++) {
            assertEquals("teach_teach" + page, tip());
            run.tap(360, 240);
        }
        run.waitFor("the tips to close", () -> !(Boolean) GameRun.get(menu(), "tutorialActive"));
        // Closing the tips writes help=did to the "hh" preferences, the value the later-launch
        // test sets by hand to skip them.
        assertEquals("did", run.activity.getSharedPreferences("hh", 0).getString("help", null));

        run.tap(360, 240);
        run.waitForScreen("StageScreen");
    }

    @Test
    public void aLaterLaunchGoesFromThePlayAreaStraightToTheShop() {
        run = GameRun.toMenu();
        // commit rather than apply, so the value is written before the game is stopped and started
        // again by the next toMenu.
        run.activity.getSharedPreferences("hh", 0).edit().putString("help", "did").commit();
        run.stop();
        run = GameRun.toMenu();
        fadeIn();
        // With help already set, one tap after the fade leads straight to the shop instead of the
        // tips.
        run.tap(360, 240);
        run.waitForScreen("StageScreen");
    }

    @Test
    public void moreGamesAndRateOpenTheMarket() {
        run = GameRun.toMenu();
        fadeIn();
        // x = -5 lies left of the 720-wide design area; each started intent is taken by
        // getNextStartedActivity, so the next tap's intent is read alone.
        run.tap(-5, 105);
        Intent more = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=EXAMPLESTUDIO", more.getDataString());
        run.tap(-5, 175);
        Intent rate = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.bratevia.jetflydesert", rate.getDataString());
        assertFalse((Boolean) GameRun.get(menu(), "tutorialActive"));

        // a phone without an app store opens nothing, and the menu goes on
        shadowOf(run.activity.getApplication()).checkActivities(true);
        run.tap(-5, 105);
        run.tap(-5, 175);
        assertNull(shadowOf(run.activity).getNextStartedActivity());
        assertEquals("HomeScreen", run.screenName());
    }
}
