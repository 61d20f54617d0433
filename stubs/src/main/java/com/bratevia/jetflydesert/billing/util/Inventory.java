package com.bratevia.jetflydesert.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play in-app billing's Inventory: the purchases owned (bought and not yet consumed), by sku.
 */
public final class Inventory {

    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<String, Purchase>(purchases);
    }

    /** The owned purchase of the sku, or null. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
