package com.bratevia.game.animation.motion;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.bratevia.game.engine.api.ItemsListener;
import com.bratevia.game.engine.api.RegionQuery;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.error.GameException;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.game.util.FontSizes;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * A singleton that maps world coordinates to the screen with one uniform scale plus centring
 * offsets. It draws layer elements, masks, letterbox bars and flashes through one SpriteBatch.
 */
public final class DrawEngine {
  private static DrawEngine							instance		= null;
  private int										frameSkipCounter;
  private ScrollPane								scrollPane;
  private Stage										stage;
  private float										screenWidth;
  private float										screenHeight;
  private float										worldWidth;
  private float										worldHeight;
  private float										scaleX;
  private float										scaleY;
  private float										offsetX;
  private float										offsetY;
  private Matrix									matrix;
  private Paint										fillPaint;
  private Paint										strokePaint;
  private Paint										textPaint;
  /**
   * -1,-1 means no linked element has been drawn yet in this frame.
   */
  private PointF									lastLinkPoint;
  private MotionController							viewport;
  private SpriteBatch								batch;
  private Texture									blackTexture;
  private Texture									whiteTexture;
  private Texture									TEMPtexture2;
  private Color										fadeColor;
  /**
   * A scratch colour rewritten before each sprite draw.
   */
  private Color										tintColor;
  private Color										letterboxColor;
  private Color										spareColor;
  private int										frameSkip;
  private boolean									letterboxed;
  private ArrayList<RegionQuery>							layers;
  private ArrayList<ItemsListener>						renderHooks;
  /**
   * -1 means no flash is running; otherwise the timer counts up by 18 per rendered frame.
   */
  private int										whiteFlashTimer;
  private int										blackFlashTimer;
  
  /**
   * Works out one uniform scale that fits the whole world on screen, plus the offsets that centre
   * it. Both screen sizes must be positive; otherwise no scale is computed and the textures are
   * not loaded.
   */
  private DrawEngine(int worldWidth, int worldHeight, int screenWidth, int screenHeight) {
    boolean valid = false;
    scrollPane = null;
    stage = null;
    this.screenWidth = 0.0F;
    this.screenHeight = 0.0F;
    this.worldWidth = 0.0F;
    this.worldHeight = 0.0F;
    scaleX = 0.0F;
    scaleY = 0.0F;
    offsetX = 0.0F;
    offsetY = 0.0F;
    matrix = null;
    fillPaint = null;
    strokePaint = null;
    textPaint = null;
    lastLinkPoint = null;
    viewport = null;
    batch = null;
    blackTexture = null;
    whiteTexture = null;
    TEMPtexture2 = null;
    fadeColor = null;
    tintColor = null;
    letterboxColor = null;
    spareColor = null;
    frameSkip = 0;

    try {
      this.letterboxed = false;
      this.layers = new ArrayList<RegionQuery>();
      this.renderHooks = new ArrayList<ItemsListener>();
      this.screenWidth = (float) screenWidth;
      this.screenHeight = (float) screenHeight;
      this.worldWidth = (float) worldWidth;
      this.worldHeight = (float) worldHeight;
      this.fadeColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
      this.tintColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
      this.spareColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
      this.letterboxColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
      this.matrix = new Matrix();
      this.lastLinkPoint = new PointF(-1.0F, -1.0F);
      this.whiteFlashTimer = -1;
      this.blackFlashTimer = -1;
      batch = new SpriteBatch();
      viewport = new MotionController((int) this.worldWidth, (int) this.worldHeight);
      if(!(this.screenWidth <= 0.0F) && !(this.screenHeight <= 0.0F)) {
        // fit the world into the screen keeping its aspect ratio
        if(this.screenWidth >= this.screenHeight) {
          // Ratios are compared exactly, so a nearly equal ratio takes one of the other branches,
          // which then computes an offset close to zero.
          if((this.screenWidth / this.screenHeight) == (this.worldWidth / this.worldHeight)) {
            scaleX = (this.screenWidth / this.worldWidth);
            scaleY = scaleX;
            offsetX = 0.0F;
            offsetY = 0.0F;
          } else if((this.screenWidth / this.screenHeight) < (this.worldWidth / this.worldHeight)) {
            // The screen is narrower than the world, so the world fills the full width with bars
            // above and below. Screen 1024x768 with world 1280x720 gives scale 0.8 and offsetY
            // (768 - 576) / 2 = 96.
            scaleX = (this.screenWidth / this.worldWidth);
            offsetX = 0.0F;
            scaleY = scaleX;
            offsetY = (this.screenHeight - this.worldHeight * scaleY) / 2.0F;
            this.letterboxed = true;
          } else {
            // The screen is wider than the world, so the world fills the full height with bars
            // left and right. Screen 1280x720 with world 800x600 gives scale 1.2 and offsetX (1280
            // - 960) / 2 = 160. letterboxed stays false here, so render() draws no side bars and
            // the flashes cover the whole screen.
            scaleY = (this.screenHeight / this.worldHeight);
            offsetY = 0.0F;
            scaleX = scaleY;
            offsetX = (this.screenWidth - this.worldWidth * scaleY) / 2.0F;
          }
        } else if((this.screenHeight / this.screenWidth) == (this.worldHeight / this.worldWidth)) {
          scaleY = (this.screenHeight / this.worldHeight);
          scaleX = scaleY;
          offsetX = 0.0F;
          offsetY = 0.0F;
        } else if((this.screenHeight / this.screenWidth) < (this.worldHeight / this.worldWidth)) {
          // This portrait screen is relatively wider than the world, so the world fills the full
          // height with bars left and right. Screen 768x1024 with world 720x1280 gives scale 0.8
          // and offsetX 96.
          scaleY = (this.screenHeight / this.worldHeight);
          scaleX = scaleY;
          offsetX = (this.screenWidth - this.worldWidth * scaleX) / 2.0F;
          offsetY = 0.0F;
          this.letterboxed = true;
        } else {
          // This portrait screen is relatively taller, so the world fills the full width with bars
          // above and below, and letterboxed stays false. Screen 720x1280 with world 600x800 gives
          // scale 1.2 and offsetY 160.
          scaleX = (this.screenWidth / this.worldWidth);
          offsetX = 0.0F;
          scaleY = scaleX;
          offsetY = (this.screenHeight - this.worldHeight * scaleX) / 2.0F;
        }
        valid = true;
      }

      if(!valid) throw new GameException("DrawEngine initialized with error");
      this.blackTexture = new Texture(Gdx.files.internal("data/black.png"), Pixmap.Format.RGBA8888, false);
      this.whiteTexture = new Texture(Gdx.files.internal("data/white.png"), Pixmap.Format.RGBA8888, false);
      this.TEMPtexture2 = new Texture(Gdx.files.internal("data/white.png"), Pixmap.Format.RGBA8888, false);
    } catch(Exception e) {
    }

  }
  
