/*
 * Draws the game's sprite layers each frame through one libGDX SpriteBatch, fitting a fixed world
 * size onto the screen with one uniform scale and centring offsets. init() builds the single
 * instance and getInstance() hands it out. Each render() queries every layer added with addLayer
 * for the visible items, shows each item list to the render hooks, then passes every active
 * SpriteState to drawElement(), which draws it as a link segment, a particle effect, wrapped text,
 * or a textured sprite with its child sprites and label. drawElement writes the screen positions,
 * sizes, rotations and colour alphas it computes back into the SpriteState objects, and masked
 * elements use the stencil buffer. After the layers, render() paints letterbox bars and any
 * running white or black flash, then advances the viewport's bobbing.
 */
package com.bratevia.game.animation.motion;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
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
 * Singleton. The private constructor is called only from init(), and dispose() clears the shared
 * instance so a later init() can build a new engine.
 */
public final class DrawEngine {
  /**
   * Set by init() and cleared by dispose(). getInstance() throws while it is null.
   */
  private static DrawEngine							instance		= null;
  /**
   * Counts the render() calls skipped since the last drawn frame, compared against frameSkip.
   */
  private int										frameSkipCounter;
  private ScrollPane								scrollPane;
  private Stage										stage;
  /**
   * screenWidth, screenHeight, worldWidth and worldHeight are fixed at construction. Every screen
   * coordinate below is computed as world value times scale plus offset.
   */
  private float										screenWidth;
  private float										screenHeight;
  private float										worldWidth;
  private float										worldHeight;
  /**
   * scaleX and scaleY always end up equal. offsetX or offsetY holds the centring margin on the
   * axis that is not filled, and the other offset stays 0.
   */
  private float										scaleX;
  private float										scaleY;
  private float										offsetX;
  private float										offsetY;
  private Matrix									matrix;
  private Paint										fillPaint;
  private Paint										strokePaint;
  private Paint										textPaint;
  /**
   * Screen centre of the last linked element drawn this frame. (-1, -1) means none yet, and
   * render() resets it to that value before every frame.
   */
  private PointF									lastLinkPoint;
  /**
   * Camera state: position, zoom scale, home point, follow target and bobbing, all read by
   * drawElement, focusOn and render.
   */
  private MotionController							viewport;
  private SpriteBatch								batch;
  /**
   * blackTexture fills the letterbox bars and the black flash. whiteTexture fills the white flash.
   * spareTexture is loaded last, so init() uses a null value to detect that construction did not
   * finish.
   */
  private Texture									blackTexture;
  private Texture									whiteTexture;
  private Texture									spareTexture;
  /**
   * Shared by both flashes. Only its alpha changes, so starting either flash resets the fade of
   * the other.
   */
  private Color										fadeColor;
  /**
   * Reused for every sprite's tint to avoid allocating a Color per draw. Each draw overwrites all
   * four channels first.
   */
  private Color										tintColor;
  /**
   * Multiplies blackTexture when the bars are drawn. Its white value leaves the bars black.
   */
  private Color										letterboxColor;
  private Color										spareColor;
  /**
   * When above zero, render() draws one frame out of frameSkip + 1 calls. Example: with 2, the
   * counter goes 0 to 1 and 1 to 2 with both calls skipped, and the third call resets it to 0 and
   * draws. It is 0 from construction, so every call draws.
   */
  private int										frameSkip;
  private boolean									letterboxed;
  /**
   * Queried in list order each frame, so items of later layers are drawn over those of earlier
   * ones.
   */
  private ArrayList<RegionQuery>							layers;
  /**
   * Each hook receives every layer's item list before those items are drawn.
   */
  private ArrayList<ItemsListener>						renderHooks;
  /**
   * whiteFlashTimer and blackFlashTimer are -1 while idle. While running they rise by 18 per drawn
   * frame and stop at 300 or more.
   */
  private int										whiteFlashTimer;
  private int										blackFlashTimer;
  
  /**
   * Computes a uniform scale that fits the whole world on the screen, centres it with an offset on
   * the spare axis, then loads the fill textures. Any failure leaves spareTexture null for init()
   * to see.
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
    spareTexture = null;
    fadeColor = null;
    tintColor = null;
    letterboxColor = null;
    spareColor = null;
    frameSkip = 0;

    // The catch around this block swallows every exception, so a failure only stops the steps that
    // follow it.
    try {
      this.letterboxed = false;
      this.layers = new ArrayList<RegionQuery>();
      this.renderHooks = new ArrayList<ItemsListener>();
      this.screenWidth = screenWidth;
      this.screenHeight = screenHeight;
      this.worldWidth = worldWidth;
      this.worldHeight = worldHeight;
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
      // Both screen sizes must be positive. Otherwise the scales stay 0, valid stays false, and
      // the throw below skips the texture loads.
      if(!(this.screenWidth <= 0.0F) && !(this.screenHeight <= 0.0F)) {
        // fit the world into the screen keeping its aspect ratio
        if(this.screenWidth >= this.screenHeight) {
          // The ratios are compared with exact float equality. Nearly equal ratios take one of the
          // branches below, where the offset comes out close to 0.
          if((this.screenWidth / this.screenHeight) == (this.worldWidth / this.worldHeight)) {
            scaleX = (this.screenWidth / this.worldWidth);
            scaleY = scaleX;
            offsetX = 0.0F;
            offsetY = 0.0F;
          } else if((this.screenWidth / this.screenHeight) < (this.worldWidth / this.worldHeight)) {
            scaleX = (this.screenWidth / this.worldWidth);
            offsetX = 0.0F;
            scaleY = scaleX;
            offsetY = (this.screenHeight - this.worldHeight * scaleY) / 2.0F;
            // Only this branch and the matching portrait branch set letterboxed, which render()
            // reads to paint the bars and to confine the flashes to the world area.
            this.letterboxed = true;
          } else {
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
          scaleY = (this.screenHeight / this.worldHeight);
          scaleX = scaleY;
          offsetX = (this.screenWidth - this.worldWidth * scaleX) / 2.0F;
          offsetY = 0.0F;
          this.letterboxed = true;
        } else {
          scaleX = (this.screenWidth / this.worldWidth);
          offsetX = 0.0F;
          scaleY = scaleX;
          offsetY = (this.screenHeight - this.worldHeight * scaleX) / 2.0F;
        }
        valid = true;
      }

      // This exception is caught by the surrounding catch. Its only effect is to skip the texture
      // loads, which leaves spareTexture null.
      if(!valid) throw new GameException("DrawEngine initialized with error");
      this.blackTexture = new Texture(Gdx.files.internal("data/black.png"), Pixmap.Format.RGBA8888, false);
      this.whiteTexture = new Texture(Gdx.files.internal("data/white.png"), Pixmap.Format.RGBA8888, false);
      this.spareTexture = new Texture(Gdx.files.internal("data/white.png"), Pixmap.Format.RGBA8888, false);
    } catch(Exception e) {
    }

  }
  
  /**
   * Throws until init() has succeeded, and again after dispose().
   */
  public static DrawEngine getInstance() throws GameException {
    if(instance == null) throw new GameException("DrawEngine not initialized");

    return instance;
  }
  
