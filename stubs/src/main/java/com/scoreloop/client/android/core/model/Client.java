package com.scoreloop.client.android.core.model;

import android.content.Context;

/**
 * Stand-in for Scoreloop's Client: starts the session. The stand-in keeps everything in memory and talks to no
 * server, so the game secret is not checked.
 */
public final class Client {

    private Client() {
    }

    /**
     * Starts the session once per process: a later call keeps the same session and user, as one phone does.
     *
     * @param context unused
     * @param secret the game secret; unused
     * @param observer unused (the game passes null)
     */
    public static void init(Context context, String secret, Object observer) {
        Session.start();
    }
}
