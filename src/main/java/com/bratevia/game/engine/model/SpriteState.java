package com.bratevia.game.engine.model;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;

import java.util.ArrayList;
import java.util.HashMap;

// Sprite node: visual properties
public class SpriteState {
    /**
     * All state is in public mutable fields with no accessors, so any holder of a reference can
     * change it directly.
     */
    public String text;

    public boolean enabled;
    public boolean active;
    public boolean hidden;
    public boolean interactive;

    public float scale;
    public float alpha;
    public float x;
    public float y;
    public float offsetX;
    public float offsetY;
    public float marginLeft;
    public float marginTop;
    public float marginRight;
    public float marginBottom;
    public float width;
    public float height;
    public float rotation;
    public float zoom;
    public float opacity;
    public float minScale;
    public float designWidth;
    public PointF anchor;

    public boolean selected;
    public boolean pressed;
    public boolean hovered;
    public boolean locked;

    /**
     * These are raw, untyped collections that the constructor leaves null; check for null before
     * iterating or adding.
     */
    public ArrayList children;
    public HashMap properties;
    public ArrayList listeners;

    public BitmapFontCache fontCache;
    public Color tint;
    public Color color;
    public int state;

    public float spacingX;
    public float spacingY;
    public float paddingX;
    public float paddingY;

    public String fontPath;
    public String texturePath;
    public String atlasName;
    public String label;
    public String iconName;
    public boolean wrapText;

    public Color textColor;
    public Color outlineColor;
    public Color shadowColor;

    public float lineHeight;
    public boolean multiline;
    public int maxLines;
    public boolean autoSize;

    public int repeatCount;
    public Color borderColor;

    public SpriteState[] subItems;
    public SpriteState[] tabItems;
    public SpriteState parent;
    public boolean needsLayout;

    public float tweenX;
    public float tweenY;
    public float tweenScale;
    public float tweenAlpha;

    public boolean clipToBounds;
    public boolean touchable;
    public boolean focused;
    public boolean modal;
    public boolean dirty;
    public boolean disposed;

    public Object userData;
    public Object tag;
    public Object payload;
    public Object extra;
    public Object owner;
    public Object target;
    public String message;

    public float speedX;
    public float speedY;
    public float originX;
    public float originY;
    public float sizeX;
    public float sizeY;

    /**
     * Fields from here on are not set by the constructor and keep Java defaults: layer and frame
     * counters 0, visible, flipX and collidable false, soundName null.
     */
    public int layer;

    public boolean visible;

    public boolean flipX;

    public boolean flipY;

    public boolean clickable;

    public boolean dragging;

    public String soundName;

    
    /**
     * scaleX and scaleY default to 0, unlike scale, zoom and minScale, which start at 1.
     * Multiplying by them gives zero size until they are set.
     */
    public float scaleX;
    public float scaleY;
    
    
    public float dragOffsetX;
    public float dragOffsetY;
    public float velocityX;
    public float velocityY;
    public boolean gravityEnabled;
    public boolean collidable;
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

    public SpriteState() {

        this.text = "";
        // enabled starts false, while active, interactive, touchable and clipToBounds start true.
        this.enabled = false;
        this.active = true;
        this.hidden = false;
        this.interactive = true;

        this.scale = 1.0F;
        this.alpha = 1.0F;
        this.x = 0.0F;
        this.y = 0.0F;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.marginLeft = 0.0F;
        this.marginTop = 0.0F;
        this.marginRight = 0.0F;
        this.marginBottom = 0.0F;
        this.width = 0.0F;
        this.height = 0.0F;
        this.rotation = 0.0F;
        this.anchor = null;

        this.selected = false;
        this.pressed = false;
        this.hovered = false;
        this.zoom = 1.0F;
        this.locked = false;
        this.opacity = 1.0F;
        this.label = "";
        this.iconName = null;
        this.minScale = 1.0F;
        this.designWidth = 640.0F;

        this.children = null;
        this.properties = null;
        this.listeners = null;

        this.fontCache = null;
        // color, tint and textColor all refer to the shared static Color.WHITE. Calling set on
        // them changes that constant for every user, so assign a new Color before mutating.
        this.color = Color.WHITE;
        this.tint = Color.WHITE;
        this.state = 0;

        this.spacingX = 0.0F;
        this.spacingY = 0.0F;
        this.paddingX = 0.0F;
        this.paddingY = 0.0F;
        this.wrapText = false;

        this.fontPath = null;
        this.texturePath = null;
        this.atlasName = null;

        this.textColor = Color.WHITE;
        this.outlineColor = null;
        this.shadowColor = null;

        this.lineHeight = 1.0F;
        this.multiline = false;
        this.maxLines = 0;
        this.autoSize = true;

        this.repeatCount = 1;
        // Also a shared static constant, so the same rule as color applies.
        this.borderColor = Color.DARK_GRAY;

        this.subItems = null;
        this.tabItems = null;
        this.parent = null;
        this.needsLayout = false;

        this.tweenX = 0.0F;
        this.tweenY = 0.0F;
        // Tween values start at 0, not at the current scale and alpha of 1.
        this.tweenScale = 0.0F;
        this.tweenAlpha = 0.0F;

        this.clipToBounds = true;
        this.touchable = true;
        this.focused = false;
        this.modal = false;
        this.dirty = false;
        this.disposed = false;

        this.userData = null;
        this.tag = null;
        this.payload = null;
        this.extra = null;
        this.owner = null;
        this.target = null;
        this.message = null;

        this.speedX = 1.0F;
        this.speedY = 1.0F;
        this.originX = 0.0F;
        this.originY = 0.0F;
        this.sizeX = 0.0F;
        this.sizeY = 0.0F;
    }
}
