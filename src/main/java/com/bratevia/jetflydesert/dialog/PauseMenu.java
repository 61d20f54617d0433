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

	private boolean opening;

	/**
	 * Stays -1 until show(). It is 0 while the menu is shown, and 2, 3 or 4 after a tap on pause
	 * menu button 1, 2 or 3.
	 */
	private int result;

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
		panel.text = "pausebgid";
		panel.label = "gameui_pausebg";
		panel.marginRight = 347f;
		panel.marginBottom = 0f;
		panel.paddingX = panel.marginRight;
		panel.paddingY = 369f;
		panel.x = 360f;
		panel.y = 220f;
		panel.scale = 0f;
		panel.alpha = 0f;
		panel.interactive = false;

		background = new SpriteState();
		background.text = "mainmenublackbgid";
		background.label = "gameui_black";
		background.marginRight = 860f;
		background.marginBottom = 480f;
		background.x = 360f;
		background.y = 240f;
		background.scale = 0f;
		background.alpha = 0f;
		background.zoom = 0.5f;
		background.interactive = false;

		soundButton = new SpriteState();
		soundButton.text = "soundid";

		// The label names the state a tap will switch to: with effects on, the button reads "sound
		// off".
		if (SoundEngine.getInstance().isEffectsEnabled()) {
			soundButton.label = "gameui_soundoffbtn";
		} else {
			soundButton.label = "gameui_soundonbtn";
		}

		soundButton.marginRight = 48f;
		soundButton.marginBottom = 48f;
		// The draw offset is divided by the horizontal scale before it is subtracted, so the shift
		// is in the same units as x.
		soundButton.x = 38 - DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		soundButton.y = 96;
		soundButton.scale = 0f;
		soundButton.alpha = 0f;
		soundButton.wrapText = true;
		soundButton.interactive = false;

		musicButton = new SpriteState();
		musicButton.text = "musicid";
		if (SoundEngine.getInstance().isMusicEnabled()) {
			musicButton.label = "gameui_musicoffbtn";
		} else {
			musicButton.label = "gameui_musiconbtn";
		}
		musicButton.marginRight = 48f;
		musicButton.marginBottom = 48f;
		musicButton.x = 96 - DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		musicButton.y = 96;
		musicButton.scale = 0f;
		musicButton.alpha = 0f;
		musicButton.wrapText = true;
		musicButton.interactive = false;

		SpriteState button1 = new SpriteState();
		button1.text = "pausemenu1";
		button1.label = "gameui_pausemenu1";
		button1.paddingX = 252;
		button1.paddingY = 78;
		button1.tweenX = 0;
		button1.tweenY = 42;
		button1.needsLayout = true;
		button1.scale = 0f;
		button1.alpha = 0f;

		SpriteState button2 = new SpriteState();
		button2.text = "pausemenu2";
		button2.label = "gameui_pausemenu2";
		button2.paddingX = 252;
		button2.paddingY = 78;
		button2.tweenX = 0;
		button2.tweenY = -38;
		button2.needsLayout = true;
		button2.scale = 0f;
		button2.alpha = 0f;

		SpriteState button3 = new SpriteState();
		button3.text = "pausemenu3";
		button3.label = "gameui_pausemenu3";
		button3.paddingX = 252;
		button3.paddingY = 78;
		button3.tweenX = 0;
		button3.tweenY = -118;
		button3.needsLayout = true;
		button3.scale = 0f;
		button3.alpha = 0f;

		panel.subItems = new SpriteState[] { button1, button2, button3 };

		stage.addOrUpdate(background);
		stage.addOrUpdate(panel);
		stage.addOrUpdate(soundButton);
		stage.addOrUpdate(musicButton);
	}

	public final void show() {
		try {
			result = 0;
			// random*2+1 lies in [1, 3). Rounding gives 1 for [1, 1.5), 2 for [1.5, 2.5) and 3 for
			// [2.5, 3). Phase 2 therefore comes up half the time, and phases 1 and 3 a quarter
			// each.
			phase = (int) Math.round((Math.random()) * 2 + 1);
			if (phase == 1) {
				panel.marginRight = 900f;
				panel.marginBottom = 0f;
			} else if (phase == 2) {
				panel.marginRight = 0f;
				panel.marginBottom = 0f;
			} else if (phase == 3) {
				panel.marginRight = 347f;
				panel.marginBottom = 369f;
				panel.y = 700f;
			}
			DrawEngine.getInstance().addLayer(stage);
			DrawEngine.getInstance().addLayer(layer);
			Log.d("devlog", "dfffffffffffffggggg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Call every frame. Taps are ignored until the opening animation has finished.
	 */
	public final void update(TouchEvent input) {
		// Opening animation
		if (opening) {
			if (phase == 1) {
				panel.fadeAlpha += 7.3f;
				panel.rotationSpeed += 13.3f;

				// Height grows by 7.3, 14.6 ... per frame and snaps to 369 once it reaches 400 or
				// more. Width shrinks by 13.3, 26.6 ... and snaps to 347 once it reaches 330 or
				// less. The phase ends only on a frame where both hold exactly those values.
				if (panel.marginBottom != 392) {
					panel.marginBottom += panel.fadeAlpha;
				}
				if (panel.marginRight != 347) {
					panel.marginRight -= panel.rotationSpeed;
				}

				if (panel.marginRight <= 330) {
					panel.marginRight = 347.0f;
				}

				if (panel.marginBottom >= 400) {
					panel.marginBottom = 369.0f;
				}

				boolean isDone = false;
				if ((panel.marginRight == 347) && (panel.marginBottom == 369)) {
					panel.fadeAlpha = 0;
					panel.rotationSpeed = 0;
					isDone = true;
				}

				if (isDone) {
					opening = false;
				}
			}

			if (phase == 2) {
				// Height runs 10, 30, 60 ... 450, so on the ninth frame it passes 380 and snaps to
				// 347 by 369. Until then width is kept at the 347:369 ratio.
				panel.fadeAlpha += 10;
				panel.marginBottom += panel.fadeAlpha;
				panel.marginRight = panel.marginBottom * 347 / 369;

				boolean isDone = false;
				if (panel.marginBottom >= 380) {
					panel.fadeAlpha = 0;
					panel.marginRight = 347.0f;
					panel.marginBottom = 369.0f;
					isDone = true;
				}

				if (isDone) {
					opening = false;
				}
			}

			if (phase == 3) {
				// From y 700 the drop grows by 15 each frame. On the eighth frame y reaches 160,
				// at or below 205, and snaps to 220, the panel's resting y.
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
			Log.d("devlog", panel.subItems[0].offsetX + " "
					+ panel.subItems[0].offsetY);

			// A press is only forwarded to the stage below. Only a release runs the hit test, and
			// only the first hit counts.
			if (input != null && input.pressed) {

			} else if (input != null && input.released) {
				try {
					Iterator hits = stage.collectUpHits(input.x, input.y)
							.iterator();
					if (hits.hasNext()) {
						SpriteState hit = (SpriteState) hits.next();
						if (hit.text.equals("pausemenu1")) {
							this.result = 2;
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);
							SoundEngine.getInstance().playEffect("sound_click");
						} else if (hit.text.equals("pausemenu2")) {
							this.result = 3;
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);
							SoundEngine.getInstance().playEffect("sound_click");
						} else if (hit.text.equals("pausemenu3")) {
							this.result = 4;
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);
							SoundEngine.getInstance().playEffect("sound_click");
						} else if (hit.text.equals(soundButton.text)) {
							if (soundButton.label.equals("gameui_soundoffbtn")) {
								soundButton.label = "gameui_soundonbtn";
								SoundEngine.getInstance().setEffectsEnabled(
										false);
								SoundEngine.getInstance().playEffect(
										"sound_click");
							} else {
								soundButton.label = "gameui_soundoffbtn";
								SoundEngine.getInstance().setEffectsEnabled(
										true);
								SoundEngine.getInstance().playEffect(
										"sound_click");
							}
						} else if (hit.text.equals(musicButton.text)) {
							if (musicButton.label.equals("gameui_musicoffbtn")) {
								musicButton.label = "gameui_musiconbtn";
								// Playback is stopped before music is disabled. Turning music back
								// on enables it first and then resumes playback.
								SoundEngine.getInstance().stopAll();
								SoundEngine.getInstance().setMusicEnabled(false);
								SoundEngine.getInstance().playEffect(
										"sound_click");
							} else {
								musicButton.label = "gameui_musicoffbtn";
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
			stage.handlePress(input);
		}
	}

	public final int getResult() {
		return this.result;
	}
}
