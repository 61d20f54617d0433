package com.bratevia.jetflydesert.billing.util;

/**
 * Stand-in for Google Play in-app billing's purchase listener: told how {@link IabHelper#launchPurchaseFlow}
 * ended. The purchase is null unless the result is a success.
 */
public interface PurchaseFinishedListener {
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
