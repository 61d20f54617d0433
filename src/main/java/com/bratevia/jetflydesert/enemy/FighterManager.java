/*
 * Runs enemy fighter jets and their missiles for a side-scrolling stage, advancing them once per
 * update call from the player's position. spawnFighter creates a fighter, a paired end-animation
 * sprite and three overlay children (bar slot, bar, red flash) and registers them with
 * fighterLayer. update keeps fighters in a distance band ahead of the player, sways them, fires
 * missiles into missileLayer, and makes destroyed fighters fall and explode at the ground.
 * damageFighter lowers hit points, triggers the flash and awards gold and honour in GameData.
 * fighters and fighterEnds are parallel lists walked in lockstep, so every add and remove must
 * touch both at the same index.
 */
package com.bratevia.jetflydesert.enemy;

import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.physics.animation.AnimationPlayer;
import com.bratevia.game.error.GameException;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.jetflydesert.selection.ItemRegistry;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class FighterManager {
    /**
     * Missiles are stored untyped and cast to SpriteState on read; state 0 means flying and any
     * other value means it has hit the player.
     */
    private ArrayList missiles = null;
    private ArrayList<SpriteState> fighters = null;
    /**
     * Holds the end-animation sprite for each fighter at the same index as in fighters; update's
     * paired iterators depend on equal length and order.
     */
    private ArrayList fighterEnds = null;

    private AnimationPlayer animator = null;

    private ItemRegistry fighterLayer;
    private ItemRegistry missileLayer;

    /**
     * The layers draw the sprites while the lists here hold what update moves; animator is queried
     * by sprite name to tell whether an animation is still running.
     */
    public FighterManager(ItemRegistry fighterLayer, ItemRegistry missileLayer, AnimationPlayer animator) {
        super();
        fighters = new ArrayList<SpriteState>();
        fighterEnds = new ArrayList();
        missiles = new ArrayList();

        this.animator = animator;
        this.fighterLayer = fighterLayer;
        this.missileLayer = missileLayer;
    }

    /**
     * Only the three lists are emptied; sprites already added to fighterLayer or missileLayer and
     * running animations are left as they are.
     */
    public final void clear() {
        fighters.clear();
        fighterEnds.clear();
        missiles.clear();
    }

    /**
     * x and y are the player sprite's position, used for missile hits and for each fighter's
     * distance to the player.
     */
    public final void update(float x, float y) {
        // move missiles and remove those that left the screen

        Iterator i = missiles.iterator();
        while(i.hasNext()) {
            SpriteState m = (SpriteState)(i.next());
            if (m.state == 0) {
                // fadeAlpha acts as the missile's accumulated acceleration here, so the step left
                // grows by 0.1 each update: 3.1, 3.2, 3.3 and so on.
                m.fadeAlpha += 0.1f;
                m.rotationSpeed += 0.1f;
                m.x -= 3 + m.fadeAlpha;
                m.y += 0;

                if (m.x <= -200) {
                    i.remove();
                    missileLayer.removeItem(m.name);
                }

                // check for collisions with main sprite
                if (Math.abs(m.x - x) <= 50 &&
                    Math.abs(m.y - y) <= 50 &&
                    m.state == 0) { // hit main sprite
                    // Switching to state 1 makes the missile count once: later updates take the
                    // else branch and no longer test for hits.
                    m.state = 1;

                    try {
                        // Skipping the start while an animation runs avoids restarting it; the
                        // same getPlayer null check later decides when the missile is removed.
                        if (animator.getPlayer(m.name) == null) {
                            animator.startAnimation(m.name, "anim_jethurt");
                        }
                        if (!DrawEngine.getInstance().getViewport().isBobbing())
                            DrawEngine.getInstance().getViewport().startBob(2, 4);

                        // reduce health
                        float damageRatio = 1.0f - 3 * (GameData.honer / 500) / 200.0f;
                        if (damageRatio <= 0.0f)
                            damageRatio = 0.01f;

                        GameData.lifeLeft -= Math.round(220 * damageRatio);
                    }
                    catch(Exception e) {
                    }
                }
            }
            else { // hit the main sprite, stay over it
                // Pinning to the player keeps the hurt animation on the player until the animator
                // has no player for that name, which is when the missile is dropped.
                m.x = x;
                m.y = y;
                if (animator.getPlayer(m.name) == null) {
                    i.remove();
                    missileLayer.removeItem(m.name);
                }
            }
        }

        // update fighters items
        i = fighters.iterator();
        // j advances together with i, so the fighter and its end sprite are always taken from the
        // same index.
        Iterator j = fighterEnds.iterator();
        while(i.hasNext()) {
            SpriteState fe = (SpriteState)(j.next());
            SpriteState t = (SpriteState)(i.next());

            // visible is set by damageFighter when hit points reach zero, so this block runs only
            // for live fighters; destroyed ones are handled further down.
            if (t.state == 0 && !t.visible) {
                // frameIndex and frameCount are the near and far limits set at spawn (500 to 700
                // and 700 to 900). Closer than frameIndex the fighter speeds up, farther than
                // frameCount it slows down, and between them it keeps its last direction. Clearing
                // an opposite-signed shakeAmount makes the change take effect at once.
                if (t.x - x <= t.frameIndex) {
                t.blinking = true;
                     if(t.shakeAmount < 0) {
                        t.shakeAmount = 0;
                    }
                } else if (t.x - x >= t.frameCount) {
                    t.blinking = false;
                     if(t.shakeAmount > 0) {
                        t.shakeAmount = 0;
                     }
                }

                 if(!t.blinking) {
                    t.shakeAmount -= 0.04f;
                } else {
                    t.shakeAmount += 0.04f;
                }
                    // shakeAmount is an offset on a base step of 14 and changes by 0.04 per
                    // update.
                    t.x += 14 + t.shakeAmount;

                // sway up and down
                    if(t.shakeTime >= 5.0f) {
                      t.shakeTime = 5.0f;
                }else if(t.shakeTime <= -5.0f) {
                    t.shakeTime = -5.0f;
                }

                if(t.shakeTime == 5.0f) {
                    t.flipX = true;
                    }else if(t.shakeTime == -5.0f) {
                        t.flipX = false;
                    }

                if(!t.flipX) {
                    t.shakeTime += 0.06f;
                }else {
                    t.shakeTime -= 0.06f;
                }

                t.y += t.shakeTime;

                // After a hit sets both bar alphas to 1, they fade to 0 over 50 updates.
                if (t.frontChildren[0].alpha > 0) {
                    t.frontChildren[0].alpha -= 0.02f;
                    t.frontChildren[1].alpha -= 0.02f;
                    if (t.frontChildren[0].alpha < 0)
                        t.frontChildren[0].alpha = 0;         // fade out of view
                    if (t.frontChildren[1].alpha < 0)
                        t.frontChildren[1].alpha = 0;         // fade out of view
                }

                // update last shot time
                t.lifetime += Gdx.graphics.getDeltaTime();

                // handle shots time
                float beginAttack = t.rotationSpeed;

                if(t.lifetime >= beginAttack) // shot
                {
                    float dx = t.x - x;

                    // lifetime is reset below even when the player is outside 100 to 800 ahead, so
                    // an out-of-range fighter waits a full interval before trying again.
                    if (dx >= 100 && dx <= 800) {
                        // security distance at least 100 pixels from the sprite
                        // shot at a fixed point
                        float shX = t.x - 20;
                        float shY = t.y - 4;

                        // The layer draws the shot, while this.missiles is what update moves and
                        // tests.
                        SpriteState m = new SpriteState();
                        // A random UUID keeps every missile name unique, since the layer and the
                        // animator look sprites up by name.
                        m.name = "tankfire" + UUID.randomUUID();
                        m.resourceName = "game5_missile2";
                        m.width = 44;
                        m.height = 14;
                        m.x = shX;
                        m.y = shY;

                        this.missiles.add(m);
                        missileLayer.addOrUpdate(m);
                    }

                    t.lifetime = 0;
                }
             }

            // tag, when set, is a sprite moved to the fighter's position each update.
            if (t.tag != null) {
                SpriteState tb = (SpriteState)t.tag;
                tb.x = t.x;
                tb.y = t.y;
            }

             // update fighter red overlay
            if (t.clickable) {
                if (!t.dragging) {
                    t.frontChildren[2].alpha += 0.1f;
                    if (t.frontChildren[2].alpha >= 0.4f) {
                        t.frontChildren[2].alpha = 0.4f;
                        t.dragging = true;
                    }
                }
                else {
                    t.frontChildren[2].alpha -= 0.1f;
                    if (t.frontChildren[2].alpha <= 0) {
                        t.frontChildren[2].alpha = 0;
                        t.dragging = false;

                        t.clickable = false;
                    }
                }
            }

            // destroyed fighter: hide health bar
            if (t.visible) {
                t.frontChildren[0].alpha = 0;
                t.frontChildren[1].alpha = 0;

         // update fighter falling animation
                t.rotation -= 1;


                if (t.rotation <= -90) {
                    t.rotation = -90;
                }

                // fadeAlpha grows by 0.06 per update and is subtracted from the forward step, so
                // the wreck slows to a stop; with shakeAmount 0 the step reaches 0 after about 234
                // updates (14 / 0.06).
                t.fadeAlpha += 0.06f;
                float px = 14 + t.shakeAmount - t.fadeAlpha;
                if (px <= 0)
                    px = 0;

            t.x += px;

            // fall down
            t.shakeTime += 0.1f;
                t.y -= t.shakeTime;

            // A zero alpha stops the block below from restarting anim_fighterend on a destroyed
            // fighter.
            fe.alpha = 0;
            }

             // The same offset as in spawnFighter keeps the end sprite fixed relative to its
             // fighter.
             fe.x = t.x + 57;
            fe.y = t.y - 20;

            // update fighters animations
            try {
                // While alpha is non-zero the animation is started again each time the previous
                // one finishes, so it loops.
                if (fe.alpha != 0 && animator.getPlayer(fe.name) == null) {
                animator.startAnimation(fe.name, "anim_fighterend");
                }
            }
            catch(Exception e) {
            e.printStackTrace();
            }

            // remove fighters far off screen
            if (t.screenX < -1000 && !t.visible) {
                i.remove();
                j.remove();
                fighterLayer.removeItem(t.name);
                fighterLayer.removeItem(fe.name);
            }

            // fighters crashing into the ground
          if (t.y <= 110 || t.flipY) {
            try {
                if (!t.flipY) {
                    t.y = 100;

                    if (animator.getPlayer(t.name) == null) {
                        animator.startAnimation(t.name, "anim_explosionbig");
                    }
                    t.flipY = true;

                    SoundEngine.getInstance().playEffect("sound_explosion1");

                    if (!DrawEngine.getInstance().getViewport().isBobbing())
                        DrawEngine.getInstance().getViewport().startBob(4, 3);
                    }
                else {
                        t.y = 100;
                }

                // The fighter and its end sprite are removed together only after the explosion
                // animation has finished.
                if (t.flipY && animator.getPlayer(t.name) == null) {
                        i.remove();
                        j.remove();
                        fighterLayer.removeItem(t.name);
                        fighterLayer.removeItem(fe.name);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
                }
            }
        }
    }

    /**
     * amount is added to the hit points, so damage must be passed as a negative number. Only the
     * first fighter with a matching name is touched, and destroyed fighters ignore hits.
     */
    public final void damageFighter(String name, int amount) {
        Iterator i = fighters.iterator();
        while(i.hasNext()) {
            SpriteState t = (SpriteState)i.next();
            if (name.equals(t.name)) {
                // skip fighters already destroyed
                if (!t.visible) {
                    if (!t.clickable)
                    t.clickable = true;

                    // animEnd holds current hit points and animStart the maximum set at spawn.
                    t.animEnd += amount;
                    if (t.animEnd <= 0) {
                        t.animEnd = 0;
                        t.visible = true;
                        t.shakeTime = 0;

                        // play destruction sound
                        try {
                            SoundEngine.getInstance().playEffect("sound_laserel");
                        }
                        catch(GameException e) {
                            e.printStackTrace();
                        }

                        // award score and coins
                        GameData.gold += Math.round(t.animStart / 2.0f);
                        GameListener.writeEncryptedPref(GameListener.PREF_GOLD, "" + GameData.gold);
                        GameData.honer += Math.round(t.animStart / 8.0f);
                        GameListener.writeEncryptedPref(GameListener.PREF_HONOUR, "" + GameData.honer);
                        GameData.kills++;
                    }

                    // The bar is 134 wide at full health and centred by shifting it left by half
                    // the lost width. For example, at half health the width is 67 and relativeX is
                    // -67 + 33.5 = -33.5.
                    t.frontChildren[1].baseWidth = 134 * ((float)t.animEnd / t.animStart);
                    t.frontChildren[1].relativeX = -67 + t.frontChildren[1].baseWidth / 2.0f;

                    t.frontChildren[0].alpha = 1.0f;
                    t.frontChildren[1].alpha = 1.0f;
                }
                break;
            }
        }
    }
  /**
   * Returns true on every path, including when the cap refuses the spawn or an exception is
   * caught. Below y 2000 at most two fighters may exist, and at most four at any height.
   */
  public final boolean spawnFighter(float x, float y, int fighterType, float speedFactor) {
    try {
      if ((y < 2000 && fighters.size() >= 2) || fighters.size() >= 4)
        return true;
      // spawn fighter jet
      SpriteState f = new SpriteState();
      f.name = "fighter_" + UUID.randomUUID();
      f.resourceName = "game5_fighter" + fighterType;
      f.width = 167;
      f.height = 64;
      f.baseWidth = 167;
      f.baseHeight = 64;
      f.x = x;
      f.y = y;   
      f.state = 0;
      // The offset lies in [-15, 0), so the first forward step 14 + shakeAmount is between -1 and
      // 14.
      f.shakeAmount = (float)(Math.random() * 15 - 15);
      
      f.frameIndex = (int)Math.round((500 + Math.random() * 200));// distance at which it speeds up

      f.frameCount = (int)Math.round((700 + Math.random() * 200));// distance at which it slows down

      // The origin at the right edge and vertical middle is the pivot for the falling rotation.
      f.origin = new PointF(f.width, f.height / 2.0f);

      if (fighterType == 1) {
        f.animStart = (int)Math.round(150 + Math.random() * 100); // hit points
        f.animEnd = f.animStart;
        // The attack interval in seconds is 300 / hit points times speedFactor; 200 hit points
        // with speedFactor 2 gives 3 seconds. Types 2 and 3 use 200 and 100, so at equal
        // speedFactor they fire more often.
        f.rotationSpeed = 300.0f * ((1.0f / f.animStart) * speedFactor); // time to attack
        f.lifetime = 0;
      } else if (fighterType == 2) {
        f.animStart = (int)Math.round(250 + Math.random() * 100); // hit points
        f.animEnd = f.animStart;
        f.rotationSpeed = 200.0f * ((1.0f / f.animStart) * speedFactor); // time to attack
        f.lifetime = 0;
      } else if (fighterType == 3) {
        f.animStart = (int)Math.round(350 + Math.random() * 100); // hit points
        f.animEnd = f.animStart;
        f.rotationSpeed = 100.0f * ((1.0f / f.animStart) * speedFactor); // time to attack
        f.lifetime = 0;
      }

      // The indexes are fixed: 0 is the bar slot, 1 the bar and 2 the red flash, and update and
      // damageFighter address them by these positions.
      f.frontChildren = new SpriteState[3];

      // the blood slot
      f.frontChildren[0] = new SpriteState();
      f.frontChildren[0].name = "ftbloodslot" + UUID.randomUUID();
      f.frontChildren[0].resourceName = "game5_tankbloodslot";
      f.frontChildren[0].baseWidth = 138;
      f.frontChildren[0].baseHeight = 14;
      f.frontChildren[0].relativeX = 0;
      f.frontChildren[0].relativeY = 60;
      f.frontChildren[0].alpha = 0;

      // the blood
      f.frontChildren[1] = new SpriteState();
      f.frontChildren[1].name = "ftblood" + UUID.randomUUID();
      f.frontChildren[1].resourceName = "game5_tankblood";
      f.frontChildren[1].baseWidth = 128;
      f.frontChildren[1].baseHeight = 10;
      f.frontChildren[1].relativeX = 0;
      f.frontChildren[1].relativeY = 60;
      f.frontChildren[1].alpha = 0;

      // the fighter red layer
      f.frontChildren[2] = new SpriteState();
      f.frontChildren[2].name = "ftred" + UUID.randomUUID();
      f.frontChildren[2].resourceName = "game5_fighterred";
      f.frontChildren[2].baseWidth = 167;
      f.frontChildren[2].baseHeight = 64;
      f.frontChildren[2].relativeX = 0;
      f.frontChildren[2].relativeY = 0;
      f.frontChildren[2].alpha = 0;

      // the end animation for the fighter
      SpriteState fe = new SpriteState();
      fe.name = "fighterend_" + UUID.randomUUID();
      fe.resourceName = "";
      fe.width = 66;
      fe.baseWidth = 66;
      fe.height = 44;
      fe.baseHeight = 44;
      fe.x = f.x + 57;
      fe.y = f.y - 20;

      // Both lists grow by one in the same call, which keeps their indexes matched.
      fighterEnds.add(fe);

      fighterLayer.addOrUpdate(fe);

      fighters.add(f);

      fighterLayer.addOrUpdate(f);

      Log.d("zbh", "fighter " + f.x + " " + f.y);
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    return true;
  }

  /**
   * Returns the list itself, so a caller that removes from it without removing the matching
   * fighterEnds entry breaks the pairing update relies on.
   */
  public final ArrayList<SpriteState> getFighters() {
    return fighters;
  }
}
