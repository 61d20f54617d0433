/*
 * Drives GameApplication's libGDX touch callbacks and Android key callback directly and records
 * what reaches an InputListener. The listener writes each call as text into one list, so a test
 * can check both the order and the coordinates of the events. Each test builds a fresh activity
 * with Robolectric. The tests check that only pointer 0 is forwarded, what each callback returns,
 * and how keys behave with and without a handler set.
 */
package com.bratevia.game.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.bratevia.game.engine.api.InputListener;
import com.bratevia.phone.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GameApplication forwards libGDX's touches and Android's keys to the game's handler. */
@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    private final List<String> seen = new ArrayList<String>();
    private GameApplication app;

    /**
     * Every listener method returns true, so a false from the application shows its own choice
     * rather than the handler's.
     */
    private final InputListener handler = new InputListener() {
        public boolean onTouchUp(int x, int y) { seen.add("up " + x + "," + y); return true; }
        public boolean onKeyEvent(int keyCode, KeyEvent event) { seen.add("key " + keyCode); return true; }
        public boolean onTouchDown(int x, int y) { seen.add("down " + x + "," + y); return true; }
        public boolean onTouchDragged(int x, int y) { seen.add("drag " + x + "," + y); return true; }
    };

    @Before
    public void createActivity() {
        Phone.assumeGdxNatives();
        // A new activity per test means no handler is set until a test calls setInputHandler.
        app = Robolectric.buildActivity(GameApplication.class).create().get();
    }

    @Test
    public void touchesOfTheFirstPointerReachTheHandler() {
        app.setInputHandler(handler);
        assertTrue(app.touchDown(10, 20, 0, 0));
        // The drag is forwarded, as the recorded list shows, yet touchDragged still reports false.
        assertFalse(app.touchDragged(11, 21, 0));
        assertTrue(app.touchUp(12, 22, 0, 0));
        assertEquals("[down 10,20, drag 11,21, up 12,22]", seen.toString());
    }

    @Test
    public void theSecondPointerIsNeitherForwardedNorHandled() {
        app.setInputHandler(handler);
        // Pointer index 1 gets false from all three callbacks, and nothing is recorded.
        assertFalse(app.touchDown(10, 20, 1, 0));
        assertFalse(app.touchDragged(10, 20, 1));
        assertFalse(app.touchUp(10, 20, 1, 0));
        assertTrue(seen.isEmpty());
    }

    @Test
    public void keysGoToTheHandlerAndAreUnhandledWithoutOne() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Without a handler the key is reported unhandled, while touchDown still returns true. The
        // recorded code 4 is Android's KEYCODE_BACK value.
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(app.touchDown(1, 2, 0, 0));
        app.setInputHandler(handler);
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("[key 4]", seen.toString());
    }
}
