/*
 * Works as a per-call state machine. The constructor makes its own ItemRegistry the only
 * DrawEngine layer and registers two regions cut from one texture. Update then takes the logo
 * through fade-in, hold and fade-out, and swaps in the loading image. In a later call it loads
 * every game asset into the ResourceEngine and SoundEngine singletons, reads or creates two small
 * text files through GameListener, and copies stored settings into GameData. It then fades the
 * loading image, frees its texture and reports finished through isFinished, while the touch, pause
 * and resume methods only return.
 */
package com.bratevia.jetflydesert.screen.loading;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.input.InputHandler;
import com.bratevia.game.engine.data.loader.ScriptsEngine;
import com.bratevia.game.engine.data.spec.ResourceData;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.error.GameException;
import com.bratevia.game.util.FontSizes;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;
import com.bratevia.jetflydesert.selection.ItemRegistry;

import java.io.IOException;

/**
 * Loading screen: fades the logo in, holds it, fades it out, then shows a loading image while all
 * game assets load, then fades that out. Each call to update advances this sequence by one step.
 */
public final class LoadingScreen implements InputHandler {

    private GameApplication app = null;

    /**
     * Becomes true only at the end of the loading image's fade, and stays false through all the
     * logo and loading steps.
     */
    private boolean finished = false;
    /**
     * True while the logo steps run. It is cleared in the call that swaps the logo for the loading
     * image, and nothing in this class sets it back, so update never returns to the logo blocks.
     */
    private boolean logoPhase = true;
    /**
     * Stays false if asset loading throws GameException or IOException, so the next update call
     * runs the whole load again from the start.
     */
    private boolean gameLoaded = false;

    /**
     * These three flags together encode the logo step. All false means fading in, logoShown alone
     * means fading out, fadedOut alone is a one-step bridge to logoHidden, and logoHidden alone
     * means switching to the loading image.
     */
    private boolean logoShown;
    private boolean logoHidden;
    private boolean fadedOut;

    private float screenWidth = 0.0F;
    private float screenHeight = 0.0F;

    /**
     * loadSprite is built in the constructor but is only added to the layer once the logo is
     * hidden.
     */
    private SpriteState loadSprite = null;
    private SpriteState logoSprite = null;
    /**
     * The single layer handed to DrawEngine; clearState and addOrUpdate on it decide what render
     * draws.
     */
    private ItemRegistry sprites = null;
    /**
     * Kept so the texture behind both loading regions can be disposed when the sequence ends.
     */
    private Texture loadTexture = null;

