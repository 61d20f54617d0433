/*
 * Shows the end-of-run results: distance, accuracy, kills, gold and honer gained, medals and
 * attack and defence bonuses, with menu, restart and submit buttons. The constructor takes the
 * gold and honer totals from before the run and builds the panel. start() picks one of three intro
 * animations and registers the panel and label layers. update(event) runs each frame: it plays the
 * intro, fills the medal slots from GameData.honer when the intro ends, then handles button taps.
 * showStats writes the labels from SpriteStats and GameData, and getNextScreen tells the caller
 * which button closed the panel.
 */
package com.bratevia.jetflydesert.dialog;

import android.os.Message;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.game.util.FontSizes;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.jetflydesert.JetFlyStart;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.selection.TouchHitSelector;
import com.bratevia.jetflydesert.stats.SpriteStats;

import java.util.Iterator;
import java.util.List;

public final class ResultScreen {
	private FreeTypeFontGenerator fontGenerator = null;
	protected GameApplication game = null;
	private TouchHitSelector layer = null;
	private SpriteManager labelLayer = null;
	private SpriteState resultPanel = null;
	private SpriteState blackBg = null;
	private SpriteState shade = null;
	private SpriteState[] resultItems = null;
	/**
	 * True until the intro ends; while it is true, neither taps nor showStats do anything.
	 */
	private boolean animating = true;
	/**
	 * -1 before start(), 0 while open, 2 after restart, 3 after menu; submit leaves it at 0.
	 */
	private int nextScreen = -1;
	private int mode = 1;
	/**
	 * Percentages shown as ATK and DEF, set by updateMedals from GameData.honer.
	 */
	private int atkBonus;
	private int defBonus;
	/**
	 * Totals before the run; showStats subtracts them from GameData.gold and GameData.honer to
	 * show the gain.
	 */
	private int goldBase;
	private int honerBase;
	/**
	 * Set from stats.distance by showStats. It stays 0 until showStats has run once after the
	 * slide-in, and it is the value sent on submit.
	 */
	private int distance;

