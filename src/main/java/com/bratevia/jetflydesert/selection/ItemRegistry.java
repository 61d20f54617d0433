package com.bratevia.jetflydesert.selection;

import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.base.BaseComponent;

import java.util.ArrayList;

/**
 * Registry of SpriteState items keyed by name, without hit testing. Stored items need a non-null
 * name, since lookups call equals on it.
 */
public final class ItemRegistry extends BaseComponent {
	private ArrayList hits;
	private float viewX;
	private float viewY;
	private float viewWidth;
	private float viewHeight;
	private ArrayList items= null;
	public boolean disabled;
	public ItemRegistry() {
		super();
		items = new ArrayList();
		hits = new ArrayList();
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
		viewX = 0;
		viewY =0;
		viewWidth = 0;
		viewHeight = 0;
	}
	/**
	 * A known name only updates resourceName, size, position and parallax; other fields keep their
	 * first values.
	 */
	public final void addOrUpdate(SpriteState item){
		if(hasItem(item.name)){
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
	public final boolean hasItem(String id){
		boolean ret = false;
		for(int i=0;i<items.size(); i++){
			if (((SpriteState)items.get(i)).name.equals(id)){
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public final void clearState() {
		items.clear();
		viewX = 0;
		viewY =0;
		viewWidth = 0;
		viewHeight = 0;
	}
	
	/**
	 * Removes only the first item with this name; an unknown id changes nothing.
	 */
	public final void removeItem(String id){
		for(int i=0;i < items.size(); i++){
			SpriteState item = (SpriteState)items.get(i);
			if(item.name.equals(id)){
				items.remove(i);
				break;
			}
		}
	}
	
}
