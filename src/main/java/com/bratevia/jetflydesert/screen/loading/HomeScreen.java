package com.bratevia.jetflydesert.screen.loading;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.input.InputHandler;
import com.bratevia.game.error.GameException;
import com.bratevia.jetflydesert.menu.MainMenuScreen;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Same queueing as the shop screen: one touch and at most one message per update call.
 */
public final class HomeScreen implements InputHandler {
    MainMenuScreen view = null;
    List inputQueue = null;
    List pendingQueue = null;

    public HomeScreen(final GameApplication game) throws GameException {
        inputQueue = Collections.synchronizedList(new LinkedList());
        pendingQueue = Collections.synchronizedList(new LinkedList());
        view = new MainMenuScreen(game);
        view.setup();
    }

    @Override
    public final void update() {
        // view.update gets null when nothing is queued; a backlog drains one event per call.
        final TouchEvent event = (inputQueue.size() > 0) ? (TouchEvent) inputQueue.remove(0) : null;
        view.update(event);
        if (pendingQueue.size() > 0) {
            view.handleMessage(pendingQueue.remove(0));
        }
    }

    public final void enqueue(final Object message) {
        // Null messages are dropped, so handleMessage never receives null.
        if (message != null) {
            pendingQueue.add(message);
        }
    }

    @Override
    public final boolean onTouchDown(final int x, final int y) {
        final TouchEvent event = new TouchEvent();
        event.pressed = true;
        event.released = false;
        event.dragged = false;
        event.x = x;
        event.y = y;
        inputQueue.add(event);
        return true;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final boolean onTouchUp(final int x, final int y) {
        final TouchEvent event = new TouchEvent();
        event.released = true;
        event.pressed = false;
        event.dragged = false;
        event.x = x;
        event.y = y;
        inputQueue.add(event);
        return true;
    }

    @Override
    public final void resume() {
    }

    @Override
    public final boolean onTouchMove(final int x, final int y) {
        final TouchEvent event = new TouchEvent();
        event.pressed = false;
        event.released = false;
        event.dragged = true;
        event.x = x;
        event.y = y;
        // Drag events are only queued while no other input is pending
        if (inputQueue.size() <= 0) {
            // Since update takes one event per call, at most one drag waits at a time and drags
            // cannot pile up ahead of presses and releases.
            inputQueue.add(event);
        }
        return true;
    }

    @Override
    public final boolean isFinished() {
        // Reports done once the menu view is leaving.
        return view.isLeaving();
    }

    @Override
    public final void release() {
        // The view is released here, not in update.
        view.release();
    }
}
