package com.bratevia.game.engine.model;

/**
 * Snapshot of one physics body, drawn like any other sprite. type is the object type, id the body
 * id and contactId the id of the last body it touched; angle is in radians.
 */
public final class BodyState extends SpriteState {
    public String type = "";
    public String id = "";
    public String contactId = "";
    public float angle;
    public float velocityX;
    public float velocityY;
}
