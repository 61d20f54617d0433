package com.bratevia.jetflydesert.selection;

import android.util.Log;

import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.base.BaseComponent;
import com.bratevia.game.config.TouchEvent;

import java.util.ArrayList;

/**
 * Hit testing for touch press and release over registered SpriteState items and their sub items,
 * keyed by name. A press marks each hit item by setting its pressedName to its name, and the release
 * reports only marked items still under the finger.
 */
public final class TouchHitSelector extends BaseComponent {
	/**
	 * Reused by every query and cleared at its start, so a returned list is valid only until the
	 * next findDownHits or collectUpHits call.
	 */
	private ArrayList hits;
	private float viewX;
	private float viewY;
	private float viewWidth;
	private float viewHeight;
	private ArrayList items= null;
	public boolean disabled;
	public TouchHitSelector() {
		super();
		items = new ArrayList();
		hits = new ArrayList();
	}
	/**
	 * Returns the items and sub items whose box holds (x, y), or null if any step throws. Sub
	 * items count only with touchableChild, parent items only with touchable.
	 */
	private ArrayList findDownHits(float x, float y){
		if(disabled){
			hits.clear();
			return hits;
		}
		try {
			hits.clear();
			// shared by all items: once a sub item is hit, later items skip their own bounds check
			boolean matchsub = false;
			for(int i=0;i < items.size(); i++){
				SpriteState item = (SpriteState)items.get(i);
				if(item.frontChildren != null && item.frontChildren.length >0){
					for(int j=0;j < item.frontChildren.length; j++ ){
						SpriteState sub = item.frontChildren[j];
						if(!sub.touchableChild)
							continue;
						// The sub item offset is relativeX scaled by item width over baseWidth: relativeX
						// 5, width 40, baseWidth 20 puts it 10 right of the item origin. A
						// zero baseWidth gives an infinite or NaN coordinate, which never passes
						// the bounds test.
						float sx = item.x + item.marginLeft + sub.relativeX * item.width / item.baseWidth;
						float sy = item.y + item.marginTop + sub.relativeY * item.height / item.baseHeight;
						// The box is width wide around the shifted centre: centre 100, shift
						// 10, width 40 gives x from 70 to 110. On y, starty is the top edge and
						// endy lies height below it.
						float startx = sx - DrawEngine.getInstance().getViewport().getPosX() * item.parallaxX - sub.width/2;
						float endx = startx + sub.width;
						float starty = sy - DrawEngine.getInstance().getViewport().getPosY() * item.parallaxY +  sub.height/2;
						float endy = starty - sub.height;
						if(x >=  startx && x <= endx && y >= endy && y <= starty){
							matchsub =  true;
							Log.d("hitlog", "subdown~ " + item.name +" " + sub.name + " " +  startx + " " + endx + " " + item.y + " " + sub.y + " " +endy);
							hits.add(sub);
						}
					}
				}
				if(!matchsub){
					if(item.touchable){
						float startx = item.x + item.marginLeft - DrawEngine.getInstance().getViewport().getPosX() *item.parallaxX- item.width/2;
						float endx = startx + item.width;
						float starty = item.y + item.marginTop - DrawEngine.getInstance().getViewport().getPosY() *item.parallaxY +  item.height/2;
						float endy = starty - item.height;
						if(x >=  startx && x <= endx && y >= endy && y <= starty){
							hits.add(item);
						}
					}
				}
			}
		}catch (Exception ex) {
			return null;
			}
		return hits;			
	}
	/**
	 * Release pass. Each press is reported once, since a reported item's pressedName is cleared.
	 * Afterwards every item loses its pressed look, hit or not.
	 */
	public final ArrayList collectUpHits(float x, float y){
		if(disabled){
			hits.clear();
			return hits;
		}
		try {
			hits.clear();
			for(int i=0;i < items.size(); i++){
				// Unlike in findDownHits this resets per item, so a sub item hit only hides its
				// own parent.
				boolean matchsub = false;
				SpriteState item = (SpriteState)items.get(i);
				if(item.frontChildren != null && item.frontChildren.length >0){
					for(int j=0;j < item.frontChildren.length; j++ ){
						SpriteState sub = item.frontChildren[j];
						if(!sub.touchableChild)
							continue;
						// Only sub items marked by handlePress count, so releasing over an
						// unpressed item reports nothing.
						if(sub.pressedName != null && sub.pressedName.equals(sub.name)){
							float sx = item.x + item.marginLeft + sub.relativeX * item.width / item.baseWidth;
							float sy = item.y + item.marginTop + sub.relativeY * item.height / item.baseHeight;
							float startx = sx - DrawEngine.getInstance().getViewport().getPosX() * item.parallaxX - sub.width/2;
							float endx = startx + sub.width;
							float starty = sy - DrawEngine.getInstance().getViewport().getPosY() * item.parallaxY +  sub.height/2;
							float endy = starty - sub.height;
							if(x >=  startx && x <= endx && y >= endy && y <= starty){
								matchsub =  true;
								Log.d("hitlog", "sub~ " + item.name +" " + sub.name + " " +  startx + " " + endx + " " + item.y + " " + sub.y + " " +endy);
								hits.add(sub);
								sub.pressedName = null;
							}
						}
					}
				}
				if(!matchsub){
					if(item.touchable && item.pressedName != null && item.pressedName.equals(item.name)){
						float startx = item.x + item.marginLeft - DrawEngine.getInstance().getViewport().getPosX() *item.parallaxX- item.width/2;
						float endx = startx + item.width;
						float starty = item.y + item.marginTop - DrawEngine.getInstance().getViewport().getPosY() *item.parallaxY +  item.height/2;
						float endy = starty - item.height; 
						if(x >=  startx && x <= endx && y >= endy && y <= starty){
							hits.add(item);
							item.pressedName = null;
						}
					}
				}
			}
			
			// release: restore the normal look of every item and sub item
			for(int i=0;i < items.size(); i++){
				SpriteState item = (SpriteState)items.get(i);
				if(item.frontChildren != null && item.frontChildren.length >0){
					for(int j=0;j < item.frontChildren.length; j++ ){
						SpriteState sub = item.frontChildren[j];						
						if(sub.resourceName != null && sub.resourceName.contains("@down"))
						{
							// Cuts at the first "@", so a label must hold no "@" before its
							// "@down" suffix.
							sub.resourceName = sub.resourceName.substring(0, sub.resourceName.indexOf("@"));
							sub.pressedName = null;
						}else{
							// pressed is the flag for items with no "@down" texture.
							if(sub.pressed){
								sub.pressed = false;
								sub.pressedName = null;
							}
						}
						// shadowColor holds the label colour saved at press time.
						if(sub.shadowColor != null){
							sub.labelColor = sub.shadowColor;
						}
					}
				}
				if(item.resourceName != null && item.resourceName.contains("@down")){
					item.resourceName = item.resourceName.substring(0, item.resourceName.indexOf("@"));
					item.pressedName = null;
				}else{
					if(item.pressed){
						item.pressed = false;
						item.pressedName = null;
					}
				}
				if(item.shadowColor != null){
					item.labelColor = item.shadowColor;
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return hits;			
	}		
	@Override
	public final ArrayList queryArea(float x, float y, float width, float height){
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
		if(disabled)
			return null;
		else
			return  items;
	}
	public final void reset(){
		items.clear();
		items.clear();
		viewX = 0;
		viewY =0;
		viewWidth = 0;
		viewHeight = 0;
	}
	/**
	 * A known name only updates resourceName, size, position and parallax of the stored item; its sub
	 * items and flags stay as first added.
	 */
	public final void addOrUpdate(SpriteState item){
		boolean found = false;
		String name = item.name;
		for(int i=0;i<items.size(); i++){
			if (((SpriteState)items.get(i)).name.equals(name)){
				found = true;
				break;
			}
		}
		if(found){
			String key = item.name;
			SpriteState update = null;
			for (int i = 0; i < items.size(); ++i) {
				update = (SpriteState)items.get(i);
				if (update.name.equals(key)) {
					break;
				}
			}
			update.resourceName = item.resourceName;
			update.width = item.width;
			update.height = item.height;
			update.x = item.x;
			update.y = item.y;
			update.parallaxX = item.parallaxX;
			update.parallaxY =item.parallaxY;
		}else{
			items.add(item);
		}
	}
	public final void handlePress(TouchEvent event){
		if(disabled)
			return;
		if(event ==null || !event.pressed)
			return;
		ArrayList hitdown = findDownHits(event.x,event.y);
		if(hitdown == null)
			return;
		for(int i=0;i < hitdown.size(); i++){
			boolean matchsub = false;
			SpriteState hit = (SpriteState)hitdown.get(i);
			
			for(int j=0;j < items.size(); j++ ){
				SpriteState item = (SpriteState)items.get(j);
				if(item.frontChildren != null && item.frontChildren.length >0){
					for(int ii=0;ii < item.frontChildren.length; ii++ ){
						SpriteState sub = item.frontChildren[ii];
						if(hit.name.equals(sub.name)){
							try {
								if(ResourceEngine.getInstance().getTextureRegion(sub.resourceName +"@down") != null){
									sub.resourceName = sub.resourceName + "@down";
								}else{
									sub.pressed = true;
								}
								if(sub.pressedLabelColor != null){
									sub.shadowColor = sub.labelColor;
									sub.labelColor = sub.pressedLabelColor;										
								}
								// marks the press so the release reports this sub item
								sub.pressedName = sub.name;
							}catch (Exception e) {
							}
							matchsub = true;
							break;
						}else{
							// Pressing a parent also shows its focused sub items as pressed,
							// without marking them for release.
							if(hit.name.equals(item.name)){
								if(sub.focused){
										try {
											if(ResourceEngine.getInstance().getTextureRegion(sub.resourceName +"@down") != null){
												sub.resourceName = sub.resourceName + "@down";
											}else{
												sub.pressed = true;
											}
									}catch(Exception e){
										
									}
								}
							}
						}
					}
					// Only the first item holding a sub item with the hit name is changed.
					if(matchsub)
						break;
				}
				if((!matchsub) && (hit.name.equals(item.name))){
					try {
						if(ResourceEngine.getInstance().getTextureRegion(item.resourceName+"@down") != null){
							item.resourceName = item.resourceName + "@down";
						}else{
							item.pressed = true;
						}
						if(item.pressedLabelColor != null){
							item.shadowColor = item.labelColor;
							item.labelColor = item.pressedLabelColor;										
						}
						item.pressedName = item.name;
					}catch (Exception e) {
					}
					break;
				}
			}
		}
	}
	
	public final void clearState() {
		items.clear();
		items.clear();
		viewX = 0;
		viewY =0;
		viewWidth = 0;
		viewHeight = 0;
	}

					
}
