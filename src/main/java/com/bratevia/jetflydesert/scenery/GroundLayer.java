/*
 * Keeps a strip of desert ground decorations as SpriteState entries in tiles, oldest first, and
 * scrolls them left. The constructor seeds three groups through spawnTile, and the last tile's
 * resourceName decides which group spawnTile adds next. update adds at most one group when the
 * last tile nears the right screen edge, drops tiles from the front once they pass -200 on screen,
 * and then moves every tile left by an amount scaled by the frame delta. recycle does the same
 * adding and dropping but moves nothing. Both read screenX, which this class never writes, so
 * those steps depend on screenX being set elsewhere between calls.
 */
package com.bratevia.jetflydesert.scenery;

import com.badlogic.gdx.Gdx;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.base.BaseComponent;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class GroundLayer extends BaseComponent {
    private float viewX;
    private float viewY;
    private float viewWidth;
    private float viewHeight;
    /**
     * Reused result of queryArea: it is cleared and refilled on each call, so a caller that keeps
     * it will see its contents change.
     */
    private ArrayList visibleTiles = null;
    private LinkedHashMap cache = null;

    // Holds all active ground decorations
    // (grass, cacti and rocks)
    private ArrayList tiles = null;
    private boolean enabled;
    /**
     * Name suffix for groups spawned from a rock2 or rock1 tile; spawnTile advances it after each
     * call that finds a non-null last tile.
     */
    private int counter;

    /**
     * After the three spawnTile calls the list holds six tiles: grass1 and rock2 from the empty
     * case, then grass1, cactus1 and rock1 because the last was rock2, then one grass1 because the
     * last was rock1. Any exception that escapes here is ignored.
     */
    public GroundLayer(boolean enabled) {
        this.enabled = enabled;
        visibleTiles = new ArrayList();
        this.cache = new LinkedHashMap();

        this.tiles = new ArrayList();
        this.counter = 0;

        try {
            spawnTile();
            spawnTile();
            spawnTile();
        }catch(Exception e) {

        }

    }

    /**
     * Appends one group after the current last tile, placing each new x to the right of it, so the
     * list stays in increasing x order; exceptions are printed and swallowed.
     */
    private void spawnTile() {
        try {
            if(tiles.size() == 0) {
                SpriteState grass = new SpriteState();
                grass.name = "grass1_0";
                grass.resourceName = "game3_1024_grass1";
                grass.width = 52;
                grass.height = 47;
                grass.x = 60;
                grass.y = 26;

                SpriteState rock = new SpriteState();
                rock.name = "rock2_0";
                rock.resourceName = "game3_1024_rock2";
                rock.width = 23;
                rock.height = 19;
                rock.x = 94;
                rock.y = 14;

                tiles.add(grass);
                tiles.add(rock);
            }else if(tiles.size() > 0) {
                SpriteState lastSprite = (SpriteState) tiles.get(tiles.size()-1);
                if(lastSprite != null) {
                    // The last tile's resourceName picks the next group, giving the cycle rock2 → grass1,
                    // cactus1, rock1 → grass1 → grass1, rock2 → and so on. A last tile with any
                    // other resourceName adds nothing, so changing one breaks the chain.
                    if (lastSprite.resourceName.equals("game3_1024_rock2")) {
                        SpriteState grass = new SpriteState();
                        grass.name = "grass1_" + this.counter;
                        grass.resourceName = "game3_1024_grass1";
                        grass.width = 108;
                        grass.height = 91;
                        // A rock2 at x 94 puts this grass 750..850 further on, at 844..944, with
                        // the cactus 57 and the rock 121 to the right of the grass.
                        grass.x = lastSprite.x + Math.round(Math.random() * 100 + 750);
                        grass.y = 8;
                        grass.state = 100; // faster scrolling layer

                        SpriteState cactus = new SpriteState();
                        cactus.name = "cactus1_" + this.counter;
                        cactus.resourceName = "game3_1024_cactus1";
                        cactus.width = 107;
                        cactus.height = 152;
                        cactus.x = grass.x + 57;
                        cactus.y = 40;
                        cactus.state = 100; // faster scrolling layer

                        SpriteState rock = new SpriteState();
                        rock.name = "rock1_" + this.counter;
                        rock.resourceName = "game3_1024_rock1";
                        rock.width = 35;
                        rock.height = 30;
                        rock.x = cactus.x + 64;
                        rock.y = 12;
                        rock.state = 100; // faster scrolling layer

                        tiles.add(grass);
                        tiles.add(cactus);
                        tiles.add(rock);
                    } else if (lastSprite.resourceName.equals("game3_1024_rock1")) {
                        SpriteState grass = new SpriteState();
                        grass.name = "grass1_" + this.counter;
                        grass.resourceName = "game3_1024_grass1";
                        grass.width = 38;
                        grass.height = 33;
                        // The gap after the rock1 is 200..250; the y expression evaluates to 28.
                        grass.x = lastSprite.x + Math.round(Math.random() * 50 + 200);
                        grass.y = 1024 - 996;
                        tiles.add(grass);
                    } else if (lastSprite.resourceName.equals("game3_1024_grass1")) {
                        SpriteState grass = new SpriteState();
                        grass.name = "grass1_0";
                        grass.resourceName = "game3_1024_grass1";
                        grass.width = 52;
                        grass.height = 47;
                        // The gap after the last grass1 is 600..700, and the rock sits 34 to its
                        // right; this rock2 leads the next call back into the three-tile group.
                        grass.x = lastSprite.x + Math.round(Math.random() * 100 + 600);
                        grass.y = 26;


                        SpriteState rock = new SpriteState();
                        rock.name = "rock2_0";
                        rock.resourceName = "game3_1024_rock2";
                        rock.width = 23;
                        rock.height = 19;
                        rock.x = grass.x + 34;
                        rock.y = 14;

                        tiles.add(grass);
                        tiles.add(rock);
                    }

                    // Wraps after 1000000 so the name suffix stays bounded. The initial pair does
                    // not advance the counter.
                    if (this.counter >= 1000000) {
                        this.counter = 0;
                    } else {
                        this.counter++;
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final ArrayList queryArea(float x, float y, float w, float h) {
        // The view rectangle is stored but does not filter the result: every tile is copied into
        // the same reused list.
        viewX = x;
        viewY = y;
        viewWidth = w;
        viewHeight = h;

        //todo: get only tiles/objects that are visible in the view
        visibleTiles.clear();

        visibleTiles.addAll(tiles);
        return visibleTiles;
    }

    public final void update() throws GameException {
        float delta = Gdx.graphics.getDeltaTime();
        // Frames of 0.08 s or longer are clamped to 0.02 s, so a 0.1 s stall moves tiles 0.8 units
        // (1.0 at state 100) instead of 4 (5).
        if (delta >= 0.08f) {
            delta = 0.02f;
        }
        if(tiles.size() > 0) {
            SpriteState lastSprite = (SpriteState)tiles.get(tiles.size()-1);
            float lastOffsetX = lastSprite.screenX;
            // The tile width times the engine's horizontal scale, halved. For example, width 52 at
            // scale 2 gives 52, so on a screen 1280 wide a spawn happens once screenX is 1238 or
            // less.
            float lastSpriteOffset = (lastSprite.width * DrawEngine.getInstance().getScaleX()/2f);
            // At most one group is spawned per call. This happens once the last tile's screenX
            // plus half its scaled width comes within screenWidth + 10.
            if(lastOffsetX + lastSpriteOffset  <= DrawEngine.getInstance().getScreenWidth()+10) {
                spawnTile();
            }
            // Only the front tile is tested, so pruning stops at the first tile still in range;
            // this relies on the increasing x order that spawnTile keeps.
            while(tiles.size() > 0) {
                SpriteState firstSprite = (SpriteState)tiles.get(0);
                float firstOffsetX = firstSprite.screenX;
                float firstSpriteOffset = (firstSprite.width * DrawEngine.getInstance().getScaleX()/2f);

                if(firstOffsetX + firstSpriteOffset <= -200) {
                    tiles.remove(0);
                }else {
                    break;
                }
            }

        }

        float scrollFactor;
        for(SpriteState s: (ArrayList<SpriteState>)tiles) {

            if(s.state == 100) {
                // State 100 tiles move 1.25 times as fast: at delta 0.016 they move 0.8 units
                // against 0.64.
                scrollFactor = (delta/1f) * 40f * 1.25f;
            }else {
                scrollFactor = (delta/1f) * 40f;
            }
            s.x += -scrollFactor;
            s.y += 0f;
        }
    }

    /**
     * Runs the same add and drop steps as update but moves nothing, and the delta it reads is
     * discarded; each call may add one group.
     */
    public final void recycle() throws GameException {
        Gdx.graphics.getDeltaTime();
        if(tiles.size() > 0) {
            SpriteState lastSprite = (SpriteState)tiles.get(tiles.size()-1);
            float lastOffsetX = lastSprite.screenX;
            float lastSpriteOffset = (lastSprite.width * DrawEngine.getInstance().getScaleX()/2f);
            if(lastOffsetX + lastSpriteOffset  <= DrawEngine.getInstance().getScreenWidth()+10) {
                spawnTile();
            }
            while(tiles.size() > 0) {
                SpriteState firstSprite = (SpriteState)tiles.get(0);
                float firstOffsetX = firstSprite.screenX;
                float firstSpriteOffset = (firstSprite.width * DrawEngine.getInstance().getScaleX()/2f);

                if(firstOffsetX + firstSpriteOffset <= -200) {
                    tiles.remove(0);
                }else {
                    break;
                }
            }

        }
    }

    /**
     * Sets tiles to null, so this must be the last call: update, recycle, queryArea and spawnTile
     * all dereference tiles.
     */
    public final void release() {
        visibleTiles.clear();
        cache.clear();

        tiles.clear();
        tiles = null;

        viewX = 0;
        viewY = 0;
        viewWidth = 0;
        viewHeight = 0;
    }
}
