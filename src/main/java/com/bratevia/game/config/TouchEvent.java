package com.bratevia.game.config;

/**
 * One touch handed to the screens: pressed, released or dragged at x, y.
 */
public final class TouchEvent {
	public boolean pressed;
	public boolean released;
	public boolean dragged;
	public int x;
	public int y;
}
