/*
 * Shows a purchase dialog: a dimmed backdrop and a panel with a cancel button and a second button,
 * which show() makes a buy button, a get-coins button or a blank. show() stores the message and
 * weapon id, resets the panel for its grow-in animation and adds the stage and a text layer to the
 * draw engine. Each frame, update() advances the animation; when it settles, it draws the message
 * and price into the text layer and only then hit-tests touch releases. Cancel, buy and get-coins
 * each remove both layers and set the result read through getResult(). Buy also charges
 * GameData.gold and stores the new balance and the weapon's unlock pref through GameListener.
 */
package com.bratevia.jetflydesert.dialog;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.util.FontSizes;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;
import com.bratevia.jetflydesert.selection.TouchHitSelector;

import java.util.Iterator;

public final class PurchaseDialog {

	private FreeTypeFontGenerator fontGenerator = null;

	protected GameApplication gameApplication = null;

	private TouchHitSelector stage;

	private SpriteManager layer;

	private SpriteState panel;

	private SpriteState background;

	/**
	 * True from show until the opening animation settles; touches are ignored meanwhile.
	 */
	private boolean opening;

	/**
	 * -1 before any show, 0 while shown, then 2 for cancel, 3 for buy and 4 for get coins.
	 */
	private int result;

	private int phase;

	/**
	 * Text set by show and drawn by showPrice once the animation ends.
	 */
	private String message = null;

	/**
	 * Set by show; selects the price text and, on buy, the cost and which pref is written.
	 */
	private int weaponId;

	public PurchaseDialog(GameApplication gameInstance) {
		this.opening = true;
		this.phase = 1;
		this.result = -1;
		this.fontGenerator = null;
		this.message = null;
		this.gameApplication = gameInstance;
		opening = true;
		stage = new TouchHitSelector();

		layer = new SpriteManager();


		panel = new SpriteState();
		panel.name = "mainmenubgid";
		panel.resourceName = "gameui_dialogbg";
		panel.width = 530;
		panel.height = 377;
		panel.baseWidth = panel.width;
		panel.baseHeight = panel.height;
		panel.x = 360f;
		panel.y = 212f;
		panel.parallaxX = 0f;
		panel.parallaxY = 0f;

		background = new SpriteState();
		background.name = "mainmenublackbgid";
		background.resourceName = "gameui_black";
		background.width = 860;
		background.height = 480;
		background.x = 360f;
		background.y = 240f;
		background.parallaxX = 0f;
		background.parallaxY = 0f;

		SpriteState button1 = new SpriteState();
		button1.name = "cancelbtn";
		button1.resourceName = "gameui_cancel";
		button1.baseWidth = 218;
		button1.baseHeight = 93;
		// Cancel sits at X offset +145 and the second button at -145 from the panel, both at Y
		// offset -129.
		button1.relativeX = 145;
		button1.relativeY = -129;
		button1.touchableChild = true;

		SpriteState button2 = new SpriteState();
		button2.name = "buybtn";
		button2.resourceName = "gameui_buy";
		button2.baseWidth = 218;
		button2.baseHeight = 93;
		button2.relativeX = -145;
		button2.relativeY = -129;
		button2.touchableChild = true;
		background.alpha = 0.5f;

		// Index 1 is the second button; show rewrites its name, image and hit flag according to
		// the mode, so this order matters.
		panel.frontChildren = new SpriteState[] { button1, button2 };

		stage.addOrUpdate(background);
		stage.addOrUpdate(panel);

	}

