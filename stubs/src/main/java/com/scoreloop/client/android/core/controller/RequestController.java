package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Scoreloop's RequestController, the base of the user, score and scores controllers: it tells the
 * observer the answer on the main looper, never inside the request call.
 */
public abstract class RequestController {

    private final RequestControllerObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());

    RequestController(RequestControllerObserver observer) {
        this.observer = observer;
    }

    final void respond() {
        handler.post(() -> observer.requestControllerDidReceiveResponse(this));
    }

    final void fail(Exception exception) {
        handler.post(() -> observer.requestControllerDidFail(this, exception));
    }
}