  /**
   * Throws until init() has run, and again after dispose().
   */
  public static DrawEngine getInstance() throws GameException {
    if(instance == null) throw new GameException("DrawEngine not initialized");

    return instance;
  }
  
  // builds a row of underscores at least as wide as the text, or null if the font has no visible underscore
  private static String buildUnderline(BitmapFont font, String text) {
    String underline;
    if(font.getBounds("_").width <= 0.0F) {
      underline = null;
    } else {
      float width = font.getBounds(text).width;
      underline = "";
      // One underscore is added per pass until the run is at least as wide as the text, so empty
      // text still gets one underscore. The zero-width check above is what keeps this loop from
      // running forever.
      do {
        underline = new StringBuilder(String.valueOf(underline)).append("_").toString();
      } while(font.getBounds(underline).width < width);
    }
    return underline;
  }
  
  /**
   * Draws element.iconName through a fresh cache so per-range colours can be applied after the base
   * colour, overriding it for their spans. Their alpha, like textColor's, is overwritten with the
   * element's alpha, so the map's colours change in place. The text wraps at the element's width
   * drawn at zoom, as its outline copies do.
   */
  private void drawWrappedText(SpriteState element, BitmapFont font, float zoom) {
    element.color.a = element.zoom;
    BitmapFontCache cache = new BitmapFontCache(font);
    cache.setColor(element.color);
    cache.addWrappedText(element.iconName, element.offsetX, element.offsetY, element.designWidth * scaleX * zoom);
    if(element.multiline) {
      String underline = buildUnderline(font, element.iconName);
      if(underline != null) cache.addWrappedText(underline, element.offsetX, element.offsetY + element.spacingY * scaleY, element.designWidth * scaleX * zoom);
    }

    if(element.properties != null) {
      // Each key's x and y are the start and end character indices passed to setColor.
      for(Map.Entry entry : (Set<Map.Entry>) element.properties.entrySet()) {
        ((Color) entry.getValue()).a = element.zoom;
        cache.setColor((Color) entry.getValue(), ((Point) entry.getKey()).x, ((Point) entry.getKey()).y);
      }
    }
    cache.draw(batch);
  }
  
  /**
   * This is the label counterpart of drawWrappedText: no wrapping, and it uses labelColor and
   * labelAlpha. The underline gets its own cache, so colour ranges count from its first underscore
   * rather than from the label text.
   */
  private void drawLabel(SpriteState element, BitmapFont font, float labelX, float labelY) {
    element.textColor.a = element.lineHeight;
    BitmapFontCache cache = new BitmapFontCache(font);
    cache.setColor(element.textColor);
    cache.addText(element.texturePath, labelX, labelY);
    if(element.properties != null) {
      for(Map.Entry entry : (Set<Map.Entry>) element.properties.entrySet()) {
        ((Color) entry.getValue()).a = element.lineHeight;
        cache.setColor((Color) entry.getValue(), ((Point) entry.getKey()).x, ((Point) entry.getKey()).y);
      }
    }
    cache.draw(batch);
    if(element.multiline) {
      String underline = buildUnderline(font, element.texturePath);
      if(underline != null) {
        BitmapFontCache underlineCache = new BitmapFontCache(font);
        underlineCache.setColor(element.textColor);
        underlineCache.addText(underline, labelX, labelY);
        if(element.properties != null) {
          for(Map.Entry entry : (Set<Map.Entry>) element.properties.entrySet()) {
            ((Color) entry.getValue()).a = element.lineHeight;
            underlineCache.setColor((Color) entry.getValue(), ((Point) entry.getKey()).x, ((Point) entry.getKey()).y);
          }
        }
        underlineCache.draw(batch);
      }
    }
  }
  
  /**
   * Only the first call builds the engine. Later calls return false and ignore their sizes until
   * dispose() clears the instance. A build that fails (a non-positive screen size or a texture that
   * does not load) keeps no engine and returns false.
   */
  public static boolean init(int worldWidth, int worldHeight, int screenWidth, int screenHeight) {
    if(instance == null) {
      Log.d("DrawEngine", "new DrawEngine"); 
      instance = new DrawEngine(worldWidth, worldHeight, screenWidth, screenHeight);
      if(instance.TEMPtexture2 == null) instance.dispose();
      return instance != null;
    } else {
      return false;
    }
  }
  