  // builds a row of underscores at least as wide as the text, or null if the font has no visible underscore
  private static String buildUnderline(BitmapFont font, String text) {
    String underline;
    // An underscore with no width could never reach the text width, so the loop below would not
    // end. A null result makes callers skip the underline.
    if(font.getBounds("_").width <= 0.0F) {
      underline = null;
    } else {
      float width = font.getBounds(text).width;
      underline = "";
      // The loop always adds at least one underscore and stops at the first count whose width is
      // not below the text's. Example: 8-wide underscores under 30-wide text give 4 underscores
      // (32).
      do {
        underline = new StringBuilder(String.valueOf(underline)).append("_").toString();
      } while(font.getBounds(underline).width < width);
    }
    return underline;
  }
  
  /**
   * Draws element.text through a fresh cache so per-range colours can be applied after the base
   * colour, overriding it for their spans. Their alpha, like textColor's, is overwritten with the
   * element's alpha, so the map's colours change in place. The text wraps at the element's width
   * drawn at zoom, as its outline copies do.
   */
  private void drawWrappedText(SpriteState element, BitmapFont font, float zoom) {
    element.textColor.a = element.alpha;
    BitmapFontCache cache = new BitmapFontCache(font);
    cache.setColor(element.textColor);
    cache.addWrappedText(element.text, element.screenX, element.screenY, element.wrapWidth * scaleX * zoom);
    // The underline is offset from the text by spacingY scaled by scaleY. It wraps at the same
    // width as the text.
    if(element.underlined) {
      String underline = buildUnderline(font, element.text);
      if(underline != null) cache.addWrappedText(underline, element.screenX, element.screenY + element.spacingY * scaleY, element.wrapWidth * scaleX * zoom);
    }

    // The map's keys are Points whose x and y are passed as the start and end indices of each
    // coloured range.
    if(element.colorRanges != null) {
      for(Map.Entry entry : (Set<Map.Entry>) element.colorRanges.entrySet()) {
        ((Color) entry.getValue()).a = element.alpha;
        cache.setColor((Color) entry.getValue(), ((Point) entry.getKey()).x, ((Point) entry.getKey()).y);
      }
    }
    cache.draw(batch);
  }
  
