package com.scoreloop.client.android.core.model;

/**
 * Stand-in for Scoreloop's Session: the one player of this phone. Null until {@link Client#init} runs.
 */
public final class Session {

    private static Session current;

    private final User user = new User();

    private Session() {
    }

    static synchronized void start() {
        if (current == null) {
            current = new Session();
        }
    }

    public static synchronized Session getCurrentSession() {
        return current;
    }

    public User getUser() {
        return user;
    }

    public boolean isOwnedByUser(User user) {
        return user == this.user;
    }
}