  private void drawElement(SpriteState element) throws GameException {
    float zoom = viewport.scale;
    if(!element.interactive) zoom = 1.0F;

    // Zoom keeps the world centre fixed. With worldWidth 800 and zoom 0.5 the margin is 200 world
    // units, so the shrunk image moves 200 * scaleX pixels right. A zoom above 1 gives a negative
    // margin.
    float marginX = worldWidth * (1.0F - zoom) / 2.0F;
    float shiftX = scaleX * marginX;
    float shiftY = worldHeight * (1.0F - zoom) / 2.0F * scaleY;
    if(viewport.hasName() && element.interactive) {
      // Combined with the shift above, shiftX becomes homeX * (1 - zoom) * scaleX. A named
      // viewport therefore zooms around its home point instead of the world centre. Only zoomable
      // elements get this, and for them zoom equals viewport.scale.
      shiftX -= (worldWidth * (1.0F - zoom) / 2.0F + viewport.getHomeX() * viewport.scale - viewport.getHomeX()) * scaleX;
      shiftY -= (worldHeight * (1.0F - zoom) / 2.0F + viewport.getHomeY() * viewport.scale - viewport.getHomeY()) * scaleY;
    }

    // screenX and screenY give the element's centre in screen pixels. The camera position is
    // multiplied by parallax, so parallax 0 keeps the element still on screen and 1 moves it fully
    // with the camera.
    element.offsetX = (element.marginLeft + element.x - viewport.getPosX() * element.scale) * scaleX * zoom + shiftX + offsetX;
    element.offsetY = (element.marginTop + element.y - viewport.getPosY() * element.alpha) * scaleY * zoom + shiftY + offsetY;
    element.width = element.marginRight * scaleX * zoom;
    element.height = element.marginBottom * scaleY * zoom;
    float drawWidth = element.width;
    float drawHeight = element.height;
    // drawX and drawY are the lower-left corner that SpriteBatch expects.
    float drawX = element.offsetX - drawWidth / 2.0F;
    float drawY = element.offsetY - drawHeight / 2.0F;
    if(element.message != null) {
      // Flush whatever is already batched before the stencil state changes. Otherwise earlier
      // elements still queued would be drawn under this element's mask settings.
      batch.end();
      batch.begin();
      TextureRegion maskRegion = ResourceEngine.getInstance().getTextureRegion(element.message);
      if(maskRegion != null) {
        // write the mask shape into the stencil buffer only
        Gdx.gl10.glEnable(2960);
        if(element.collidable) {
          Gdx.gl10.glEnable(3008);
          Gdx.gl10.glAlphaFunc(516, 0.0F);
        }

        Gdx.gl10.glStencilFunc(519, 1, 16777215);
        Gdx.gl10.glStencilOp(7681, 7681, 7681);
        Gdx.gl10.glColorMask(false, false, false, false);
        element.sizeX = (element.originX + element.velocityX - viewport.getPosX() * element.speedX) * scaleX * zoom + shiftX + offsetX;
        element.sizeY = (element.originY + element.velocityY - viewport.getPosY() * element.speedY) * scaleY * zoom + shiftY + offsetY;
        float maskWidth = element.dragOffsetX * scaleX * zoom;
        float maskHeight = element.dragOffsetY * scaleY * zoom;
        float maskX = element.sizeX - maskWidth / 2.0F;
        float maskY = element.sizeY - maskHeight / 2.0F;
        batch.setColor(Color.WHITE);
        batch.draw(maskRegion, maskX, maskY, maskWidth / 2.0F, maskHeight / 2.0F, maskWidth, maskHeight, 1.0F, 1.0F, 0.0F);
        // Flush again so the mask quad is written while colour writes are off, before the state
        // switches to testing.
        batch.end();
        batch.begin();
        // draw the element only where the stencil matches (or not, when inverted)
        Gdx.gl10.glColorMask(true, true, true, true);
        Gdx.gl10.glStencilOp(7680, 7680, 7680);
        if(element.locked) {
          Gdx.gl10.glStencilFunc(517, 1, 255);
        } else {
          Gdx.gl10.glStencilFunc(514, 1, 255);
        } 
      }
    } else {
      // Masked elements leave these tests enabled when they finish, so the next unmasked element
      // is what turns them off.
      Gdx.gl10.glDisable(2960);
      Gdx.gl10.glDisable(3008);
    } 

    if(element.gravityEnabled) {
      // draw a segment between the previous linked element and this one
      if(lastLinkPoint.x != -1.0F && lastLinkPoint.y != -1.0F) {
        TextureRegion region = ResourceEngine.getInstance().getTextureRegion(element.label);
        // Returning here also skips recording this element's point, so the next linked element
        // connects to the one before it.
        if(region == null) return;
        // The segment is 12 world units wide and as tall as the region, centred on the midpoint
        // between the two centres.
        float linkWidth = 12.0F * scaleX * zoom;
        float linkHeight = region.getRegionHeight() * scaleY * zoom;
        float linkX = (element.offsetX + lastLinkPoint.x) / 2.0F - linkWidth / 2.0F;
        float linkY = (element.offsetY + lastLinkPoint.y) / 2.0F - linkHeight / 2.0F;
        // atan of the slope gives -90 to 90 degrees, so a segment and its reverse get the same
        // angle. A vertical pair divides by zero and gives plus or minus 90. rotation holds the
        // negated angle, and the draw negates it again.
        element.rotation = -(float) Math.toDegrees(Math.atan((element.offsetY - lastLinkPoint.y) / (element.offsetX - lastLinkPoint.x)));
        batch.draw(region, linkX, linkY, element.anchor == null ? linkWidth / 2.0F : element.anchor.x, element.anchor == null ? linkHeight / 2.0F : element.anchor.y, linkWidth, linkHeight, 1.0F, 1.0F, -element.rotation);
      } 

      lastLinkPoint.x = element.offsetX;
      lastLinkPoint.y = element.offsetY;
    } else if(element.dirty) {
      ParticleEffect effect = ResourceEngine.getInstance().getParticleEffect(element.label);
      if(effect != null) {
        if(!element.disposed) {
          ParticleEmitter emitter = effect.findEmitter(element.label);
          if(emitter != null && element.rotation != 0.0F) {
            emitter.getAngle().getLowMin();
            emitter.getAngle().getHighMin();
            emitter.getAngle().getLowMin();
            emitter.getAngle().getHighMax();
            // Emitter angles are set around 180 - rotation: a 40 degree spread for the high range
            // and a single value for the low range. With rotation 30, high runs from 170 to 130
            // and low is 150. The emitter is looked up under the effect's own resource name.
            emitter.getAngle().setHigh(180.0F - (element.rotation - 20.0F), 180.0F - (element.rotation + 20.0F));
            emitter.getAngle().setLow(180.0F - element.rotation, 180.0F - element.rotation);
          }
        } 

        // The effect is placed at the element's lower-left corner, not its centre. Each draw
        // advances it by a fixed 0.03 seconds, whatever the real frame time.
        effect.setPosition(drawX, drawY);
        effect.start();
        effect.draw(batch, 0.03F);
      } 
    } else if(element.iconName != null && element.label != null && ResourceEngine.getInstance().getFont(element.label) != null) {
      BitmapFont font = ResourceEngine.getInstance().getFont(element.label);
      // Fonts are shared, so the scale set here stays on the font until the next element using it
      // sets its own.
      if(font != null) font.setScale(FontSizes.getFontScale(element.label) * element.minScale * zoom);

      if(element.autoSize) {
        // shadowColor becomes the same object as outlineColor, so clamping and changing its alpha
        // also changes the element's outline colour.
        element.shadowColor = element.borderColor;
        element.shadowColor.a = element.zoom * 0.8F;
        if(element.shadowColor.a <= 0.0F) element.shadowColor.a = 0.0F;
        if(element.shadowColor.a >= 1.0F) element.shadowColor.a = 1.0F;
        font.setColor(element.shadowColor);
        // Four copies offset by outlineWidth screen pixels up, down, left and right form the
        // outline. The main text drawn afterwards covers the middle.
        font.drawWrapped(batch, element.iconName, element.offsetX, element.offsetY + element.spacingX, element.designWidth * scaleX * zoom);
        font.drawWrapped(batch, element.iconName, element.offsetX, element.offsetY - element.spacingX, element.designWidth * scaleX * zoom);
        font.drawWrapped(batch, element.iconName, element.offsetX - element.spacingX, element.offsetY, element.designWidth * scaleX * zoom);
        font.drawWrapped(batch, element.iconName, element.offsetX + element.spacingX, element.offsetY, element.designWidth * scaleX * zoom);
        if(element.multiline) {
          String underline = buildUnderline(font, element.iconName);
          if(underline != null) {
            font.drawWrapped(batch, underline, element.offsetX, element.offsetY + element.spacingX + element.spacingY * scaleY, element.designWidth * scaleX * zoom);
            font.drawWrapped(batch, underline, element.offsetX, element.offsetY - element.spacingX + element.spacingY * scaleY, element.designWidth * scaleX * zoom);
            font.drawWrapped(batch, underline, element.offsetX - element.spacingX, element.offsetY + element.spacingY * scaleY, element.designWidth * scaleX * zoom);
            font.drawWrapped(batch, underline, element.offsetX + element.spacingX, element.offsetY + element.spacingY * scaleY, element.designWidth * scaleX * zoom);
          }
        } 
      } 

      drawWrappedText(element, font, zoom);
    } else {
      if(element.label == null) return;

      // children drawn behind the element
      if(element.tabItems != null && element.clipToBounds) {
        SpriteState[] children = element.tabItems;
        int length = children.length;

        for(int index = 0; index < length; index++) {
          SpriteState child = children[index];
          if(child.active) {
            // Child offsets and sizes scale with the parent's width/baseWidth and
            // height/baseHeight. With baseWidth 100, width 200, relativeX 10 and child.paddingX
            // 30, the child sits 20 units from the parent and is 60 wide. baseWidth and baseHeight
            // must be non-zero.
            child.x = element.x + child.tweenX * element.marginRight / element.paddingX;
            child.y = element.y + child.tweenY * element.marginBottom / element.paddingY;
            child.offsetX = (element.marginLeft + child.marginLeft + child.x - viewport.getPosX() * child.scale) * scaleX * zoom + shiftX + offsetX;
            child.offsetY = (element.marginTop + child.marginTop + child.y - viewport.getPosY() * child.alpha) * scaleY * zoom + shiftY + offsetY;
            child.marginRight = child.paddingX * element.marginRight / element.paddingX;
            child.marginBottom = child.paddingY * element.marginBottom / element.paddingY;
            child.width = child.marginRight * scaleX * zoom;
            child.height = child.marginBottom * scaleY * zoom;
            // Unless the child keeps its own rotation, it takes the parent's rotation. Its pivot
            // is placed at the parent's position, measured from the child's lower-left corner, so
            // it turns with the parent.
            if(!child.touchable) {
              if(child.anchor == null) child.anchor = new PointF();
              child.anchor.x = element.x - (child.x - child.marginRight / 2.0F);
              child.anchor.y = element.y - (child.y - child.marginBottom / 2.0F);
              child.rotation = element.rotation;
            }
            float childWidth = child.width;
            float childHeight = child.height;
            float childX = child.offsetX - childWidth / 2.0F;
            float childY = child.offsetY - childHeight / 2.0F;
            if(child.iconName != null && child.label != null && ResourceEngine.getInstance().getFont(child.label) != null) {
              BitmapFont font = ResourceEngine.getInstance().getFont(child.label);
              if(font != null) font.setScale(FontSizes.getFontScale(child.label) * element.marginRight / element.paddingX * zoom);

              if(child.autoSize) {
                child.shadowColor = element.borderColor;
                child.shadowColor.a = child.zoom * 0.5F;
                font.setColor(Color.DARK_GRAY);
                font.drawWrapped(batch, child.iconName, child.offsetX, child.offsetY + child.spacingX, child.designWidth * scaleX * zoom);
                font.drawWrapped(batch, child.iconName, child.offsetX, child.offsetY - child.spacingX, child.designWidth * scaleX * zoom);
                font.drawWrapped(batch, child.iconName, child.offsetX + child.spacingX, child.offsetY, child.designWidth * scaleX * zoom);
                font.drawWrapped(batch, child.iconName, child.offsetX - child.spacingX, child.offsetY, child.designWidth * scaleX * zoom);
                if(child.multiline) {
                  String underline = buildUnderline(font, child.iconName);
                  if(underline != null) {
                    font.drawWrapped(batch, underline, child.offsetX, child.offsetY + child.spacingX + child.spacingY * scaleY, child.designWidth * scaleX * zoom);
                    font.drawWrapped(batch, underline, child.offsetX, child.offsetY - child.spacingX + child.spacingY * scaleY, child.designWidth * scaleX * zoom);
                    font.drawWrapped(batch, underline, child.offsetX + child.spacingX, child.offsetY + child.spacingY * scaleY, child.designWidth * scaleX * zoom);
                    font.drawWrapped(batch, underline, child.offsetX - child.spacingX, child.offsetY + child.spacingY * scaleY, child.designWidth * scaleX * zoom);
                  }
                } 
              } 

              drawWrappedText(child, font, zoom);
            } else if(child.label != null) {
              String resourceName = child.label;
              TextureRegion region = ResourceEngine.getInstance().getTextureRegion(resourceName);
              if(region != null) {
                // The same toggle pairing as for the parent applies here: the call after the draw
                // restores the shared region.
                if(child.hovered || child.selected) region.flip(child.selected, child.hovered);

                tintColor.a = child.zoom;
                tintColor.r = child.opacity;
                tintColor.g = child.opacity;
                tintColor.b = child.opacity;
                // Pressed children are drawn at 70% brightness; alpha is not changed.
                if(child.enabled) {
                  tintColor.r = child.opacity * 0.7F;
                  tintColor.g = child.opacity * 0.7F;
                  tintColor.b = child.opacity * 0.7F;
                } else {
                  tintColor.r = child.opacity;
                  tintColor.g = child.opacity;
                  tintColor.b = child.opacity;
                } 

                batch.setColor(tintColor);
                batch.draw(region, childX, childY, child.anchor == null ? childWidth / 2.0F : child.anchor.x, child.anchor == null ? childHeight / 2.0F : child.anchor.y, childWidth, childHeight, 1.0F, 1.0F, -child.rotation);
                if(child.hovered || child.selected) region.flip(child.selected, child.hovered);
              } 

              if(child.texturePath != null) {
                BitmapFont font = ResourceEngine.getInstance().getFont(child.atlasName);
                if(font != null) {
                  font.setScale(FontSizes.getFontScale(child.atlasName) * element.marginRight / element.paddingX * zoom);
                  float width = font.getBounds(child.texturePath).width;
                  float height = font.getBounds(child.texturePath).height;
                  if(child.autoSize) {
                    child.shadowColor = element.borderColor;
                    child.shadowColor.a = child.zoom * 0.5F;
                    font.setColor(child.shadowColor);
                    font.draw(batch, child.texturePath, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom, child.offsetY + height / 2.0F + child.tweenAlpha * scaleY + child.spacingX);
                    font.draw(batch, child.texturePath, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom, child.offsetY + height / 2.0F + child.tweenAlpha * scaleY - child.spacingX);
                    font.draw(batch, child.texturePath, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom - child.spacingX, child.offsetY + height / 2.0F + child.tweenAlpha * scaleY);
                    font.draw(batch, child.texturePath, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom + child.spacingX, child.offsetY + height / 2.0F + child.tweenAlpha * scaleY);
                    if(child.multiline) {
                      String underline = buildUnderline(font, child.texturePath);
                      if(underline != null) {
                        font.draw(batch, underline, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom, child.offsetY + height / 2.0F + child.tweenAlpha * scaleY + child.spacingX + child.spacingY * scaleY);
                        font.draw(batch, underline, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom, child.offsetY + height / 2.0F + child.tweenAlpha * scaleY - child.spacingX + child.spacingY * scaleY);
                        font.draw(batch, underline, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom - child.spacingX, child.offsetY + height / 2.0F + child.tweenAlpha * scaleY + child.spacingY * scaleY);
                        font.draw(batch, underline, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom + child.spacingX, child.offsetY + height / 2.0F + child.tweenAlpha * scaleY + child.spacingY * scaleY);
                      }
                    } 
                  } 

                  drawLabel(child, font, child.offsetX - width / 2.0F + child.tweenScale * scaleX * zoom, height / 2.0F + child.offsetY + child.tweenAlpha * scaleY);
                } 
              } 
            } 
          } 
        } 
      } 

      String resourceName = element.label;
      TextureRegion region = ResourceEngine.getInstance().getTextureRegion(resourceName);
      if(region != null) {
        // Regions come shared from ResourceEngine and flip() toggles them. Every flip here is
        // undone by the matching call after the draw. Dropping either call leaves the region
        // mirrored for every later user of that resource.
        if(element.hovered || element.selected) region.flip(element.selected, element.hovered);
        // trimmed atlas regions are shifted and resized to match the untrimmed image
        if(region instanceof TextureAtlas.AtlasRegion && (((TextureAtlas.AtlasRegion) region).offsetX > 0.0F || ((TextureAtlas.AtlasRegion) region).offsetY > 0.0F)) {
          TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) region;
          // This is the centre of the packed pixels relative to the centre of the untrimmed image,
          // in image pixels. With originalWidth 100, packedWidth 60 and offsetX 10 it is 10 + 30 -
          // 50 = -10, so the visible part sits 10 pixels left of centre. packedWidth / 2 and
          // originalWidth / 2 are integer divisions, so odd sizes round down.
          float trimX = atlasRegion.offsetX + atlasRegion.packedWidth / 2 - atlasRegion.originalWidth / 2;
          float trimY = atlasRegion.offsetY + atlasRegion.packedHeight / 2 - atlasRegion.originalHeight / 2;
          if(element.hovered || element.selected) {
            // Mirroring the image mirrors where the trimmed part sits, so the shift changes sign
            // on each flipped axis.
            trimX *= (float) (element.selected ? -1 : 1);
            trimY = (element.hovered ? -1 : 1) * trimY;
          } 

          // The shift and the packed size are converted from image pixels to world units by
          // element size over original size. With element.marginRight 200 and originalWidth 100 the
          // example above becomes a shift of -20 and a width of 120.
          float trimmedX = element.x + trimX * element.marginRight / atlasRegion.originalWidth;
          float trimmedY = element.y + trimY * element.marginBottom / atlasRegion.originalHeight;
          float trimmedWidth = atlasRegion.packedWidth * element.marginRight / atlasRegion.originalWidth;
          float trimmedHeight = atlasRegion.packedHeight * element.marginBottom / atlasRegion.originalHeight;
          // screenX and screenY are overwritten with the trimmed centre, so the labels below are
          // placed from that centre. drawWidth becomes the packed width, not the element width.
          element.offsetX = (element.marginLeft + trimmedX - viewport.getPosX() * element.scale) * scaleX * zoom + shiftX + offsetX;
          element.offsetY = (element.marginTop + trimmedY - viewport.getPosY() * element.alpha) * scaleY * zoom + shiftY + offsetY;
          drawWidth = trimmedWidth * scaleX * zoom;
          drawHeight = scaleY * trimmedHeight * zoom;
          drawX = element.offsetX - drawWidth / 2.0F;
          drawY = element.offsetY - drawHeight / 2.0F;
          if(element.rotation != 0.0F) {
            if(element.anchor == null) element.anchor = new PointF();
            element.anchor.x = element.x - (trimmedX - atlasRegion.packedWidth / 2);
            element.anchor.y = element.y - (trimmedY - atlasRegion.packedHeight / 2);
          } 
        } 

        // Only negative sizes fall back to the region's pixel size; a zero size is drawn as zero.
        if(drawWidth < 0.0F || drawHeight < 0.0F) {
          drawWidth = region.getRegionWidth();
          drawHeight = region.getRegionHeight();
        } 

        tintColor.a = element.zoom;
        tintColor.r = element.opacity;
        tintColor.g = element.opacity;
        tintColor.b = element.opacity;
        // Pressed elements are darkened to 70% brightness. tintColor is a shared scratch colour,
        // so all four channels are set before every use.
        if(element.enabled) {
          tintColor.r = element.opacity * 0.7F;
          tintColor.g = element.opacity * 0.7F;
          tintColor.b = element.opacity * 0.7F;
        } else {
          tintColor.r = element.opacity;
          tintColor.g = element.opacity;
          tintColor.b = element.opacity;
        } 

        batch.setColor(tintColor);
        batch.draw(region, drawX, drawY, element.anchor == null ? drawWidth / 2.0F : element.anchor.x, element.anchor == null ? drawHeight / 2.0F : element.anchor.y, drawWidth, drawHeight, 1.0F, 1.0F, -element.rotation);
        // This second toggle restores the shared region's orientation.
        if(element.hovered || element.selected) region.flip(element.selected, element.hovered);
      } 

      // children drawn in front of the element
      if(element.subItems != null && element.clipToBounds) {
        SpriteState[] children = element.subItems;
        int length = children.length;

        for(int index = 0; index < length; index++) {
          SpriteState child = children[index];
          if(child.active) {
            // The same scaling and rotation rules as for the back children apply here.
            child.x = element.x + child.tweenX * element.marginRight / element.paddingX;
            child.y = element.y + child.tweenY * element.marginBottom / element.paddingY;
            child.offsetX = (element.marginLeft + child.marginLeft + child.x - viewport.getPosX() * child.scale) * scaleX * zoom + shiftX + offsetX;
            child.offsetY = (element.marginTop + child.marginTop + child.y - viewport.getPosY() * child.alpha) * scaleY * zoom + shiftY + offsetY;
            child.marginRight = child.paddingX * element.marginRight / element.paddingX;
            child.marginBottom = child.paddingY * element.marginBottom / element.paddingY;
            child.width = child.marginRight * scaleX * zoom;
            child.height = child.marginBottom * scaleY * zoom;
            if(!child.touchable) {
              if(child.anchor == null) child.anchor = new PointF();
              child.anchor.x = element.x - (child.x - child.marginRight / 2.0F);
              child.anchor.y = element.y - (child.y - child.marginBottom / 2.0F);
              child.rotation = element.rotation;
            }
            float childWidth = child.width;
            float childHeight = child.height;
            float childX = child.offsetX - childWidth / 2.0F;
            float childY = child.offsetY - childHeight / 2.0F;
            if(child.iconName != null && child.label != null && ResourceEngine.getInstance().getFont(child.label) != null) {
              BitmapFont font = ResourceEngine.getInstance().getFont(child.label);
              if(font != null) {
                font.setScale(FontSizes.getFontScale(child.label) * element.marginRight / element.paddingX * zoom);
                float textX = child.offsetX;
                float textY = child.offsetY;
                if(child.autoSize) {
                  child.shadowColor = element.borderColor;
                  child.shadowColor.a = child.zoom * 0.5F;
                  font.setColor(Color.DARK_GRAY);
                  font.drawWrapped(batch, child.iconName, textX, child.spacingX + textY, child.designWidth * scaleX * zoom);
                  font.drawWrapped(batch, child.iconName, textX, textY - child.spacingX, child.designWidth * scaleX * zoom);
                  font.drawWrapped(batch, child.iconName, textX + child.spacingX, textY, child.designWidth * scaleX * zoom);
                  font.drawWrapped(batch, child.iconName, textX - child.spacingX, textY, child.designWidth * scaleX * zoom);
                  if(child.multiline) {
                    String underline = buildUnderline(font, child.iconName);
                    if(underline != null) {
                      font.drawWrapped(batch, underline, textX, child.spacingX + textY + child.spacingY * scaleY, child.designWidth * scaleX * zoom);
                      font.drawWrapped(batch, underline, textX, textY - child.spacingX + child.spacingY * scaleY, child.designWidth * scaleX * zoom);
                      font.drawWrapped(batch, underline, textX + child.spacingX, textY + child.spacingY * scaleY, child.designWidth * scaleX * zoom);
                      font.drawWrapped(batch, underline, textX - child.spacingX, child.spacingY * scaleY + textY, child.designWidth * scaleX * zoom);
                    }
                  } 
                } 

                drawWrappedText(child, font, zoom);
              } 
            } else if(child.label != null) {
              String childResourceName = child.label;
              TextureRegion childRegion = ResourceEngine.getInstance().getTextureRegion(childResourceName);
              if(childRegion != null) {
                // The same toggle pairing applies here: the call after the draw restores the
                // shared region.
                if(child.hovered || child.selected) childRegion.flip(child.selected, child.hovered);

                tintColor.a = child.zoom;
                tintColor.r = child.opacity;
                tintColor.g = child.opacity;
                tintColor.b = child.opacity;
                if(child.enabled) {
                  tintColor.r = child.opacity * 0.7F;
                  tintColor.g = child.opacity * 0.7F;
                  tintColor.b = child.opacity * 0.7F;
                } else {
                  tintColor.r = child.opacity;
                  tintColor.g = child.opacity;
                  tintColor.b = child.opacity;
                } 

                batch.setColor(tintColor);
                batch.draw(childRegion, childX, childY, child.anchor == null ? childWidth / 2.0F : child.anchor.x, child.anchor == null ? childHeight / 2.0F : child.anchor.y, childWidth, childHeight, 1.0F, 1.0F, -child.rotation);
                if(child.hovered || child.selected) childRegion.flip(child.selected, child.hovered);
              } 

              if(child.texturePath != null) {
                BitmapFont font = ResourceEngine.getInstance().getFont(child.atlasName);
                if(font != null) {
                  font.setScale(FontSizes.getFontScale(child.atlasName) * element.marginRight / element.paddingX * zoom);
                  float width = font.getBounds(child.texturePath).width;
                  float height = font.getBounds(child.texturePath).height;
                  float centeredX = child.offsetX - width / 2.0F;
                  float labelX = child.tweenScale * scaleX * zoom + centeredX;
                  float labelY = child.offsetY + height / 2.0F + child.tweenAlpha * scaleY * zoom;
                  // 1 aligns the label to the left edge, 2 to the right edge
                  if(child.maxLines == 1) {
                    float alignedX = child.offsetX - childWidth / 2.0F;
                    labelX = child.tweenScale * scaleX * zoom + alignedX;
                    labelY = child.offsetY + height / 2.0F + child.tweenAlpha * scaleY * zoom;
                  } else if(child.maxLines == 2) {
                    float alignedX = child.offsetX + childWidth / 2.0F - width;
                    labelX = child.tweenScale * scaleX * zoom + alignedX;
                    labelY = child.offsetY + height / 2.0F + child.tweenAlpha * scaleY * zoom;
                  }

                  if(child.autoSize) {
                    child.shadowColor = element.borderColor;
                    child.shadowColor.a = child.zoom * 0.5F;
                    font.setColor(child.shadowColor);
                    font.draw(batch, child.texturePath, labelX, child.spacingX + labelY);
                    font.draw(batch, child.texturePath, labelX, labelY - child.spacingX);
                    font.draw(batch, child.texturePath, labelX - child.spacingX, labelY);
                    font.draw(batch, child.texturePath, child.spacingX + labelX, labelY);
                    if(child.multiline) {
                      String underline = buildUnderline(font, child.texturePath);
                      if(underline != null) {
                        font.draw(batch, underline, labelX, child.spacingX + labelY + child.spacingY * scaleY);
                        font.draw(batch, underline, labelX, labelY - child.spacingX + child.spacingY * scaleY);
                        font.draw(batch, underline, labelX - child.spacingX, child.spacingY * scaleY + labelY);
                        font.draw(batch, underline, child.spacingX + labelX, child.spacingY * scaleY + labelY);
                      }
                    } 
                  } 

                  drawLabel(child, font, labelX, labelY);
                } 
              } 
            } 
          } 
        } 
      } 

      // The element's own label is drawn after the front children, so it sits on top of them.
      if(element.texturePath != null) {
        BitmapFont font = ResourceEngine.getInstance().getFont(element.atlasName);
        if(font != null) font.setScale(FontSizes.getFontScale(element.atlasName) * zoom);

        if(font != null) {
          float width = font.getBounds(element.texturePath).width;
          float height = font.getBounds(element.texturePath).height;
          float centeredX = element.offsetX - width / 2.0F;
          float labelX = element.tweenScale * scaleX * zoom + centeredX;
          float labelY = element.offsetY + height / 2.0F + element.tweenAlpha * scaleY * zoom;
          // 1 aligns the label to the left edge, 2 to the right edge
          if(element.maxLines == 1) {
            // Left and right alignment use drawWidth, which is the packed width for trimmed atlas
            // regions.
            float alignedX = element.offsetX - drawWidth / 2.0F;
            labelX = element.tweenScale * scaleX * zoom + alignedX;
            labelY = element.offsetY + height / 2.0F + element.tweenAlpha * scaleY * zoom;
          } else if(element.maxLines == 2) {
            float alignedX = element.offsetX + drawWidth / 2.0F - width;
            labelX = element.tweenScale * scaleX * zoom + alignedX;
            labelY = element.offsetY + height / 2.0F + element.tweenAlpha * scaleY * zoom;
          }

          if(element.autoSize) {
            element.shadowColor = element.borderColor;
            element.shadowColor.a = element.zoom * 0.5F;
            font.setColor(element.shadowColor);
            font.draw(batch, element.texturePath, labelX, element.spacingX + labelY);
            font.draw(batch, element.texturePath, labelX, labelY - element.spacingX);
            font.draw(batch, element.texturePath, labelX - element.spacingX, labelY);
            font.draw(batch, element.texturePath, element.spacingX + labelX, labelY);
            if(element.multiline) {
              String underline = buildUnderline(font, element.texturePath);
              if(underline != null) {
                font.draw(batch, underline, labelX, element.spacingX + labelY + element.spacingY * scaleY);
                font.draw(batch, underline, labelX, labelY - element.spacingX + element.spacingY * scaleY);
                font.draw(batch, underline, labelX - element.spacingX, element.spacingY * scaleY + labelY);
                font.draw(batch, underline, element.spacingX + labelX, element.spacingY * scaleY + labelY);
              }
            } 
          } 

          drawLabel(element, font, labelX, labelY);
        } 
      } 
    } 

