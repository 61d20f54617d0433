package com.bratevia.jetflydesert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.jetflydesert.billing.util.IabHelper;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop: saved gold and honour, unlocking a weapon, equipping it against its partner, buying ammo. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private GameRun run;

    @After
    public void stop() {
        JetFlyStart.setupFailed = false;
        if (run != null) run.stop();
    }

    /** The shop's view (ShopScreen) behind the current StageScreen. */
    static Object shop(GameRun run) {
        return GameRun.get(run.screen(), "view");
    }

    /** The "...G" or "...H" text the shop shows at the top. */
    static String top(GameRun run, String id) {
        SpriteManager ui = GameRun.get(shop(run), "uiLayer");
        return ui.getSprite(id).text;
    }

    static SpriteState equip(GameRun run, int i) {
        return ((SpriteState[]) GameRun.get(shop(run), "equipButtons"))[i];
    }

    static SpriteState buy(GameRun run, int i) {
        return ((SpriteState[]) GameRun.get(shop(run), "buyButtons"))[i];
    }

    /** The status text of equip button i: "EQU", "BUY" or empty (owned, not equipped). */
    static String status(GameRun run, int i) {
        return equip(run, i).frontChildren[3].text;
    }

    static void tapEquip(GameRun run, int i) {
        run.tap(93, 353 - i * 76);
    }

    static void tapBuy(GameRun run, int i) {
        run.tap(270 + i % 3 * 177, 353 - i / 3 * 76);
    }

    /** Taps the open purchase dialog's second button (buy, or get coins) once it has opened. */
    static void tapDialogButton(GameRun run) {
        run.waitFor("the purchase dialog", () -> GameRun.get(shop(run), "popup") != null
                && !(Boolean) GameRun.get(GameRun.get(shop(run), "popup"), "opening"));
        run.tap(215, 83);
        run.waitFor("the dialog to close", () -> GameRun.get(shop(run), "popup") == null);
    }

    static void waitForGold(GameRun run, String text) {
        run.waitFor("gold " + text, () -> top(run, "g").equals(text));
    }

    @Test
    public void showsTheSavedGoldUnlocksEquipsAgainstThePartnerAndBuysCappedAmmo() {
        run = GameRun.toMenu();
        GameListener.writeEncryptedPref(1, "2700");
        GameListener.writeEncryptedPref(2, "35");
        GameListener.writeEncryptedPref(3, "980");
        run.menuToShop();
        assertEquals("2700G", top(run, "g"));
        assertEquals("35H", top(run, "h"));
        // bombs and air missiles are equipped, ground missiles, bullets and the laser are for sale
        assertEquals("EQU", status(run, 0));
        assertEquals("BUY", status(run, 1));
        assertEquals("EQU", status(run, 2));
        assertEquals("BUY", status(run, 3));
        assertEquals("BUY", status(run, 4));

        // 19 bombs fill the 999: every bomb pack is cut to +19 for 95G
        assertEquals("+19", buy(run, 2).frontChildren[0].text);
        assertEquals("95G", buy(run, 2).frontChildren[1].text);
        tapBuy(run, 2);
        waitForGold(run, "2605G");
        assertEquals("999/999", equip(run, 0).frontChildren[1].text);
        assertEquals("999", GameListener.readEncryptedPref(3));
        assertEquals("+0", buy(run, 0).frontChildren[0].text);

        // unlocking the ground missile in the purchase dialog takes 2000 gold
        tapEquip(run, 1);
        tapDialogButton(run);
        waitForGold(run, "605G");
        assertEquals("605", GameListener.readEncryptedPref(1));
        assertEquals("0", GameListener.readEncryptedPref(9));
        assertEquals("", status(run, 1));

        // ground missiles: +50 for 400G buys, +100 for 800G is off and does nothing
        assertTrue(buy(run, 3).touchable);
        tapBuy(run, 3);
        waitForGold(run, "205G");
        assertEquals("50/999", equip(run, 1).frontChildren[1].text);
        assertEquals("50", GameListener.readEncryptedPref(4));
        assertFalse(buy(run, 4).touchable);
        tapBuy(run, 4);
        run.phone.waitFrames(3);
        assertEquals("205G", top(run, "g"));
        assertEquals(205, GameData.gold);
        assertEquals(50, GameData.missileCount);

        // equipping the ground missile takes the bomb off
        tapEquip(run, 1);
        assertEquals("EQU", status(run, 1));
        assertEquals("", status(run, 0));
        assertEquals("0", GameListener.readEncryptedPref(13));
        assertEquals("-1", GameListener.readEncryptedPref(12));
        assertNull(GameRun.get(shop(run), "popup"));
    }

    @Test
    public void getCoinBuysTwentyThousandGoldOnlyWhenThePaymentGoesThrough() {
        run = GameRun.toMenu();
        assertFalse(JetFlyStart.setupFailed);
        run.menuToShop();
        assertEquals("0G", top(run, "g"));

        // too little gold to unlock the ground missile: the dialog offers coins; the payment is cancelled
        JetFlyStart.expectedPayload = null;
        tapEquip(run, 1);
        tapDialogButton(run);
        run.phone.run(500);
        assertTrue(JetFlyStart.expectedPayload != null);
        assertEquals("0G", top(run, "g"));
        assertEquals("0", GameListener.readEncryptedPref(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // GET COIN asks for gold_01 with a payload the game then accepts
        IabHelper.allowNextPurchase("gold_01");
        run.tap(447, 49);
        waitForGold(run, "20000G");
        assertEquals("20000", GameListener.readEncryptedPref(1));
        assertEquals(20000, GameData.gold);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // had the billing setup failed, GET COIN only says so
        JetFlyStart.setupFailed = true;
        run.tap(447, 49);
        run.waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Problem setting up in-app billing", ShadowToast.getTextOfLatestToast());
        run.phone.run(500);
        assertEquals("20000G", top(run, "g"));
    }
}
