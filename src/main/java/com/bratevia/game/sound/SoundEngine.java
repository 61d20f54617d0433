package com.bratevia.game.sound;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.anim.SoundInfo;
import com.bratevia.game.error.GameException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * The core engine of SoundEngine.
 * There is only one instance of SoundEngine object and it is a singleton object.
 * Application/Game use only one SoundEngine at one time.
 */
public final class SoundEngine {
	/**
	 * Static and replaced on every init call, even when the engine already exists.
	 */
	private static GameApplication application = null;
	private boolean effectsEnabled = true;
	private boolean musicEnabled = true;
	private ArrayList effectList = new ArrayList();
	private ArrayList musicList = new ArrayList();
	private HashMap effectIds = new HashMap();
	private HashMap streamIds = new HashMap();
	private HashMap musicInfos = new HashMap();
	private String currentMusic;
	private boolean musicLooping;
	private static SoundPool soundPool = null;
	private static MediaPlayer mediaPlayer = null;
	private static SoundEngine instance = null;
	
	/**
	 * <p>
	 * Private constructor to ensure SoundEngine object is singleton.
	 * The integral initialization of all member values are in the constructor.
	 */
	private SoundEngine() {
		// At most five effect streams can play at once.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * <p>
	 * Get only one instance of the SoundEngine.
	 * 
	 * @return SoundEngine
	 * @throws GameException
	 *             throw exception when SoundEngine did not initialized.
	 */
	public static SoundEngine getInstance() throws GameException {
		if (instance == null) {
			throw new GameException("SoundEngine not initialized");
		} else {
			return instance;
		}
	}

	/**
	 * <p>
	 * SoundEngine's initialization method.
	 * 
	 * @param app
	 *            the application
	 * @return boolean always true
	 */
	public static boolean init(final GameApplication app) {
		// Updated even on repeat calls, while the SoundPool and MediaPlayer are only created once.
		application = app;
		if (instance == null) {
			Log.d("SoundEngine", "new SoundEngine");
			instance = new SoundEngine();
		}
		return true;
	}

	/**
	 * <p>
	 * Method {@code loadEffects} is getting the effects info to load sounds.
	 * 
	 * @param effects
	 *            the effects by ArrayList
	 * @throws IOException
	 *             throw exception when load file failed due to application context.
	 */
	public final void loadEffects(final ArrayList effects) throws IOException {
		// A null or empty list is ignored. Sounds load only while effectIds is empty, so a later
		// call replaces effectList but keeps the earlier ids. If openFd fails partway, ids loaded
		// so far stay. Each descriptor is closed once the pool has loaded from it.
		if (effects != null && effects.size() != 0) {
			effectList.clear();
			effectList.addAll(effects);
			if (effectIds == null || effectIds.size() <= 0) {
				SoundInfo tempEffect = null;
				int tempId = 0;
				final Iterator it = effectList.iterator();
				while (it.hasNext()) {
					tempEffect = (SoundInfo) it.next();
					final AssetFileDescriptor descriptor = application.getAssets()
							.openFd(tempEffect.path);
					tempId = soundPool.load(descriptor, 1);
					descriptor.close();
					effectIds.put(tempEffect.key, tempId);
				}
			}
		}
	}

	/**
	 * <p>
	 * Method {@code setMusicEnabled} enable or disable the music.
	 * 
	 * @param enabled
	 * 			true if enable music
	 */
	public final void setMusicEnabled(final boolean enabled) {
		musicEnabled = enabled;
	}

	/**
	 * <p>
	 * Method {@code playMusic} plays the music with the key.
	 * 
	 * @param key
	 *            music key
	 * @return boolean true if the music key is known
	 */
	public final boolean playMusic(final String key) {
		// An unknown key returns false and leaves the current music untouched.
		if ((null == key) || musicInfos.get(key) == null) {
			return false;
		}
		SoundInfo tempInfo = null;
		AssetFileDescriptor descriptor = null;
		// The previous track is stopped and reset only if it is still playing.
		if ((currentMusic != null) && musicInfos.get(currentMusic) != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		}
		// currentMusic is recorded even when music is disabled. Load errors below are swallowed,
		// so true only means the key was known.
		musicLooping = true;
		currentMusic = key;
		if (musicEnabled) {
			// A player that stopAll left stopped is reset too, so that it takes the new source.
			mediaPlayer.reset();
			mediaPlayer.setLooping(musicLooping);
			try {
				tempInfo = (SoundInfo) musicInfos.get(currentMusic);
				descriptor = application.getAssets().openFd(tempInfo.path);
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
			} finally {
				try {
					if (descriptor != null) descriptor.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * <p>
	 * Method {@code loadMusic} is getting the configs info to load music sound.
	 * 
	 * @param musics
	 *            the musics by ArrayList     
	 */
	public final void loadMusic(final ArrayList musics) {
		if (musics != null && musics.size() > 0) {
			musicList.clear();
			musicList.addAll(musics);
			// Infos are recorded once, keyed by SoundInfo.key. A repeated key keeps the last
			// entry, and later calls only replace musicList.
			if (musicInfos == null || musicInfos.size() <= 0) {
				SoundInfo tempInfo = null;
				Iterator it = musicList.iterator();
				while (it.hasNext()) {
					tempInfo = (SoundInfo) it.next();
					if (mediaPlayer != null) {
						musicInfos.put(tempInfo.key, tempInfo);
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Method {@code setEffectsEnabled} enable or disable the effects.
	 * 
	 * @param enabled
	 * 			true if enable effects
	 */
	public final void setEffectsEnabled(final boolean enabled) {
		effectsEnabled = enabled;
	}

	/**
	 * <p>
	 * Method {@code isMusicEnabled} tells whether the music is enabled.
	 * 
	 * @return boolean 
	 */
	public final boolean isMusicEnabled() {
		return musicEnabled;
	}

	/**
	 * <p>
	 * Method {@code playEffect} plays the effect with the key.
	 * 
	 * @param key
	 *            effect key
	 * @return boolean always true
	 */
	public final boolean playEffect(final String key) {
		// When effects are off, calls do nothing but still return true.
		if (!effectsEnabled) {
			return true;
		}
		if (effectIds.get(key) != null) {
			// Arguments: full volume on both channels, priority 100, loop 0 (play once), rate 1.
			int tempStreamId = soundPool.play((Integer) effectIds.get(key), 1,
					1, 100, 0, 1);
			// Only the latest stream per key is kept, so stopEffect stops only the most recent
			// play of that key.
			streamIds.put(key, tempStreamId);
		}
		return true;
	}

	/**
	 * <p>
	 * Method {@code isEffectsEnabled} tells whether the effects are enabled.
	 * 
	 * @return boolean 
	 */
	public final boolean isEffectsEnabled() {
		return effectsEnabled;
	}

	/**
	 * <p>
	 * Method {@code stopEffect} stop the effect with the key.
	 * 
	 * @param key
	 *            effect key
	 * @return boolean always true
	 */
	public final boolean stopEffect(final String key) {
		if (!effectsEnabled) {
			return true;
		}
		if (effectIds.get(key) != null && streamIds.get(key) != null) {
			soundPool.stop((Integer) streamIds.get(key));
		}
		return true;
	}

	/**
	 * <p>
	 * Method {@code stopMusic} stop playing the music
	 */
	public final void stopMusic() {
		if ((currentMusic != null) && musicInfos.get(currentMusic) != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		}
	}

	/**
	 * <p>
	 * Method {@code resumeMusic} plays the current music again.
	 */
	public final void resumeMusic() {
		if (currentMusic != null) {
			if (mediaPlayer != null && musicInfos.get(currentMusic) != null) {
				if (!mediaPlayer.isPlaying() && musicEnabled) {
					try {
						mediaPlayer.prepare();
						mediaPlayer.start();
					} catch (IllegalStateException e) {
						// stopMusic left the player reset with no data source, so the current
						// music is loaded again.
						playMusic(currentMusic);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Method {@code stopAll} stop playing the music and effects
	 */
	public final void stopAll() {
		// Unlike stopMusic, the player is not reset here, and streamIds is left as is.
		if ((currentMusic != null) && musicInfos.get(currentMusic) != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		}
		int tempId = 0;
		Iterator it = streamIds.values().iterator();
		while (it.hasNext()) {
			tempId = ((Integer) it.next()).intValue();
			soundPool.stop(tempId);
		}
	}

	/**
	 * <p>
	 * Method {@code release} release the sound engine
	 */
	public final void release() {
		// Maps are nulled and instance is cleared, so the next init builds a new engine.
		// application keeps its last value.
		soundPool.release();
		mediaPlayer.pause();
		mediaPlayer.stop();
		mediaPlayer.release();
		effectIds.clear();
		musicInfos.clear();
		effectIds = null;
		musicInfos = null;
		instance = null;
	}
}
