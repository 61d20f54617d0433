/*
 * Holds one process-wide loader that reads game definition scripts through a set of parsers and
 * keeps the parsed entries in maps keyed by each entry's own id. init builds the instance once,
 * creating every parser and loading the config entry named by configId; getInstance throws until
 * then. loadResources then reads the path, animation, level, menu and resource scripts named in
 * that config. loadLevelObjects must come after it, because it finds a level's object folder in
 * the level map. The getters throw while their map has not been built, and release empties
 * everything and drops the instance so init can run again.
 */
package com.bratevia.game.engine.data.loader;

import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.data.spec.AnimationData;
import com.bratevia.game.engine.data.spec.GameConfig;
import com.bratevia.game.engine.data.spec.LevelData;
import com.bratevia.game.engine.data.spec.MenuData;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.PathData;
import com.bratevia.game.engine.data.spec.ResourceData;
import com.bratevia.game.engine.data.spec.SceneElement;
import com.bratevia.game.error.GameException;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * The core engine of loading script resources.
 * Script includes all of game definitions.
 */
public final class ScriptsEngine {
	/**
	 * Set only by init and cleared by release.
	 */
	private static ScriptsEngine instance = null;
	/**
	 * Each parser is built with the application in the constructor; the values of the map its
	 * loadXmlDirectory returns are cast below to the matching data type.
	 */
	private ConfigParser configParser = null;
	private BodyParser objectParser = null;
	private PathParser pathParser = null;
	private LevelParser levelParser = null;
	private AnimationParser animationParser = null;
	private MenuParser menuParser = null;
	private ResourceParser resourceParser = null;
	/**
	 * The entry picked by configId; its file fields name the scripts loadResources reads, and a
	 * blank one just leaves that map empty.
	 */
	private GameConfig config = null;
	/**
	 * Null until the first loadLevelObjects call, then holds only the objects of the last level
	 * asked for.
	 */
	private HashMap objectMap = null;
	private HashMap pathMap = null;
	private HashMap animationMap = null;
	/**
	 * Filled by loadResources and read by loadLevelObjects to find each level's objectPath.
	 */
	private HashMap levelList = null;
	private HashMap menuMap = null;
	private HashMap<String, ResourceData> resourceMap = null;
	private HashMap cacheMap = null;

	/**
	 * Any failure while building a parser is rethrown as a GameException carrying the cause's
	 * message.
	 */
	private ScriptsEngine(final GameApplication app, final String configFolder, final String configId) throws GameException {
		try {
			configParser = new ConfigParser(app);
			objectParser = new BodyParser(app);
			pathParser = new PathParser(app);
			levelParser = new LevelParser(app);
			animationParser = new AnimationParser(app);
			menuParser = new MenuParser(app);
			resourceParser = new ResourceParser(app);
			cacheMap = new HashMap();
		} catch (Exception ex) {
			throw new GameException("Parse config file fail " + ex.getMessage());
		}

		// A null or empty folder or id skips reading and goes straight to the else branch, which
		// throws.
		if (!(null == configFolder || configFolder.equals("") || null == configId || configId.equals("") || null == configParser)) {
			try {
				final HashMap map = configParser.loadXmlDirectory(configFolder);
				// A null map and a missing id are handled alike, as a config that can't be found.
				if (null == map || null == map.get(configId)) {
					throw new GameException("can't find config with id : " + configId);
				}
				config = (GameConfig) map.get(configId);
			} catch (Exception ex) {
				throw new GameException("Parse config file fail " + ex.getMessage());
			}
		} else {
			throw new GameException("Parse config file fail ");
		}
	}

	/**
	 * Throws before init has run and again after release.
	 */
	public static ScriptsEngine getInstance() throws GameException {
		if (instance == null) {
			throw new GameException("ScriptsEngine not initialized");
		} else {
			return instance;
		}
	}

	/**
	 * Returns true only when this call builds the instance; later calls return false and ignore
	 * their arguments, so loading another config needs release first. If the constructor throws,
	 * instance stays null and init can be tried again.
	 */
	public static boolean init(final GameApplication app, final String configFolder, final String configId) throws GameException {
		if (instance == null) {
			Log.d("ScriptsEngine", "new ScriptsEngine");
			instance = new ScriptsEngine(app, configFolder, configId);
			return true;
		}
		return false;
	}

	/**
	 * The map is cleared before any check, so a call that throws leaves it empty rather than
	 * holding the previous level's objects.
	 */
	public final void loadLevelObjects(final String levelKey) throws GameException {
		if (objectMap == null) {
			objectMap = new HashMap();
		}
		objectMap.clear();
		if (null == objectParser) {
			throw new GameException("Scripts reader is null");
		} else {
			if (null == levelKey || levelKey.equals("")) {
				throw new GameException("Level id is null");
			} else {
				if (null == levelList || levelList.size() <= 0) {
					throw new GameException("Level defines is not loaded");
				} else {
					// A level whose objectPath is empty counts as undefined, just like a missing
					// key.
					if (null == levelList.get(levelKey) || ((LevelData) levelList.get(levelKey)).objectPath.equals("")) {
						throw new GameException("Level id not defined");
					}
				}
			}
		}
		try {
			// Objects are keyed again by their own id, so if two share an id the one iterated
			// later replaces the earlier.
			final Iterator it = objectParser.loadXmlDirectory(((LevelData) levelList.get(levelKey)).objectPath).values().iterator();
			while (it.hasNext()) {
				final ObjectData entity = (ObjectData) it.next();
				objectMap.put(entity.id, entity);
			}
		} catch (Exception ex) {
			throw new GameException("Parse object file fail " + ex.getMessage());
		}
	}

