package com.google.ads;

/**
 * Stand-in for AdMob's Ad: what an ad listener is told about (here, the {@link AdView}).
 */
public interface Ad {
}