	/**
	 * Runs once, when the opening animation settles. Weapons 1 and 3 read "2000G" and weapon 4 a
	 * longer line drawn further left at x 350; every other weapon reads "FREE".
	 */
	private void showPrice() {
		try {
			// The message is drawn at a fixed (156, 342) in one colour; the price line uses
			// another colour at y 207.
			this.layer.resetSprite("distance1", "ty_all26", message,
					FontSizes.fromArgb(-11198964L), 156.0f, 342.0f);

			switch (weaponId) {
			case 0:
				this.layer.resetSprite("price", "ty_all26", "FREE",
						FontSizes.fromArgb(-103L), 480.0f, 207.0f);
				break;
			case 1:
				this.layer.resetSprite("price", "ty_all26", "2000G",
						FontSizes.fromArgb(-103L), 480.0f, 207.0f);
				break;
			case 2:
				this.layer.resetSprite("price", "ty_all26", "FREE",
						FontSizes.fromArgb(-103L), 480.0f, 207.0f);
				break;
			case 3:
				this.layer.resetSprite("price", "ty_all26", "2000G",
						FontSizes.fromArgb(-103L), 480.0f, 207.0f);
				break;
			case 4:
				this.layer.resetSprite("price", "ty_all26",
						"5000G, REACH 2000H",
						FontSizes.fromArgb(-103L), 350.0f, 207.0f);
				break;
			default:
				this.layer.resetSprite("price", "ty_all26", "FREE",
						FontSizes.fromArgb(-103L), 480.0f, 207.0f);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getResult() {
		return this.result;
	}

	public final void update(TouchEvent input) {
		if (opening) {
			if (this.phase == 1) {
				// fadeAlpha and rotationSpeed act as growing per-frame steps: height grows by the
				// first and width shrinks by the second until the clamps snap them to 392 and 573,
				// and the exact check below then ends the animation.
				panel.fadeAlpha += 5.3f;
				panel.rotationSpeed += 4.3f;

				if (panel.height != 392) {
					panel.height += panel.fadeAlpha;
				}
				if (panel.width != 573) {
					panel.width -= panel.rotationSpeed;
				}

				if (panel.width <= 535) {
					panel.width = 573.0f;
				}

				if (panel.height >= 430) {
					panel.height = 392.0f;
				}

				boolean isDone = false;
				if ((panel.width == 573) && (panel.height == 392)) {
					panel.fadeAlpha = 0;
					panel.rotationSpeed = 0;
					isDone = true;
				}

				if (isDone) {
					// showPrice runs before opening is cleared, so the price text appears on the
					// same frame that touches start to count.
					this.showPrice();
					opening = false;
				}
			}

			if (this.phase == 2) {
				// show always selects this branch. Height grows 15, 45, 90, 150, 225, 315, then
				// 420 on frame 7, which passes 400 and snaps to 530 by 377; meanwhile width
				// follows in the 530:377 ratio.
				panel.fadeAlpha += 15;
				panel.height += panel.fadeAlpha;
				panel.width = panel.height * 530 / 377;

				boolean isDone = false;
				if (panel.height >= 400) {
					panel.fadeAlpha = 0;
					panel.width = 530.0f;
					panel.height = 377.0f;
					isDone = true;
				}

				if (isDone) {
					this.showPrice();
					opening = false;
				}
			}

			if (this.phase == 3) {
				// Slides the panel by a growing step each frame until y reaches 220 or below, then
				// places it at 240.
				panel.fadeAlpha += 5.0f;
				panel.y -= panel.fadeAlpha;
				boolean isDone = false;
				if (panel.y <= 220.0f) {
					panel.y = 240.0f;
					panel.fadeAlpha = 0;
					isDone = true;
				}

				if (isDone) {
					this.showPrice();
					opening = false;
				}
			}
		}

		if (!opening) {
			if (input != null && input.pressed) {

			} else if (input != null && input.released) {
				try {
					Iterator hits = stage.collectUpHits(input.x, input.y)
							.iterator();
					if (hits.hasNext()) {
						SpriteState hit = (SpriteState) hits.next();
						// Only the first hit is used, and exceptions while handling it are
						// swallowed.
						if (hit.name.equals("cancelbtn")) {
							this.result = 2;
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);
							SoundEngine.getInstance().playEffect("sound_click");
						} else if (hit.name.equals("buybtn")) {
							// Weapon 4 costs 5000 coins and every other weapon 2000. The new
							// balance is written to pref 1 before the weapon's own pref is set.
							if (weaponId == 4) {
								GameData.gold -= 5000;
							} else {
								GameData.gold -= 2000;
							}
							GameListener.writeEncryptedPref(GameListener.PREF_GOLD, ""
									+ GameData.gold);

							// Weapons 1 and 3 write 0 to their lock prefs and weapon 4 writes 1 to
							// its own; any other id changes only the gold balance.
							if (weaponId == 1) {
								GameListener.writeEncryptedPref(GameListener.PREF_GROUND_MISSILE_LOCK, "0");
							} else if (weaponId == 3) {
								GameListener.writeEncryptedPref(GameListener.PREF_BULLET_LOCK, "0");
							} else if (weaponId == 4) {
								GameListener.writeEncryptedPref(GameListener.PREF_LASER_LOCK, "1");
							}
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);

							result = 3;
							SoundEngine.getInstance().playEffect("sound_click");
						} else if (hit.name.equals("getcoinbtn")) {
							this.result = 4;
							DrawEngine.getInstance().removeLayer(stage);
							DrawEngine.getInstance().removeLayer(layer);
							SoundEngine.getInstance().playEffect("sound_click");

						}
					}
				} catch (Exception e) {
				}
			}
			// Runs every frame once the animation ends, with null input too.
			stage.handlePress(input);
		}
	}

	/**
	 * Each call resets result and opening, so every show replays the grow-in animation and then
	 * the price text.
	 */
	public final void show(String message, int mode, int weaponId) {
		try {
			result = 0;
			opening = true;
			this.weaponId = weaponId;
			this.message = message;
			// The animation phase is fixed at 2 here. The mode argument only decides how the
			// second button is set up below.
			this.phase = 2;
			// With phase fixed at 2, only the middle branch runs, which starts the panel at zero
			// size for the grow-in.
			if (this.phase == 1) {
				panel.width = 900;
				panel.height = 0;
			} else if (this.phase == 2) {
				panel.width = 0;
				panel.height = 0;
			} else if (this.phase == 3) {
				panel.width = 573;
				panel.height = 392;
				panel.y = 700;
			}

			// Mode 1 clears the second button's image and hit-test flag. Mode 2 makes it a buy
			// button and mode 3 a get-coins button.
			if (mode == 1) {
				panel.frontChildren[1].resourceName = "";
				panel.frontChildren[1].touchableChild = false;
			} else if (mode == 2) {
				panel.frontChildren[1].name = "buybtn";
				panel.frontChildren[1].resourceName = "gameui_buy";
			} else if (mode == 3) {
				panel.frontChildren[1].name = "getcoinbtn";
				panel.frontChildren[1].resourceName = "gameui_getcoin";
				panel.frontChildren[1].touchableChild = true;
			}

			DrawEngine.getInstance().addLayer(stage);
			DrawEngine.getInstance().addLayer(layer);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
