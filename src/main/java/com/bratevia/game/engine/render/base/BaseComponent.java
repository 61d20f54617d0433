/*
 * Abstract RegionQuery with no members of its own; concrete subclasses supply queryArea.
 */
package com.bratevia.game.engine.render.base;

import com.bratevia.game.engine.api.RegionQuery;

public abstract class BaseComponent implements RegionQuery {
}
