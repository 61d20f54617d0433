package com.bratevia.game.engine.render.sprites;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.engine.api.RegionQuery;
import com.bratevia.game.engine.model.SpriteState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps sprite states keyed by id, plus a separate overlay list that is drawn alongside them.
 */
public final class SpriteManager implements RegionQuery {

	private ArrayList visibleSprites=null;
	private ArrayList overlaySprites=null;
	private HashMap spritesByName=null;
	
	public SpriteManager() {
		this.visibleSprites = new ArrayList();
		this.overlaySprites = new ArrayList();
		this.spritesByName = new HashMap();
	}

    public SpriteState getSprite(String sprite) {
        return (SpriteState) this.spritesByName.get(sprite);
    }

	/**
	 * The area arguments are ignored. The same list instance is rebuilt and returned on every
	 * call, so callers must not keep it across calls.
	 */
	@Override
	public ArrayList queryArea(float x, float y, float w, float h) {
		// draw sprites from list
		this.visibleSprites.clear();
		// Overlays come first. Named sprites follow in HashMap order, not insertion order.
		this.visibleSprites.addAll(this.overlaySprites);
		this.visibleSprites.addAll(this.spritesByName.values());
		return this.visibleSprites;
	}
	
	public void clearAll() {
		this.spritesByName.clear();
        this.overlaySprites.clear();
        this.visibleSprites.clear();
	}

    public void setSprite(String id, String tag, String texture,
                          Color color, float x, float y) {
        if(this.spritesByName==null) return;

        // An existing id is updated in place. Its text and its autoSize and interactive flags are
        // left as they were, while scale and alpha are reset to 0.
        if(this.spritesByName.get(id)!=null) {
        	((SpriteState) this.spritesByName.get(id)).iconName = texture;
            ((SpriteState) this.spritesByName.get(id)).color = color;
            ((SpriteState) this.spritesByName.get(id)).x = x;
            ((SpriteState) this.spritesByName.get(id)).y = y;
            ((SpriteState) this.spritesByName.get(id)).scale = 0f;
            ((SpriteState) this.spritesByName.get(id)).alpha = 0f;
            ((SpriteState) this.spritesByName.get(id)).label = tag;
        }
        else {
            SpriteState newSprite=new SpriteState();
            newSprite.color = color;
            newSprite.x = x;
            newSprite.y = y;
            newSprite.scale = 0f;
            newSprite.alpha = 0f;
            newSprite.iconName = texture;
            // The id is also stored as text, which AnimationPlayer uses to match sprites to
            // players.
            newSprite.text = id;
            newSprite.label = tag;
            this.spritesByName.put(id,newSprite);
        }
    }
    /**
     * Removing an unknown id does nothing.
     */
    public void removeSprite(String id) {
        this.spritesByName.remove(id);
    }
	/**
	 * Same as setSprite, but also forces autoSize and interactive to false on both existing and
	 * new sprites.
	 */
	public void resetSprite(final String id,
                            final String tag,
                            final String texture,
                            final Color color,
                            final float x,
                            final float y) {
        if(this.spritesByName==null) return;

        if(this.spritesByName.get(id)!=null)
        {
           ((SpriteState) this.spritesByName.get(id)).autoSize = false;
           ((SpriteState) this.spritesByName.get(id)).iconName = texture;
           ((SpriteState) this.spritesByName.get(id)).color = color;
           ((SpriteState) this.spritesByName.get(id)).x = x;
           ((SpriteState) this.spritesByName.get(id)).y = y;
           ((SpriteState) this.spritesByName.get(id)).scale = 0f;
           ((SpriteState) this.spritesByName.get(id)).alpha = 0f;
           ((SpriteState) this.spritesByName.get(id)).label = tag;
           ((SpriteState) this.spritesByName.get(id)).interactive = false;
        }
        else
        {
           SpriteState newSprite=new SpriteState();
           newSprite.autoSize = false;
           newSprite.color = color;
           newSprite.x = x;
           newSprite.y = y;
           newSprite.scale = 0f;
           newSprite.alpha = 0f;
           newSprite.iconName = texture;
           newSprite.text = id;
           newSprite.label = tag;
           newSprite.interactive = false;
           this.spritesByName.put(id,newSprite);
        }
    }
}