    /**
     * An exception during setup is logged and rethrown, so no half-built screen is left to run.
     */
    public LoadingScreen(final GameApplication app, int screenWidth, int screenHeight) {
        try {
            this.app = app;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            sprites = new ItemRegistry();
            // DrawEngine is a singleton, so clearing it first leaves this screen's registry as the
            // only layer drawn during loading.
            DrawEngine.getInstance().clearLayers();
            DrawEngine.getInstance().addLayer(sprites);

            // Loaded straight from the internal file rather than through the asset lists, which
            // update reads only later; the false argument requests no mipmaps.
            loadTexture = new Texture(Gdx.files.internal("data/load/load_1024.png"), Pixmap.Format.RGBA8888, false);
            loadTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // The two regions do not overlap: the logo covers rows 490 to 589 of the texture and
            // the loading image covers rows 0 to 479.
            TextureRegion load_1024_bratevia_tr = new TextureRegion(loadTexture, 0, 490, 200, 100);
            TextureRegion load_1024_load_tr = new TextureRegion(loadTexture, 0, 0, 900, 480);
            // Registered under these names so the sprites can refer to them by resourceName;
            // update removes both names when the sequence ends.
            ResourceEngine.getInstance().putTextureRegion("load_1024_bratevia", load_1024_bratevia_tr);
            ResourceEngine.getInstance().putTextureRegion("load_1024_load", load_1024_load_tr);

            logoSprite = new SpriteState();
            logoSprite.name = "bratevia_id";
            logoSprite.resourceName = "load_1024_bratevia";
            // The size equals the 200x100 region size; keep it in step with the region above.
            logoSprite.width = 200;
            logoSprite.height = 100;
            // Both sprites use the same coordinates, 360 and 240, so the loading image takes the
            // logo's place when it is swapped in.
            logoSprite.x = 360;
            logoSprite.y = 240;
            // Starts invisible; update grows alpha from 0.
            logoSprite.parallaxX = 0.0F;
            logoSprite.parallaxY = 0.0F;
            logoSprite.alpha = 0.0F;

            loadSprite = new SpriteState();
            loadSprite.name = "load_id";
            loadSprite.resourceName = "load_1024_load";
            // The size equals the 900x480 region size.
            loadSprite.width = 900;
            loadSprite.height = 480;
            loadSprite.x = 360;
            loadSprite.y = 240;
            loadSprite.parallaxX = 0.0F;
            loadSprite.parallaxY = 0.0F;
            // Only the logo is drawn at first; loadSprite replaces it once the logo has faded
            // out.
            sprites.addOrUpdate(logoSprite);
        } catch (Exception e) {
            Log.e("zbh", "the loading screen could not be set up", e);
            // Wrapping in the unchecked IllegalStateException lets the constructor declare no
            // throws clause while still passing on checked causes such as GameException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The four logo blocks run in this order within one call, so a call can pass through several
     * states. When the fade-out reaches 0, the hidden flag and the switch to the loading image
     * both happen in that same call.
     */
    @Override
    public final void update() {
        // Every call in the logo phase ends with one render, whichever of the blocks below ran.
        if (logoPhase) {
            // Fade-out after the hold at 0.03 per call: 1.0 - 33 * 0.03 = 0.01, so the 34th call
            // goes below 0 and is clamped.
            if (logoShown && !logoHidden && !fadedOut) {
                logoSprite.alpha -= 0.03F;
                if (logoSprite.alpha <= 0.0F) {
                    logoSprite.alpha = 0.0F;
                }
                if (logoSprite.alpha == 0.0F) {
                    fadedOut = true;
                    logoShown = false;
                }
            }

            // Fade-in at 0.01 per call, about 100 calls from 0 to 1.0. The clamp lets the equality
            // test succeed even if the summed steps do not land exactly on 1.0.
            if (!logoShown && !logoHidden && !fadedOut) {
                if (logoSprite.alpha < 1.0F) {
                    logoSprite.alpha += 0.01F;
                }
                if (logoSprite.alpha >= 1.0F) {
                    logoSprite.alpha = 1.0F;
                }
                if (logoSprite.alpha == 1.0F) {
                    try {
                        // Blocks the calling thread for 2000 ms with alpha at 1.0, and this call
                        // renders only after the sleep returns.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the stack trace and ends the hold early;
                        // logoShown is still set below.
                        e.printStackTrace();
                    }
                    // The fade-out block sits above this one and is not reached again in this
                    // call, so fading out starts on the next call.
                    logoShown = true;
                }
            }

            // Reached in the same call that sets fadedOut. It turns that result into logoHidden
            // and clears fadedOut so that the next block's test passes.
            if (!logoShown && !logoHidden && fadedOut) {
                logoHidden = true;
                fadedOut = false;
            }

            // clearState removes the logo before the loading image is added, so the layer never
            // holds both.
            if (!logoShown && logoHidden && !fadedOut) {
                sprites.clearState();
                sprites.addOrUpdate(loadSprite);
                // The asset branch is an else-if, so loading starts only on the next call, after
                // one frame with the loading image has been rendered below.
                logoPhase = false;
            }
            try {
                // A GameException from render is printed and ignored, so the sequence keeps going.
                DrawEngine.getInstance().render();
            } catch (GameException e) {
                e.printStackTrace();
            }
        } else if (!gameLoaded) {
            try {
                // Runs before the passes below, which iterate getResourceMap.
                ScriptsEngine.getInstance().loadResources();
                // Each kind is handled across every ResourceData entry before the next kind
                // starts: images first, then particle effects, then sound effects, then music.
                for (final ResourceData resource : ScriptsEngine.getInstance().getResourceMap().values()) {
                    ResourceEngine.getInstance().scanAssets(resource.images);
                }
                for (final ResourceData resource : ScriptsEngine.getInstance().getResourceMap().values()) {
                    ResourceEngine.getInstance().loadParticleEffects(resource.particles);
                }
                for (final ResourceData resource : ScriptsEngine.getInstance().getResourceMap().values()) {
                    SoundEngine.getInstance().loadEffects(resource.sounds);
                }
                for (final ResourceData resource : ScriptsEngine.getInstance().getResourceMap().values()) {
                    SoundEngine.getInstance().loadMusic(resource.music);
                }
                //If have no preferences
                String personelhd  = GameListener.readTextFile(app, "PersonelHD", 39);
                // Read with 39 as its third argument, which is the length of the default written
                // below: four groups of nine zeros joined by three underscores gives 36 + 3 = 39
                // characters.
                if (personelhd  == null) {
                    String hdname = "000000000"  + "_" + "000000000" + "_" + "000000000"+ "_" + "000000000";
                    GameListener.writeTextFile(app, "PersonelHD", hdname);
                }

                // The third argument, 3, is the length of the default "301" written below.
                String settings = GameListener.readTextFile(app, "Settings", 3);
                if (settings  == null) {
                    // On first run the default is only written; the GameData fields are not set
                    // from it in this call.
                    String sounds = "3" + "0" + "1";
                    GameListener.writeTextFile(app, "Settings", sounds);
                }else {
                    // Each character becomes one field, so "301" gives soudOne 3, soudTwo 0 and
                    // soudThree 1.
                    GameData.soudOne = Integer.parseInt(settings.substring(0,1));
                    GameData.soudTwo = Integer.parseInt(settings.substring(1,2));
                    GameData.soudThree = Integer.parseInt(settings.substring(2));
                }

                //Fonts
                final FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("font/fz.ttf"));
                // The generator is kept in ResourceEngine under "fz", and the single font made
                // from it is registered eight times below.
                ResourceEngine.getInstance().putFontGenerator("fz", fontGenerator);
                // Only the characters in this string get glyphs. The size comes from
                // FontSizes.getBaseTileSize, and false means the glyphs are not flipped.
                final BitmapFont baseFont = fontGenerator.generateFont(FontSizes.getBaseTileSize(), "QWERTYUIOPLKJHGFDSAZXCVBNMqwertyuioplkjhgfdsazxcvbnm:,%+-()1234567890[]./", false);

                // Linear filtering on the glyph texture, the same filter set on the loading
                // texture.
                baseFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

                // All eight names map to the same BitmapFont object, so they share one size taken
                // from getBaseTileSize.
                ResourceEngine.getInstance().putFont("ty_all30" , baseFont);//Put bit map fonts into engine
                ResourceEngine.getInstance().putFont("ty_all28" , baseFont);//Put bit map fonts into engine
                ResourceEngine.getInstance().putFont("ty_all26" , baseFont);//Put bit map fonts into engine
                ResourceEngine.getInstance().putFont("ty_all24" , baseFont);//Put bit map fonts into engine
                ResourceEngine.getInstance().putFont("ty_all22" , baseFont);//Put bit map fonts into engine
                ResourceEngine.getInstance().putFont("ty_all20" , baseFont);//Put bit map fonts into engine
                ResourceEngine.getInstance().putFont("ty_all18" , baseFont);//Put bit map fonts into engine
                ResourceEngine.getInstance().putFont("ty_all15" , baseFont);//Put bit map fonts into engine

                //Texture
                try {
                    // An exception from any of these loads skips the rest of them and is printed,
                    // but loading is still marked done below.
                    ResourceEngine.getInstance().loadTextureRegion("game1_1024", "bg11", 0, 0, 880, 1024);
                    ResourceEngine.getInstance().loadTextureRegion("game2_1024", "bg12", 0, 0, 880, 1024);
                    ResourceEngine.getInstance().loadTextureRegion("game1_1024", "bg2", 1024, 0, 854, 1024);
                    ResourceEngine.getInstance().loadTextureRegion("main1_1024", "bg1", 0, 0, 854, 1024);
                    ResourceEngine.getInstance().loadTextureRegion("main1_1024", "auto1", 912, 201, 37, 37);
                    ResourceEngine.getInstance().loadTextureRegion("main1_1024", "auto2", 858, 201, 50, 50);
                    ResourceEngine.getInstance().loadTextureRegion("main1_1024", "option", 858, 0, 164, 65);
                    ResourceEngine.getInstance().loadTextureRegion("main1_1024", "back", 858, 69, 164, 62);
                    ResourceEngine.getInstance().loadTextureRegion("main1_1024", "next", 858, 135, 164, 62);
                    // Atlas regions are looked up by name alone, while the texture regions above
                    // each give an explicit rectangle.
                    ResourceEngine.getInstance().loadAtlasRegion("game6", "bg21");
                    ResourceEngine.getInstance().loadAtlasRegion("game6", "bg22");
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "l1", 0, 0, 127, 866);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "l2", 130, 0, 133, 934);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "l3", 266, 0, 153, 733);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "l4", 422, 0, 133, 607);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "l5", 558, 0, 170, 320);
                    ResourceEngine.getInstance().loadAtlasRegion("game7", "ll1");
                    ResourceEngine.getInstance().loadAtlasRegion("game7", "ll2");
                    ResourceEngine.getInstance().loadAtlasRegion("game7", "ll3");
                    ResourceEngine.getInstance().loadAtlasRegion("game7", "ll4");
                    ResourceEngine.getInstance().loadAtlasRegion("game7", "ll5");
                    ResourceEngine.getInstance().loadAtlasRegion("game7", "jg1");
                    ResourceEngine.getInstance().loadAtlasRegion("game7", "jp2");
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "bl1", 577, 335, 87, 264);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "bl2", 684, 350, 66, 235);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "bl3", 786, 0, 59, 186);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "bl4", 864, 0, 33, 323);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "bl5", 937, 0, 55, 325);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "cactus1", 894, 353, 107, 152);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "cactus2", 821, 364, 43, 68);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "cactus3", 797, 452, 37, 60);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "cactus4", 852, 459, 29, 47);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "grass1", 827, 532, 108, 91);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "grass2", 881, 647, 40, 30);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "rock1", 967, 570, 35, 30);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "rock2", 973, 623, 23, 19);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "rock3", 978, 660, 18, 17);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "ground1", 304, 940, 720, 84);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "ground2", 354, 852, 670, 84);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "sm1", 313, 765, 351, 74);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "sm2", 690, 745, 334, 94);
                    ResourceEngine.getInstance().loadTextureRegion("game3_1024", "sm3", 432, 677, 201, 51);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "dsm1", 623, 502, 401, 74);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "dsm2", 474, 588, 550, 66);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "dsm3", 474, 669, 550, 66);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "dsm4", 609, 756, 415, 74);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "fog1", 0, 0, 348, 399);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "fog2", 0, 411, 305, 216);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "dl1", 496, 0, 528, 247);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "dl2", 615, 252, 409, 235);

                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "cannon1", 0, 648, 88, 103);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "cannon2", 0, 774, 88, 103);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "title", 524, 841, 500, 95);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "subtitle", 684, 943, 340, 37);
                    ResourceEngine.getInstance().loadTextureRegion("game4_1024", "begin", 598, 943, 80, 80);

                    ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud1");
                    ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud2");
                    ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud3");
                    ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud4");
                    ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud5");
                    ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud6");

                    ResourceEngine.getInstance().loadTextureRegion("power_128", "p1", 0, 0, 59, 57);
                    ResourceEngine.getInstance().loadTextureRegion("power_128", "p2", 0, 62, 59, 57);
                    ResourceEngine.getInstance().loadTextureRegion("power_128", "p3", 62, 0, 59, 57);

                    ResourceEngine.getInstance().loadAtlasRegion("tui", "helpicon");
                    ResourceEngine.getInstance().loadAtlasRegion("tui", "ldicon");
                    ResourceEngine.getInstance().loadAtlasRegion("tui", "pficon");
                    ResourceEngine.getInstance().loadAtlasRegion("tui", "moreicon");
                    ResourceEngine.getInstance().loadAtlasRegion("tui", "rateicon");

                    ResourceEngine.getInstance().loadAtlasRegion("gameui", "black");
                    ResourceEngine.getInstance().loadAtlasRegion("gameui", "rankbg");
                    ResourceEngine.getInstance().loadAtlasRegion("gameui", "rankbgclose");
                    ResourceEngine.getInstance().loadAtlasRegion("mask", "masksq");

                    ResourceEngine.getInstance().loadAtlasRegion("teach", "teach1");
                    ResourceEngine.getInstance().loadAtlasRegion("teach", "teach2");
                    ResourceEngine.getInstance().loadAtlasRegion("teach", "teach3");
                    ResourceEngine.getInstance().loadAtlasRegion("teach", "teach4");
                    ResourceEngine.getInstance().loadAtlasRegion("teach", "teach5");
                }catch (Exception e){
                    e.printStackTrace();
                }

                System.gc();
                gameLoaded = true;
            } catch (GameException e) {
                // The exception's detail is used as the log tag and its message as the text.
                // gameLoaded stays false, so the load is retried on the next call.
                Log.d(e.detail, e.message);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Not an else: this runs in the same call that finished loading, so the loading image
        // starts fading out at once, 0.03 per call.
        if (gameLoaded) {
            try {
                loadSprite.alpha -= 0.03F;
                if (loadSprite.alpha <= 0.0F) {
                    loadSprite.alpha = 0.0F;
                }
                // Cleanup runs only once alpha has clamped to 0, so the loading image keeps being
                // drawn while it fades.
                if (loadSprite.alpha == 0.0F) {
                    sprites.clearState();
                    // Disposing the texture invalidates both regions cut from it, so their names
                    // are removed from ResourceEngine right after.
                    loadTexture.dispose();
                    try {
                        ResourceEngine.getInstance().removeTextureRegion("load_1024_bratevia");
                        ResourceEngine.getInstance().removeTextureRegion("load_1024_load");
                    } catch (final GameException e) {
                        e.printStackTrace();
                    }
                    System.gc();
                    // isFinished returns this flag, so it reports true once the sequence is
                    // complete.
                    finished = true;
                }
                // Renders after the cleanup in the final call, so that frame draws the cleared
                // layer.
                DrawEngine.getInstance().render();
            } catch (Exception e) {
                // Any exception here is printed; if it came before the flag was set, finished
                // stays false and the next call tries again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Touches are ignored during loading, and returning true reports each one as handled.
     */
    @Override
    public final boolean onTouchDown(int x, int y) {
        return true;
    }

    @Override
    public final boolean onTouchUp(int x, int y) {
        return true;
    }

    @Override
    public final boolean onTouchMove(int x, int y) {
        return true;
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Pausing and resuming leave the sequence as it is, because all of its progress lives in the
     * fields above.
     */
    @Override
    public final void pause() {

    }

    @Override
    public final void resume() {

    }

    @Override
    public final void release() {
        // Only logs; the loading resources are freed at the end of the sequence in update.
        Log.d("GameLoad", "dispose");
    }
}
