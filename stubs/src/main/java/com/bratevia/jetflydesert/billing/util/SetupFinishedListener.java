package com.bratevia.jetflydesert.billing.util;

/**
 * Stand-in for Google Play in-app billing's setup listener: told once {@link IabHelper#startSetup} is done.
 */
public interface SetupFinishedListener {
    void onSetupFinished(IabResult result);
}
