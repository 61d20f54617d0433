/*
 * Plays a round to its end with no input and compares the result screen's labels and medal sprites
 * with the round's SpriteStats. Submit sends the distance to the score service, whose ranked list
 * is then loaded directly. Restart starts a fresh PlayScreen whose result shows the updated best,
 * and menu returns to HomeScreen. The result buttons are the result panel's front children: 0
 * menu, 1 restart, 2 submit.
 */
package com.bratevia.jetflydesert;

import static com.bratevia.jetflydesert.GameRun.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.jetflydesert.screens.GameListener;
import com.bratevia.jetflydesert.stats.SpriteStats;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The end of a round: the jetboy falls, the result screen shows the round, submit ranks the distance, restart and menu go on. */
@RunWith(RobolectricTestRunner.class)
public class RoundEndTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    /** Starts nothing: the jetboy, left to fall, lands; the result screen slides in. */
    private Object fallToTheResult(Object play) {
        run.waitFor("the result screen", () -> get(play, "endScreen") != null);
        Object result = get(play, "endScreen");
        run.waitFor("the slide-in", () -> !(Boolean) get(result, "animating"));
        run.phone.waitFrames(2);
        return result;
    }

    private static String text(Object result, String label) {
        SpriteManager labels = get(result, "labelLayer");
        return labels.getSprite(label).text;
    }

    private void tap(Object result, int button) {
        SpriteState b = ((SpriteState) get(result, "resultPanel")).frontChildren[button];
        run.tap(b.x, b.y);
    }

    @Test
    public void theResultShowsTheRoundSubmitRanksItsDistanceAndRestartAndMenuGoOn() throws Exception {
        run = GameRun.toMenu();
        // Slot 2 of the encrypted preferences is written before the shop opens, so the result's
        // prehoner label reads 600H.
        GameListener.writeEncryptedPref(2, "600"); // a player with 600 honour
        run.menuToShop();
        Object play = run.startRound();
        SpriteStats stats = get(play, "scoreInfo");
        // best is the stored best taken before the round; the result shows it in brackets as
        // distance2.
        int best = stats.bestDistance;

        // the jetboy, left to fall, lands: the result screen shows the round
        Object result = fallToTheResult(play);
        int distance = stats.distance;
        assertEquals("" + distance, text(result, "distance1"));
        assertEquals("(" + best + ")", text(result, "distance2"));
        // With no input the round earns nothing: 0% time, no kills, no gold and no gain in honour.
        assertEquals("0%", text(result, "time"));
        assertEquals("0", text(result, "kill"));
        assertEquals("+0", text(result, "gold"));
        assertEquals("600H", text(result, "prehoner"));
        assertEquals("+0", text(result, "honer"));
        SpriteState[] panel = ((SpriteState) get(result, "resultPanel")).frontChildren;
        // Children 3 and 4 hold medal sprites, and child 5 has an empty resource name for this
        // result.
        assertEquals("gameui_medal1", panel[3].resourceName);
        assertEquals("gameui_medal1s", panel[4].resourceName);
        assertEquals("", panel[5].resourceName);

        // submit sends the distance to the score service, which ranks it
        tap(result, 2);
        run.waitFor("the submit", () -> "Submit success".equals(ShadowToast.getTextOfLatestToast()));
        // The observer's callbacks are left empty; the scores are read straight after
        // loadRangeAtRank returns.
        ScoresController scores = new ScoresController(new RequestControllerObserver() {
            public void requestControllerDidFail(RequestController controller, Exception e) {
            }

            public void requestControllerDidReceiveResponse(RequestController controller) {
            }
        });
        // A range of 100 from rank 1 covers the top hundred scores.
        scores.setRangeLength(100);
        scores.loadRangeAtRank(1);
        List<Score> ranked = scores.getScores();
        boolean found = false;
        for (int i = 0; i < ranked.size(); i++) {
            Score score = ranked.get(i);
            // Ranks must run 1, 2, 3 … in list order, and some entry must hold this round's
            // distance for the current user, compared by identity with the session's user.
            assertEquals(i + 1, (int) score.getRank());
            found |= score.getResult() == distance && score.getUser() == Session.getCurrentSession().getUser();
        }
        assertTrue(found);

        // restart: a fresh round, whose result shows this distance as the best
        tap(result, 1);
        run.waitFor("a fresh round", () -> get(run.screen(), "playScreen") != play && get(run.screen(), "playScreen") != null);
        Object round = get(run.screen(), "playScreen");
        result = fallToTheResult(round);
        // After a restart the best shown is the larger of the old best and the first round's
        // distance.
        assertEquals("(" + Math.max(best, distance) + ")", text(result, "distance2"));

        // menu: home
        tap(result, 0);
        run.waitForScreen("HomeScreen");
    }
}
