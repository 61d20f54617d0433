package com.google.ads;

/**
 * Stand-in for AdMob's AdSize: the standard banner, 320 x 50 dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
