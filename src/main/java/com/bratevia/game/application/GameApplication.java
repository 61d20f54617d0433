/*
 * Android activity that also serves as a libGDX input processor and passes Android key presses and
 * touch events to an optional InputListener. Touches from pointer 1 are dropped before the handler
 * sees them. Keyboard, mouse-move and scroll callbacks from libGDX do nothing and report the event
 * as not handled.
 */
package com.bratevia.game.application;

import android.view.KeyEvent;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.bratevia.game.engine.api.InputListener;

/**
 * Android platform support
 */
public class GameApplication extends AndroidApplication
    implements InputProcessor {

    /**
     * Stays null until setInputHandler is called, so each forwarding method checks for null before
     * calling it.
     */
    private InputListener inputHandler = null; //user implementation
    public boolean running = true;
	public boolean paused = false;
	public boolean pauseRequested = false;

    public final void setInputHandler(InputListener inputHandler) {
        this.inputHandler = inputHandler;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        return false;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // The handler's return value decides whether Android treats the key press as consumed.
        // With no handler the method returns false.
        return (inputHandler != null)
            ? inputHandler.onKeyEvent(keycode,e) : false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Pointer 1, the second finger, is reported as not handled. Any other pointer is forwarded
        // and reported as handled, even when no handler is set.
        if(pointer==1) {
            return false;
        }
        else
        {
            if(inputHandler!=null) inputHandler.onTouchDown(screenX, screenY);
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if(pointer==1) {
            return false;
        }
        else
        {
            if(inputHandler!=null) inputHandler.onTouchDragged(screenX, screenY);
        }
        // Unlike touchDown and touchUp, a drag is reported as not handled even after it has been
        // forwarded.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(pointer==1) {
            return false;
        }
        else if(inputHandler!=null) inputHandler.onTouchUp(screenX, screenY);
        return true;
    }
}
