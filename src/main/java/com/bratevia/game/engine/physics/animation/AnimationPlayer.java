/*
 * Plays frame animations by player id and writes each player's current frame onto the matching
 * sprites. startAnimation looks up AnimationData by name in ScriptsEngine and stores a fresh
 * AnimationState under the id. update advances frame indexes from elapsed time and drops players
 * that have finished their loops. onItemsReceived then copies the current frame's resource, size
 * and alpha onto visible sprites and their front children whose name equals a player id.
 */
package com.bratevia.game.engine.physics.animation;

import com.bratevia.game.engine.api.ItemsListener;
import com.bratevia.game.engine.data.loader.ScriptsEngine;
import com.bratevia.game.engine.data.spec.AnimationData;
import com.bratevia.game.engine.data.spec.anim.AnimationFrame;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AnimationPlayer implements ItemsListener {

	// программное обновление анимации
	private HashMap players=null;
    /**
	 * Callback
	 */
	private AnimationListener listener=null;
	/**
	 * Never assigned anything except null in this class.
	 */
	private String currentName=null;
	private boolean paused;
	
	public AnimationPlayer() {
		this.players = new HashMap();
        this.paused = false;
	}
	
	public void clearAll() {
		this.players.clear();
		this.listener=null;
		this.currentName=null;
	}

	/**
	 * A paused player, or a zero, negative or NaN step, leaves all states untouched.
	 */
	public void update(final float timeStep) {
        if(this.paused) return;
        if(!(timeStep>0f)) return;

        final Iterator iter = this.players.entrySet().iterator();
        while(iter.hasNext()) {
            final Map.Entry  entry   = (Map.Entry) iter.next();
            final AnimationState state   = (AnimationState)entry.getValue();
            // Time is added before the null-data check, so a state without data still builds up
            // elapsed time.
            state.elapsed += timeStep;

            if(state.data==null) continue;

            // elapsed is in seconds and frame duration in milliseconds, scaled by speed. For
            // example, with duration 100, speed 1 and a 0.016 s step, the frame changes on the 7th
            // update, when 112 is at least 100.
            if(1000 * state.elapsed >= ((AnimationFrame) state.data.frames.get(state.frameIndex)).duration * state.speed) {

                if(state.frameIndex < state.data.frames.size() - 1) state.frameIndex++;
                else {
                    // last frame reached
                    if(listener!=null) this.listener.onAnimationStopped(state.playerName,state.animationName);

                    // A zero loopLimit loops forever and restarts at frame 0.
                    if(state.data.loopLimit == 0) state.frameIndex=0; // never ends
                    else
                    {
                        // The listener is told each time the last frame ends, not only when the
                        // player is removed. With loopLimit 2, the player is removed the second
                        // time its last frame ends.
                        state.loopCount++;
                             if(state.loopCount >= state.data.loopLimit
                             && state.data.loopLimit!= 0) {
                                // Removing through the iterator is what allows the entry to be
                                // dropped while the map is being walked.
                                iter.remove();
							}
                    }
                }
                // Any time beyond the frame's duration is discarded, so each frame starts timing
                // from zero.
                state.elapsed = 0f;
            }
        }
	}

	@Override
	public void onItemsReceived(ArrayList visibleItems) {
        // Sprites and their sub items are matched to players by their name field.
        for(SpriteState sprite: (ArrayList<SpriteState>)visibleItems) {
            // Sprites with no player under their name keep their current resource, size and alpha.
            if(this.players.get(sprite.name)!= null) {
                AnimationState player = (AnimationState)this.players.get
                        (sprite.name);
                sprite.resourceName        = ((AnimationFrame)player.data.frames.get(player.frameIndex)).resourceId;
                sprite.width  = ((AnimationFrame)player.data.frames.get(player.frameIndex)).width;
                sprite.height = ((AnimationFrame)player.data.frames.get(player.frameIndex)).height;
                // Alpha is stored as 0 to 255 and scaled to 0 to 1. For example, 255 gives 1.0 and
                // 128 gives about 0.502.
                sprite.alpha         = ((float) ((AnimationFrame)player.data.frames.get(player.frameIndex)).alpha) / 255f;
            }
            // sub items
            if (sprite.frontChildren==null) continue;
            // Child sprites follow the same rule, each matched by its own name rather than the
            // parent's.
            for(int l=0;l<sprite.frontChildren.length;l++) {
                if(this.players.get(sprite.frontChildren[l].name)!= null) {
                    AnimationState player = (AnimationState)this.players.get
                            (sprite.frontChildren[l].name);
                    sprite.frontChildren[l].resourceName        = ((AnimationFrame)player.data.frames.get(player.frameIndex)).resourceId;
                    sprite.frontChildren[l].width  = ((AnimationFrame)player.data.frames.get(player.frameIndex)).width;
                    sprite.frontChildren[l].height = ((AnimationFrame)player.data.frames.get(player.frameIndex)).height;
                    sprite.frontChildren[l].alpha         = ((float) ((AnimationFrame)player.data.frames.get(player.frameIndex)).alpha) / 255f;
                }
            }
		}
	}

    /**
     * Returns true only if a player was registered under the id.
     */
    public boolean removePlayer(String id) {
		return (this.players.remove(id)!=null);
	}
	
	/**
	 * An unknown animation name returns false and leaves any existing player untouched. A known
	 * name replaces any player under the same id and restarts it at frame 0 with zero time and
	 * loop count.
	 */
	public boolean startAnimation(String id, String name) throws GameException {
		if(ScriptsEngine.getInstance().getAnimationMap().get(name) == null) return false;

		// анимация существует, добавляем в список запущенных анимаций
		final AnimationState player = new AnimationState();
		player.animationName = name;
		player.playerName    = id;
		player.frameIndex    = 0;
		player.elapsed       = 0f;
		player.loopCount     = 0;
		player.data = (AnimationData) ScriptsEngine.getInstance().getAnimationMap().get(name);
		this.players.put(id,player);
		return true;
	}
	
	/**
	 * Returns null when no player is registered under the id.
	 */
	public AnimationState getPlayer(String id) {
		if(this.players.get(id) == null) {
			return null;
		}
		return (AnimationState) this.players.get(id);
	}
}
