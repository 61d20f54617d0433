package com.bratevia.jetflydesert.screen.loading;

import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.config.Constants;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.input.InputHandler;
import com.bratevia.game.error.GameException;
import com.bratevia.jetflydesert.gameplay.PlayScreen;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Passes queued touches to PlayScreen, one per update call, and reports done when PlayScreen
 * finishes.
 */
public final class GameLoopScreen implements InputHandler {
    PlayScreen playScreen = null;
    List events = null;
    Constants listener = null;

    public GameLoopScreen(final GameApplication game) throws GameException {
        Log.d("GameLoop", "new GameLoop");
        // Touch handlers add and update removes. The size check and the removal are two separate
        // calls, so only update may remove.
        this.events = Collections.synchronizedList(new LinkedList());
        this.playScreen = new PlayScreen(game, true);
    }

    @Override
    public final void update() {
        // At most one event per call. When none is queued, update is still called, with null.
        final TouchEvent newEvent = (this.events.size() > 0) ? (TouchEvent) this.events.remove(0) : null;
        this.playScreen.update(newEvent);
    }

    @Override
    public final boolean onTouchDown(final int x, final int y) {
        final TouchEvent event = new TouchEvent();
        event.pressed = true;
        event.released = false;
        event.dragged = false;
        event.x = x;
        event.y = y;
        this.events.add(event);
        return true;
    }

    @Override
    public final void pause() {
        this.playScreen.warmUp();
    }

    @Override
    public final boolean onTouchUp(final int x, final int y) {
        final TouchEvent event = new TouchEvent();
        event.released = true;
        event.pressed = false;
        event.dragged = false;
        event.x = x;
        event.y = y;
        this.events.add(event);
        return true;
    }

    @Override
    public final void resume() {
        this.playScreen.cleanUp();
    }

    @Override
    public final boolean onTouchMove(final int x, final int y) {
        return true;
    }

    @Override
    public final boolean isFinished() {
        return this.playScreen.isFinished();
    }

    @Override
    public final void release() {
        // events is null afterwards, so no further touches may arrive.
        this.events.clear();
        this.events = null;
        this.playScreen.dispose();
        Log.d("GameLoop", "dispose");
    }

    /**
     * Call this last: playScreen is null afterwards.
     */
    public final String releaseService() {
        final String nextScreen = this.playScreen.getNextScreen();
        this.playScreen = null;
        return nextScreen;
    }
}
