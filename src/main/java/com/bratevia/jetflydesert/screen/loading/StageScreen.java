/*
 * Wraps the shop view as an input handler. Presses and releases become TouchEvent objects on one
 * queue, enqueue puts other messages on a second queue, and update drains at most one of each per
 * call, touch first and message second. Moves are accepted but not queued. Finishing is decided by
 * the view.
 */
package com.bratevia.jetflydesert.screen.loading;

import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.input.InputHandler;
import com.bratevia.game.error.GameException;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.jetflydesert.shop.ShopScreen;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Feeds the shop view one touch and at most one pending message per update call.
 */
public final class StageScreen implements InputHandler {
    ShopScreen view = null;
    /**
     * Synchronized because touch callbacks add while update removes; the size check and the remove
     * are separate calls, so only update should take from it.
     */
    List inputQueue = null;
    List pendingQueue = null;

    public StageScreen(final GameApplication game) throws GameException {
        inputQueue = Collections.synchronizedList(new LinkedList());
        pendingQueue = Collections.synchronizedList(new LinkedList());
        view = new ShopScreen(game);
        // createUi runs once here, before any update call can reach the view.
        view.createUi();
    }

    @Override
    public final void update() {
        final TouchEvent event = (inputQueue.size() > 0) ? (TouchEvent) inputQueue.remove(0) : null;
        // Called on every update, with null when no touch is queued.
        view.onTouch(event);
        if (pendingQueue.size() > 0) {
            view.onMessage(pendingQueue.remove(0));
        }
    }

    /**
     * Null messages are dropped here, so onMessage is not handed null from this method.
     */
    public final void enqueue(final Object message) {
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
        // Returns true without queueing, so drags never reach the view.
        return true;
    }

    @Override
    public final boolean isFinished() {
        return view.isFinished();
    }

    @Override
    public final void release() {
        // Both engines are shared singletons, so this clears every draw layer and stops all
        // sound, not only this screen's; the next screen still plays through the sound engine.
        try {
            DrawEngine.getInstance().clearLayers();
            SoundEngine.getInstance().stopAll();
        } catch (final GameException e) {
            e.printStackTrace();
        }
    }
}
