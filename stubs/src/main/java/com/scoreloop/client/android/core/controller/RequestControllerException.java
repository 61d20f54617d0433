package com.scoreloop.client.android.core.controller;

/**
 * Stand-in for Scoreloop's RequestControllerException: a failed request and what was wrong, as flags:
 * 1 invalid username (characters), 2 username too short, 4 username taken, 8 invalid e-mail, 16 e-mail taken.
 * The stand-in has one user, so 4 and 16 never happen.
 */
public final class RequestControllerException extends Exception {

    private final int details;

    RequestControllerException(String message, int details) {
        super(message);
        this.details = details;
    }

    public boolean hasDetail(int detail) {
        return (details & detail) != 0;
    }
}
