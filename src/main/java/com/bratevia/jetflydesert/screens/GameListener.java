/*
 * Connects the libGDX lifecycle and input callbacks to a single current screen, advances that
 * screen through a fixed sequence from render, and keeps a small store of encrypted numbered
 * values in private SharedPreferences. The constructor reads the device id and opens the two
 * preference files, seeding fifteen entries through writeEncryptedPref on first launch. The static
 * helpers give each stored value a fresh random key and keep that key scrambled and encrypted with
 * the device id. create must run before pause, resume, render or dispose, because those all use
 * the engine singletons it initialises. dispose tears the engines down once and ends the process.
 */
package com.bratevia.jetflydesert.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.api.InputListener;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.game.engine.data.loader.ScriptsEngine;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.game.engine.physics.box2d.PhysicsWorld;
import com.bratevia.game.error.GameException;
import com.bratevia.game.input.InputHandler;
import com.bratevia.game.util.DesCipher;
import com.bratevia.game.util.FontSizes;
import com.bratevia.game.util.StringScrambler;
import com.bratevia.jetflydesert.JetFlyStart;
import com.bratevia.jetflydesert.screen.loading.GameLoopScreen;
import com.bratevia.jetflydesert.screen.loading.HomeScreen;
import com.bratevia.jetflydesert.screen.loading.LoadingScreen;
import com.bratevia.jetflydesert.screen.loading.StageScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public final class GameListener implements ApplicationListener,InputListener {

	/**
	 * Null until the first render call, which builds a LoadingScreen here. While it is null the
	 * touch handlers return false. After that, render replaces it whenever isFinished reports
	 * true.
	 */
	private InputHandler currentScreen = null;
	private GameApplication app = null;
	/**
	 * Set by the first dispose call, so a repeated dispose does nothing and a later pause skips
	 * its work.
	 */
	private boolean disposed = false;
	
	/**
	 * Each numbered entry is stored in the data file under its number as a string, and its
	 * encrypted key is stored under 100 minus that number. Entries 1 to 15 therefore put their
	 * keys in slots 99 down to 85, and any new number must keep both k and 100 - k clear of every
	 * slot already in use.
	 */
	public static final int PREF_GOLD = 1;
	public static final int PREF_HONOUR = 2;
	public static final int PREF_BOMBS = 3;
	public static final int PREF_GROUND_MISSILES = 4;
	public static final int PREF_AIR_MISSILES = 5;
	public static final int PREF_BULLETS = 6;
	
	/**
	 * Seeded on first launch with "-1" or "0" and always read back as strings; callers do their
	 * own parsing.
	 */
	public static final int PREF_LASER_LOCK = 7;
	public static final int PREF_BOMB_LOCK = 8;
	public static final int PREF_GROUND_MISSILE_LOCK = 9;
	public static final int PREF_AIR_MISSILE_LOCK = 10;
	public static final int PREF_BULLET_LOCK = 11;
	public static final int PREF_BOMB_EQUIP = 12;
	public static final int PREF_GROUND_MISSILE_EQUIP = 13;
	public static final int PREF_AIR_MISSILE_EQUIP = 14;
	public static final int PREF_BULLET_EQUIP = 15;
	/**
	 * Names of the two private preference files: the data file holds the encrypted entries, and
	 * the config file holds only the "init" marker.
	 */
	public static final String PREF_FILE_DATA = "bb";
	public static final String PREF_FILE_CONFIG = "cc";
	
	/**
	 * Static so the static helpers can reach it, but only the constructor sets it, along with
	 * dataPrefs. readEncryptedPref and writeEncryptedPref therefore depend on a GameListener
	 * having been built first.
	 */
	private static String deviceId = null;
	

	private static SharedPreferences dataPrefs = null;
	private static SharedPreferences configPrefs = null;
	/**
	 * Filled by create in landscape order; the touch handlers pass screenHeight to
	 * FontSizes.makePoint.
	 */
	public static int screenWidth =  0;
	public static int screenHeight = 0;
	
	/**
	 * Untyped shared queue that anything can append to; render removes at most one entry per
	 * frame.
	 */
	public static ArrayList pendingEvents = new ArrayList();
	
	public GameListener(GameApplication application){
		this.app = application;
		// Reads the id through the telephony system service; the result can be null, which the
		// next check replaces.
		deviceId = ((TelephonyManager)(this.app.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE))).getDeviceId();
		if (deviceId == null){
			// Fixed fallback so the device cipher below always gets a non-null key.
			deviceId = "03937598274389544";
		}

		// Shared with GameData so other code uses the same id.
		GameData.deviceId = deviceId;

		dataPrefs = this.app.getSharedPreferences(PREF_FILE_DATA, Context.MODE_PRIVATE);
		configPrefs = this.app.getSharedPreferences(PREF_FILE_CONFIG, Context.MODE_PRIVATE);

		// The "init" marker is written only after all fifteen entries are seeded, so this block
		// runs once per install. If the process dies partway through, the next launch repeats the
		// whole seeding.
		if(configPrefs.getString("init", null)==null) {
			writeEncryptedPref(GameListener.PREF_GOLD, "0");
			writeEncryptedPref(GameListener.PREF_HONOUR, "0");
			writeEncryptedPref(GameListener.PREF_BOMBS, "150");
			writeEncryptedPref(GameListener.PREF_GROUND_MISSILES, "0");
			writeEncryptedPref(GameListener.PREF_AIR_MISSILES, "150");
			writeEncryptedPref(GameListener.PREF_BULLETS, "0");
			writeEncryptedPref(GameListener.PREF_LASER_LOCK, "-1");
			writeEncryptedPref(GameListener.PREF_BOMB_LOCK, "0");
			writeEncryptedPref(GameListener.PREF_GROUND_MISSILE_LOCK, "-1");
			writeEncryptedPref(GameListener.PREF_AIR_MISSILE_LOCK, "0");
			writeEncryptedPref(GameListener.PREF_BULLET_LOCK, "-1");
			writeEncryptedPref(GameListener.PREF_BOMB_EQUIP, "0");
			writeEncryptedPref(GameListener.PREF_GROUND_MISSILE_EQUIP, "-1");
			writeEncryptedPref(GameListener.PREF_AIR_MISSILE_EQUIP, "0");
			writeEncryptedPref(GameListener.PREF_BULLET_EQUIP, "-1");
			// commit writes synchronously, so the marker is on disk before the constructor
			// returns.
			configPrefs.edit().putString("init", "" + deviceId).commit();
		}
	}
	
	// The value under key k is encrypted with a per-value key, which is itself
	// stored under key (100 - k), encrypted with the device id.
	public static String readEncryptedPref(int k) {
		// The value slot k holds text encrypted with a per-value key. The key slot (100 - k) holds
		// that key, scrambled and then encrypted with the device id. For k = 3 this reads slots
		// "3" and "97". Any exception in the chain leaves ret null, so callers get null rather
		// than an error: for example, a missing slot, a different device id, or fewer than two
		// fields after the split.
		String ret = null;
		try {
			String value = dataPrefs.getString("" + k, null);
			DesCipher deviceCipher = DesCipher.getInstance();
			deviceCipher.setKey(deviceId);
			String key = dataPrefs.getString("" + (100 - k), null);
			key = deviceCipher.decrypt(key);
			String xKey = StringScrambler.unscramble(key);
			// Takes the second field of the "||"-separated unscrambled text as the value key. Text
			// with a single field throws, which the catch turns into a null result.
			String[] secret = xKey.split("\\|\\|");
			String enKey = secret[1];
			
			DesCipher valueCipher = DesCipher.getInstance();
			valueCipher.setKey(enKey);
			ret = valueCipher.decrypt(value);
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	/**
	 * Each write draws a new random key, so rewriting the same value changes both stored strings.
	 * Failures are printed, not thrown, and leave the previous pair in place.
	 */
	public static void writeEncryptedPref(int k, String v) {
		
		try {
			Random rb = new SecureRandom();
			// nextInt(4) gives 0 to 3, so the key length is 6 to 9. Each character is nextInt(26)
			// + 65, one of the uppercase ASCII letters A to Z.
			int r = new Random().nextInt(4);
			int len = r+6;
			StringBuffer keybf = new StringBuffer();
			for(int i = 0; i< len; i++){
				keybf.append((char)(rb.nextInt(26) + 65));
			}
			String tKey = keybf.toString();
			
			DesCipher valueCipher = DesCipher.getInstance();
			valueCipher.setKey(tKey);
			String value = valueCipher.encrypt(v);
			
			DesCipher deviceCipher = DesCipher.getInstance();
			deviceCipher.setKey(deviceId);
			// Only the scrambled per-value key is encrypted with the device id; the value itself
			// is encrypted with the random key.
			String sKey = deviceCipher.encrypt(StringScrambler.scramble(tKey));
			// Both slots go into one edit and one commit, so the value and its key are stored
			// together.
			dataPrefs.edit().putString("" + k, value).putString("" + (100 - k), sKey).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Creates the file in app-private storage if it is missing, then opens it with MODE_PRIVATE,
	 * which replaces any earlier contents. The writer uses the platform default charset, and
	 * exceptions are printed rather than thrown.
	 */
	public static void writeTextFile(GameApplication app, String filename, String data) {

		OutputStreamWriter outstream = null;
		FileOutputStream fos = null;

		try {
			File file = app.getFileStreamPath(filename);
			if(!file.exists()) {
				file.createNewFile();
			}
			fos = app.openFileOutput(filename, Context.MODE_PRIVATE);
			outstream = new OutputStreamWriter(fos);
			outstream.write(data);
			outstream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				outstream.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Returns null when the file does not exist, or when the read throws. Otherwise it makes one
	 * read call into a buffer of maxLength chars, so the result is never longer than maxLength.
	 */
	public static String readTextFile(GameApplication app, String filename, int maxLength) {

		InputStreamReader instream = null;
		FileInputStream fis = null;
		String result = null;

		char[] in = new char[maxLength];
		File file = app.getFileStreamPath(filename);
		if(file.exists()) {
			try {
				fis = app.openFileInput(filename);
				instream = new InputStreamReader(fis);
				int count = instream.read(in);
	
				// read returns -1 at end of stream; Math.max clamps that to 0, so an empty file
				// yields an empty string.
				result = new String(in, 0, Math.max(count, 0));
				Log.d("ReadSettings", filename + ":" + result);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					instream.close();
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		else{
			return null;
		}

	}
	
	/**
	 * Only the first Back event counts; repeats and other keys return false. render sets the flags
	 * per screen: loading has running and paused both false, home and stage have running true, and
	 * the game loop has paused true. So Back is swallowed on the loading screen, sets
	 * pauseRequested in the game loop, and posts message 9 to the JetFlyStart handler on home and
	 * stage.
	 */
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (app.running == false && app.paused == false) {
				return true;
			} else if (app.running == false && app.paused == true) {
				app.pauseRequested = true;
				return true;
			} else if (app.running == true && app.paused == false) {
				System.gc();
				((JetFlyStart)app).handler.sendEmptyMessage(9);
				return false;
			} else
				return false;

		}
		return false;
	}
	
	/**
	 * Maps the raw point through FontSizes.makePoint, subtracts the DrawEngine offsets and divides
	 * by its scale to get design coordinates. For example, with scale 1.5 and zero offsets, (300,
	 * 150) becomes (200, 100). The branch tests only scaleX, so when that is 1.0 neither axis is
	 * divided. The event is reported as handled whenever a screen exists, even if the screen
	 * throws GameException.
	 */
	@Override
	public boolean onTouchDown(int x, int y) {
		if(currentScreen != null) {
			
			PointF pt = FontSizes.makePoint(x,y,screenHeight);
			try {
				if(DrawEngine.getInstance().getScaleX()!=1.0f){
					currentScreen.onTouchDown((int)((pt.x - DrawEngine.getInstance().getOffsetX())/DrawEngine.getInstance().getScaleX()), 
							(int)((pt.y - DrawEngine.getInstance().getOffsetY())/DrawEngine.getInstance().getScaleY()));
				}
				else{
					currentScreen.onTouchDown((int)(pt.x - DrawEngine.getInstance().getOffsetX()), (int)(pt.y - DrawEngine.getInstance().getOffsetY()));
				}
			} catch (GameException e) {
				return true;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Same coordinate mapping and return rules as onTouchDown, forwarded to the screen's
	 * onTouchUp.
	 */
	@Override
	public boolean onTouchUp(int x, int y) {
		if(currentScreen != null) {
			
			PointF pt = FontSizes.makePoint(x,y,screenHeight);
			try {
				if(DrawEngine.getInstance().getScaleX()!=1.0f){
					currentScreen.onTouchUp((int)((pt.x - DrawEngine.getInstance().getOffsetX())/DrawEngine.getInstance().getScaleX()), 
							(int)((pt.y - DrawEngine.getInstance().getOffsetY())/DrawEngine.getInstance().getScaleY()));
				}
				else{
					currentScreen.onTouchUp((int)(pt.x - DrawEngine.getInstance().getOffsetX()), (int)(pt.y - DrawEngine.getInstance().getOffsetY()));
				}
			} catch (GameException e) {

				return true;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Same coordinate mapping and return rules as onTouchDown, forwarded to the screen's
	 * onTouchMove.
	 */
	@Override
	public boolean onTouchDragged(int x, int y) {
		if(currentScreen != null) {
			
			PointF pt = FontSizes.makePoint(x,y,screenHeight);
			try {
				if(DrawEngine.getInstance().getScaleX()!=1.0f){
					currentScreen.onTouchMove((int)((pt.x - DrawEngine.getInstance().getOffsetX())/DrawEngine.getInstance().getScaleX()), 
							(int)((pt.y - DrawEngine.getInstance().getOffsetY())/DrawEngine.getInstance().getScaleY()));
				}
				else{
					currentScreen.onTouchMove((int)(pt.x - DrawEngine.getInstance().getOffsetX()), (int)(pt.y - DrawEngine.getInstance().getOffsetY()));
				}
			} catch (GameException e) {

				return true;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the surface size, puts it in landscape order, then starts the engines in dependency
	 * order.
	 */
	@Override
	public void create() {
    	Log.d("zbh", "surfaceCreated " + Gdx.graphics.getWidth() + " " + Gdx.graphics.getHeight());
    	screenWidth = Gdx.graphics.getWidth();
    	screenHeight = Gdx.graphics.getHeight();
    	// Always keep the landscape orientation: width is the longer side
    	if(screenWidth<screenHeight){
    		int temp = screenWidth;
    		screenWidth = screenHeight;
    		screenHeight = temp;
    	}
    	try {
		// Must come first, because the next line reads the design size from this engine's config.
		ScriptsEngine.init(app,"scripts/configs","config1");
		// DrawEngine derives its scale and offsets from design size against screen size. The touch
		// mapping and ResourceEngine below both use those values.
		DrawEngine.init(ScriptsEngine.getInstance().getConfig().designWidth, ScriptsEngine.getInstance().getConfig().designHeight, screenWidth, screenHeight);
		
		ResourceEngine.init(app.getApplication(), DrawEngine.getInstance().getScaleX(), DrawEngine.getInstance().getScaleY());
		
		SoundEngine.init(app);
    	} catch (GameException e) {
    		e.printStackTrace();
    	}
	    
		
	}
	
	/**
	 * The disposed flag lets teardown run only once. It releases physics, resources, scripts,
	 * drawing and sound, then exits the libGDX app and the JVM.
	 */
	@Override
	public void dispose() {
		Log.d("zbh", "surfaceDispose");
		try {
			if (!disposed) {
				disposed = true;
				// The world settings are read from the ScriptsEngine config here, before
				// ScriptsEngine.release runs further down.
				int worldWidth = ScriptsEngine.getInstance().getConfig().worldWidth;
				int worldHeight = ScriptsEngine.getInstance().getConfig().worldHeight;
				PhysicsWorld.getInstance(worldWidth,
						ScriptsEngine.getInstance().getConfig().worldMode).dispose();
				// Region data is freed with disposeAll here, and the ResourceEngine itself is
				// destroyed only after DrawEngine is disposed.
				ResourceEngine.getInstance().disposeAll();

				ScriptsEngine.getInstance().release();
				DrawEngine.getInstance().dispose();
				ResourceEngine.getInstance().destroy();
				SoundEngine.getInstance().release();

				Gdx.app.exit();
				// System.exit(0) ends the process right after Gdx.app.exit, so nothing runs after
				// this call.
				System.exit(0);
			}
		} catch (GameException e) {
			Log.e(e.detail, e.message);
		}
	}
	
	/**
	 * Does nothing after dispose. Otherwise it pauses drawing and resources, stops every sound,
	 * tells the current screen, and requests a GC.
	 */
	@Override
	public void pause() {
		try {
		        Log.d("zbh", "surfacePause");
			if (!disposed) {
				ScriptsEngine som = ScriptsEngine.getInstance();
				DrawEngine.getInstance().pause();
				ResourceEngine.getInstance().onPause();
				SoundEngine.getInstance().stopAll();
				if(currentScreen != null) {
					currentScreen.pause();
				}
				System.gc();
			}
		} catch (GameException e) {
			Log.e(e.detail, e.message);
		}
	}
	
	@Override
	public void resize(int width, int height){
		Log.d("GamingScenes", "surfaceChanged");
	}
	
	/**
	 * Resumes the engines first. Music comes back only on the home and game-loop screens. If an
	 * engine throws, the method returns early and the current screen's resume is never called.
	 */
	@Override
	public void resume() {
		Log.d("zbh", "surfaceResume");
		try {
			ScriptsEngine som = ScriptsEngine.getInstance();
			DrawEngine.getInstance().resume();
			ResourceEngine.getInstance().onResume();
			if(currentScreen != null && (currentScreen instanceof HomeScreen || currentScreen instanceof GameLoopScreen)){
				SoundEngine.getInstance().resumeMusic();
			}
		} catch (GameException e) {
			Log.e(e.detail, e.message);
			return;
		}
		if(currentScreen != null) {
			currentScreen.resume();
		}
		Log.d("zbh", "surfaceResume2");
	}
	
	 /**
	  * Runs once per frame: it delivers one queued event, creates the loading screen on the first
	  * frame, updates the screen, and on completion swaps in the next one.
	  */
	 @Override
	 public void render(){
		 
		 // Hand one queued event per frame to the menu screens; drop it elsewhere
		 if(pendingEvents.size()>0){
			 if(currentScreen != null && currentScreen instanceof HomeScreen){
				 // Only HomeScreen and StageScreen receive events; on any other screen, including
				 // while currentScreen is null, the oldest event is discarded so the queue still
				 // drains.
				 Object event = pendingEvents.remove(0);
				 ((HomeScreen)currentScreen).enqueue(event);
			 }
			 else if(currentScreen != null && currentScreen instanceof StageScreen){
				 Object event = pendingEvents.remove(0);
				 ((StageScreen)currentScreen).enqueue(event);				 
			 }
			 else{
				 pendingEvents.remove(0);
			 }
		 }
		 
	    	
		
		if(currentScreen == null) {
			
			// First frame: the loading screen starts with running and paused both false, which
			// makes Back do nothing.
			currentScreen = new LoadingScreen(app,screenWidth,screenHeight);
			app.running = false;
			app.paused = false;
		}
		
		// update also runs on the very frame a screen was created.
		currentScreen.update();
		
		// Screen flow: loading -> home -> stage -> game loop -> (game loop | home)
		if(currentScreen.isFinished()){
			
			// release() is called on the finishing screen before it is replaced.
			currentScreen.release();
			
			try{
				// Leaving the loading screen builds the home screen, then registers named regions:
				// fixed rectangles from "game4_1024" and "rope_16", and named entries from the
				// "game5" and "gameui" atlases.
				if(currentScreen instanceof LoadingScreen){
					currentScreen = new HomeScreen(app);
					// All loads share one try block, so an exception skips every remaining load,
					// but the home screen is still used and the flags below are still set.
					try{
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "head", 193, 883, 20, 27);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "body1", 187, 919, 36, 27);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "body2", 193, 954, 20, 26);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "jetequ", 180, 990, 50, 33);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "arm", 282, 887, 31, 20);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "lowerarm", 230, 922, 32, 21);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "thigh", 240, 951, 29, 16);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "thigh2", 292, 950, 29, 16);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "calf", 240, 994, 33, 14);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "calf2", 288, 994, 33, 14);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "foot", 240, 977, 23, 10);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "foot2", 289, 976, 23, 10);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "ballybag", 230, 890, 22, 20);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "cannon1_d", 99, 648, 88, 103);
						ResourceEngine.getInstance().loadTextureRegion("game4_1024", "cannon2_d", 99, 774, 88, 103);
						ResourceEngine.getInstance().loadTextureRegion("rope_16", "rope", 0, 0, 10, 4);
						
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jetend1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jetend2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jetend3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jetend4");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "missileend1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "missileend2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "missileend3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "missileend4");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "airend1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "airend2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "airend3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "airend4");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "cloud3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jetbomb");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jetmissile");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "missile");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "missile2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "bullet");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jetbullet");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "tankbody1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "tankbody2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "tankbody3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "tankwheel");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "explosion1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "explosion2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "explosion3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "explosion4");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "explosion5");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "explosion6");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion4");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion5");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion6");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion7");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion8");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion9");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion10");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion11");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion12");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "ftexplosion13");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jethurt1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jethurt2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jethurt3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jethurt4");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jethurt5");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jethurt6");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jethurt7");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "jethurt8");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "star1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "star2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "star3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "boardui");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "bloodline");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "powerline1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "powerline2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "powerline3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "laserline");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "tankbloodslot");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "tankblood");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "tankred");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "paodan");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighter1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighter2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighter3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fightergray");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterred");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterend1");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterend2");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterend3");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterend4");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterend5");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterend6");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterend7");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "fighterend8");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "suspendedlou");
						ResourceEngine.getInstance().loadAtlasRegion("game5", "suspendedloub");
						

						ResourceEngine.getInstance().loadAtlasRegion("gameui", "resultbg");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "menubtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "restartbtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "submitbtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "ammu");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "btn1");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "btn2");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "btn3");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "btn4");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "btn5");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "bombicon");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "missileL");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "missleAicon");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "bulleticon");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "lasericon");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "startbtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "dialogbg");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "cancel");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "buy");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "getcoin");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "medal1");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "medal2");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "medal3");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "medal1s");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "medal2s");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "medal3s");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "equicon1");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "equicon2");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "equicon3");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "equicon4");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "pausebtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "soundonbtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "soundoffbtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "musiconbtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "musicoffbtn");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "pausebg");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "pausemenu1");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "pausemenu2");
						ResourceEngine.getInstance().loadAtlasRegion("gameui", "pausemenu3");
					}
					catch(Exception e){
						e.printStackTrace();
					}
					app.running = true;
					app.paused = false;
				}
				else if(currentScreen instanceof HomeScreen){
					// After the home screen comes stage selection; running stays true, so Back
					// still posts the handler message.
					currentScreen = new StageScreen(app);
					app.running = true;
					app.paused = false;
				}
				else if(currentScreen instanceof StageScreen){
					// Entering the game loop sets paused true and running false, so a Back press
					// sets pauseRequested instead of leaving.
					currentScreen = new GameLoopScreen(app);
					app.running = false;
					app.paused = true;
				}
				else if(currentScreen instanceof GameLoopScreen){
					// releaseService decides what follows the game loop: "play" builds a new game
					// loop and "menu" returns to the home screen. Any other string leaves the
					// released screen as currentScreen.
					String nextScreen = ((GameLoopScreen)currentScreen).releaseService();
					if(nextScreen.equals("play")){
						
						// Dropping the reference before System.gc lets the old game loop be
						// collected before the new one is built.
						currentScreen = null;
						System.gc();
						
						currentScreen = new GameLoopScreen(app);
						app.running = false;
						app.paused = true;
					}
					if(nextScreen.equals("menu")){
						currentScreen = null;
						System.gc();
						
						currentScreen = new HomeScreen(app);
						app.running = true;
						app.paused = false;
					}
				}
				System.gc();
			}catch (GameException e) {
				e.printStackTrace();
			}
		}
	}

}
