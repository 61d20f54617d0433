package com.bratevia.game.error;

/**
 * <b>Desc:</b><br/>
 * Checked exception of the game, carrying a message and an optional detail.
 */
public final class GameException extends Exception {

	/**
	 * message given at construction
	 */
	public String message;

	/**
	 * additional detail, not set by the constructor
	 */
	public String detail;
	
	/**
	 * ctor
	 * 
	 * @param message the message to keep
	 */
	public GameException(String message) {
		super(message);
		this.message = message;
	}
}