  /**
   * Draws a single unwrapped line at the given anchor in labelColor. Colour ranges are applied as
   * in drawWrappedText but take labelAlpha. The alpha writes land on the element's own Color
   * objects.
   */
  private void drawLabel(SpriteState element, BitmapFont font, float labelX, float labelY) {
    element.labelColor.a = element.labelAlpha;
    BitmapFontCache cache = new BitmapFontCache(font);
    cache.setColor(element.labelColor);
    cache.addText(element.label, labelX, labelY);
    if(element.colorRanges != null) {
      for(Map.Entry entry : (Set<Map.Entry>) element.colorRanges.entrySet()) {
        ((Color) entry.getValue()).a = element.labelAlpha;
        cache.setColor((Color) entry.getValue(), ((Point) entry.getKey()).x, ((Point) entry.getKey()).y);
      }
    }
    cache.draw(batch);
    // The underline goes in a second cache at the same anchor as the label, with its own colour
    // ranges. Unlike the outline copies, it does not add spacingY.
    if(element.underlined) {
      String underline = buildUnderline(font, element.label);
      if(underline != null) {
        BitmapFontCache underlineCache = new BitmapFontCache(font);
        underlineCache.setColor(element.labelColor);
        underlineCache.addText(underline, labelX, labelY);
        if(element.colorRanges != null) {
          for(Map.Entry entry : (Set<Map.Entry>) element.colorRanges.entrySet()) {
            ((Color) entry.getValue()).a = element.labelAlpha;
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
      // dispose() sets instance to null, so the return below reports false, and it releases the
      // batch and any textures that were created.
      if(instance.spareTexture == null) instance.dispose();
      return instance != null;
    } else {
      return false;
    }
  }
  
  /**
   * Chooses one drawing path per element in this order: linked segment, particle effect, text with
   * a loaded font, or textured sprite with back children, region, front children and label. Every
   * path shares the same zoom and shift, and mask setup comes before them and cleanup after.
   */
  private void drawElement(SpriteState element) throws GameException {
    // Elements with zoomable off always draw at zoom 1, whatever the viewport's scale.
    float zoom = viewport.scale;
    if(!element.zoomable) zoom = 1.0F;

    // Shifting by half of the width lost or gained by zooming keeps the world centre in place.
    // Example: worldWidth 800, scale 1, zoom 2 gives shiftX = -400, so x = 400 maps to 400*2 - 400
    // = 400.
    float marginX = worldWidth * (1.0F - zoom) / 2.0F;
    float shiftX = scaleX * marginX;
    float shiftY = worldHeight * (1.0F - zoom) / 2.0F * scaleY;
    if(viewport.hasTargetName() && element.zoomable) {
      // Combined with the shift above, shiftX becomes homeX * (1 - zoom) * scaleX. A viewport
      // with a target name therefore zooms around its home point instead of the world centre.
      // Only zoomable elements get this, and for them zoom equals viewport.scale.
      shiftX -= (worldWidth * (1.0F - zoom) / 2.0F + viewport.getHomeX() * viewport.scale - viewport.getHomeX()) * scaleX;
      shiftY -= (worldHeight * (1.0F - zoom) / 2.0F + viewport.getHomeY() * viewport.scale - viewport.getHomeY()) * scaleY;
    }

    // element.x and element.y mark the centre. The camera position is scaled by parallax, so
    // parallax 0 ignores camera movement. Example: scale 1.5, offsetX 40, zoom 1, x 100, margin 0,
    // posX 20, parallax 0.5 gives (100 - 10)*1.5 + 40 = 175.
    element.screenX = (element.marginLeft + element.x - viewport.getPosX() * element.parallaxX) * scaleX * zoom + shiftX + offsetX;
    element.screenY = (element.marginTop + element.y - viewport.getPosY() * element.parallaxY) * scaleY * zoom + shiftY + offsetY;
    element.screenWidth = element.width * scaleX * zoom;
    element.screenHeight = element.height * scaleY * zoom;
    float drawWidth = element.screenWidth;
    float drawHeight = element.screenHeight;
    // batch.draw takes the lower-left corner, so the centre is moved back by half the size.
    float drawX = element.screenX - drawWidth / 2.0F;
    float drawY = element.screenY - drawHeight / 2.0F;
    if(element.maskName != null) {
      // Flushing first draws the earlier sprites before the stencil and colour-mask state changes.
      batch.end();
      batch.begin();
      TextureRegion maskRegion = ResourceEngine.getInstance().getTextureRegion(element.maskName);
      if(maskRegion != null) {
        // write the mask shape into the stencil buffer only
        Gdx.gl10.glEnable(GL10.GL_STENCIL_TEST);
        // With alpha testing on, only mask pixels with alpha above 0 write the stencil, so the
        // transparent parts of the mask image do not count.
        if(element.maskAlphaTest) {
          Gdx.gl10.glEnable(GL10.GL_ALPHA_TEST);
          Gdx.gl10.glAlphaFunc(GL10.GL_GREATER, 0.0F);
        }

        // With colour writes off, drawing the mask marks its shape in the stencil buffer and
        // leaves the visible image untouched.
        Gdx.gl10.glStencilFunc(GL10.GL_ALWAYS, 1, 16777215);
        Gdx.gl10.glStencilOp(GL10.GL_REPLACE, GL10.GL_REPLACE, GL10.GL_REPLACE);
        Gdx.gl10.glColorMask(false, false, false, false);
        // The mask is positioned with the same formula as the element but uses its own
        // coordinates, margins and parallax.
        element.maskScreenX = (element.maskMarginLeft + element.maskX - viewport.getPosX() * element.maskParallaxX) * scaleX * zoom + shiftX + offsetX;
        element.maskScreenY = (element.maskMarginTop + element.maskY - viewport.getPosY() * element.maskParallaxY) * scaleY * zoom + shiftY + offsetY;
        float maskWidth = element.maskWidth * scaleX * zoom;
        float maskHeight = element.maskHeight * scaleY * zoom;
        float maskX = element.maskScreenX - maskWidth / 2.0F;
        float maskY = element.maskScreenY - maskHeight / 2.0F;
        // A white tint keeps the mask texture's own alpha, which the alpha test reads, and
        // prevents a tint left over from the last sprite.
        batch.setColor(Color.WHITE);
        batch.draw(maskRegion, maskX, maskY, maskWidth / 2.0F, maskHeight / 2.0F, maskWidth, maskHeight, 1.0F, 1.0F, 0.0F);
        // Flushes the mask draw so the stencil is filled before the test below applies to the
        // element.
        batch.end();
        batch.begin();
        // draw the element only where the stencil matches (or not, when inverted)
        Gdx.gl10.glColorMask(true, true, true, true);
        Gdx.gl10.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
        // An inverted mask keeps the element only outside the mask shape.
        if(element.maskInverted) {
          Gdx.gl10.glStencilFunc(GL10.GL_NOTEQUAL, 1, 255);
        } else {
          Gdx.gl10.glStencilFunc(GL10.GL_EQUAL, 1, 255);
        } 
      }
    } else {
      // Unmasked elements turn off any stencil or alpha test still enabled by an earlier masked
      // element.
      Gdx.gl10.glDisable(GL10.GL_STENCIL_TEST);
      Gdx.gl10.glDisable(GL10.GL_ALPHA_TEST);
    } 

    if(element.linked) {
      // draw a segment between the previous linked element and this one
      if(lastLinkPoint.x != -1.0F && lastLinkPoint.y != -1.0F) {
        TextureRegion region = ResourceEngine.getInstance().getTextureRegion(element.resourceName);
        // A missing region returns before this element's point is recorded, so the next linked
        // element connects to the older point.
        if(region == null) return;
        // The segment is 12 world units wide and as tall as the region, centred on the midpoint of
        // the two points.
        float linkWidth = 12.0F * scaleX * zoom;
        float linkHeight = region.getRegionHeight() * scaleY * zoom;
        float linkX = (element.screenX + lastLinkPoint.x) / 2.0F - linkWidth / 2.0F;
        float linkY = (element.screenY + lastLinkPoint.y) / 2.0F - linkHeight / 2.0F;
        // atan of the slope gives -90 to 90 degrees, so the direction of travel does not matter.
        // Example: from (100,100) to (200,200) the slope is 1, the rotation is -45, and the draw
        // turns by 45. Equal x values give an infinite slope, which Java float math turns into a
        // 90-degree angle.
        element.rotation = -(float) Math.toDegrees(Math.atan((element.screenY - lastLinkPoint.y) / (element.screenX - lastLinkPoint.x)));
        batch.draw(region, linkX, linkY, element.origin == null ? linkWidth / 2.0F : element.origin.x, element.origin == null ? linkHeight / 2.0F : element.origin.y, linkWidth, linkHeight, 1.0F, 1.0F, -element.rotation);
      } 

      lastLinkPoint.x = element.screenX;
      lastLinkPoint.y = element.screenY;
    } else if(element.particle) {
      // The emitter is looked up under the same name as the effect resource.
      ParticleEffect effect = ResourceEngine.getInstance().getParticleEffect(element.resourceName);
      if(effect != null) {
        // Unless the angle is fixed, a non-zero rotation points the emitter at 180 minus the
        // rotation, with high values spread 20 degrees either side. Example: rotation 30 gives a
        // low angle of 150 and a high range of 170 to 130.
        if(!element.fixedEmitterAngle) {
          ParticleEmitter emitter = effect.findEmitter(element.resourceName);
          if(emitter != null && element.rotation != 0.0F) {
            emitter.getAngle().getLowMin();
            emitter.getAngle().getHighMin();
            emitter.getAngle().getLowMin();
            emitter.getAngle().getHighMax();
            emitter.getAngle().setHigh(180.0F - (element.rotation - 20.0F), 180.0F - (element.rotation + 20.0F));
            emitter.getAngle().setLow(180.0F - element.rotation, 180.0F - element.rotation);
          }
        } 

        // The effect is placed at the lower-left corner of the element box and restarted every
        // frame. It is stepped by a fixed 0.03 seconds per drawn frame, whatever time has really
        // passed.
        effect.setPosition(drawX, drawY);
        effect.start();
        effect.draw(batch, 0.03F);
      } 
    } else if(element.text != null && element.resourceName != null && ResourceEngine.getInstance().getFont(element.resourceName) != null) {
      BitmapFont font = ResourceEngine.getInstance().getFont(element.resourceName);
      // The font's scale combines the size from FontSizes, the element's own fontScale and the
      // zoom.
      if(font != null) font.setScale(FontSizes.getFontScale(element.resourceName) * element.fontScale * zoom);

      // The outline is the text drawn four times, shifted outlineWidth screen units up, down, left
      // and right, before the main text covers the middle.
      if(element.outlined) {
        // shadowColor now refers to the same Color object as outlineColor, so the alpha written
        // below changes outlineColor itself. The alpha is 80% of the element's alpha, clamped to
        // 0..1.
        element.shadowColor = element.outlineColor;
        element.shadowColor.a = element.alpha * 0.8F;
        if(element.shadowColor.a <= 0.0F) element.shadowColor.a = 0.0F;
        if(element.shadowColor.a >= 1.0F) element.shadowColor.a = 1.0F;
        font.setColor(element.shadowColor);
        font.drawWrapped(batch, element.text, element.screenX, element.screenY + element.outlineWidth, element.wrapWidth * scaleX * zoom);
        font.drawWrapped(batch, element.text, element.screenX, element.screenY - element.outlineWidth, element.wrapWidth * scaleX * zoom);
        font.drawWrapped(batch, element.text, element.screenX - element.outlineWidth, element.screenY, element.wrapWidth * scaleX * zoom);
        font.drawWrapped(batch, element.text, element.screenX + element.outlineWidth, element.screenY, element.wrapWidth * scaleX * zoom);
        if(element.underlined) {
          String underline = buildUnderline(font, element.text);
          if(underline != null) {
            font.drawWrapped(batch, underline, element.screenX, element.screenY + element.outlineWidth + element.spacingY * scaleY, element.wrapWidth * scaleX * zoom);
            font.drawWrapped(batch, underline, element.screenX, element.screenY - element.outlineWidth + element.spacingY * scaleY, element.wrapWidth * scaleX * zoom);
            font.drawWrapped(batch, underline, element.screenX - element.outlineWidth, element.screenY + element.spacingY * scaleY, element.wrapWidth * scaleX * zoom);
            font.drawWrapped(batch, underline, element.screenX + element.outlineWidth, element.screenY + element.spacingY * scaleY, element.wrapWidth * scaleX * zoom);
          }
        } 
      } 

      drawWrappedText(element, font, zoom);
    } else {
      if(element.resourceName == null) return;

      // children drawn behind the element
      if(element.backChildren != null && element.drawChildren) {
        SpriteState[] children = element.backChildren;
        int length = children.length;

        for(int index = 0; index < length; index++) {
          SpriteState child = children[index];
          if(child.active) {
            child.x = element.x + child.relativeX * element.width / element.baseWidth;
            child.y = element.y + child.relativeY * element.height / element.baseHeight;
            // A child's screen position adds both the parent's and its own margins, but it uses
            // only its own parallax.
            child.screenX = (element.marginLeft + child.marginLeft + child.x - viewport.getPosX() * child.parallaxX) * scaleX * zoom + shiftX + offsetX;
            child.screenY = (element.marginTop + child.marginTop + child.y - viewport.getPosY() * child.parallaxY) * scaleY * zoom + shiftY + offsetY;
            child.width = child.baseWidth * element.width / element.baseWidth;
            child.height = child.baseHeight * element.height / element.baseHeight;
            child.screenWidth = child.width * scaleX * zoom;
            child.screenHeight = child.height * scaleY * zoom;
            // A child without its own rotation copies the parent's rotation. Its origin is set to
            // the distance from its left and lower edges to the parent's x and y.
            if(!child.ownRotation) {
              if(child.origin == null) child.origin = new PointF();
              child.origin.x = element.x - (child.x - child.width / 2.0F);
              child.origin.y = element.y - (child.y - child.height / 2.0F);
              child.rotation = element.rotation;
            }
            float childWidth = child.screenWidth;
            float childHeight = child.screenHeight;
            float childX = child.screenX - childWidth / 2.0F;
            float childY = child.screenY - childHeight / 2.0F;
            if(child.text != null && child.resourceName != null && ResourceEngine.getInstance().getFont(child.resourceName) != null) {
              BitmapFont font = ResourceEngine.getInstance().getFont(child.resourceName);
              if(font != null) font.setScale(FontSizes.getFontScale(child.resourceName) * element.width / element.baseWidth * zoom);

              // Child text outlines are always drawn in dark grey. The alpha written to
              // shadowColor lands on the parent's outlineColor, which it refers to.
              if(child.outlined) {
                child.shadowColor = element.outlineColor;
                child.shadowColor.a = child.alpha * 0.5F;
                font.setColor(Color.DARK_GRAY);
                font.drawWrapped(batch, child.text, child.screenX, child.screenY + child.outlineWidth, child.wrapWidth * scaleX * zoom);
                font.drawWrapped(batch, child.text, child.screenX, child.screenY - child.outlineWidth, child.wrapWidth * scaleX * zoom);
                font.drawWrapped(batch, child.text, child.screenX + child.outlineWidth, child.screenY, child.wrapWidth * scaleX * zoom);
                font.drawWrapped(batch, child.text, child.screenX - child.outlineWidth, child.screenY, child.wrapWidth * scaleX * zoom);
                if(child.underlined) {
                  String underline = buildUnderline(font, child.text);
                  if(underline != null) {
                    font.drawWrapped(batch, underline, child.screenX, child.screenY + child.outlineWidth + child.spacingY * scaleY, child.wrapWidth * scaleX * zoom);
                    font.drawWrapped(batch, underline, child.screenX, child.screenY - child.outlineWidth + child.spacingY * scaleY, child.wrapWidth * scaleX * zoom);
                    font.drawWrapped(batch, underline, child.screenX + child.outlineWidth, child.screenY + child.spacingY * scaleY, child.wrapWidth * scaleX * zoom);
                    font.drawWrapped(batch, underline, child.screenX - child.outlineWidth, child.screenY + child.spacingY * scaleY, child.wrapWidth * scaleX * zoom);
                  }
                } 
              } 

              drawWrappedText(child, font, zoom);
            } else if(child.resourceName != null) {
              TextureRegion region = ResourceEngine.getInstance().getTextureRegion(child.resourceName);
              if(region != null) {
                // flip() toggles the shared region, and the matching call after the draw undoes
                // it, as for the element's own region below.
                if(child.mirrorY || child.mirrorX) region.flip(child.mirrorX, child.mirrorY);

                tintColor.a = child.alpha;
                tintColor.r = child.brightness;
                tintColor.g = child.brightness;
                tintColor.b = child.brightness;
                // Pressed sprites are darkened to 70% of their brightness. Example: brightness 1.0
                // gives a 0.7 grey tint.
                if(child.pressed) {
                  tintColor.r = child.brightness * 0.7F;
                  tintColor.g = child.brightness * 0.7F;
                  tintColor.b = child.brightness * 0.7F;
                } else {
                  tintColor.r = child.brightness;
                  tintColor.g = child.brightness;
                  tintColor.b = child.brightness;
                } 

                batch.setColor(tintColor);
                batch.draw(region, childX, childY, child.origin == null ? childWidth / 2.0F : child.origin.x, child.origin == null ? childHeight / 2.0F : child.origin.y, childWidth, childHeight, 1.0F, 1.0F, -child.rotation);
                if(child.mirrorY || child.mirrorX) region.flip(child.mirrorX, child.mirrorY);
              } 

              // Labels are centred on the child. BitmapFont.draw takes the top of the text, so
              // adding half the label height centres it vertically.
              if(child.label != null) {
                BitmapFont font = ResourceEngine.getInstance().getFont(child.labelFont);
                if(font != null) {
                  font.setScale(FontSizes.getFontScale(child.labelFont) * element.width / element.baseWidth * zoom);
                  float width = font.getBounds(child.label).width;
                  float height = font.getBounds(child.label).height;
                  if(child.outlined) {
                    child.shadowColor = element.outlineColor;
                    child.shadowColor.a = child.alpha * 0.5F;
                    font.setColor(child.shadowColor);
                    font.draw(batch, child.label, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom, child.screenY + height / 2.0F + child.labelOffsetY * scaleY + child.outlineWidth);
                    font.draw(batch, child.label, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom, child.screenY + height / 2.0F + child.labelOffsetY * scaleY - child.outlineWidth);
                    font.draw(batch, child.label, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom - child.outlineWidth, child.screenY + height / 2.0F + child.labelOffsetY * scaleY);
                    font.draw(batch, child.label, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom + child.outlineWidth, child.screenY + height / 2.0F + child.labelOffsetY * scaleY);
                    if(child.underlined) {
                      String underline = buildUnderline(font, child.label);
                      if(underline != null) {
                        font.draw(batch, underline, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom, child.screenY + height / 2.0F + child.labelOffsetY * scaleY + child.outlineWidth + child.spacingY * scaleY);
                        font.draw(batch, underline, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom, child.screenY + height / 2.0F + child.labelOffsetY * scaleY - child.outlineWidth + child.spacingY * scaleY);
                        font.draw(batch, underline, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom - child.outlineWidth, child.screenY + height / 2.0F + child.labelOffsetY * scaleY + child.spacingY * scaleY);
                        font.draw(batch, underline, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom + child.outlineWidth, child.screenY + height / 2.0F + child.labelOffsetY * scaleY + child.spacingY * scaleY);
                      }
                    } 
                  } 

                  drawLabel(child, font, child.screenX - width / 2.0F + child.labelOffsetX * scaleX * zoom, height / 2.0F + child.screenY + child.labelOffsetY * scaleY);
                } 
              } 
            } 
          } 
        } 
      } 

      TextureRegion region = ResourceEngine.getInstance().getTextureRegion(element.resourceName);
      if(region != null) {
        // Regions come shared from ResourceEngine and flip() toggles them. Every flip here is
        // undone by the matching call after the draw. Dropping either call leaves the region
        // mirrored for every later user of that resource.
        if(element.mirrorY || element.mirrorX) region.flip(element.mirrorX, element.mirrorY);
        // trimmed atlas regions are shifted and resized to match the untrimmed image
        if(region instanceof TextureAtlas.AtlasRegion && (((TextureAtlas.AtlasRegion) region).offsetX > 0.0F || ((TextureAtlas.AtlasRegion) region).offsetY > 0.0F)) {
          TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) region;
          float trimX = atlasRegion.offsetX + atlasRegion.packedWidth / 2 - atlasRegion.originalWidth / 2;
          float trimY = atlasRegion.offsetY + atlasRegion.packedHeight / 2 - atlasRegion.originalHeight / 2;
          // A mirrored image also mirrors the trim, so the shift changes sign on each flipped
          // axis.
          if(element.mirrorY || element.mirrorX) {
            trimX *= (float) (element.mirrorX ? -1 : 1);
            trimY = (element.mirrorY ? -1 : 1) * trimY;
          } 

          // The trim shift and the packed size are scaled by the element's size over the original
          // image size, so a trimmed sprite covers the same area as an untrimmed one would.
          float trimmedX = element.x + trimX * element.width / atlasRegion.originalWidth;
          float trimmedY = element.y + trimY * element.height / atlasRegion.originalHeight;
          float trimmedWidth = atlasRegion.packedWidth * element.width / atlasRegion.originalWidth;
          float trimmedHeight = atlasRegion.packedHeight * element.height / atlasRegion.originalHeight;
          element.screenX = (element.marginLeft + trimmedX - viewport.getPosX() * element.parallaxX) * scaleX * zoom + shiftX + offsetX;
          element.screenY = (element.marginTop + trimmedY - viewport.getPosY() * element.parallaxY) * scaleY * zoom + shiftY + offsetY;
          drawWidth = trimmedWidth * scaleX * zoom;
          drawHeight = scaleY * trimmedHeight * zoom;
          drawX = element.screenX - drawWidth / 2.0F;
          drawY = element.screenY - drawHeight / 2.0F;
          // A rotated trimmed sprite gets an origin measured from the packed image's edges to the
          // element's x and y.
          if(element.rotation != 0.0F) {
            if(element.origin == null) element.origin = new PointF();
            element.origin.x = element.x - (trimmedX - atlasRegion.packedWidth / 2);
            element.origin.y = element.y - (trimmedY - atlasRegion.packedHeight / 2);
          } 
        } 

        // A negative size falls back to the region's unscaled pixel size.
        if(drawWidth < 0.0F || drawHeight < 0.0F) {
          drawWidth = region.getRegionWidth();
          drawHeight = region.getRegionHeight();
        } 

        tintColor.a = element.alpha;
        tintColor.r = element.brightness;
        tintColor.g = element.brightness;
        tintColor.b = element.brightness;
        if(element.pressed) {
          tintColor.r = element.brightness * 0.7F;
          tintColor.g = element.brightness * 0.7F;
          tintColor.b = element.brightness * 0.7F;
        } else {
          tintColor.r = element.brightness;
          tintColor.g = element.brightness;
          tintColor.b = element.brightness;
        } 

        batch.setColor(tintColor);
        // The rotation is negated because batch.draw turns counter-clockwise for positive angles.
        batch.draw(region, drawX, drawY, element.origin == null ? drawWidth / 2.0F : element.origin.x, element.origin == null ? drawHeight / 2.0F : element.origin.y, drawWidth, drawHeight, 1.0F, 1.0F, -element.rotation);
        if(element.mirrorY || element.mirrorX) region.flip(element.mirrorX, element.mirrorY);
      } 

      // children drawn in front of the element
      if(element.frontChildren != null && element.drawChildren) {
        SpriteState[] children = element.frontChildren;
        int length = children.length;

        for(int index = 0; index < length; index++) {
          SpriteState child = children[index];
          if(child.active) {
            child.x = element.x + child.relativeX * element.width / element.baseWidth;
            child.y = element.y + child.relativeY * element.height / element.baseHeight;
            child.screenX = (element.marginLeft + child.marginLeft + child.x - viewport.getPosX() * child.parallaxX) * scaleX * zoom + shiftX + offsetX;
            child.screenY = (element.marginTop + child.marginTop + child.y - viewport.getPosY() * child.parallaxY) * scaleY * zoom + shiftY + offsetY;
            child.width = child.baseWidth * element.width / element.baseWidth;
            child.height = child.baseHeight * element.height / element.baseHeight;
            child.screenWidth = child.width * scaleX * zoom;
            child.screenHeight = child.height * scaleY * zoom;
            if(!child.ownRotation) {
              if(child.origin == null) child.origin = new PointF();
              child.origin.x = element.x - (child.x - child.width / 2.0F);
              child.origin.y = element.y - (child.y - child.height / 2.0F);
              child.rotation = element.rotation;
            }
            float childWidth = child.screenWidth;
            float childHeight = child.screenHeight;
            float childX = child.screenX - childWidth / 2.0F;
            float childY = child.screenY - childHeight / 2.0F;
            if(child.text != null && child.resourceName != null && ResourceEngine.getInstance().getFont(child.resourceName) != null) {
              BitmapFont font = ResourceEngine.getInstance().getFont(child.resourceName);
              if(font != null) {
                font.setScale(FontSizes.getFontScale(child.resourceName) * element.width / element.baseWidth * zoom);
                float textX = child.screenX;
                float textY = child.screenY;
                if(child.outlined) {
                  child.shadowColor = element.outlineColor;
                  child.shadowColor.a = child.alpha * 0.5F;
                  font.setColor(Color.DARK_GRAY);
                  font.drawWrapped(batch, child.text, textX, child.outlineWidth + textY, child.wrapWidth * scaleX * zoom);
                  font.drawWrapped(batch, child.text, textX, textY - child.outlineWidth, child.wrapWidth * scaleX * zoom);
                  font.drawWrapped(batch, child.text, textX + child.outlineWidth, textY, child.wrapWidth * scaleX * zoom);
                  font.drawWrapped(batch, child.text, textX - child.outlineWidth, textY, child.wrapWidth * scaleX * zoom);
                  if(child.underlined) {
                    String underline = buildUnderline(font, child.text);
                    if(underline != null) {
                      font.drawWrapped(batch, underline, textX, child.outlineWidth + textY + child.spacingY * scaleY, child.wrapWidth * scaleX * zoom);
                      font.drawWrapped(batch, underline, textX, textY - child.outlineWidth + child.spacingY * scaleY, child.wrapWidth * scaleX * zoom);
                      font.drawWrapped(batch, underline, textX + child.outlineWidth, textY + child.spacingY * scaleY, child.wrapWidth * scaleX * zoom);
                      font.drawWrapped(batch, underline, textX - child.outlineWidth, child.spacingY * scaleY + textY, child.wrapWidth * scaleX * zoom);
                    }
                  } 
                } 

                drawWrappedText(child, font, zoom);
              } 
            } else if(child.resourceName != null) {
              TextureRegion childRegion = ResourceEngine.getInstance().getTextureRegion(child.resourceName);
              if(childRegion != null) {
                if(child.mirrorY || child.mirrorX) childRegion.flip(child.mirrorX, child.mirrorY);

                tintColor.a = child.alpha;
                tintColor.r = child.brightness;
                tintColor.g = child.brightness;
                tintColor.b = child.brightness;
                if(child.pressed) {
                  tintColor.r = child.brightness * 0.7F;
                  tintColor.g = child.brightness * 0.7F;
                  tintColor.b = child.brightness * 0.7F;
                } else {
                  tintColor.r = child.brightness;
                  tintColor.g = child.brightness;
                  tintColor.b = child.brightness;
                } 

                batch.setColor(tintColor);
                batch.draw(childRegion, childX, childY, child.origin == null ? childWidth / 2.0F : child.origin.x, child.origin == null ? childHeight / 2.0F : child.origin.y, childWidth, childHeight, 1.0F, 1.0F, -child.rotation);
                if(child.mirrorY || child.mirrorX) childRegion.flip(child.mirrorX, child.mirrorY);
              } 

              if(child.label != null) {
                BitmapFont font = ResourceEngine.getInstance().getFont(child.labelFont);
                if(font != null) {
                  font.setScale(FontSizes.getFontScale(child.labelFont) * element.width / element.baseWidth * zoom);
                  float width = font.getBounds(child.label).width;
                  float height = font.getBounds(child.label).height;
                  float centeredX = child.screenX - width / 2.0F;
                  float labelX = child.labelOffsetX * scaleX * zoom + centeredX;
                  // The vertical label offset is scaled by zoom here, as for the element's own
                  // label below.
                  float labelY = child.screenY + height / 2.0F + child.labelOffsetY * scaleY * zoom;
                  // 1 aligns the label to the left edge, 2 to the right edge
                  if(child.labelAlign == 1) {
                    float alignedX = child.screenX - childWidth / 2.0F;
                    labelX = child.labelOffsetX * scaleX * zoom + alignedX;
                    labelY = child.screenY + height / 2.0F + child.labelOffsetY * scaleY * zoom;
                  } else if(child.labelAlign == 2) {
                    float alignedX = child.screenX + childWidth / 2.0F - width;
                    labelX = child.labelOffsetX * scaleX * zoom + alignedX;
                    labelY = child.screenY + height / 2.0F + child.labelOffsetY * scaleY * zoom;
                  }

                  if(child.outlined) {
                    child.shadowColor = element.outlineColor;
                    child.shadowColor.a = child.alpha * 0.5F;
                    font.setColor(child.shadowColor);
                    font.draw(batch, child.label, labelX, child.outlineWidth + labelY);
                    font.draw(batch, child.label, labelX, labelY - child.outlineWidth);
                    font.draw(batch, child.label, labelX - child.outlineWidth, labelY);
                    font.draw(batch, child.label, child.outlineWidth + labelX, labelY);
                    if(child.underlined) {
                      String underline = buildUnderline(font, child.label);
                      if(underline != null) {
                        font.draw(batch, underline, labelX, child.outlineWidth + labelY + child.spacingY * scaleY);
                        font.draw(batch, underline, labelX, labelY - child.outlineWidth + child.spacingY * scaleY);
                        font.draw(batch, underline, labelX - child.outlineWidth, child.spacingY * scaleY + labelY);
                        font.draw(batch, underline, child.outlineWidth + labelX, child.spacingY * scaleY + labelY);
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

      // The element's label scales with zoom only, not with fontScale or the element's size. Left
      // and right alignment use drawWidth, which is the trimmed width when a trim applied.
      if(element.label != null) {
        BitmapFont font = ResourceEngine.getInstance().getFont(element.labelFont);
        if(font != null) font.setScale(FontSizes.getFontScale(element.labelFont) * zoom);

        if(font != null) {
          float width = font.getBounds(element.label).width;
          float height = font.getBounds(element.label).height;
          float centeredX = element.screenX - width / 2.0F;
          float labelX = element.labelOffsetX * scaleX * zoom + centeredX;
          float labelY = element.screenY + height / 2.0F + element.labelOffsetY * scaleY * zoom;
          // 1 aligns the label to the left edge, 2 to the right edge
          if(element.labelAlign == 1) {
            float alignedX = element.screenX - drawWidth / 2.0F;
            labelX = element.labelOffsetX * scaleX * zoom + alignedX;
            labelY = element.screenY + height / 2.0F + element.labelOffsetY * scaleY * zoom;
          } else if(element.labelAlign == 2) {
            float alignedX = element.screenX + drawWidth / 2.0F - width;
            labelX = element.labelOffsetX * scaleX * zoom + alignedX;
            labelY = element.screenY + height / 2.0F + element.labelOffsetY * scaleY * zoom;
          }

          if(element.outlined) {
            element.shadowColor = element.outlineColor;
            element.shadowColor.a = element.alpha * 0.5F;
            font.setColor(element.shadowColor);
            font.draw(batch, element.label, labelX, element.outlineWidth + labelY);
            font.draw(batch, element.label, labelX, labelY - element.outlineWidth);
            font.draw(batch, element.label, labelX - element.outlineWidth, labelY);
            font.draw(batch, element.label, element.outlineWidth + labelX, labelY);
            if(element.underlined) {
              String underline = buildUnderline(font, element.label);
              if(underline != null) {
                font.draw(batch, underline, labelX, element.outlineWidth + labelY + element.spacingY * scaleY);
                font.draw(batch, underline, labelX, labelY - element.outlineWidth + element.spacingY * scaleY);
                font.draw(batch, underline, labelX - element.outlineWidth, element.spacingY * scaleY + labelY);
                font.draw(batch, underline, element.outlineWidth + labelX, element.spacingY * scaleY + labelY);
              }
            } 
          } 

          drawLabel(element, font, labelX, labelY);
        } 
      } 
    } 

    // Flushing and clearing the stencil after a masked element keeps its mask from clipping the
    // elements drawn after it.
    if(element.maskName != null) {
      batch.end();
      batch.begin();
      Gdx.gl10.glClear(GL10.GL_STENCIL_BUFFER_BIT);
    } 
  }
  
  /**
   * pause() and resume() only log. No GL resources are released or reloaded here.
   */
  public static void pause() {
    Log.d("DrawEngine.Pause()", "Pause");
  }
  
  public static void resume() {
    Log.d("DrawEngine.Resume()", "Resumed");
  }
  
  /**
   * Only acts when the viewport's target name equals the element's name. The first call just
   * records the element's position as the anchor; later calls pass the movement since the
   * previous call to clampMove.
   */
  public final void focusOn(SpriteState element) {
    if(viewport.getTargetName() != null && element != null && viewport.getTargetName().equals(element.name)) {
      // An anchor of (-1, -1) means none recorded yet. An element standing exactly at x = -1 or y
      // = -1 is therefore also treated as a first call.
      if(viewport.anchor.x != -1.0F && viewport.anchor.y != -1.0F) viewport.clampMove(element.x - viewport.anchor.x, element.y - viewport.anchor.y, element.x, element.y);

      viewport.anchor.x = element.x;
      viewport.anchor.y = element.y;
    } 
  }
  
  public final void addLayer(RegionQuery layer) {
    // Null is ignored. The same layer can be added twice and is then queried and drawn twice per
    // frame.
    if(layer != null) this.layers.add(layer);

  }
  
  public final void addRenderHook(ItemsListener hook) {
    if(hook != null) this.renderHooks.add(hook);

  }
  
  public final MotionController getViewport() {
    return viewport;
  }
  
  public final void removeLayer(RegionQuery layer) {
    // ArrayList.remove(Object) removes only the first occurrence of a layer that was added twice.
    if(layer != null && this.layers.contains(layer)) this.layers.remove(layer);

  }
  
  public final void clearLayers() {
    this.layers.clear();
  }
  
  /**
   * Order per drawn frame: clear the colour buffer, reset the link chain, draw every layer's
   * items, then bars, then flashes, then end the batch and step the bobbing. Skipped frames return
   * before any of this, including bobbing.
   */
  public final void render() throws GameException {
    if(frameSkip > 0) {
      if(frameSkipCounter < frameSkip) {
        ++frameSkipCounter;
        return;
      } 

      frameSkipCounter = 0;
    } 

    Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
    this.lastLinkPoint.x = -1.0F;
    this.lastLinkPoint.y = -1.0F;
    batch.begin();
    for(RegionQuery layer : layers) {
      // The query rectangle is the camera's world rectangle widened by the offsets. Example: posX
      // 100, offsetX 40, worldWidth 800 gives 60 and 940 on the x axis.
      ArrayList items = layer.queryArea(viewport.getPosX() - offsetX, viewport.getPosY() - offsetY, worldWidth + offsetX + viewport.getPosX(), worldHeight + offsetY + viewport.getPosY());
      if(items != null) {
        // Hooks see each layer's list before its items are drawn, and run once for every layer
        // that returns a list.
        for(ItemsListener hook : renderHooks) {
          hook.onItemsReceived(items);
        }

        // Items are treated as SpriteState, and inactive ones are skipped.
        for(SpriteState item : (ArrayList<SpriteState>) items) {
          if(item.active) drawElement(item);
        }
      }
    }

    if(letterboxed) {
      if(offsetX > 0.0F) {
        batch.setColor(letterboxColor);
        // The left bar spans 0 to offsetX. The right bar starts after the scaled world. Example:
        // offsetX 40 with 800*1.5 = 1200 puts it at 1240 with width 40, ending at 1280.
        batch.draw(blackTexture, 0.0F, 0.0F, 0.0F, 0.0F, offsetX, screenHeight, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
        batch.draw(blackTexture, offsetX + worldWidth * scaleX, 0.0F, 0.0F, 0.0F, offsetX, screenHeight, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
      } 

      if(offsetY > 0.0F) {
        batch.setColor(letterboxColor);
        batch.draw(blackTexture, 0.0F, 0.0F, 0.0F, 0.0F, screenWidth, offsetY, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
        batch.draw(blackTexture, 0.0F, offsetY + worldHeight * scaleY, 0.0F, 0.0F, screenWidth, offsetY, 1.0F, 1.0F, 0.0F, 0, 0, blackTexture.getWidth(), blackTexture.getHeight(), false, false);
      } 
    } 

    if(whiteFlashTimer != -1) {
      // The flash lasts 17 drawn frames (17*18 = 306 reaches 300). Alpha rises by 0.07 per frame
      // and reaches full cover on the 15th, since 15*0.07 is clamped to 1.
      whiteFlashTimer += 18;
      fadeColor.a += 0.07F;
      if(fadeColor.a >= 1.0F) fadeColor.a = 1.0F;

      batch.setColor(fadeColor);
      // When letterboxed, the flash covers only the world area and leaves the bars as they are.
      if(letterboxed) batch.draw(whiteTexture, offsetX, offsetY, 0.0F, 0.0F, worldWidth * scaleX, worldHeight * scaleY, 1.0F, 1.0F, 0.0F, 0, 0, whiteTexture.getWidth(), whiteTexture.getHeight(), false, false);
      else batch.draw(whiteTexture, 0.0F, 0.0F, 0.0F, 0.0F, screenWidth, screenHeight, 1.0F, 1.0F, 0.0F, 0, 0, whiteTexture.getWidth(), whiteTexture.getHeight(), false, false);

      if(whiteFlashTimer >= 300) {
        whiteFlashTimer = -1;
        // Alpha is left at 1 after the flash. The next start call sets it back to 0.
        fadeColor.a = 1.0F;
      } 
    } 

    if(blackFlashTimer != -1) {
      // The black flash uses the same timing and shared fadeColor as the white one. If both run at
      // once, fadeColor.a rises twice per frame.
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
    // Bobbing advances once per drawn frame, on the axis chosen by isHorizontal.
    if(viewport.isBobbing() && !viewport.isHorizontal()) viewport.bobVertical();
    else if(viewport.isBobbing() && viewport.isHorizontal()) viewport.bobHorizontal();

  }
  
  public final void startWhiteFlash() {
    // A call while the flash is running does nothing, so the running fade is not restarted.
    if(whiteFlashTimer == -1) {
      whiteFlashTimer = 0;
      fadeColor.a = 0.0F;
    } 

  }
  
  public final boolean isWhiteFlashing() {
    return whiteFlashTimer != -1;
  }
  
  public final void startBlackFlash() {
    // Starting it resets the shared fadeColor alpha, which also restarts the fade of a running
    // white flash.
    if(blackFlashTimer == -1) {
      blackFlashTimer = 0;
      fadeColor.a = 0.0F;
    } 

  }
  
  public final boolean isBlackFlashing() {
    return blackFlashTimer != -1;
  }
  
  /**
   * Clearing instance first lets init() build a new engine. init() also calls this after a failed
   * build, so each resource is released only if it was created.
   */
  public final void dispose() {
    this.layers.clear();
    this.renderHooks.clear();
    instance = null;
    if(batch != null) batch.dispose();
    if(blackTexture != null) blackTexture.dispose();
    if(whiteTexture != null) whiteTexture.dispose();
    if(spareTexture != null) spareTexture.dispose();
  }
  
  /**
   * Empties both lists like dispose() but keeps the engine and its GL resources alive.
   */
  public final void clearAllListeners() {
    this.layers.clear();
    this.renderHooks.clear();
  }
  
  /**
   * With zoom 1 and the camera at 0, a world x maps to x * scaleX + offsetX on screen. These
   * getters expose those terms.
   */
  public final float getOffsetX() {
    return offsetX;
  }
  
  public final float getOffsetY() {
    return offsetY;
  }
  
  public final float getScaleX() {
    return scaleX;
  }
  
  public final float getScaleY() {
    return scaleY;
  }
  
  /**
   * The sizes given to init(), stored as floats.
   */
  public final float getScreenWidth() {
    return screenWidth;
  }
  
  public final float getScreenHeight() {
    return screenHeight;
  }
}
