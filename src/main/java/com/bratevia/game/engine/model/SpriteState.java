/*
 * Plain data holder for one sprite or label node, with public fields and no methods; the
 * constructor only sets defaults. Nodes link into a tree through parent, an untyped children list
 * and separate front and back child arrays. The mask fields repeat the node's own parallax,
 * margin, screen position and size fields for a second image. Other code reads and writes these
 * fields directly, so each default set here is what readers get until a value is assigned.
 */
package com.bratevia.game.engine.model;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

import java.util.ArrayList;
import java.util.HashMap;

// Sprite node: visual properties
public class SpriteState {
    /**
     * Starts as "" rather than null, so equals checks on it need no null guard.
     */
    public String name;

    public boolean pressed;
    public boolean active;
    public boolean hidden;
    public boolean zoomable;

    /**
     * Parallax factors start at 1, while positions, margins and sizes start at 0.
     */
    public float parallaxX;
    public float parallaxY;
    public float x;
    public float y;
    /**
     * The constructor does not derive screen values from x, y, width or height; they stay 0 until
     * something writes them.
     */
    public float screenX;
    public float screenY;
    public float marginLeft;
    public float marginTop;
    public float width;
    public float height;
    public float screenWidth;
    public float screenHeight;
    public float rotation;
    public float alpha;
    public float brightness;
    public float fontScale;
    public float wrapWidth;
    /**
     * Null by default, so a reader must check it before using its coordinates.
     */
    public PointF origin;

    public boolean mirrorX;
    public boolean mirrorY;
    public boolean maskInverted;

    /**
     * Untyped collections left null rather than empty, so iterating them needs a null check first.
     */
    public ArrayList children;
    public HashMap colorRanges;
    public ArrayList listeners;

    public BitmapFontCache fontCache;
    public Color tint;
    public Color textColor;
    public int state;

    public float outlineWidth;
    public float spacingY;
    public float baseWidth;
    public float baseHeight;

    public String pressedName;
    public String label;
    public String labelFont;
    public String resourceName;
    /**
     * text, label, labelFont and pressedName start as null while resourceName starts as "", so the
     * two groups need different emptiness checks.
     */
    public String text;
    public boolean touchable;

    public Color labelColor;
    public Color pressedLabelColor;
    public Color shadowColor;

    public float labelAlpha;
    public boolean underlined;
    public int labelAlign;
    /**
     * outlined starts true while outlineWidth starts at 0, so the flag is on with a width of 0
     * until both are set.
     */
    public boolean outlined;

    public int repeatCount;
    public Color outlineColor;

    /**
     * Both child arrays and parent start null, so a freshly built node is a detached root with no
     * children on either side.
     */
    public SpriteState[] frontChildren;
    public SpriteState[] backChildren;
    public SpriteState parent;
    public boolean touchableChild;

    public float relativeX;
    public float relativeY;
    public float labelOffsetX;
    public float labelOffsetY;

    public boolean drawChildren;
    public boolean ownRotation;
    public boolean focused;
    public boolean modal;
    public boolean particle;
    public boolean fixedEmitterAngle;

    /**
     * Untyped slots, all null by default; nothing here fixes what type they hold.
     */
    public Object userData;
    public Object tag;
    public Object payload;
    public Object extra;
    public Object owner;
    public Object target;
    public String maskName;

    /**
     * Mask parallax and margins start at 1 and 0, the same defaults as the node's own parallaxX
     * and marginLeft.
     */
    public float maskParallaxX;
    public float maskParallaxY;
    public float maskMarginLeft;
    public float maskMarginTop;
    public float maskScreenX;
    public float maskScreenY;

    /**
     * Fields from here on are not set by the constructor and keep Java defaults: layer and frame
     * counters 0, visible, flipX and maskAlphaTest false, soundName null.
     */
    public int layer;

    public boolean visible;

    public boolean flipX;

    public boolean flipY;

