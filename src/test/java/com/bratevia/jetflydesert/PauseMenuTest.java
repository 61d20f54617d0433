package com.bratevia.jetflydesert;

import static com.bratevia.jetflydesert.GameRun.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.sound.SoundEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause menu of a round: the HUD's pause button and the back key open it; its buttons resume, restart, go home and switch sound and music. */
@RunWith(RobolectricTestRunner.class)
public class PauseMenuTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    private void tap(SpriteState button) {
        run.tap(button.x, button.y);
    }

    @Test
    public void thePauseMenuResumesSwitchesSoundAndMusicRestartsAndGoesHome() throws Exception {
        run = GameRun.toMenu();
        run.menuToShop();
        Object play = run.startRound();
        SpriteState body = get(play, "bodySprite");
        run.waitFor("the fall", () -> body.y < 1000);

        // the pause button on the HUD opens the menu; the round stands still
        tap(get(play, "pauseButton"));
        Object menu = RoundTest.waitForPauseMenu(run, play);
        assertTrue((Boolean) get(play, "touchLocked"));
        float y = body.y;
        run.phone.waitFrames(10);
        assertEquals(y, body.y, 0);

        // the sound and music buttons switch effects and music off and on again
        SoundEngine sounds = SoundEngine.getInstance();
        SpriteState sound = get(menu, "soundButton");
        SpriteState music = get(menu, "musicButton");
        tap(sound);
        assertFalse(sounds.isEffectsEnabled());
        assertEquals("gameui_soundonbtn", sound.resourceName);
        tap(music);
        assertFalse(sounds.isMusicEnabled());
        assertEquals("gameui_musiconbtn", music.resourceName);
        tap(sound);
        tap(music);
        assertTrue(sounds.isEffectsEnabled() && sounds.isMusicEnabled());
        assertEquals("gameui_soundoffbtn", sound.resourceName);
        assertEquals("gameui_musicoffbtn", music.resourceName);

        // resume: the round goes on from where it stood
        tap(((SpriteState) get(menu, "panel")).frontChildren[0]);
        run.waitFor("the round to go on", () -> body.y < y);
        assertFalse((Boolean) get(play, "touchLocked"));

        // the back key opens the menu too; restart begins a fresh round
        run.waitFor("the fall", () -> body.y < 700);
        run.phone.back();
        menu = RoundTest.waitForPauseMenu(run, play);
        tap(((SpriteState) get(menu, "panel")).frontChildren[1]);
        run.waitFor("a fresh round", () -> get(run.screen(), "playScreen") != play && get(run.screen(), "playScreen") != null);
        Object round = get(run.screen(), "playScreen");
        SpriteState fresh = get(round, "bodySprite");
        run.waitFor("the new jetboy", () -> fresh.y > 900);
        assertEquals(655, RoundTest.camera().getPosY(), 20);

        // the back key again, and the menu button goes home
        run.phone.back();
        menu = RoundTest.waitForPauseMenu(run, round);
        tap(((SpriteState) get(menu, "panel")).frontChildren[2]);
        run.waitForScreen("HomeScreen");
    }
}
