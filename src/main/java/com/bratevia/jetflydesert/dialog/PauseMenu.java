/*
 * Builds a pause overlay: a dimmed full-screen backdrop, a panel that holds three menu buttons as
 * front children, and sound and music toggles, all registered on one touch stage. show() picks one
 * of three opening animations at random and adds the stage and an extra sprite layer to the draw
 * engine. The caller then feeds each frame's touch to update(), which runs the opening animation
 * first and hit-tests releases only after it ends. Releasing a menu button removes both layers and
 * sets the result the caller polls through getResult(). The toggles change the sound settings and
 * leave the overlay open.
 */
package com.bratevia.jetflydesert.dialog;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.game.error.GameException;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.jetflydesert.selection.TouchHitSelector;

import java.util.Iterator;

/**
 * Pause dialog with three menu buttons and sound and music toggles.
 */
public final class PauseMenu {

	private FreeTypeFontGenerator fontGenerator = null;

	protected GameApplication gameApplication = null;
	private TouchHitSelector stage;
	private SpriteManager layer;
	private SpriteState panel;
	private SpriteState background;
	private SpriteState soundButton;
	private SpriteState musicButton;

	/**
	 * True while the opening animation runs; update ignores touches until it turns false.
	 */
	private boolean opening;

	/**
	 * -1 before the first show, 0 while shown, and 2, 3 or 4 once the first, second or third menu
	 * button is released.
	 */
	private int result;

	/**
	 * Selects the opening animation, 1 to 3; show overwrites it.
	 */
	private int phase;

	public PauseMenu(GameApplication gameInstance) throws GameException {
		this.opening = true;
		this.phase = 1;
		this.result = -1;
		this.gameApplication = gameInstance;
		opening = true;

		stage = new TouchHitSelector();

		layer = new SpriteManager();

		panel = new SpriteState();
		panel.name = "pausebgid";
		panel.resourceName = "gameui_pausebg";
		panel.width = 347f;
		// Height starts at 0; show and the opening animation set the drawn size, while baseHeight
		// keeps the 369 that the animations settle on.
		panel.height = 0f;
		panel.baseWidth = panel.width;
		panel.baseHeight = 369f;
		panel.x = 360f;
		panel.y = 220f;
		panel.parallaxX = 0f;
		panel.parallaxY = 0f;
		panel.zoomable = false;

		background = new SpriteState();
		background.name = "mainmenublackbgid";
		background.resourceName = "gameui_black";
		background.width = 860f;
		background.height = 480f;
		background.x = 360f;
		background.y = 240f;
		background.parallaxX = 0f;
		background.parallaxY = 0f;
		background.alpha = 0.5f;
		background.zoomable = false;

		soundButton = new SpriteState();
		soundButton.name = "soundid";

		// update later reads this image name back as the toggle state, so the off image is chosen
		// when effects are enabled and the on image when they are not.
		if (SoundEngine.getInstance().isEffectsEnabled()) {
			soundButton.resourceName = "gameui_soundoffbtn";
		} else {
			soundButton.resourceName = "gameui_soundonbtn";
		}

		soundButton.width = 48f;
		soundButton.height = 48f;
		// The X position subtracts the draw engine's X offset divided by its X scale, which shifts
		// the button left by that offset in unscaled units.
		soundButton.x = 38 - DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		soundButton.y = 96;
		soundButton.parallaxX = 0f;
		soundButton.parallaxY = 0f;
		soundButton.touchable = true;
		soundButton.zoomable = false;

		musicButton = new SpriteState();
		musicButton.name = "musicid";
		if (SoundEngine.getInstance().isMusicEnabled()) {
			musicButton.resourceName = "gameui_musicoffbtn";
		} else {
			musicButton.resourceName = "gameui_musiconbtn";
		}
		musicButton.width = 48f;
		musicButton.height = 48f;
		musicButton.x = 96 - DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		musicButton.y = 96;
		musicButton.parallaxX = 0f;
		musicButton.parallaxY = 0f;
		musicButton.touchable = true;
		musicButton.zoomable = false;

		SpriteState button1 = new SpriteState();
		button1.name = "pausemenu1";
		button1.resourceName = "gameui_pausemenu1";
		button1.baseWidth = 252;
		button1.baseHeight = 78;
		// Menu buttons are placed by offsets from the panel rather than by absolute positions: Y
		// offsets 42, -38 and -118, each 80 apart.
		button1.relativeX = 0;
		button1.relativeY = 42;
		button1.touchableChild = true;
		button1.parallaxX = 0f;
		button1.parallaxY = 0f;

		SpriteState button2 = new SpriteState();
		button2.name = "pausemenu2";
		button2.resourceName = "gameui_pausemenu2";
		button2.baseWidth = 252;
		button2.baseHeight = 78;
		button2.relativeX = 0;
		button2.relativeY = -38;
		button2.touchableChild = true;
		button2.parallaxX = 0f;
		button2.parallaxY = 0f;

		SpriteState button3 = new SpriteState();
		button3.name = "pausemenu3";
		button3.resourceName = "gameui_pausemenu3";
		button3.baseWidth = 252;
		button3.baseHeight = 78;
		button3.relativeX = 0;
		button3.relativeY = -118;
		button3.touchableChild = true;
		button3.parallaxX = 0f;
		button3.parallaxY = 0f;

		panel.frontChildren = new SpriteState[] { button1, button2, button3 };

		// The backdrop is added first, then the panel, then the toggles; the menu buttons are
		// reached only through the panel's front children.
		stage.addOrUpdate(background);
		stage.addOrUpdate(panel);
		stage.addOrUpdate(soundButton);
		stage.addOrUpdate(musicButton);
	}

