/*
 * Tests the main menu's leaderboard popup. Scores sent through message 16 of the activity handler
 * appear as ranked rows for the current user, in non-increasing order. The rows are clipped by a
 * mask inside the panel and scroll with a dragged finger. A failed score request shows an error
 * label and no rows. The panel, its card list and its labels are reached by reflection through the
 * menu view's popup field, which is null while the panel is closed.
 */
package com.bratevia.jetflydesert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.error.GameException;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.game.list.CardList;
import com.bratevia.game.resource.ResourceEngine;
import com.scoreloop.client.android.core.model.Session;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The leaderboard panel of the main menu, fed by the score service (messages 6, 7 and 16). */
@RunWith(RobolectricTestRunner.class)
public class RankPanelTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    private Object menu() {
        return GameRun.get(run.screen(), "view");
    }

    private Object panel() {
        return GameRun.get(menu(), "popup");
    }

    private List<SpriteState> rows() {
        return ((CardList) GameRun.get(panel(), "cardList")).getItems();
    }

    /**
     * Gives null while the panel has no label with that id, so waits can poll before the answer
     * arrives.
     */
    private String label(String id) {
        SpriteState s = ((SpriteManager) GameRun.get(panel(), "labels")).getSprite(id);
        return s == null ? null : s.text;
    }

    /** The menu faded in, then the leaderboard button pressed, until the panel has asked and been answered. */
    private void openPanel() {
        run.tap(360, 240);
        run.waitFor("the menu to fade in", () -> ((SpriteState) GameRun.get(menu(), "leaderboardButton")).touchable);
        run.tap(725, 105);
        run.waitFor("the panel to open", () -> panel() != null && !(Boolean) GameRun.get(panel(), "animating"));
        // The panel is ready once the wait label no longer reads "waiting..." and the user's rank
        // label exists.
        run.waitFor("the answers", () -> !"waiting...".equals(label("waitid")) && label("userrank") != null);
    }

    /** A finger drawn up or down, each step given two frames, so the menu's one-drag queue takes every step. */
    private void drag(float x, float y1, float y2) {
        run.phone.touchDown(run.px(x), run.py(y1));
        run.phone.waitFrames(2);
        // Five moves split the drag evenly: from y 80 to 180, each step moves 20 design units.
        for (int i = 1; i <= 5; i++) {
            run.phone.touchMove(run.px(x), run.py(y1 + (y2 - y1) * i / 5));
            run.phone.waitFrames(2);
        }
        run.phone.touchUp(run.px(x), run.py(y2));
        run.phone.waitFrames(2);
    }

    @Test
    public void listsTheSubmittedScoresScrollsByDragAndCloses() throws GameException {
        run = GameRun.toMenu();
        for (int i = 1; i <= 12; i++) {
            // Message 16 carries the score in arg1; i = 1..12 sends 1007, 2007, … 12007.
            run.activity.handler.sendMessage(run.activity.handler.obtainMessage(16, 1000 * i + 7, 0));
        }
        openPanel();
        String name = Session.getCurrentSession().getUser().getDisplayName();
        List<SpriteState> rows = rows();
        // The check is at least 12 rows, so other scores do not fail it; each row must still carry
        // the current user's name.
        assertTrue(rows.size() >= 12);
        int last = Integer.MAX_VALUE;
        String all = "";
        for (int i = 0; i < rows.size(); i++) {
            SpriteState row = rows.get(i);
            // Child 0 of a row is "rank. name" with ranks from 1, child 1 is the score as text,
            // and scores must not rise down the list.
            assertEquals((i + 1) + ". " + name, row.frontChildren[0].text);
            int score = Integer.parseInt(row.frontChildren[1].text);
            assertTrue(score <= last);
            last = score;
            all += " " + score;
        }
        // The leading space keeps, for example, " 1007" from matching inside " 11007".
        for (int i = 1; i <= 12; i++) assertTrue(all.contains(" " + (1000 * i + 7)));
        // The rank label must begin with rank 1.
        assertTrue(label("userrank").startsWith("1 ("));

        // The rows are drawn through their mask, a window inside the panel, and move with a finger dragged in it
        SpriteState first = rows.get(0);
        SpriteState bg = GameRun.get(panel(), "panelBg");
        assertNotNull(ResourceEngine.getInstance().getTextureRegion(first.maskName));
        // Mask centre offset plus half the mask's size must fit within half the background's size
        // on each axis, so the mask window lies wholly inside panelBg.
        assertTrue(Math.abs(first.maskX - bg.x) + first.maskWidth / 2 <= bg.width / 2);
        assertTrue(Math.abs(first.maskY - bg.y) + first.maskHeight / 2 <= bg.height / 2);
        // maskScreenX must equal the mask's design x converted by px, within one pixel.
        assertEquals(run.px(first.maskX), first.maskScreenX, 1f);
        float top = first.y;
        drag(360, 80, 180);
        // Dragging up 100 design units (y 80 to 180, y up) moves the first row up 100; dragging
        // back down 80 then leaves it 20 above where it began.
        assertEquals(top + 100, rows.get(0).y, 1f);
        drag(360, 180, 100);
        assertEquals(top + 20, rows.get(0).y, 1f);

        // The tap at (570, 350) closes the panel, after which popup reads null.
        run.tap(570, 350);
        run.waitFor("the panel to close", () -> panel() == null);
    }

    @Test
    public void saysWhenTheScoresCouldNotBeLoaded() {
        run = GameRun.toMenu();
        Handler game = run.activity.handler;
        // Message 6 is answered with a failed request through TopScoresObserver, and every other
        // message goes on to the game's own handler, so only the score load fails.
        run.activity.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 6) {
                    new TopScoresObserver(run.activity).requestControllerDidFail(null, new Exception("offline"));
                } else {
                    game.handleMessage(msg);
                }
            }
        };
        openPanel();
        assertEquals("could not be loaded", label("waitid"));
        assertTrue(rows().isEmpty());
    }
}
