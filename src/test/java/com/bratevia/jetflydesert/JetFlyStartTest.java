/*
 * End-to-end checks of the launch path. The game loads to the main menu, goes through the tips and
 * the shop into a running round, and stays there. The back key on the menu raises a quit dialog
 * whose positive button finishes the activity and ends the process.
 */
package com.bratevia.jetflydesert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game starts: loading, the main menu, the shop and a round, and the back key on the menu. */
@RunWith(RobolectricTestRunner.class)
public class JetFlyStartTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    @Test
    public void loadsThenPlaysFromTheMenuThroughTheShopIntoARound() {
        run = GameRun.toMenu();
        run.menuToShop();
        run.startRound();
        // Running the phone on after the round starts shows the game stays on GameLoopScreen
        // rather than leaving it at once.
        run.phone.run(1000);
        assertEquals("GameLoopScreen", run.screenName());
    }

    @Test
    public void theBackKeyOnTheMenuAsksToQuitAndExitEndsTheGame() {
        run = GameRun.toMenu();
        run.phone.back();
        run.waitFor("the quit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit the game?", org.robolectric.Shadows.shadowOf(quit).getMessage().toString());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // processEnded is checked only after phone.finish has run.
        run.phone.finish();
        assertTrue(run.activity.isFinishing());
        assertTrue(run.phone.processEnded);
    }
}
