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
 * keyed by text. A press marks each hit item by setting its fontPath to its text, and the release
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
	 * items count only with needsLayout, parent items only with wrapText.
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
				if(item.subItems != null && item.subItems.length >0){
					for(int j=0;j < item.subItems.length; j++ ){
						SpriteState sub = item.subItems[j];
						if(!sub.needsLayout)
							continue;
						// The sub item offset is tweenX scaled by item width over paddingX: tweenX
						// 5, marginRight 40, paddingX 20 puts it 10 right of the item origin. A
						// zero paddingX gives an infinite or NaN coordinate, which never passes
						// the bounds test.
						float sx = item.x + item.marginLeft + sub.tweenX * item.marginRight / item.paddingX;
						float sy = item.y + item.marginTop + sub.tweenY * item.marginBottom / item.paddingY;
						// The box is marginRight wide around the shifted centre: centre 100, shift
						// 10, width 40 gives x from 70 to 110. On y, starty is the top edge and
						// endy lies marginBottom below it.
						float startx = sx - DrawEngine.getInstance().getViewport().getPosX() * item.scale - sub.marginRight/2;
						float endx = startx + sub.marginRight;
						float starty = sy - DrawEngine.getInstance().getViewport().getPosY() * item.alpha +  sub.marginBottom/2;
						float endy = starty - sub.marginBottom;
						if(x >=  startx && x <= endx && y >= endy && y <= starty){
							matchsub =  true;
							Log.d("hitlog", "subdown~ " + item.text +" " + sub.text + " " +  startx + " " + endx + " " + item.y + " " + sub.y + " " +endy);
							hits.add(sub);
						}
					}
				}
				if(!matchsub){
					if(item.wrapText){
						float startx = item.x + item.marginLeft - DrawEngine.getInstance().getViewport().getPosX() *item.scale- item.marginRight/2;
						float endx = startx + item.marginRight;
						float starty = item.y + item.marginTop - DrawEngine.getInstance().getViewport().getPosY() *item.alpha +  item.marginBottom/2;
						float endy = starty - item.marginBottom;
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
	 * Release pass. Each press is reported once, since a reported item's fontPath is cleared.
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
				if(item.subItems != null && item.subItems.length >0){
					for(int j=0;j < item.subItems.length; j++ ){
						SpriteState sub = item.subItems[j];
						if(!sub.needsLayout)
							continue;
						// Only sub items marked by handlePress count, so releasing over an
						// unpressed item reports nothing.
						if(sub.fontPath != null && sub.fontPath.equals(sub.text)){
							float sx = item.x + item.marginLeft + sub.tweenX * item.marginRight / item.paddingX;
							float sy = item.y + item.marginTop + sub.tweenY * item.marginBottom / item.paddingY;
							float startx = sx - DrawEngine.getInstance().getViewport().getPosX() * item.scale - sub.marginRight/2;
							float endx = startx + sub.marginRight;
							float starty = sy - DrawEngine.getInstance().getViewport().getPosY() * item.alpha +  sub.marginBottom/2;
							float endy = starty - sub.marginBottom;
							if(x >=  startx && x <= endx && y >= endy && y <= starty){
								matchsub =  true;
								Log.d("hitlog", "sub~ " + item.text +" " + sub.text + " " +  startx + " " + endx + " " + item.y + " " + sub.y + " " +endy);
								hits.add(sub);
								sub.fontPath = null;
							}
						}
					}
				}
				if(!matchsub){
					if(item.wrapText && item.fontPath != null && item.fontPath.equals(item.text)){
						float startx = item.x + item.marginLeft - DrawEngine.getInstance().getViewport().getPosX() *item.scale- item.marginRight/2;
						float endx = startx + item.marginRight;
						float starty = item.y + item.marginTop - DrawEngine.getInstance().getViewport().getPosY() *item.alpha +  item.marginBottom/2;
						float endy = starty - item.marginBottom; 
						if(x >=  startx && x <= endx && y >= endy && y <= starty){
							hits.add(item);
							item.fontPath = null;
						}
					}
				}
			}
			
			// release: restore the normal look of every item and sub item
			for(int i=0;i < items.size(); i++){
				SpriteState item = (SpriteState)items.get(i);
				if(item.subItems != null && item.subItems.length >0){
					for(int j=0;j < item.subItems.length; j++ ){
						SpriteState sub = item.subItems[j];						
						if(sub.label != null && sub.label.contains("@down"))
						{
							// Cuts at the first "@", so a label must hold no "@" before its
							// "@down" suffix.
							sub.label = sub.label.substring(0, sub.label.indexOf("@"));
							sub.fontPath = null;
						}else{
							// enabled is the pressed flag for items with no "@down" texture.
							if(sub.enabled){
								sub.enabled = false;
								sub.fontPath = null;
							}
						}
						// shadowColor holds the text colour saved at press time.
						if(sub.shadowColor != null){
							sub.textColor = sub.shadowColor;
						}
					}
				}
				if(item.label != null && item.label.contains("@down")){
					item.label = item.label.substring(0, item.label.indexOf("@"));
					item.fontPath = null;
				}else{
					if(item.enabled){
						item.enabled = false;
						item.fontPath = null;
					}
				}
				if(item.shadowColor != null){
					item.textColor = item.shadowColor;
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
	 * A known text only updates label, size, position, scale and alpha of the stored item; its sub
	 * items and flags stay as first added.
	 */
	public final void addOrUpdate(SpriteState item){
		boolean ret = false;
		String text = item.text;
		for(int i=0;i<items.size(); i++){
			if (((SpriteState)items.get(i)).text.equals(text)){
				ret = true;
				break;
			}
		}
		if(ret){
			String key = item.text;
			SpriteState update = null;
			for (int i = 0; i < items.size(); ++i) {
				update = (SpriteState)items.get(i);
				if (update.text.equals(key)) {
					break;
				}
			}
			update.label = item.label;
			update.marginRight = item.marginRight;
			update.marginBottom = item.marginBottom;
			update.x = item.x;
			update.y = item.y;
			update.scale = item.scale;
			update.alpha =item.alpha;
		}else{
			items.add(item);
		}
	}
	public final void handlePress(TouchEvent event){
		if(disabled)
			return;
		if(event ==null || !event.pressed)
			return;
		float x = event.x;
		float y = event.y;
		ArrayList hitdown = findDownHits(x,y);
		if(hitdown == null)
			return;
		for(int i=0;i < hitdown.size(); i++){
			boolean matchsub = false;
			SpriteState hit = (SpriteState)hitdown.get(i);
			
			for(int j=0;j < items.size(); j++ ){
				SpriteState item = (SpriteState)items.get(j);
				if(item.subItems != null && item.subItems.length >0){
					for(int ii=0;ii < item.subItems.length; ii++ ){
						SpriteState sub = item.subItems[ii];
						if(hit.text.equals(sub.text)){
							try {
								if(ResourceEngine.getInstance().getTextureRegion(sub.label +"@down") != null){
									sub.label = sub.label + "@down";
								}else{
									sub.enabled = true;
								}
								if(sub.outlineColor != null){
									sub.shadowColor = sub.textColor;
									sub.textColor = sub.outlineColor;										
								}
								// marks the press so the release reports this sub item
								sub.fontPath = sub.text;
							}catch (Exception e) {
							}
							matchsub = true;
							break;
						}else{
							// Pressing a parent also shows its focused sub items as pressed,
							// without marking them for release.
							if(hit.text.equals(item.text)){
								if(sub.focused){
										try {
											if(ResourceEngine.getInstance().getTextureRegion(sub.label +"@down") != null){
												sub.label = sub.label + "@down";
											}else{
												sub.enabled = true;
											}
									}catch(Exception e){
										
									}
								}
							}
						}
					}
					// Only the first item holding a sub item with the hit text is changed.
					if(matchsub)
						break;
				}
				if((!matchsub) && (hit.text.equals(item.text))){
					try {
						if(ResourceEngine.getInstance().getTextureRegion(item.label+"@down") != null){
							item.label = item.label + "@down";
						}else{
							item.enabled = true;
						}
						if(item.outlineColor != null){
							item.shadowColor = item.textColor;
							item.textColor = item.outlineColor;										
						}
						item.fontPath = item.text;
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
