package com.bratevia.jetflydesert.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play in-app billing's IabHelper. It answers unpaid: setup succeeds, the inventory owns
 * nothing and a purchase flow ends as cancelled by the user (-1005). Only a test's own call to
 * {@link #allowNextPurchase} lets the next purchase of a sku go through; that purchase carries the payload the game
 * gave and is owned until consumed. Every listener is called on the main looper, never inside the call.
 */
public final class IabHelper {

    /** Skus whose next purchase goes through (set by tests only). */
    private static final Set<String> allowed = new HashSet<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Bought and not yet consumed, by sku. */
    private final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    /**
     * @param context unused
     * @param key the app's licence key; unused, nothing is signed
     */
    public IabHelper(Context context, String key) {
    }

    /**
     * For tests only (no game code calls it): the next purchase flow of the sku, by any helper, ends as bought
     * instead of cancelled.
     */
    public static synchronized void allowNextPurchase(String sku) {
        allowed.add(sku);
    }

    private static synchronized boolean takeAllowed(String sku) {
        return allowed.remove(sku);
    }

    public void startSetup(final SetupFinishedListener listener) {
        handler.post(() -> listener.onSetupFinished(new IabResult(0, "Setup successful.")));
    }

    public void queryInventoryAsync(final QueryInventoryListener listener) {
        final Inventory inventory = new Inventory(owned);
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed."), inventory));
    }

    /**
     * Ends at once, with no activity started: cancelled by the user, unless a test allowed this sku's next purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType,
            final PurchaseFinishedListener listener, String payload) {
        final IabResult result;
        final Purchase purchase;
        if (takeAllowed(sku)) {
            purchase = new Purchase(sku, payload);
            owned.put(sku, purchase);
            result = new IabResult(0, "Purchase successful.");
        } else {
            purchase = null;
            result = new IabResult(-1005, "User canceled.");
        }
        handler.post(() -> listener.onPurchaseFinished(result, purchase));
    }

    /**
     * The purchase flow starts no activity, so no activity result is ever this helper's own: always false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Succeeds for an owned purchase, which is then no longer owned; fails (8, not owned) otherwise. */
    public void consumeAsync(Purchase purchase, final ConsumeFinishedListener listener) {
        final IabResult result;
        if (purchase != null && owned.get(purchase.getSku()) == purchase) {
            owned.remove(purchase.getSku());
            result = new IabResult(0, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(8, "Item not owned.");
        }
        handler.post(() -> listener.onConsumeFinished(result));
    }
}
