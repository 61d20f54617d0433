/*
 * Shared harness for the game's Robolectric tests. It starts JetFlyStart through Phone, reads the
 * game's private state by reflection, and sends taps and drags converted from design coordinates
 * to screen pixels. A test builds one with toMenu, moves on with menuToShop and startRound, and
 * polls with waitFor or waitForScreen. It must call stop afterwards so the phone is switched off.
 */
package com.bratevia.jetflydesert;

import static org.junit.Assert.assertEquals;

import com.bratevia.game.error.GameException;
import com.bratevia.phone.Phone;
import com.bratevia.phone.PlayScript;

import java.lang.reflect.Field;

/** JetFlyStart started on the phone stand-in, driven in the design's 720x480 coordinates (y up). */
final class GameRun {

    final Phone<JetFlyStart> phone;
    final JetFlyStart activity;

    private GameRun() {
        phone = Phone.start(JetFlyStart.class);
        activity = phone.activity;
    }

    /** Starts the game and waits until the loading screen hands over to the main menu. */
    static GameRun toMenu() {
        GameRun run = new GameRun();
        run.waitForScreen("HomeScreen");
        return run;
    }

    Object game() {
        return get(activity, "game");
    }

    Object screen() {
        return get(game(), "currentScreen");
    }

    String screenName() {
        Object screen = screen();
        return screen == null ? "none" : screen.getClass().getSimpleName();
    }

    void waitForScreen(String name) {
        // screenName gives "none" while no screen is set, so the wait keeps polling instead of
        // throwing; waitFor passes the same 30000 limit.
        phone.waitUntil("screen " + name, 30000, () -> screenName().equals(name));
    }

    void waitFor(String what, java.util.function.BooleanSupplier condition) {
        phone.waitUntil(what, 30000, condition);
    }

    void tap(float x, float y) {
        phone.tap(px(x), py(y));
    }

    void drag(float x1, float y1, float x2, float y2) {
        phone.drag(px(x1), py(y1), px(x2), py(y2), 6);
    }

    /**
     * Conversion errors become AssertionError, so callers and lambdas need not declare
     * GameException.
     */
    int px(float x) {
        try {
            return PlayScript.screenX(x);
        } catch (GameException e) {
            throw new AssertionError(e);
        }
    }

    int py(float y) {
        try {
            return PlayScript.screenY(y);
        } catch (GameException e) {
            throw new AssertionError(e);
        }
    }

    /** From the main menu through the tips (first play tap) to the shop. */
    void menuToShop() {
        Object menu = get(screen(), "view");
        tap(360, 240);
        // The title's alpha reaching 1 marks the end of the fade; only then does the second centre
        // tap open the tips.
        waitFor("the menu to fade in", () -> ((Float) get(get(menu, "titleSprite"), "alpha")) == 1f);
        tap(360, 240);
        waitFor("the tips", () -> (Boolean) get(menu, "tutorialActive"));
        for (int i = 0; i < 5; i++) tap(360, 240);
        waitFor("the tips to close", () -> !(Boolean) get(menu, "tutorialActive"));
        tap(360, 240);
        waitForScreen("StageScreen");
    }

    /** START in the shop: waits for the round and returns its PlayScreen. */
    Object startRound() {
        // (600, 60) is where the shop's START button is tapped; the round's PlayScreen is then
        // read from the GameLoopScreen's playScreen field.
        tap(600, 60);
        waitForScreen("GameLoopScreen");
        return get(screen(), "playScreen");
    }

    void stop() {
        phone.switchOff();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        try {
            // Walks up the class chain, because getDeclaredField sees only the fields of that
            // exact class; the first match wins, so a subclass field hides a superclass field of
            // the same name.
            for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    // The unchecked cast resolves at the caller's assignment, so a wrong expected
                    // type fails there with ClassCastException.
                    return (T) f.get(owner);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new AssertionError("no field " + name + " in " + owner.getClass());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void assertScreen(GameRun run, String name) {
        assertEquals(name, run.screenName());
    }
}
