package com.bratevia.jetflydesert.billing.util;

/**
 * Stand-in for Google Play in-app billing's consume listener: told how {@link IabHelper#consumeAsync} ended.
 */
public interface ConsumeFinishedListener {
    void onConsumeFinished(IabResult result);
}