	/**
	 * Each map is replaced by a new one just before its file is read, so a call discards earlier
	 * results. A failure stops the method: maps before it are already rebuilt, while maps after it
	 * keep their previous contents, or stay null on a first call.
	 */
	public final void loadResources() throws GameException {
		if (null == levelParser || null == animationParser || null == pathParser || null == menuParser || null == resourceParser) {
			throw new GameException("Scripts reader is null");
		} else if (null == config) {
			throw new GameException("GameConfig is null");
		}

		pathMap = new HashMap();
		try {
			if (config.pathFile != null && !config.pathFile.equals("")) {
				final Iterator it = pathParser.loadXmlDirectory(config.pathFile).values().iterator();
				while (it.hasNext()) {
					final PathData path = (PathData) it.next();
					pathMap.put(path.id, path);
				}
			}
		} catch (Exception ex) {
			throw new GameException("Parse path file fail " + ex.getMessage());
		}

		animationMap = new HashMap();
		try {
			if (config.animationFile != null && !config.animationFile.equals("")) {
				final Iterator it = animationParser.loadXmlDirectory(config.animationFile).values().iterator();
				while (it.hasNext()) {
					final AnimationData ad = (AnimationData) it.next();
					animationMap.put(ad.id, ad);
				}
			}
		} catch (Exception ex) {
			throw new GameException("Parse animation file fail " + ex.getMessage());
		}

		// The size check runs before put. For example, with twelve distinct ids only the first ten
		// that values() yields are kept, in that iteration order and not necessarily file order.
		levelList = new HashMap();
		try {
			if (config.levelFile != null && !config.levelFile.equals("")) {
				final Iterator it = levelParser.loadXmlDirectory(config.levelFile).values().iterator();
				while (it.hasNext()) {
					final SceneElement element = (SceneElement) it.next();
					// only the first ten levels are kept
					if (levelList.size() < 10) {
						// An element that is not a LevelData fails this cast, and the catch
						// reports it as a level parse failure.
						levelList.put(element.id, (LevelData) element);
					}
				}
			}
		} catch (Exception ex) {
			throw new GameException("Parse level file fail " + ex.getMessage());
		}

		menuMap = new HashMap();
		try {
			if (config.menuFile != null && !config.menuFile.equals("")) {
				final Iterator it = menuParser.loadXmlDirectory(config.menuFile).values().iterator();
				while (it.hasNext()) {
					final MenuData md = (MenuData) it.next();
					menuMap.put(md.id, md);
				}
			}
		} catch (Exception ex) {
			throw new GameException("Parse menu file fail " + ex.getMessage());
		}

		resourceMap = new HashMap<String, ResourceData>();
		try {
			if (config.resourceFile != null && !config.resourceFile.equals("")) {
				final Iterator it = resourceParser.loadXmlDirectory(config.resourceFile).values().iterator();
				while (it.hasNext()) {
					final ResourceData rd = (ResourceData) it.next();
					resourceMap.put(rd.id, rd);
				}
			}
		} catch (Exception ex) {
			throw new GameException("Parse resource file fail " + ex.getMessage());
		}
	}

	public final GameConfig getConfig() throws GameException {
		if (null == config) {
			throw new GameException("Config is null");
		} else {
			return config;
		}
	}

	/**
	 * Like the other getters, this returns the engine's own map rather than a copy, so later loads
	 * and release change what the caller holds.
	 */
	public final HashMap getObjectMap() throws GameException {
		if (null == objectMap) {
			throw new GameException("ObjectMap is null");
		} else {
			return objectMap;
		}
	}

	public final HashMap getPathMap() throws GameException {
		if (null == pathMap) {
			throw new GameException("PathMap is null");
		} else {
			return pathMap;
		}
	}

	public final HashMap getAnimationMap() throws GameException {
		if (null == animationMap) {
			throw new GameException("AnimationMap is null");
		} else {
			return animationMap;
		}
	}

	public final HashMap getLevelList() throws GameException {
		if (null == levelList) {
			throw new GameException("LevelList is null");
		} else {
			return levelList;
		}
	}

	public final HashMap<String, ResourceData> getResourceMap() throws GameException {
		if (null == resourceMap) {
			throw new GameException("ResourceMap is null");
		} else {
			return resourceMap;
		}
	}

	/**
	 * Maps are cleared in place rather than set to null, so maps a caller got earlier also become
	 * empty. Clearing instance lets init build a new engine.
	 */
	public final void release() {
		if (null != config) {
			config = null;
		}
		if (null != objectMap) {
			objectMap.clear();
		}
		if (null != pathMap) {
			pathMap.clear();
		}
		if (null != animationMap) {
			animationMap.clear();
		}
		if (null != levelList) {
			levelList.clear();
		}
		if (null != menuMap) {
			menuMap.clear();
		}
		if (null != resourceMap) {
			resourceMap.clear();
		}
		if (null != cacheMap) {
			cacheMap.clear();
		}
		instance = null;
	}
}
