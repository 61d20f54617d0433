package com.bratevia.jetflydesert;

import static com.bratevia.jetflydesert.ShopTest.equip;
import static com.bratevia.jetflydesert.ShopTest.status;
import static com.bratevia.jetflydesert.ShopTest.tapBuy;
import static com.bratevia.jetflydesert.ShopTest.tapEquip;
import static com.bratevia.jetflydesert.ShopTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;
import com.bratevia.jetflydesert.stats.SpriteStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the player earns and buys, and the best distance, survive a restart of the game. */
@RunWith(RobolectricTestRunner.class)
public class SavedProgressTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    /**
     * START, then no touch until the round ends (mostly in 5 s; now and then the jet flies on for 25 s) and the
     * game stores the distance.
     */
    private SpriteStats playARound() {
        run.tap(624, 49);
        run.waitForScreen("GameLoopScreen");
        Object play = GameRun.get(run.screen(), "playScreen");
        run.phone.waitUntil("the round to end", 120000, () -> (Boolean) GameRun.get(play, "roundOver"));
        return GameRun.get(play, "scoreInfo");
    }

    @Test
    public void goldAmmoUnlocksEquipmentAndTheBestDistanceSurviveARestart() {
        run = GameRun.toMenu();
        GameListener.writeEncryptedPref(1, "2500");
        run.menuToShop();
        tapEquip(run, 3);                      // unlock the bullets for 2000
        ShopTest.tapDialogButton(run);
        tapEquip(run, 3);                      // equip them: the air missiles come off
        tapBuy(run, 0);                        // +50 bombs for 250
        run.waitFor("the bombs", () -> equip(run, 0).frontChildren[1].text.equals("200/999"));
        int distance = playARound().distance;
        assertTrue(distance > 0);
        String gold = GameListener.readEncryptedPref(1);
        run.stop();

        // a new process: nothing held in memory, only what the game saved
        GameData.gold = GameData.honer = GameData.bombCount = 0;
        run = GameRun.toMenu();
        Object menu = GameRun.get(run.screen(), "view");
        run.tap(360, 240);
        run.waitFor("the menu to fade in", () -> ((Float) GameRun.get(GameRun.get(menu, "titleSprite"), "alpha")) == 1f);
        run.tap(360, 240);                     // the tips were seen: straight on to the shop
        run.waitForScreen("StageScreen");
        assertEquals(gold + "G", top(run, "g"));
        assertEquals("200/999", equip(run, 0).frontChildren[1].text);
        assertEquals(200, GameData.bombCount);
        assertEquals("EQU", status(run, 0));
        assertEquals("BUY", status(run, 1));
        assertEquals("", status(run, 2));
        assertEquals("EQU", status(run, 3));
        SpriteState laser = equip(run, 4);
        assertEquals("BUY", laser.frontChildren[3].text);

        // the next round starts from the stored best
        run.tap(624, 49);
        run.waitForScreen("GameLoopScreen");
        SpriteStats stats = GameRun.get(GameRun.get(run.screen(), "playScreen"), "scoreInfo");
        assertEquals(distance, stats.bestDistance);
    }
}
