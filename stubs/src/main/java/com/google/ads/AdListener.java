package com.google.ads;

/**
 * Stand-in for AdMob's AdListener. The stand-in {@link AdView} loads nothing, so it calls none of these.
 */
public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
