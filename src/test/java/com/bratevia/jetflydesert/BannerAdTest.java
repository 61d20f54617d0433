/*
 * Drives the game from the main menu into a round and checks the banner's visibility at each step.
 * The banner shows on the menu, is gone while the tips are open, returns after them, is gone in
 * the shop and during play, and shows again only while the round is paused. Visibility is read by
 * reflection from the activity's bannerAd field and its adView. Each change is awaited with a
 * timeout rather than asserted at once.
 */
package com.bratevia.jetflydesert;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner ad shown and hidden by the screens through the activity's messages 2 and 1. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    private int banner() {
        return ((View) GameRun.get(GameRun.get(run.activity, "bannerAd"), "adView")).getVisibility();
    }

    private void waitForBanner(String what, int visibility) {
        run.waitFor("the banner " + what, () -> banner() == visibility);
    }

    @Test
    public void theMenuShowsItOutsideTheTipsAndARoundOnlyWhilePaused() {
        run = GameRun.toMenu();
        waitForBanner("on the menu", View.VISIBLE);
        Object menu = GameRun.get(run.screen(), "view");
        run.tap(360, 240);
        run.waitFor("the menu to fade in", () -> (Boolean) GameRun.get(GameRun.get(menu, "beginButton"), "touchable"));
        run.tap(360, 240);
        waitForBanner("hidden over the tips", View.GONE);
        // Five taps page through the tips, the same count GameRun.menuToShop and MainMenuTest use.
        for (int i = 0; i < 5; i++) run.tap(360, 240);
        waitForBanner("back after the tips", View.VISIBLE);
        run.tap(360, 240);
        run.waitForScreen("StageScreen");
        assertEquals(View.GONE, banner());

        run.startRound();
        run.phone.run(1000);
        assertEquals(View.GONE, banner());
        run.phone.back();
        waitForBanner("over the pause menu", View.VISIBLE);
        run.phone.run(1000);
        // The tap at (360, 262) must hit the pause menu's resume control for the banner to hide
        // again.
        run.tap(360, 262);
        waitForBanner("hidden when the round resumes", View.GONE);
    }
}