    public boolean clickable;

    public boolean dragging;

    public String soundName;

    
    /**
     * scaleX and scaleY default to 0, unlike parallaxX, alpha and fontScale, which start at 1.
     * Multiplying by them gives zero size until they are set.
     */
    public float scaleX;
    public float scaleY;
    
    
    public float maskWidth;
    public float maskHeight;
    public float maskX;
    public float maskY;
    public boolean linked;
    public boolean maskAlphaTest;
    public float shakeAmount;
    public float shakeTime;
    public int frameIndex;
    public int frameCount;
    public float fadeAlpha;
    public float rotationSpeed;
    public int animStart;
    public int animEnd;
    public float blinkTimer;
    public boolean blinking;
    public float pivotX;
    public float pivotY;
    public float lifetime;

    /**
     * Allocates nothing: each reference field is set to null, "" or a shared constant, so no list,
     * array or point exists until one is assigned.
     */
    public SpriteState() {

        this.name = "";
        // pressed starts false, while active, zoomable, ownRotation and drawChildren start true.
        this.pressed = false;
        this.active = true;
        this.hidden = false;
        this.zoomable = true;

        this.parallaxX = 1.0F;
        this.parallaxY = 1.0F;
        this.x = 0.0F;
        this.y = 0.0F;
        this.screenX = 0.0F;
        this.screenY = 0.0F;
        this.marginLeft = 0.0F;
        this.marginTop = 0.0F;
        this.width = 0.0F;
        this.height = 0.0F;
        this.screenWidth = 0.0F;
        this.screenHeight = 0.0F;
        this.rotation = 0.0F;
        this.origin = null;

        this.mirrorX = false;
        this.mirrorY = false;
        this.alpha = 1.0F;
        this.maskInverted = false;
        this.brightness = 1.0F;
        this.resourceName = "";
        this.text = null;
        this.fontScale = 1.0F;
        // Wrap width defaults to 640 rather than 0, unlike the other size fields.
        this.wrapWidth = 640.0F;

        this.children = null;
        this.colorRanges = null;
        this.listeners = null;

        this.fontCache = null;
        // textColor, tint and labelColor all refer to the shared static Color.WHITE. Calling set on
        // them changes that constant for every user, so assign a new Color before mutating.
        this.textColor = Color.WHITE;
        this.tint = Color.WHITE;
        this.state = 0;

        this.outlineWidth = 0.0F;
        this.spacingY = 0.0F;
        this.baseWidth = 0.0F;
        this.baseHeight = 0.0F;
        this.touchable = false;

        this.pressedName = null;
        this.label = null;
        this.labelFont = null;

        this.labelColor = Color.WHITE;
        this.pressedLabelColor = null;
        this.shadowColor = null;

        this.labelAlpha = 1.0F;
        this.underlined = false;
        this.labelAlign = 0;
        this.outlined = true;

        this.repeatCount = 1;
        // Also a shared static constant, so the same rule as textColor applies.
        this.outlineColor = Color.DARK_GRAY;

        this.frontChildren = null;
        this.backChildren = null;
        this.parent = null;
        this.touchableChild = false;

        this.relativeX = 0.0F;
        this.relativeY = 0.0F;
        this.labelOffsetX = 0.0F;
        this.labelOffsetY = 0.0F;

        this.drawChildren = true;
        this.ownRotation = true;
        this.focused = false;
        this.modal = false;
        this.particle = false;
        this.fixedEmitterAngle = false;

        this.userData = null;
        this.tag = null;
        this.payload = null;
        this.extra = null;
        this.owner = null;
        this.target = null;
        this.maskName = null;

        this.maskParallaxX = 1.0F;
        this.maskParallaxY = 1.0F;
        this.maskMarginLeft = 0.0F;
        this.maskMarginTop = 0.0F;
        this.maskScreenX = 0.0F;
        this.maskScreenY = 0.0F;
    }
}