	public ResultScreen(GameApplication game, int goldBase, int honerBase) {
		this.game = game;
		this.goldBase = goldBase;
		this.honerBase = honerBase;
		this.animating = true;
		this.layer = new TouchHitSelector();
		this.labelLayer = new SpriteManager();

		this.resultPanel = new SpriteState();
		this.resultPanel.name = "mainmenubgid";
		this.resultPanel.resourceName = "gameui_resultbg";
		// The panel begins wide and flat, the shape mode 1 opens from; start() sets the size again
		// for whichever mode it picks.
		this.resultPanel.width = 900.0f;
		this.resultPanel.height = 0.0f;
		this.resultPanel.baseWidth = 573.0f;
		this.resultPanel.baseHeight = 392.0f;
		this.resultPanel.x = 360;
		this.resultPanel.y = 210;
		this.resultPanel.parallaxX = 0.0f;
		this.resultPanel.parallaxY = 0.0f;

		this.blackBg = new SpriteState();
		this.blackBg.name = "mainmenublackbgid";
		this.blackBg.resourceName = "gameui_black";
		this.blackBg.width = 860.0f;
		this.blackBg.height = 480.0f;
		this.blackBg.x = 360;
		this.blackBg.y = 240;
		this.blackBg.parallaxX = 0.0f;
		this.blackBg.parallaxY = 0.0f;
		this.blackBg.alpha = 0.5f;
		this.blackBg.zoomable = false;

		// 0 menu, 1 restart, 2 submit, 3 big medal, 4-6 small medals
		SpriteState[] subItems = new SpriteState[7];
		subItems[0] = new SpriteState();;
		subItems[0].name = "menubtn";
		subItems[0].resourceName = "gameui_menubtn";
		subItems[0].baseWidth = 186.0f;
		subItems[0].baseHeight = 78.0f;
		// The three buttons sit in one row, 178 apart, at the same relativeY; update matches them
		// by name.
		subItems[0].relativeX = -178.0f;
		subItems[0].relativeY = -138.0f;
		subItems[0].touchableChild = true;
		subItems[0].parallaxX = 0.0f;
		subItems[0].parallaxY = 0.0f;

        subItems[1] =  new SpriteState();
        subItems[1].name = "restartbtn";
        subItems[1].resourceName ="gameui_restartbtn";
        subItems[1].baseWidth = 186.0f;
        subItems[1].baseHeight = 78.0f;
        subItems[1].relativeX = 0.0f;
        subItems[1].relativeY = -138.0f;
        subItems[1].touchableChild = true;      
        subItems[1].parallaxX = 0.0f;
        subItems[1].parallaxY = 0.0f;

		subItems[2] = new SpriteState();
		subItems[2].name = "submitbtn";
		subItems[2].resourceName = "gameui_submitbtn";
		subItems[2].baseWidth = 186.0f;
		subItems[2].baseHeight = 78.0f;
		subItems[2].relativeX = 178.0f;
		subItems[2].relativeY = -138.0f;
		subItems[2].touchableChild = true;
		subItems[2].parallaxX = 0.0f;
		subItems[2].parallaxY = 0.0f;

		// Medal slots start with empty resource names and get images only from updateMedals, which
		// reaches them by index 3 to 6, so this order must hold.
		subItems[3] = new SpriteState();
		subItems[3].name = "medalbig";
		subItems[3].resourceName = "";
		subItems[3].baseWidth = 113.0f;
		subItems[3].baseHeight = 169.0f;
		subItems[3].relativeX = 190.0f;
		subItems[3].relativeY = 90.0f;
		subItems[3].parallaxX = 0.0f;
		subItems[3].parallaxY = 0.0f;

		subItems[4] = new SpriteState();
		subItems[4].name = "medal1id";
		subItems[4].resourceName = "";
		subItems[4].baseWidth = 38.0f;
		subItems[4].baseHeight = 57.0f;
		subItems[4].relativeX = -106.0f;
		subItems[4].relativeY = -84.0f;
		subItems[4].parallaxX = 0.0f;
		subItems[4].parallaxY = 0.0f;

		subItems[5] = new SpriteState();
		subItems[5].name = "medal2id";
		subItems[5].resourceName = "";
		subItems[5].baseWidth = 38.0f;
		subItems[5].baseHeight = 57.0f;
		subItems[5].relativeX = -68.0f;
		subItems[5].relativeY = -84.0f;
		subItems[5].parallaxX = 0.0f;
		subItems[5].parallaxY = 0.0f;

		subItems[6] = new SpriteState();
		subItems[6].name = "meda3id";
		subItems[6].resourceName = "";
		subItems[6].baseWidth = 38.0f;
		subItems[6].baseHeight = 57.0f;
		subItems[6].relativeX = -30.0f;
		subItems[6].relativeY = -84.0f;
		subItems[6].parallaxX = 0.0f;
		subItems[6].parallaxY = 0.0f;

		this.resultPanel.frontChildren = subItems;
		this.resultPanel.zoomable = false;

		this.layer.addOrUpdate(blackBg);
		this.layer.addOrUpdate(resultPanel);

	}

