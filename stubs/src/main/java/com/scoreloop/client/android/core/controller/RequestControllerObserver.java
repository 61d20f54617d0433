package com.scoreloop.client.android.core.controller;

/**
 * Stand-in for Scoreloop's RequestControllerObserver: told, on the main looper, how a controller's request ended.
 */
public interface RequestControllerObserver {
    void requestControllerDidFail(RequestController controller, Exception exception);

    void requestControllerDidReceiveResponse(RequestController controller);
}
