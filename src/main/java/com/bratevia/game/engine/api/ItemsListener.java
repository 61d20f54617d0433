/*
 * Callback that receives an untyped list of items in one call.
 */
package com.bratevia.game.engine.api;

import java.util.ArrayList;

public interface ItemsListener {

    void onItemsReceived(ArrayList items);
}
