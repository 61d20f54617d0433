/*
 * Returns an untyped list for an area given by x, y, width and height.
 */
package com.bratevia.game.engine.api;

import java.util.ArrayList;

public interface RegionQuery {

    ArrayList queryArea(float x, float y, float width,
            float height);
}