	public final void show() {
		try {
			result = 0;
			// Math.random() is in [0, 1), so the rounded value is 1 for [1, 1.5), 2 for [1.5, 2.5)
			// and 3 for [2.5, 3): phase 2 comes up half the time and each other phase a quarter of
			// the time.
			phase = (int) Math.round((Math.random()) * 2 + 1);
			if (phase == 1) {
				// Each branch sets the starting geometry its animation in update expects: a wide
				// flat strip, a zero-size point, or a full-size panel moved to y 700, away from
				// its resting y 220.
				panel.width = 900f;
				panel.height = 0f;
			} else if (phase == 2) {
				panel.width = 0f;
				panel.height = 0f;
			} else if (phase == 3) {
				panel.width = 347f;
				panel.height = 369f;
				panel.y = 700f;
			}
			DrawEngine.getInstance().addLayer(stage);
			DrawEngine.getInstance().addLayer(layer);
			Log.d("devlog", "dfffffffffffffggggg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void update(TouchEvent input) {
		// Opening animation
		if (opening) {
			if (phase == 1) {
				// fadeAlpha and rotationSpeed serve here as growing per-frame steps. After n
				// frames height has grown by 7.3·n(n+1)/2 and width has shrunk by 13.3·n(n+1)/2.
				// Width drops to about 301.5 on frame 9 and snaps to 347. Height reaches about
				// 401.5 on frame 10 and snaps to 369, so the panel settles on frame 10.
				panel.fadeAlpha += 7.3f;
				panel.rotationSpeed += 13.3f;

				if (panel.height != 392) {
					panel.height += panel.fadeAlpha;
				}
				if (panel.width != 347) {
					panel.width -= panel.rotationSpeed;
				}

				if (panel.width <= 330) {
					panel.width = 347.0f;
				}

				if (panel.height >= 400) {
					panel.height = 369.0f;
				}

				boolean isDone = false;
				// Exact float equality holds because the clamps above assign the literals 347 and
				// 369; the steps are then zeroed for the next opening.
				if ((panel.width == 347) && (panel.height == 369)) {
					panel.fadeAlpha = 0;
					panel.rotationSpeed = 0;
					isDone = true;
				}

				if (isDone) {
					opening = false;
				}
			}

			if (phase == 2) {
				// Height grows by 10, 20, 30 and so on each frame: 10, 30, 60, up to 360, then 450
				// on frame 9, which passes 380 and snaps to 347 by 369. Meanwhile width follows
				// height in the panel's 347:369 ratio.
				panel.fadeAlpha += 10;
				panel.height += panel.fadeAlpha;
				panel.width = panel.height * 347 / 369;

				boolean isDone = false;
				if (panel.height >= 380) {
					panel.fadeAlpha = 0;
					panel.width = 347.0f;
					panel.height = 369.0f;
					isDone = true;
				}

				if (isDone) {
					opening = false;
				}
			}

			if (phase == 3) {
				// From y 700 the panel drops 15, 30, 45 and so on per frame; after 8 frames it has
				// dropped 540 to y 160, which passes 205 and snaps to the resting y 220.
				panel.fadeAlpha += 15.0f;
				panel.y -= panel.fadeAlpha;
				boolean isDone = false;
				if (panel.y <= 205.0f) {
					panel.y = 220.0f;
					panel.fadeAlpha = 0;
					isDone = true;
				}

				if (isDone) {
					opening = false;
				}
			}
		}

		if (!opening) {
			Log.d("devlog", panel.frontChildren[0].screenX + " "
					+ panel.frontChildren[0].screenY);

			// Presses do nothing, so the selection is made at the point where the touch is
			// released.
			if (input != null && input.pressed) {

			} else if (input != null && input.released) {
				try {
					Iterator hits = stage.collectUpHits(input.x, input.y)
							.iterator();
					// Only the first sprite that collectUpHits returns is considered, and any
					// exception while handling it is swallowed.
					if (hits.hasNext()) {
						SpriteState hit = (SpriteState) hits.next();
						if (hit.name.equals("pausemenu1")) {
							// Each menu button removes both layers and plays the click sound,
							// leaving its result for the caller to poll.
							this.result = 2;
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);
							SoundEngine.getInstance().playEffect("sound_click");
						} else if (hit.name.equals("pausemenu2")) {
							this.result = 3;
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);
							SoundEngine.getInstance().playEffect("sound_click");
						} else if (hit.name.equals("pausemenu3")) {
							this.result = 4;
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);
							SoundEngine.getInstance().playEffect("sound_click");
						} else if (hit.name.equals(soundButton.name)) {
							// With the off image showing, effects are on, so a tap disables them
							// and swaps to the on image; a tap on the on image does the reverse.
							if (soundButton.resourceName.equals("gameui_soundoffbtn")) {
								soundButton.resourceName = "gameui_soundonbtn";
								SoundEngine.getInstance().setEffectsEnabled(
										false);
								SoundEngine.getInstance().playEffect(
										"sound_click");
							} else {
								soundButton.resourceName = "gameui_soundoffbtn";
								SoundEngine.getInstance().setEffectsEnabled(
										true);
								SoundEngine.getInstance().playEffect(
										"sound_click");
							}
						} else if (hit.name.equals(musicButton.name)) {
							if (musicButton.resourceName.equals("gameui_musicoffbtn")) {
								musicButton.resourceName = "gameui_musiconbtn";
								// Turning music off stops all sounds before disabling music;
								// turning it on enables music before calling resumeMusic.
								SoundEngine.getInstance().stopAll();
								SoundEngine.getInstance().setMusicEnabled(false);
								SoundEngine.getInstance().playEffect(
										"sound_click");
							} else {
								musicButton.resourceName = "gameui_musicoffbtn";
								SoundEngine.getInstance().setMusicEnabled(true);
								SoundEngine.getInstance().resumeMusic();
								SoundEngine.getInstance().playEffect(
										"sound_click");
							}
						}
					}
				} catch (Exception e) {
				}
			}
			// handlePress receives every frame's input once the opening ends, including null input
			// and frames after a selection.
			stage.handlePress(input);
		}
	}

	/**
	 * Polled by the caller; any value of 2 or more means a menu button removed the overlay's
	 * layers.
	 */
	public final int getResult() {
		return this.result;
	}
}
