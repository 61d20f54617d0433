/*
 * Keeps a row of randomly sized and placed stars in stars, oldest first, drifting left. The
 * constructor seeds five through spawnStar, which puts each new star a random gap to the right of
 * the last one. update and recycle both add at most one star when the last one nears the right
 * screen edge, drop stars from the front once they pass -200 on screen, and turn every star. Only
 * update also shifts x by an amount scaled by the frame delta. screenX is read here but never
 * written, so adding and dropping depend on it being set elsewhere between calls.
 */
package com.bratevia.jetflydesert.scenery;

import com.badlogic.gdx.Gdx;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.base.BaseComponent;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Background stars scrolled leftward. Each star turns 5 degrees per recycle or update call.
 */
public final class StarLayer extends BaseComponent {
    private float viewX;
    private float viewY;
    private float viewWidth;
    private float viewHeight;
    private ArrayList visibleStars = null;
    private LinkedHashMap cache = null;

    // Holds all active background decorations (stars)
    private ArrayList<SpriteState> stars = null;
    private boolean enabled;
    /**
     * Name suffix; it advances after every spawnStar call that does not throw, including the
     * first, so the second star gets suffix 1.
     */
    private int counter;
    private int spawnCount;
    private int layerIndex;
    private int cycle;

    /**
     * Seeds five stars: the first at 249,160 and four more at random gaps. Any exception that
     * escapes is ignored.
     */
    public StarLayer(boolean enabled) {
        this.enabled = enabled;
        visibleStars = new ArrayList();
        this.cache = new LinkedHashMap();
        this.counter = 0;
        this.spawnCount = 0;
        this.layerIndex = 0;
        this.cycle = 0;

        this.stars = new ArrayList<SpriteState>();

        try {
            spawnStar();
            spawnStar();
            spawnStar();
            spawnStar();
            spawnStar();
        }catch(Exception e) {

        }

    }

    private void spawnStar() {
        SpriteState star = new SpriteState();
        // Picks a random size and type. The next star is placed a random gap (200..800)
        // after the previous one, at a random height depending on the type:
        // type 1: 100..1400, type 2: 100..1000, type 3: 600..1000

        int roll = (int)Math.round(Math.random() * 100 + 1);
        int gap = 0;
        int resultType = 1;
        int resultH = 0;
        // roll ranges 1..101. Because of rounding, the end values are half as likely as the others.
        // The buckets are: 1–30 small type 1, 31–50 large type 1, 51–70 large type 2, 71–80 small
        // type 2, 81–101 large type 3.
        if(roll <= 30) {
            star.width = 44;
            star.height = 42;
            gap = (int)Math.round(Math.random() * 600 + 200);
            resultH = (int)Math.round(Math.random() * 1300 + 100);
        }else if(roll > 30 && roll <= 50) {
            star.width = 60;
            star.height = 58;
            gap = (int)Math.round(Math.random() * 600 + 200);
            resultH = (int)Math.round(Math.random() * 1300 + 100);
        }else if(roll > 50 && roll <= 70) {
            star.width = 60;
            star.height = 58;
            gap = (int)Math.round(Math.random() * 600 + 200);
            int starY = (int)Math.round(Math.random() * 900 + 100);
            resultType = 2;
            resultH = starY;
        }else if(roll > 70 && roll <= 80) {
            star.width = 44;
            star.height = 42;
            gap = (int)Math.round(Math.random() * 600 + 200);
            int starY = (int)Math.round(Math.random() * 900 + 100);
            resultType = 2;
            resultH = starY;
        }else {
            star.width = 60;
            star.height = 58;
            gap = (int)Math.round(Math.random() * 600 + 200);
            int starY = (int)Math.round(Math.random() * 400 + 600);
            resultType = 3;
            resultH = starY;
        }

        try {
            //get the last sprite in the list
            if(stars.size() == 0) {
                // The first star ignores gap and resultH and sits at a fixed 249,160.
                star.name = "p" + resultType + "_0";
                // The type chosen by the roll picks both the name prefix and the resource; for
                // example, type 2 gives game5_star2.
                star.resourceName = "game5_star" + resultType;
                star.x = 249;
                star.y = 160;
                stars.add(star);
            }else if(stars.size() > 0) {
                SpriteState lastSprite = stars.get(stars.size()-1);
                if(lastSprite != null) {
                    float lastSpriteX = lastSprite.x;
                    // Half of each star's width surrounds the gap. For example, last x
                    // 249, last width 44, gap 300 and new width 60 give 249 + 22 + 300
                    // + 30 = 601.
                    float newStarX = lastSprite.width / 2f + lastSpriteX + gap;

                    star.name = "p" + resultType + "_" + this.counter;
                    star.resourceName = "game5_star" + resultType;
                    star.x = newStarX + star.width / 2f;
                    // Uses the height range that the roll chose for this type.
                    star.y = resultH;
                    stars.add(star);
                }
            }

            // Wraps at 1000000; unlike the ground layer, it also runs for the first star.
            if(this.counter >= 1000000) {
                this.counter = 0;
            }else {
                this.counter++;
            }
        }catch(Exception e) {

        }

    }

