/*
 * Keeps named sprite states and an overlay list, and returns both together as the visible set.
 * setSprite and resetSprite create a sprite under an id or update it in place. The sprite's name
 * is set to its id, which is what AnimationPlayer matches on when it writes frame data. queryArea
 * rebuilds one shared list on every call.
 */
package com.bratevia.game.engine.render.sprites;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.engine.api.RegionQuery;
import com.bratevia.game.engine.model.SpriteState;

import java.util.ArrayList;
import java.util.HashMap;

public final class SpriteManager implements RegionQuery {

	/**
	 * Shared result list; callers of queryArea receive this same object, and the next call refills
	 * it.
	 */
	private ArrayList visibleSprites=null;
	private ArrayList overlaySprites=null;
	private HashMap spritesByName=null;
	
	public SpriteManager() {
		this.visibleSprites = new ArrayList();
		this.overlaySprites = new ArrayList();
		this.spritesByName = new HashMap();
	}

    public SpriteState getSprite(String id) {
        return (SpriteState) this.spritesByName.get(id);
    }

	@Override
	public ArrayList queryArea(float x, float y, float w, float h) {
		// draw sprites from list
		this.visibleSprites.clear();
		this.visibleSprites.addAll(this.overlaySprites);
		this.visibleSprites.addAll(this.spritesByName.values());
		return this.visibleSprites;
	}
	
	public void clearAll() {
		this.spritesByName.clear();
        this.overlaySprites.clear();
        this.visibleSprites.clear();
	}

    public void setSprite(String id, String resourceName, String text,
                          Color color, float x, float y) {
        // If the map is missing, the call does nothing.
        if(this.spritesByName==null) return;

        // An existing id is updated in place. Its name and its outlined and zoomable flags are
        // left as they were, while parallaxX and parallaxY are reset to 0.
        if(this.spritesByName.get(id)!=null) {
        	((SpriteState) this.spritesByName.get(id)).text = text;
            ((SpriteState) this.spritesByName.get(id)).textColor = color;
            ((SpriteState) this.spritesByName.get(id)).x = x;
            ((SpriteState) this.spritesByName.get(id)).y = y;
            ((SpriteState) this.spritesByName.get(id)).parallaxX = 0f;
            ((SpriteState) this.spritesByName.get(id)).parallaxY = 0f;
            ((SpriteState) this.spritesByName.get(id)).resourceName = resourceName;
        }
        else {
            // A new sprite's outlined and zoomable flags keep SpriteState's defaults, unlike in
            // resetSprite.
            SpriteState newSprite=new SpriteState();
            newSprite.textColor = color;
            newSprite.x = x;
            newSprite.y = y;
            newSprite.parallaxX = 0f;
            newSprite.parallaxY = 0f;
            newSprite.text = text;
            // The id is also stored as name, which AnimationPlayer uses to match sprites to
            // players.
            newSprite.name = id;
            newSprite.resourceName = resourceName;
            this.spritesByName.put(id,newSprite);
        }
    }
    /**
     * Removing an unknown id does nothing. Overlay sprites are not affected.
     */
    public void removeSprite(String id) {
        this.spritesByName.remove(id);
    }
	/**
	 * Same as setSprite, but also forces outlined and zoomable to false on both existing and
	 * new sprites.
	 */
	public void resetSprite(final String id,
                            final String resourceName,
                            final String text,
                            final Color color,
                            final float x,
                            final float y) {
        // If the map is missing, the call does nothing.
        if(this.spritesByName==null) return;

        if(this.spritesByName.get(id)!=null)
        {
           ((SpriteState) this.spritesByName.get(id)).outlined = false;
           ((SpriteState) this.spritesByName.get(id)).text = text;
           ((SpriteState) this.spritesByName.get(id)).textColor = color;
           ((SpriteState) this.spritesByName.get(id)).x = x;
           ((SpriteState) this.spritesByName.get(id)).y = y;
           ((SpriteState) this.spritesByName.get(id)).parallaxX = 0f;
           ((SpriteState) this.spritesByName.get(id)).parallaxY = 0f;
           ((SpriteState) this.spritesByName.get(id)).resourceName = resourceName;
           ((SpriteState) this.spritesByName.get(id)).zoomable = false;
        }
        else
        {
           // Unlike setSprite, the flags are set explicitly, so a new sprite starts with outlined
           // and zoomable both false.
           SpriteState newSprite=new SpriteState();
           newSprite.outlined = false;
           newSprite.textColor = color;
           newSprite.x = x;
           newSprite.y = y;
           newSprite.parallaxX = 0f;
           newSprite.parallaxY = 0f;
           newSprite.text = text;
           newSprite.name = id;
           newSprite.resourceName = resourceName;
           newSprite.zoomable = false;
           this.spritesByName.put(id,newSprite);
        }
    }
}
