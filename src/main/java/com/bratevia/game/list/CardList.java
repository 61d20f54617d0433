package com.bratevia.game.list;

import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.engine.model.SpriteState;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows, 38 high, shown in a fixed window. Dragging inside the window scrolls
 * the rows; the window's centre and size are the rows' stencil mask.
 */
public final class CardList {
	private static final float ROW_HEIGHT = 38.0f;
	private final ArrayList<SpriteState> items = new ArrayList<SpriteState>();
	private final float centerX = 360.0f;
	private final float centerY = 185.0f;
	private final float width = 420.0f;
	private final float height = 290.0f;
	private float scroll = 0.0f;
	private float lastY;
	private boolean dragging = false;

	public final void add(SpriteState row) {
		items.add(row);
		layout();
	}

	public final void clear() {
		items.clear();
		scroll = 0.0f;
		dragging = false;
	}

	public final List<SpriteState> getItems() {
		return items;
	}

	/**
	 * A press inside the window starts a drag; each drag step moves the rows with the finger, no
	 * further than the first and last rows allow.
	 */
	public final void handleTouch(TouchEvent event) {
		if (event == null) {
			return;
		}
		if (event.pressed) {
			dragging = Math.abs(event.x - centerX) <= width / 2 && Math.abs(event.y - centerY) <= height / 2;
			lastY = event.y;
		} else if (event.dragged && dragging) {
			float most = Math.max(0.0f, items.size() * ROW_HEIGHT - height);
			scroll = Math.min(most, Math.max(0.0f, scroll + event.y - lastY));
			lastY = event.y;
			layout();
		} else if (event.released) {
			dragging = false;
		}
	}

	private void layout() {
		float top = centerY + height / 2 - ROW_HEIGHT / 2;
		for (int i = 0; i < items.size(); i++) {
			items.get(i).y = top - i * ROW_HEIGHT + scroll;
		}
	}

	public final float getCenterX() {
		return centerX;
	}

	public final float getCenterY() {
		return centerY;
	}

	public final float getWidth() {
		return width;
	}

	public final float getHeight() {
		return height;
	}
}
