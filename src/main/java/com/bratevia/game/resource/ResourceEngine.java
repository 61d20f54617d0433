/*
 * Singleton that maps asset file base names to paths, loads textures, atlases, fonts and particle
 * effects from them on demand, and caches each loaded object in string-keyed maps until disposeAll
 * releases them. init must run before getInstance, which otherwise throws, and before scanAssets,
 * which lists files through the stored Application. After scanning, loadTextureRegion and
 * loadAtlasRegion cache regions under "<key>_<region>", which getTextureRegion and getBitmapSize
 * then read. Particle scaling reads the DrawEngine singleton, and a failure there is caught,
 * leaving the effect unscaled.
 */
package com.bratevia.game.resource;

import android.app.Application;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.engine.data.spec.anim.FontDescriptor;
import com.bratevia.game.engine.data.spec.anim.KeyValueData;
import com.bratevia.game.error.GameException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class ResourceEngine {
  /**
   * Static and replaced on every init call, even when the instance already exists.
   */
  private static Application application = null;
  
  private static ResourceEngine instance;
  
  /**
   * Base name to "folder/file" path for png, bmp, jpg and gif files, filled by scanAssets.
   */
  private HashMap imagePaths = null;
  
  /**
   * Same mapping for .pack atlas files.
   */
  private HashMap atlasPaths = null;
  
  /**
   * Font key to FontDescriptor; getFont builds a font from an entry the first time its key is
   * requested.
   */
  private HashMap fontDescriptors = null;
  
  /**
   * Effect key to KeyValueData whose value is the effect file path.
   */
  private HashMap particleDefs = null;
  
  private HashMap fonts = null;
  
  private HashMap particleEffects = null;
  
  private HashMap textures = null;
  
  /**
   * Holds regions under the key given to putTextureRegion or under "<key>_<region>" from the load
   * methods; the regions draw from textures held in textures and atlases.
   */
  private HashMap regions = null;
  
  private HashMap atlases = null;
  
  private HashMap fontGenerators = null;
  
  private HashMap cachedItems = null;
  
  private float scaleX = 1.0F;
  
  private float scaleY = 1.0F;
  
  /**
   * Every map is created here and disposeAll only clears them, so they are never null afterwards.
   */
  private ResourceEngine(float scaleX, float scaleY) {
    this.imagePaths = new HashMap<>();
    this.atlasPaths = new HashMap<>();
    this.fontDescriptors = new HashMap<>();
    this.fonts = new HashMap<>();
    this.particleDefs = new HashMap<>();
    this.particleEffects = new HashMap<>();
    this.textures = new HashMap<>();
    this.atlases = new HashMap<>();
    this.regions = new HashMap<>();
    this.fontGenerators = new HashMap<>();
    this.cachedItems = new HashMap<>();
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }
  
  /**
   * Throws until init has run, and again after destroy.
   */
  public static ResourceEngine getInstance() throws GameException {
    if (instance == null)
      throw new GameException("ResourceEngine not initialized"); 
    return instance;
  }
  
  /**
   * A second call keeps the existing instance and its scale values and only swaps the Application;
   * the result is always true.
   */
  public static boolean init(Application application, float scaleX, float scaleY) {
    if (instance == null) {
      Log.d("ResourceEngine", "new ResourceEngine");
      instance = new ResourceEngine(scaleX, scaleY);
    } 
    ResourceEngine.application = application;
    return true;
  }
  
  public static void onPause() {}
  
  public static void onResume() {}
  
  /**
   * Expects the full cache key, such as "ui_button" for region button of key ui; null, empty or
   * unknown keys give null.
   */
  public final TextureRegion getTextureRegion(String key) {
    try {
      if (key == null || key.equals(""))
        return null; 
      if (this.regions.get(key) != null)
        return (TextureRegion)this.regions.get(key); 
    } catch (Exception e) {
      Log.e("ResourceEngine.getTextureRegionResource", "get " + key + " fail: " + e.getMessage());
    } 
    return null;
  }
  
  public final void putFont(String key, BitmapFont font) {
    if (this.fonts != null) {
      this.fonts.put(key, font);
      Log.d("dbg", "loadff " + key);
    } 
  }
  
  /**
   * The key is stored as given, without the "<key>_" prefix the load methods add; a null image is
   * ignored, leaving any earlier entry in place.
   */
  public final void putTextureRegion(String key, TextureRegion image) {
    try {
      if (key == null || key.equals(""))
        return; 
      if (image != null)
        this.regions.put(key, image); 
    } catch (Exception e) {
      Log.e("ResourceEngine.getTextureRegionResource", "get " + key + " fail: " + e.getMessage());
    } 
  }
  
  /**
   * Kept so that disposeAll can dispose the generator.
   */
  public final void putFontGenerator(String key, FreeTypeFontGenerator fontGenerator) {
    this.fontGenerators.put(key, fontGenerator);
  }

  /**
   * Does nothing unless scanAssets found a .pack file with this base name. The atlas is loaded
   * once per key, with linear filtering set on each page texture, and the named region is then
   * cached under "<key>_<region>".
   */
  public final void loadAtlasRegion(String key, String region) {
    String s = (String)this.atlasPaths.get(key);
    if (s != null) {
      if (this.atlases.get(key) == null) {
        FileHandle f = Gdx.files.internal(s);
        TextureAtlas atlas = new TextureAtlas(f);
        for (Texture t : atlas.getTextures())
          t.setFilter(TextureFilter.Linear, TextureFilter.Linear); 
        this.atlases.put(key, atlas);
        Log.d("dbg", "loadtta  " + key + " " + s);
      } 
      TextureAtlas t = (TextureAtlas)this.atlases.get(key);
      // If findRegion finds nothing, null is stored, and because a null entry reads as missing the
      // lookup runs again on the next call.
      if (t != null && this.regions
        .get(String.valueOf(key) + "_" + region) == null) {
        TextureAtlas.AtlasRegion image = t.findRegion(region);
        this.regions.put(String.valueOf(key) + "_" + region, image);
        Log.d("dbg", "load " + key + "_" + region);
      } 
    } 
  }
  
  /**
   * x, y, width and height give the region's rectangle in pixels. The texture is loaded once
   * per key as RGBA8888 without mipmaps.
   */
  public final void loadTextureRegion(String key, String region, int x, int y, int width, int height) {
    // Nothing is loaded unless scanAssets found an image with this base name.
    String s = (String)this.imagePaths.get(key);
    if (s != null) {
      if (this.textures.get(key) == null) {
        FileHandle f = Gdx.files.internal(s);
        Texture texture = new Texture(f, Pixmap.Format.RGBA8888, false);
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.textures.put(key, texture);
        Log.d("dbg", "loadtt  " + key + " " + s);
      } 
      Texture t = (Texture)this.textures.get(key);
      // A region name already cached under this key keeps its first rectangle; later coordinates
      // for the same name are ignored.
      if (t != null && this.regions
        .get(String.valueOf(key) + "_" + region) == null) {
        TextureRegion image = new TextureRegion(t, x, y, width, height);
        this.regions.put(String.valueOf(key) + "_" + region, image);
        Log.d("dbg", "load " + key + "_" + region);
      } 
    } 
  }
  
  /**
   * Returns false for a null or empty list without touching the maps; otherwise lists each asset
   * folder through the Application set by init and wraps any exception in a GameException carrying
   * only its message.
   */
  public final boolean scanAssets(ArrayList folders) throws GameException {
    if (folders != null && folders.size() != 0)
      try {
        for (String folder : (ArrayList<String>) folders) {
          for (String fileName : application.getAssets().list(folder)) {
            // The extension is the last dot-separated part but the map key is the first, so
            // "hero.big.png" is stored as hero; names without a dot are skipped, and a later file
            // with the same base name overwrites the earlier path.
            String[] nameParts = fileName.split("\\.");
            if (nameParts.length > 1) {
              // Extension matching ignores case, so PNG and png both count.
              boolean isImage = (nameParts[nameParts.length - 1].equalsIgnoreCase("png") || 
                nameParts[nameParts.length - 1].equalsIgnoreCase("bmp") || 
                nameParts[nameParts.length - 1].equalsIgnoreCase("jpg") || 
                nameParts[nameParts.length - 1].equalsIgnoreCase("gif"));
              if (isImage) {
                this.imagePaths.put(nameParts[0], 
                  String.valueOf(folder) + File.separator + fileName);
                continue;
              } 
              boolean isAtlas = (nameParts[nameParts.length - 1].equalsIgnoreCase("pack"));
              if (isAtlas)
                this.atlasPaths.put(nameParts[0], 
                  String.valueOf(folder) + File.separator + fileName); 
            } 
          } 
        } 
        return true;
      } catch (Exception e) {
        throw new GameException(e.getMessage());
      }  
    return false;
  }
  
  /**
   * Textures are disposed but regions are only dropped, since they draw from those textures and
   * from atlases disposed further down. Path maps are cleared too, so scanAssets must run again
   * before any load method finds a file.
   */
  public final void disposeAll() {
    for (Texture texture : (Collection<Texture>) this.textures.values()) {
      if (texture != null)
        texture.dispose(); 
    } 
    this.imagePaths.clear();
    this.atlasPaths.clear();
    this.textures.clear();
    this.regions.clear();
    for (BitmapFont font : (Collection<BitmapFont>) this.fonts.values())
      font.dispose(); 
    this.fontDescriptors.clear();
    this.fonts.clear();
    Log.d("dbg", "rrrrrrrrrrrrrrrrrrrrrrrrr ");
    for (ParticleEffect effect : (Collection<ParticleEffect>) this.particleEffects.values())
      effect.dispose(); 
    this.particleDefs.clear();
    this.particleEffects.clear();
    for (TextureAtlas atlas : (Collection<TextureAtlas>) this.atlases.values())
      atlas.dispose(); 
    this.atlases.clear();
    for (FreeTypeFontGenerator generator : (Collection<FreeTypeFontGenerator>) this.fontGenerators.values())
      generator.dispose(); 
    this.fontGenerators.clear();
  }
  
  /**
   * Every stored definition is loaded unless an effect is already cached under its key, so a
   * repeated call keeps the effects loaded before. Particle images are read from "data/".
   */
  public final boolean loadParticleEffects(ArrayList effectDescriptors) {
    if (effectDescriptors != null && effectDescriptors.size() != 0) {
      for (KeyValueData kv : (ArrayList<KeyValueData>) effectDescriptors)
        this.particleDefs.put(kv.key, kv); 
      // Loops over all stored definitions, not only the new ones, so definitions from earlier
      // calls that still lack an effect are loaded now.
      for (KeyValueData kv : (Collection<KeyValueData>) this.particleDefs.values()) {
        if (this.particleEffects.get(kv.key) != null)
          continue; 
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal(kv.value), Gdx.files
            .internal("data/"));
        // Each emitter's high scale range and spawn width and height ranges are multiplied by
        // DrawEngine's scale factors; a high scale of 2 to 4 with both factors 0.5 becomes 1 to 2.
        for (ParticleEmitter emitter : effect.getEmitters()) {
          float widthMin = emitter.getSpawnWidth().getHighMin();
          float widthMax = emitter.getSpawnWidth().getHighMax();
          float heightMin = emitter.getSpawnHeight().getHighMin();
          float heightMax = emitter.getSpawnHeight().getHighMax();
          float scaleLow = emitter.getScale().getHighMin();
          float scaleHigh = emitter.getScale().getHighMax();
          try {
            emitter.getScale().setHigh(
                scaleLow * 
                DrawEngine.getInstance().getScaleX(), 
                scaleHigh * DrawEngine.getInstance()
                .getScaleY());
            emitter.getSpawnWidth().setHigh(
                widthMin * DrawEngine.getInstance()
                .getScaleX(), widthMax * 
                DrawEngine.getInstance().getScaleY());
            emitter.getSpawnHeight().setHigh(
                DrawEngine.getInstance().getScaleX() * 
                heightMin, 
                DrawEngine.getInstance().getScaleY() * 
                heightMax);
          } catch (GameException e) {
            // If DrawEngine is not initialised, the first getInstance call throws before any
            // setHigh, so that emitter keeps its file values and the effect is still cached.
            e.printStackTrace();
          } 
        } 
        this.particleEffects.put(kv.key, effect);
      } 
      return true;
    } 
    return false;
  }
  
  /**
   * Returns {width, height} in pixels of a cached region, or null for null, empty or unknown keys.
   */
  public final int[] getBitmapSize(String key) {
    try {
      if (key == null || key.equals(""))
        return null; 
      if (this.regions.get(key) != null) {
        TextureRegion image = (TextureRegion)this.regions.get(key);
        return new int[] {
            image.getRegionWidth(), image.getRegionHeight()
          };
      } 
    } catch (Exception e) {
      Log.e("ResourceEngine.getBitmapResource", "get " + key + " fail: " + e.getMessage());
    } 
    return null;
  }
  
  /**
   * After this, getInstance throws until init is called again; the stored Application is kept.
   */
  public final void destroy() {
    disposeAll();
    instance = null;
  }
  
  /**
   * Drops only the map entry; the texture or atlas behind the region stays loaded until
   * disposeAll.
   */
  public final void removeTextureRegion(String key) {
    try {
      if (key != null && this.regions.get(key) != null && 
        !key.equals("")) {
        this.regions.get(key);
        this.regions.remove(key);
      } 
    } catch (Exception e) {
      Log.e("ResourceEngine.TextureRegionResource", "remove " + key + " fail: " + e.getMessage());
    } 
  }
  
  /**
   * Returns a cached font or, on first request, builds one from the descriptor path plus ".fnt"
   * and ".png"; with neither a font nor a descriptor the result is null.
   */
  public final BitmapFont getFont(String fontKey) {
    BitmapFont font = null;
    if (fontKey != null && !fontKey.equals(""))
      if (this.fonts.get(fontKey) != null) {
        font = (BitmapFont)this.fonts.get(fontKey);
      } else if (this.fontDescriptors.get(fontKey) != null) {
        FontDescriptor descriptor = (FontDescriptor)this.fontDescriptors.get(fontKey);
        font = new BitmapFont(
            Gdx.files.internal(String.valueOf(descriptor.path) + ".fnt"), 
            Gdx.files.internal(String.valueOf(descriptor.path) + ".png"), false);
        // Cached under descriptor.key, so later calls hit the cache only when that equals fontKey.
        this.fonts.put(descriptor.key, font);
      }  
    return font;
  }
  
  /**
   * Returns the cached effect or loads it from its stored definition; null or unknown keys give
   * null.
   */
  public final ParticleEffect getParticleEffect(String effectKey) {
    ParticleEffect pe = null;
    if (effectKey != null && !effectKey.equals(""))
      if (this.particleEffects.get(effectKey) != null) {
        pe = (ParticleEffect)this.particleEffects.get(effectKey);
      } else if (this.particleDefs.get(effectKey) != null) {
        KeyValueData kv = (KeyValueData)this.particleDefs.get(effectKey);
        pe = new ParticleEffect();
        pe.load(Gdx.files.internal(kv.value), 
            Gdx.files.internal("data/"));
        // Unlike loadParticleEffects, only the emitter named after the effect key is scaled, and
        // both ends of its high scale use scaleX; spawn ranges keep their file values.
        ParticleEmitter emitter = pe.findEmitter(effectKey);
        float scaleLow = emitter.getScale().getHighMin();
        float scaleHigh = emitter.getScale().getHighMax();
        try {
          emitter.getScale().setHigh(
              scaleLow * DrawEngine.getInstance().getScaleX(), 
              scaleHigh * 
              DrawEngine.getInstance().getScaleX());
        } catch (GameException e) {
          e.printStackTrace();
        } 
        this.particleEffects.put(kv.key, pe);
      }  
    return pe;
  }
}
