package com.bratevia.jetflydesert.billing.util;

/**
 * Stand-in for Google Play in-app billing's IabResult: a response code and a message.
 * 0 is a success, -1005 a purchase the user cancelled, 8 a consume of an item not owned.
 */
public final class IabResult {

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response: " + response + ")";
    }
}
