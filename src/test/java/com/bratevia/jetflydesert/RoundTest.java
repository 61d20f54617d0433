package com.bratevia.jetflydesert;

import static com.bratevia.jetflydesert.GameRun.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.animation.motion.MotionController;
import com.bratevia.game.engine.model.BodyState;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.physics.animation.AnimationPlayer;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;
import com.bratevia.jetflydesert.selection.ItemRegistry;
import com.bratevia.jetflydesert.weapon.WeaponManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A round: the jetboy drops from the sky on camera, swings on the rope, takes a star's fuel, fires and pays for a cannon. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    private GameRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    static MotionController camera() throws Exception {
        return DrawEngine.getInstance().getViewport();
    }

    /** The physics layer's items as last drawn: a copy, as the GL thread refills the list every frame. */
    @SuppressWarnings("unchecked")
    static List<BodyState> drawnBodies(Object play) {
        while (true) {
            try {
                List<BodyState> items = new ArrayList<BodyState>((List<BodyState>) get(get(play, "physicsWorld"), "snapshots"));
                items.removeIf(item -> item == null);
                return items;
            } catch (RuntimeException e) {
                // refilled meanwhile
            }
        }
    }

    static boolean onScreen(SpriteState item) {
        return item.screenX > 0 && item.screenX < 800 && item.screenY > 0 && item.screenY < 480;
    }

    /** A point near the top of a landmark ahead of the jetboy that shows on the screen (design units), or null. */
    @SuppressWarnings("unchecked")
    static float[] landmarkAhead(Object play) {
        try {
            MotionController cam = camera();
            float bodyX = ((SpriteState) get(play, "bodySprite")).x - cam.getPosX();
            for (SpriteState l : new ArrayList<SpriteState>((List<SpriteState>) get(get(play, "backgroundLayer"), "landmarkObjects"))) {
                float left = Math.max(l.x - l.width / 2 - cam.getPosX() * l.parallaxX, bodyX + 40);
                float right = Math.min(l.x + l.width / 2 - cam.getPosX() * l.parallaxX, 700);
                float top = Math.min(l.y + l.height / 2 - cam.getPosY() * l.parallaxY - 30, 440);
                if (right - left > 20 && top > 200) return new float[] {(left + right) / 2, top};
            }
        } catch (Exception e) {
            // the scenery changed meanwhile
        }
        return null;
    }

    @Test
    public void theJetboyDropsOnCameraSwingsOnTheRopeTakesAStarFiresAndDestroysACannon() throws Exception {
        run = GameRun.toMenu();
        run.menuToShop();
        Object play = run.startRound();
        SpriteState body = get(play, "bodySprite");

        // the jetboy drops from the sky at the camera's home point, its parts drawn on the screen
        run.waitFor("the jetboy drawn", () -> drawnBodies(play).stream().anyMatch(part -> part.id.equals("head") && onScreen(part)));
        for (BodyState part : drawnBodies(play))
            if (part.type.equals("jetboy")) assertNotNull(part.resourceName, ResourceEngine.getInstance().getTextureRegion(part.resourceName));
        run.waitFor("the fall", () -> body.y < 950);
        assertEquals(360, body.y - camera().getPosY(), 15);

        // a tap on a landmark throws the rope there from the hand, drawn link by link; the jetboy swings on it; a tap lets go
        run.waitFor("a landmark ahead", () -> landmarkAhead(play) != null);
        float[] at = landmarkAhead(play);
        float swingFrom = body.x;
        run.tap(at[0], at[1]);
        assertTrue((Boolean) get(play, "grappleAttached"));
        List<String> rope = get(get(play, "grappleController"), "segmentNames");
        assertEquals("fix", rope.get(rope.size() - 1));
        run.waitFor("the rope drawn", () -> drawnBodies(play).stream().anyMatch(link -> link.type.equals("chain_type") && link.linked
                && link.resourceName.equals("rope_16_rope") && onScreen(link)));
        run.waitFor("the swing", () -> Math.abs(body.x - swingFrom) > 30);
        run.tap(360, 400);
        assertTrue(!(Boolean) get(play, "grappleAttached") && rope.isEmpty());

        // a fresh round from the pause menu: the jetboy drops straight onto the first star
        run.phone.back();
        Object menu = waitForPauseMenu(run, play);
        SpriteState restart = ((SpriteState) get(menu, "panel")).frontChildren[1];
        run.tap(restart.x, restart.y);
        run.waitFor("a fresh round", () -> get(run.screen(), "playScreen") != play && get(run.screen(), "playScreen") != null);
        Object round = get(run.screen(), "playScreen");
        run.waitFor("the thrust", () -> (Boolean) get(round, "diving"));

        // the star is taken: its fuel fills a bar and drives the thrust, and enemies come
        SpriteState star = ((List<SpriteState>) get(get(round, "starLayer"), "stars")).get(0);
        assertEquals(0, star.alpha, 0);
        assertTrue((Integer) get(round, "score") > 0);
        float bars = 0;
        for (String bar : new String[] {"powerline1", "powerline2", "powerline3"}) bars += ((SpriteState) get(round, bar)).width;
        assertTrue(bars > 0);
        int fighters = ((List<?>) get(get(round, "fighterManager"), "fighters")).size();
        int tanks = ((List<?>) get(get(round, "tankManager"), "tanks")).size();
        assertTrue(fighters + tanks > 0);

        // a tap in flight fires the loaded weapon: bombs on the tier-two star, else air missiles
        boolean bombs = (Integer) get(round, "starTwoPoints") > 0;
        int ammo = bombs ? GameData.bombCount : GameData.missile2Count;
        int gold = GameData.gold, honour = GameData.honer, kills = GameData.kills;
        run.tap(500, 300);
        assertEquals(ammo - 1, bombs ? GameData.bombCount : GameData.missile2Count);
        assertEquals("" + (ammo - 1), GameListener.readEncryptedPref(bombs ? 3 : 5));
        List<SpriteState> shots = get(get(round, "weaponController"), bombs ? "bombs" : "missiles");

        // the shot, set down by the first cannon (the test's arrangement), bursts there: the cannon is destroyed for 3 gold
        // and 1 honour, both saved
        SpriteState cannon = ((List<SpriteState>) get(get(round, "backgroundLayer"), "cannonObjects")).get(0);
        SpriteState shot = shots.get(0);
        shot.x = cannon.x;
        shot.y = 0;
        run.waitFor("the cannon destroyed", () -> cannon.resourceName.endsWith("_d") && GameData.kills == kills + 1);
        assertEquals(gold + 3, GameData.gold);
        assertEquals(honour + 1, GameData.honer);
        assertEquals("" + GameData.gold, GameListener.readEncryptedPref(1));
        assertEquals("" + GameData.honer, GameListener.readEncryptedPref(2));
    }

    @Test
    public void aShotThatHitFarBehindTheCameraIsDroppedOnce() {
        WeaponManager weapons = new WeaponManager(null, new AnimationPlayer(), new ItemRegistry());
        weapons.fireMissile(0, 100, 100, 200, true);
        weapons.fireBullet(0, 100, 100, 200);
        ((SpriteState) weapons.getMissiles().get(0)).state = 2;
        ((SpriteState) weapons.getBullets().get(0)).state = 2;
        weapons.update(1000, 0, 0);
        assertTrue(weapons.getMissiles().isEmpty() && weapons.getBullets().isEmpty());
    }

    static Object waitForPauseMenu(GameRun run, Object play) {
        run.waitFor("the pause menu", () -> get(play, "pauseMenu") != null
                && !(Boolean) get(get(play, "pauseMenu"), "opening"));
        run.phone.waitFrames(2); // the buttons take the panel's last opening step when it is next drawn
        return get(play, "pauseMenu");
    }
}