    // Flush first so this element's queued quads are drawn while its mask is still in place. Only
    // then is the clear issued, so the next masked element starts without this one's mask.
    if(element.message != null) {
      batch.end();
      batch.begin();
      Gdx.gl10.glClear(1024);
    } 
  }
  
  /**
   * Only logs; no GL resources are released or reloaded here.
   */
  public static void pause() {
    Log.d("DrawEngine.Pause()", "Pause");
  }
  
  public static void resume() {
    Log.d("DrawEngine.Resume()", "Resumed");
  }
  
  /**
   * Only acts when the viewport's name equals the element's name. The first call just records the
   * element's position as the anchor; later calls pass the movement since the previous call to
   * clampMove.
   */
  public final void focusOn(SpriteState element) {
    if(viewport.getName() != null && element != null && viewport.getName().equals(element.text)) {
      if(viewport.anchor.x != -1.0F && viewport.anchor.y != -1.0F) viewport.clampMove(element.x - viewport.anchor.x, element.y - viewport.anchor.y, element.x, element.y);

      viewport.anchor.x = element.x;
      viewport.anchor.y = element.y;
    } 
  }
  
  public final void addLayer(RegionQuery layer) {
    if(layer != null) this.layers.add(layer);

  }
  
  public final void addRenderHook(ItemsListener hook) {
    if(hook != null) this.renderHooks.add(hook);

  }
  
  public final MotionController getViewport() {
    return viewport;
  }
  
  public final void removeLayer(RegionQuery layer) {
    // addLayer allows duplicates, and remove() drops only the first match, so a layer added twice
    // must be removed twice.
    if(layer != null && this.layers.contains(layer)) this.layers.remove(layer);

  }
  
  public final void clearLayers() {
    this.layers.clear();
  }
  
  public final void render() throws GameException {
    // With frameSkip n, n calls in a row return without drawing and the next one draws, so a value
    // of 2 draws one call in three.
    if(frameSkip > 0) {
      if(frameSkipCounter < frameSkip) {
        ++frameSkipCounter;
        return;
      } 

      frameSkipCounter = 0;
    } 

    Gdx.graphics.getGL10().glClear(16384);
    // Reset here so linked chains never connect to a point from the previous frame.
    this.lastLinkPoint.x = -1.0F;
    this.lastLinkPoint.y = -1.0F;
    batch.begin();
    // Layers are drawn in the order they were added, so later layers cover earlier ones. Hooks see
    // each layer's item list before any of its elements is drawn.
    for(RegionQuery layer : layers) {
      ArrayList items = layer.queryArea(viewport.getPosX() - offsetX, viewport.getPosY() - offsetY, worldWidth + offsetX + viewport.getPosX(), worldHeight + offsetY + viewport.getPosY());
      if(items != null) {
        for(ItemsListener hook : renderHooks) {
          hook.onItemsReceived(items);
        }

        for(SpriteState item : (ArrayList<SpriteState>) items) {
          if(item.active) drawElement(item);
        }
      }
    }

    // Bars are drawn after every element so they cover anything drawn outside the world area. They
    // are tinted by letterboxColor, which starts as opaque white and so leaves the texture's
    // colour unchanged.
    if(letterboxed) {
      if(offsetX > 0.0F) {
        batch.setColor(letterboxColor);
        batch.draw(blackTexture, 0.0F, 0.0F, 0.0F, 0.0F, offsetX, screenHeight, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
        // The right bar starts where the scaled world ends. With offsetX 96 and a world 720 wide
        // at scale 0.8, it covers 672 to 768.
        batch.draw(blackTexture, offsetX + worldWidth * scaleX, 0.0F, 0.0F, 0.0F, offsetX, screenHeight, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
      } 

      if(offsetY > 0.0F) {
        batch.setColor(letterboxColor);
        batch.draw(blackTexture, 0.0F, 0.0F, 0.0F, 0.0F, screenWidth, offsetY, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
        batch.draw(blackTexture, 0.0F, offsetY + worldHeight * scaleY, 0.0F, 0.0F, screenWidth, offsetY, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
      } 
    } 

    // Each rendered frame adds 18 to the timer and 0.07 to the alpha. Alpha reaches 1 on the 15th
    // frame, and the flash ends on the 17th, when the timer reaches 306. Skipped frames don't
    // advance it.
    if(whiteFlashTimer != -1) {
      whiteFlashTimer += 18;
      fadeColor.a += 0.07F;
      if(fadeColor.a >= 1.0F) fadeColor.a = 1.0F;

      // When letterboxed, the flash covers only the world area and leaves the bars alone.
      batch.setColor(fadeColor);
      if(letterboxed) batch.draw(whiteTexture, offsetX, offsetY, 0.0F, 0.0F, worldWidth * scaleX, worldHeight * scaleY, 1.0F, 1.0F, 0.0F, 0, 0, whiteTexture.getWidth(), whiteTexture.getHeight(), false, false);
      else batch.draw(whiteTexture, 0.0F, 0.0F, 0.0F, 0.0F, screenWidth, screenHeight, 1.0F, 1.0F, 0.0F, 0, 0, whiteTexture.getWidth(), whiteTexture.getHeight(), false, false);

      if(whiteFlashTimer >= 300) {
        whiteFlashTimer = -1;
        fadeColor.a = 1.0F;
      } 
    } 

    // This shares fadeColor with the white flash, so running both at once raises the alpha twice
    // per frame.
    if(blackFlashTimer != -1) {
      blackFlashTimer += 18;
      fadeColor.a += 0.07F;
      if(fadeColor.a >= 1.0F) fadeColor.a = 1.0F;

      batch.setColor(fadeColor);
      if(letterboxed) batch.draw(blackTexture, offsetX, offsetY, 0.0F, 0.0F, worldWidth * scaleX, worldHeight * scaleY, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
      else batch.draw(blackTexture, 0.0F, 0.0F, 0.0F, 0.0F, screenWidth, screenHeight, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);

      if(blackFlashTimer >= 300) {
        blackFlashTimer = -1;
        fadeColor.a = 1.0F;
      } 
    } 

    batch.end();
    // Bobbing is applied after the frame is drawn, so it shows from the next rendered frame.
    if(viewport.isMoving() && !viewport.isFinished()) viewport.bobVertical();
    else if(viewport.isMoving() && viewport.isFinished()) viewport.bobHorizontal();

  }
  
  /**
   * Ignored while a white flash is running; a new flash starts from transparent.
   */
  public final void startWhiteFlash() {
    if(whiteFlashTimer == -1) {
      whiteFlashTimer = 0;
      fadeColor.a = 0.0F;
    } 

  }
  
  public final boolean isWhiteFlashing() {
    return whiteFlashTimer != -1;
  }
  
  public final void startBlackFlash() {
    if(blackFlashTimer == -1) {
      blackFlashTimer = 0;
      fadeColor.a = 0.0F;
    } 

  }
  
  public final boolean isBlackFlashing() {
    return blackFlashTimer != -1;
  }
  
  /**
   * Clearing instance lets init() build a new engine. Layers and hooks are only dropped from the
   * lists, not disposed. The textures are null-checked because construction with invalid sizes
   * stops before they are loaded.
   */
  public final void dispose() {
    this.layers.clear();
    this.renderHooks.clear();
    instance = null;
    if(batch != null) batch.dispose();
    if(blackTexture != null) blackTexture.dispose();
    if(whiteTexture != null) whiteTexture.dispose();
    if(TEMPtexture2 != null) TEMPtexture2.dispose();
  }
  
  /**
   * Does the same list clearing as dispose(), but the engine and its GL resources stay usable.
   */
  public final void clearAllListeners() {
    this.layers.clear();
    this.renderHooks.clear();
  }
  
  /**
   * Offsets are in screen pixels, and at most one of them is non-zero after construction.
   */
  public final float getOffsetX() {
    return offsetX;
  }
  
  public final float getOffsetY() {
    return offsetY;
  }
  
  /**
   * Screen pixels per world unit; scaleX and scaleY are always set equal.
   */
  public final float getScaleX() {
    return scaleX;
  }
  
  public final float getScaleY() {
    return scaleY;
  }
  
  public final float getScreenWidth() {
    return screenWidth;
  }
  
  public final float getScreenHeight() {
    return screenHeight;
  }
}
