package com.google.ads;

/**
 * Stand-in for AdMob's AdRequest: a request with nothing in it, as the game makes it.
 */
public final class AdRequest {

    /** Why an ad was not received; the stand-in never reports one. */
    public enum ErrorCode {
    }

    public AdRequest() {
    }
}
