/*
 * Callback contract for touch down, drag and up, plus key events, each returning a boolean.
 */
package com.bratevia.game.engine.api;

import android.view.KeyEvent;

public interface InputListener {

    boolean onTouchUp(int x, int y);

    boolean onKeyEvent(int keyCode, KeyEvent event);

    boolean onTouchDown(int x, int y);

    boolean onTouchDragged(int x, int y);
}