	/**
	 * Chooses medal images from GameData.honer. The big medal steps up at 500, 2000 and 8000, and
	 * the three small slots show one, two or three medals of the current tier: 1200 gives two
	 * medal1s images, 16000 gives two medal3s images. Any exception is swallowed.
	 */
	private void updateMedals() {
		try {
			if (GameData.honer >= 8000) {
				resultPanel.frontChildren[3].resourceName = "gameui_medal3";
			} else if (GameData.honer >= 2000) {
				resultPanel.frontChildren[3].resourceName = "gameui_medal2";
			} else if (GameData.honer >= 500) {
				resultPanel.frontChildren[3].resourceName = "gameui_medal1";
			} else {
				resultPanel.frontChildren[3].resourceName = "";
			}

			if (GameData.honer >= 24000) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal3s";
				resultPanel.frontChildren[5].resourceName = "gameui_medal3s";
				resultPanel.frontChildren[6].resourceName = "gameui_medal3s";

			} else if (GameData.honer >= 16000) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal3s";
				resultPanel.frontChildren[5].resourceName = "gameui_medal3s";
				resultPanel.frontChildren[6].resourceName = "";

			} else if (GameData.honer >= 8000) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal3s";
				resultPanel.frontChildren[5].resourceName = "";
				resultPanel.frontChildren[6].resourceName = "";

			} else if (GameData.honer >= 6000) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal2s";
				resultPanel.frontChildren[5].resourceName = "gameui_medal2s";
				resultPanel.frontChildren[6].resourceName = "gameui_medal2s";

			} else if (GameData.honer >= 4000) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal2s";
				resultPanel.frontChildren[5].resourceName = "gameui_medal2s";
				resultPanel.frontChildren[6].resourceName = "";

			} else if (GameData.honer >= 2000) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal2s";
				resultPanel.frontChildren[5].resourceName = "";
				resultPanel.frontChildren[6].resourceName = "";

			} else if (GameData.honer >= 1500) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal1s";
				resultPanel.frontChildren[5].resourceName = "gameui_medal1s";
				resultPanel.frontChildren[6].resourceName = "gameui_medal1s";

			} else if (GameData.honer >= 1000) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal1s";
				resultPanel.frontChildren[5].resourceName = "gameui_medal1s";
				resultPanel.frontChildren[6].resourceName = "";

			} else if (GameData.honer >= 500) {
				resultPanel.frontChildren[4].resourceName = "gameui_medal1s";
				resultPanel.frontChildren[5].resourceName = "";
				resultPanel.frontChildren[6].resourceName = "";

			} else {
				resultPanel.frontChildren[4].resourceName = "";
				resultPanel.frontChildren[5].resourceName = "";
				resultPanel.frontChildren[6].resourceName = "";
			}

			// Integer division counts whole steps of 500: honer 1750 gives 3 steps, so ATK +12%
			// and DEF +9%.
			atkBonus = GameData.honer / 500 * 4;
			defBonus = GameData.honer / 500 * 3;
		} catch (Exception ee) {

		}
	}

	/**
	 * Math.round of a value in [1,3) gives 1 for [1,1.5), 2 for [1.5,2.5) and 3 for [2.5,3), so
	 * mode 2 comes up half the time.
	 */
	public final void start() {
		try {
			nextScreen = 0;
			// pick one of three slide-in animations at random
			mode = (int) Math.round(Math.random() * 2 + 1);
			if (mode == 1) {
				this.resultPanel.width = 900.0f;
				this.resultPanel.height = 0.0f;
			} else if (mode == 2) {
				this.resultPanel.width = 0.0f;
				this.resultPanel.height = 0.0f;
			} else if (mode == 3) {
				this.resultPanel.width = 573.0f;
				this.resultPanel.height = 392.0f;
				// Mode 3 keeps the full size and starts the panel at y 700, from where it slides
				// up to 210.
				this.resultPanel.y = 700.0f;
			}
			DrawEngine.getInstance().addLayer(layer);
			DrawEngine.getInstance().addLayer(labelLayer);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Call once per frame. updateMedals runs only when the intro ends, so later changes to
	 * GameData.honer do not change the medals or bonuses.
	 */
	public final void update(TouchEvent event) {
		if (animating) {
			if (mode == 1) {
				// Steps grow by 5.3 and 4.3 each call. From zero steps, after call 13 width is 900
				// - 4.3 × 91 = 508.7, at or under 535, so it snaps to 573; height is 5.3 × 91 =
				// 482.3, at or over 430, so it snaps to 392. Both exact values then end the intro
				// on that call.
				resultPanel.fadeAlpha += 5.3f;
				this.resultPanel.rotationSpeed += 4.3f;
				if (resultPanel.height != 392.0f) {
					resultPanel.height += resultPanel.fadeAlpha;
				}
				if (resultPanel.width != 573.0f) {
					resultPanel.width -= resultPanel.rotationSpeed;
				}
				if (resultPanel.width <= 535.0f) {
					resultPanel.width = 573.0f;
				}
				if (resultPanel.height >= 430.0f) {
					resultPanel.height = 392.0f;
				}
				if (resultPanel.width == 573.0f
						&& resultPanel.height == 392.0f) {
					resultPanel.fadeAlpha = 0.0f;
					resultPanel.rotationSpeed = 0.0f;
					updateMedals();
					animating = false;
				}
			}
			if (mode == 2) {
				// Height reads 10, 30, 60 … 360, 450 and first reaches 410 on call 9; width tracks
				// height in the ratio 573:392.
				resultPanel.fadeAlpha += 10.0f;
				resultPanel.height += resultPanel.fadeAlpha;

				this.resultPanel.width = 1.0f
						* resultPanel.height * 573.0f
						/ 392.0f;

				if (resultPanel.height >= 410.0f) {
					resultPanel.fadeAlpha = 0.0f;
					resultPanel.width = 573.0f;
					resultPanel.height = 392.0f;
					updateMedals();
					animating = false;
				}
			}

			if (mode == 3) {
				// y drops by 5, 10, 15 …; after 14 calls it is 700 - 525 = 175, at or below 190,
				// so it snaps to 210.
				resultPanel.fadeAlpha += 5.0f;
				resultPanel.y -= resultPanel.fadeAlpha;

				if (resultPanel.y <= 190.0f) {
					resultPanel.y = 210.0f;
					resultPanel.fadeAlpha = 0.0f;
					updateMedals();
					animating = false;
				}
			}

		}

		if (!animating) {
			// Only a tap released without dragging is tested against the buttons.
			if ((event == null || !event.dragged) && event != null && event.released) {
				try {
					List<SpriteState> hits = this.layer.collectUpHits(
							event.x, event.y);
					Iterator<SpriteState> itr = hits.iterator();
					// only the topmost hit is checked
					if (itr.hasNext()) {
						SpriteState hitBtn = itr.next();
						if (hitBtn.name.equals("restartbtn")) {
							// Restart and menu remove both layers and set nextScreen, which the
							// caller reads through getNextScreen.
							nextScreen = 2;
							DrawEngine.getInstance().removeLayer(this.layer);
							DrawEngine.getInstance().removeLayer(this.labelLayer);
							SoundEngine.getInstance().playEffect(
									"sound_click");
						} else if (hitBtn.name.equals("menubtn")) {
							nextScreen = 3;
							DrawEngine.getInstance().removeLayer(this.layer);
							DrawEngine.getInstance().removeLayer(this.labelLayer);
							SoundEngine.getInstance().playEffect(
									"sound_click");
						} else if (hitBtn.name.equals("submitbtn")) {
							// Submit sends the distance to the handler as message 16 and keeps the
							// panel open, so nextScreen stays 0.
							Message msg = new Message();
							msg.what = 16;
							msg.arg1 = distance;
							((JetFlyStart) game).handler.sendMessage(msg);
							SoundEngine.getInstance().playEffect(
									"sound_click");
						}
					}
				} catch (Exception e2) {
				}
			}
			// Runs even when a button removed the layers in this same call, and when the event is
			// null.
			this.layer.handlePress(event);
		}
	}

	/**
	 * Call this every frame; it does nothing until the slide-in is done. It rewrites all labels,
	 * stores distance for submit and advances the pulse of the gain labels by one step.
	 */
	public final void showStats(SpriteStats stats) {

		if (!animating) {
			try {
				// With distance 1234 and best 2000, "1234" starts at x 300 and "(2000)" starts at
				// 300 plus the measured width of "1234" plus 5.
				labelLayer.setSprite("distance1", "ty_all26", ""
						+ stats.distance, FontSizes.fromArgb(0xffe4dc10),
						300.0f,
						288.0f);
				labelLayer.setSprite("distance2", "ty_all26", "("
						+ stats.bestDistance + ")", FontSizes.fromArgb(0xffcccccc),
						300.0f
								+ FontSizes.getTextWidth("ty_all26", ""
										+ stats.distance) + 5.0f,
						288.0f);
				
				// Accuracy is shown as a percentage under the name time.
				labelLayer.setSprite("time", "ty_all26", stats.accuracy + "%",
						FontSizes.fromArgb(0xffffffcc),
						300.0f,
						237.0f);
				labelLayer.setSprite("kill", "ty_all26", ""
						+ GameData.kills, FontSizes.fromArgb(0xffffffcc),
						236.0f,
						186.0f);
				labelLayer.setSprite("pregold", "ty_all26",( goldBase )
						+ "G", FontSizes.fromArgb(0xfffcd703),
						320.0f,
						186.0f);
				labelLayer.setSprite("prehoner", "ty_all26",( honerBase )
						+ "H", FontSizes.fromArgb(0xffff33ff),
						485.0f,
						186.0f);
				// With goldBase 120 and GameData.gold 150, this label reads "+30" and starts at
				// 320 plus the width of "120G" plus 8.
				labelLayer
						.setSprite(
								"gold",
								"ty_all26",
								"+"
										+ ( GameData.gold - goldBase ),
								FontSizes.fromArgb(0xff00ff00),
								320.0f
										+ FontSizes
												.getTextWidth(
														"ty_all26",
														""
																+ (goldBase )
																+ "G") + 8.0f,
								186.0f);
				labelLayer.setSprite("honer", "ty_all26", "+"
						+ (GameData.honer - honerBase), FontSizes.fromArgb(0xff00ff00),
						485.0f
								+ FontSizes.getTextWidth("ty_all26",
										"" + ( honerBase ) + "H")
								+ 8.0f, 186.0f);
				// atkBonus and defBonus hold the values updateMedals set when the intro ended.
				labelLayer.setSprite("atk", "ty_all26",
						"ATK +" + atkBonus + "%", FontSizes.fromArgb(0xffffffcc), 360.0f,
						138.0f);
				labelLayer.setSprite("def", "ty_all26","DEF +"
						+ defBonus + "%", FontSizes.fromArgb(0xffffffcc), 490.0f,
						138.0f);
				// distance is the same value that is shown as distance1.
				distance = stats.distance;

				// gained gold and honer labels pulse in and out
				SpriteState gainLabel = labelLayer.getSprite("gold");
				if (gainLabel != null) {
					// The visible flag sets the direction. When false, alpha shrinks by 0.04 per
					// call down to 0; when true, it grows back to 1. One full pulse takes 50
					// calls.
					if (!gainLabel.visible) {
						gainLabel.alpha -= 0.04f;
						if (gainLabel.alpha <= 0.0f) {
							gainLabel.alpha = 0.0f;
							gainLabel.visible = true;
						}
					} else {
						gainLabel.alpha += 0.04f;
						if (gainLabel.alpha >= 1.0f) {
							gainLabel.alpha = 1.0f;
							gainLabel.visible = false;
						}
					}
				}

				// The honer gain label pulses by the same rule, using its own alpha and visible
				// flag.
				gainLabel = labelLayer.getSprite("honer");
				if (gainLabel != null) {
					if (!gainLabel.visible) {
						gainLabel.alpha -= 0.04f;
						if (gainLabel.alpha <= 0.0f) {
							gainLabel.alpha = 0.0f;
							gainLabel.visible = true;
						}
					} else {
						gainLabel.alpha += 0.04f;
						if (gainLabel.alpha >= 1.0f) {
							gainLabel.alpha = 1.0f;
							gainLabel.visible = false;
						}
					}
				}

			} catch (Exception ee) {

			}
		}
	}

	/**
	 * 2 and 3 mean the panel has already removed its layers; 0 means it is still open.
	 */
	public final int getNextScreen() {
		return this.nextScreen;
	}

}
