/*
 * Checks the quit dialog raised by the back key in the shop. Cancel closes it and leaves the
 * activity, the process and StageScreen running. Exit finishes the activity, ends the process and
 * releases the texture behind a game UI region.
 */
package com.bratevia.jetflydesert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bratevia.game.resource.ResourceEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The back key in the shop asks to quit: Cancel plays on, Exit ends the game. */
@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    private AlertDialog askToQuit() {
        // Comparing against the dialog seen before the key press makes the second call wait for a
        // new dialog, not the cancelled one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        run.phone.back();
        run.waitFor("the quit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit the game?", shadowOf(quit).getMessage().toString());
        return quit;
    }

    @Test
    public void theBackKeyInTheShopAsksToQuitCancelPlaysOnAndExitEndsTheGame() throws Exception {
        run = GameRun.toMenu();
        run.menuToShop();

        AlertDialog quit = askToQuit();
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run.waitFor("the dialog to close", () -> !quit.isShowing());
        // Thirty frames pass so any delayed shutdown would show before the activity and process
        // are checked.
        run.phone.waitFrames(30);
        assertFalse(run.activity.isFinishing());
        assertFalse(run.phone.processEnded);
        assertEquals("StageScreen", run.screenName());

        // The region is fetched while the game runs so its texture can be checked after shutdown,
        // when a handle of 0 means the GL texture was deleted.
        TextureRegion button = ResourceEngine.getInstance().getTextureRegion("gameui_startbtn");
        askToQuit().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.phone.run(100);
        assertTrue(run.activity.isFinishing());
        run.phone.finish();
        assertTrue(run.phone.processEnded);
        // the game let go of its atlases' textures
        assertEquals(0, button.getTexture().getTextureObjectHandle());
    }
}