    /**
     * Returns the live list itself, not a copy, so a caller sees and can change the layer's stars;
     * it returns null after release.
     */
    public final ArrayList<SpriteState> getStars() {
        return stars;
    }

    @Override
    public final ArrayList queryArea(float x, float y, float w, float h) {
        // The view rectangle is kept but every star is returned, in the same reused list, which is
        // refilled on each call.
        viewX = x;
        viewY = y;
        viewWidth = w;
        viewHeight = h;

        //todo: get only tiles/objects that are visible in the view
        visibleStars.clear();

        visibleStars.addAll(stars);
        return visibleStars;
    }


    /**
     * Same adding, dropping and turning as update, but no movement; the delta it reads is
     * discarded.
     */
    public final void recycle() throws GameException {
        Gdx.graphics.getDeltaTime();
        if(stars.size() > 0) {
            SpriteState lastSprite = stars.get(stars.size()-1);
            float lastOffsetX = lastSprite.screenX;
            float lastSpriteOffset = (lastSprite.width * DrawEngine.getInstance().getScaleX()/2f);
            // For example, a star of width 60 at scale 1 on a screen 1280 wide triggers a spawn
            // once screenX is 1260 or less.
            if(lastOffsetX + lastSpriteOffset  <= DrawEngine.getInstance().getScreenWidth()+10) {
                spawnStar();
            }
            // Only the front star is tested; this works because spawnStar puts each new x at least
            // 222 past the last one (half of 44, plus 200, plus half of 44 at the least).
            while(stars.size() > 0) {
                SpriteState firstSprite = stars.get(0);
                float firstOffsetX = firstSprite.screenX;
                float firstSpriteOffset = (firstSprite.width * DrawEngine.getInstance().getScaleX()/2f);

                if(firstOffsetX + firstSpriteOffset <= -200) {

                    stars.remove(0);
                }else {
                    break;
                }
            }


            for (int i = 0; i < stars.size(); i++) {
                SpriteState starSprite = stars.get(i);
                starSprite.rotation += 5;
                // The test is >= 360, so 355 + 5 resets to 0 instead of reaching 360. From a
                // multiple of 5 the angle cycles through 72 values.
                if (starSprite.rotation >= 360f) {
                    starSprite.rotation = 0f;
                }
            }
        }
    }



    public final void update() throws GameException {
        float deltaTime = Gdx.graphics.getDeltaTime();
        float delta = deltaTime;

        // Same clamp as the ground layer: a 0.1 s frame counts as 0.02 s, so stars move 0.8 units
        // instead of 4.
        if (deltaTime >= 0.08f) {
            delta = 0.02f;
        }
        if(stars.size() > 0) {
            SpriteState lastSprite = stars.get(stars.size()-1);
            float lastOffsetX = lastSprite.screenX;
            float lastSpriteOffset = (lastSprite.width * DrawEngine.getInstance().getScaleX()/2f);
            if(lastOffsetX + lastSpriteOffset  <= DrawEngine.getInstance().getScreenWidth()+10) {
                spawnStar();
            }
            while(stars.size() > 0) {
                SpriteState firstSprite = stars.get(0);
                float firstOffsetX = firstSprite.screenX;
                float firstSpriteOffset = (firstSprite.width * DrawEngine.getInstance().getScaleX()/2f);

                if(firstOffsetX + firstSpriteOffset <= -200) {

                    stars.remove(0);
                }else {
                    break;
                }
            }


            for (int i = 0; i < stars.size(); i++) {
                SpriteState starSprite = stars.get(i);
                starSprite.rotation += 5;
                if (starSprite.rotation >= 360f) {
                    starSprite.rotation = 0f;
                }
            }
        }

        // Every star moves 40 units per second of clamped delta, which equals the slower of the
        // ground layer's two rates; y never changes.
        float scrollFactor = (delta/1f) * 40f;
        for(SpriteState s: stars) {
            s.x += (-scrollFactor);
        }
    }

    /**
     * Sets stars to null, so update, recycle, getStars and queryArea must not be relied on
     * afterwards.
     */
    public final void release() {
        visibleStars.clear();
        cache.clear();

        stars.clear();
        stars = null;

        viewX = 0;
        viewY = 0;
        viewWidth = 0;
        viewHeight = 0;
    }

}
