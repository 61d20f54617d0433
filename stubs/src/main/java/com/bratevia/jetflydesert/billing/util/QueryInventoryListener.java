package com.bratevia.jetflydesert.billing.util;

/**
 * Stand-in for Google Play in-app billing's inventory listener: told what {@link IabHelper#queryInventoryAsync} found.
 */
public interface QueryInventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
