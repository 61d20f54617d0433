/*
 * Contract for touch-driven handlers: touch down, up and move, finished check, and pause, resume,
 * update and release calls.
 */
package com.bratevia.game.input;

public interface InputHandler {
	public boolean onTouchDown(int x, int y);

	public boolean onTouchUp(int x, int y);

	public boolean onTouchMove(int x, int y);

	public boolean isFinished();

	public void release();

	public void pause();

	public void resume();

	public void update();
}
