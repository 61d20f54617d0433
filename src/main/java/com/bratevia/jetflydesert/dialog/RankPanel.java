/*
 * Shows a leaderboard panel over a dimmed screen and fills it as score results arrive. The
 * constructor puts the background, the panel and its close button into one touch layer. start()
 * picks an intro animation and registers that layer, the row layer and the label layer with
 * DrawEngine. update(event), called each frame, runs the intro; when it ends, update posts handler
 * messages 6 and 7 and shows a waiting label, then handles taps and list scrolling. showRank later
 * replaces that label with score rows, a failure text or the player's own rank, and getState
 * reports when the panel has been closed.
 */
package com.bratevia.jetflydesert.dialog;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.bratevia.game.list.CardList;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.game.error.GameException;
import com.bratevia.game.util.FontSizes;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.jetflydesert.JetFlyStart;
import com.bratevia.jetflydesert.selection.TouchHitSelector;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.ScoreFormatter;

import java.util.Iterator;
import java.util.List;

public final class RankPanel {
	private FreeTypeFontGenerator fontGenerator = null;
	protected GameApplication game = null;
	private TouchHitSelector layer = null;
	private TouchHitSelector scoreLayer = null;
	private SpriteManager labels = null;
	private SpriteState panelBg = null;
	private SpriteState blackBg = null;

	/**
	 * True from start() until the intro finishes; while it is true, update ignores touches.
	 */
	private boolean animating = true;
	/**
	 * -1 before start(), 0 while the panel is open, 2 once the close button has been tapped.
	 */
	private int state = -1;
	
	/**
	 * Rows built since the last reset(); it makes each row name unique, as cardselslotidMT_0,
	 * cardselslotidMT_1 and so on.
	 */
	private int entryCount = 0;
	private CardList cardList = null;
	/**
	 * showRank adds a plus sign after any rank above this value.
	 */
	private int rankLimit = 9999;
	/**
	 * Intro animation chosen by start(): 1, 2 or 3.
	 */
	private int mode = 1;
	
	public RankPanel(GameApplication game) {
		this.game = game;
		this.animating = true;
		this.layer = new TouchHitSelector();
		this.scoreLayer = new TouchHitSelector();
		this.labels = new SpriteManager();

		// The panel starts with height 0, collapsed until an intro opens it; its base size is 523
		// by 369.
		this.panelBg = new SpriteState();
		this.panelBg.name = "pausebgid";
		this.panelBg.resourceName = "gameui_rankbg";
		this.panelBg.width = 530.0f - 7.0f;
		this.panelBg.height = 0.0f;
		this.panelBg.baseWidth = 530.0f - 7.0f;
		this.panelBg.baseHeight = 376.0f - 7.0f;
		this.panelBg.x = 360.0f;
		this.panelBg.y = 210.0f;
		this.panelBg.parallaxX = 0.0f;
		this.panelBg.parallaxY = 0.0f;

		this.blackBg = new SpriteState();
		this.blackBg.name = "mainmenublackbgid";
		this.blackBg.resourceName = "gameui_black";
		this.blackBg.width = 860.0f;
		this.blackBg.height = 480.0f;
		this.blackBg.x = 360.0f;
		this.blackBg.y = 240.0f;
		this.blackBg.parallaxX = 0.0f;
		this.blackBg.parallaxY = 0.0f;
		this.blackBg.alpha = 0.5f;

		// The close button is a touchable child offset by (210, 140) from the panel; update
		// matches its name closeid.
		SpriteState[] subItems = new SpriteState[1];
		subItems[0] = new SpriteState();
		subItems[0].name = "closeid";
		subItems[0].resourceName = "gameui_rankbgclose";
		subItems[0].baseWidth = 46.0f;
		subItems[0].baseHeight = 46.0f;
		subItems[0].relativeX = 210.0f;
		subItems[0].relativeY = 140.0f;
		subItems[0].touchableChild = true;

		this.panelBg.frontChildren = subItems;

		// The dimming sprite and the panel share the layer that update hit-tests for the close
		// button; score rows go into scoreLayer instead.
		this.layer.addOrUpdate(blackBg);
		this.layer.addOrUpdate(panelBg);

		this.cardList = new CardList();

	}

	/**
	 * Builds one row showing rank and display name followed by the formatted score, and adds it to
	 * the list and the row layer. If any step throws, the row is still returned but entryCount
	 * does not grow.
	 */
	private SpriteState createEntry(Score score) {
		SpriteState row =  new SpriteState();
		try {
			row.name = "cardselslotid" + "MT_" + entryCount;
			row.resourceName = "";
			row.width = 422.0f - 2.0f;
			row.height = 38.0f;
			row.baseWidth = 422.0f - 2.0f;
			row.baseHeight = 38.0f;
			row.parallaxX = 0.0f;
			row.parallaxY = 0.0f;
			row.x = 360.0f;
			row.maskName = "mask_masksq";
			// The row's mask is the list's window: its centre and size.
			row.maskX = this.cardList.getCenterX();
			row.maskY = this.cardList.getCenterY();
			row.maskWidth = this.cardList.getWidth();
			row.maskHeight = this.cardList.getHeight();
			row.maskParallaxX = 0;
			row.maskParallaxY = 0;

			SpriteState[] subItems = new SpriteState[2];
			subItems[0] = new SpriteState();
			subItems[0].name = "sc0_subid";
			// Reads e.g. "3. name"; if getUser() or getDisplayName() throws, the catch below skips
			// adding and counting the row.
			subItems[0].text = score.getRank() + ". "+ score.getUser().getDisplayName();
			subItems[0].resourceName = "ty_all24";
			subItems[0].relativeX = -196.0f;
			subItems[0].relativeY = 12.0f;
			subItems[0].textColor = FontSizes.fromArgb(0xffffffff);

			subItems[1] = new SpriteState();
			subItems[1].name = "sc1_subid";
			subItems[1].text = ScoreFormatter.format(score);
			subItems[1].resourceName = "ty_all22";
			// score text sits right after the rank and name text
			subItems[1].relativeX = subItems[0].relativeX
					+ FontSizes.getTextWidth("ty_all24",
							subItems[0].text) + 10.0f;
			subItems[1].relativeY = 11.0f;
			subItems[1].textColor = FontSizes.fromArgb(0xffffff99);

			row.frontChildren = subItems;

			// The same row goes to cardList, which update passes touches to, and to scoreLayer,
			// which start() registers for drawing.
			this.cardList.add(row);
			this.scoreLayer.addOrUpdate(row);
			this.entryCount++;
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return row;
	}

	/**
	 * Posts empty messages 6 and 7 to the handler of the game, which must be a JetFlyStart or the
	 * cast throws; inside update, animating is already false by then, so the intro still ends but
	 * the waiting label is not set.
	 */
	private void sendHandlerMessages() {
		((JetFlyStart) game).handler.sendEmptyMessage(6);
		((JetFlyStart) game).handler.sendEmptyMessage(7);
	}

	/**
	 * Empties the row layer and the list and restarts row numbering at 0; showRank calls it first,
	 * so a second list replaces the first instead of adding to it.
	 */
	private void reset() {
		this.scoreLayer.reset();
		this.cardList.clear();
		this.entryCount = 0;
	}
	

	public final void start() {
		try {
			state = 0;
			animating = true;
			// pick one of three slide-in animations at random
			mode = (int)Math.round(Math.random() * 2 + 1);
			// Math.random()*2+1 lies in [1,3) and is rounded, so 1 comes from [1,1.5), 2 from
			// [1.5,2.5) and 3 from [2.5,3): mode 2 is twice as likely as either other mode.
			if(mode == 1){
				this.panelBg.width = 900.0f;
				this.panelBg.height = 0.0f;
			}else if(mode == 2){
				this.panelBg.width = 0.0f;
				this.panelBg.height = 0.0f;				
			}else if(mode == 3){
				this.panelBg.width = 523.0f;
				this.panelBg.height = 377.0f;					
				// Mode 3 keeps the full size and starts the panel at y 700, from where it slides
				// to 210.
				this.panelBg.y = 700.0f;
			}
			DrawEngine.getInstance().addLayer(layer);
			DrawEngine.getInstance().addLayer(scoreLayer);
			DrawEngine.getInstance().addLayer(labels);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	

	/**
	 * Call once per frame. Each intro keeps its growing step sizes in the panel's fadeAlpha and
	 * rotationSpeed fields and sets them back to 0 when it ends.
	 */
	public final void update(TouchEvent event) {
		try {
			if (animating) {
					if(mode== 1){
						// From zero steps, width passes 510 on call 8 and snaps to 523, and height
						// passes 390 on call 10 (7.3 × 55 = 401.5) and snaps to 377, so mode 1
						// ends on call 10.
						panelBg.fadeAlpha += 7.3f;
						this.panelBg.rotationSpeed += 13.3f;
						// The != tests stop a value from changing once it has snapped, and the end
						// test below needs those exact values.
						if (panelBg.height != 377.0f) {
							panelBg.height += panelBg.fadeAlpha;
						}
						if ( panelBg.width != 530.0f - 7.0f ) {
							panelBg.width -= panelBg.rotationSpeed;
						}
						if (panelBg.width <= 523.0f - 13.0f) {
							panelBg.width = 523.0f;
						}
						if (panelBg.height >= 390.0f) {
							panelBg.height =  377.0f;
						}
						// Reached once a start, since animating turns false here. It sends handler
						// messages 6 and 7 and shows the waiting label centred on x=360.
						if (panelBg.width == 530.0f - 7.0f && panelBg.height == 377.0f) {
							panelBg.fadeAlpha = 0.0f;
							panelBg.rotationSpeed = 0.0f;
							animating = false;
							sendHandlerMessages();
							labels.setSprite("waitid", "ty_all26",
									"waiting...", FontSizes.fromArgb(0xffffffff), 360.0f
											- FontSizes
													.getTextWidth("ty_all26",
															"waiting...") / 2.0f,
									190.0f);
						}
					}
					if(mode== 2){
						// Height grows by 10, 20, 30 …, reading 10, 30, 60 … 360, 450; on call 9
						// it passes 390 and both sizes snap. Width follows height in the ratio
						// 523:377.
						panelBg.fadeAlpha += 10.0f;
						panelBg.height += panelBg.fadeAlpha;
						
						this.panelBg.width = 1.0f * panelBg.height * 523.0f / 377.0f;						
						
						if (panelBg.height >= 390.0f) {
							panelBg.fadeAlpha = 0.0f;
							panelBg.width = 530.0f - 7.0f;
							panelBg.height = 377.0f;
							
							animating = false;
							sendHandlerMessages();
							labels.setSprite("waitid", "ty_all26",
									"waiting...", FontSizes.fromArgb(0xffffffff), 360.0f
											- FontSizes
													.getTextWidth("ty_all26",
															"waiting...") / 2.0f,
									190.0f);
						}
					}
					
					
					if(mode== 3){
						// y falls by 15, 30, 45 …, from 700 to 160 on call 8, which is at or below
						// 195, so it snaps back to 210.
						panelBg.fadeAlpha += 15.0f;
						panelBg.y -= panelBg.fadeAlpha;
						
						if (panelBg.y <= 195.0f) {
							panelBg.y = 210.0f;
							panelBg.fadeAlpha = 0.0f;
							animating = false;
							sendHandlerMessages();
							labels.setSprite("waitid", "ty_all26",
									"waiting...", FontSizes.fromArgb(0xffffffff), 360.0f
											- FontSizes
													.getTextWidth("ty_all26",
															"waiting...") / 2.0f,
									190.0f);
						}
					}					
				
			} 
			if (!animating) {
				// The same as event != null && !event.dragged && event.released: a tap released
				// without dragging.
				if ((event == null || !event.dragged) && event != null
						&& event.released) {
					try {
						// Hits come only from layer, so rows in scoreLayer are never matched here.
						List<SpriteState> hits = this.layer.collectUpHits(event.x,
								event.y);
						Iterator<SpriteState> itr = hits.iterator();
						// only the topmost hit is checked
						if (itr.hasNext()) {
							SpriteState hitBtn = itr.next();
							// Closing clears the rows, removes all three layers and sets state to
							// 2.
							if (hitBtn.name.equals("closeid")) {
								state = 2;
								reset();
								DrawEngine.getInstance().removeLayer(this.layer);
								DrawEngine.getInstance().removeLayer(this.scoreLayer);
								DrawEngine.getInstance().removeLayer(labels);
								SoundEngine.getInstance()
										.playEffect(
												"sound_click");
							}
						}
					} catch (Exception e2) {
					}
				}
				// If the panel closed in this same call, the list has just been cleared, so
				// scrolling is skipped; handlePress still gets the event, even a null one.
				if(this.cardList.getItems().size() >0)
					this.cardList.handleTouch(event);
				this.layer.handlePress(event);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	
	/**
	 * A List of Score rebuilds the rows, a Score shows the player's rank, and the strings "toobad"
	 * and "nouserrank" show a load failure or "--". Null and any other value are ignored.
	 */
	public final void showRank(Object obj) {
		if (obj != null) {
			if (obj instanceof List<?>) {
				labels.removeSprite("waitid");
				// Unchecked cast: each element is cast to Score when it is passed to createEntry,
				// so a list holding other types throws ClassCastException out of showRank. An
				// empty list removes the waiting label and leaves no rows.
				List<Score> scores = (List<Score>)obj;
				reset();
				if (scores != null) {
					Log.d("RankPanel", "sss " + scores.size());
					for (int i = 0; i < scores.size(); i++) {
						this.createEntry(scores.get(i));
					}

				}
			} else if (obj instanceof Score) {
				int rank = ((Score) obj).getRank();
				String text = "" + rank + " ("
						+ ScoreFormatter.format((Score) obj) + ")";
				// With rankLimit 9999, rank 12000 shows "12000+ (score)" instead of "12000
				// (score)".
				if (rank > rankLimit) 
					text = "" + rank
							+ "+ (" + ScoreFormatter.format((Score) obj) + ")";
				
				// The player's rank is drawn at (390, 358) under the name userrank; "nouserrank"
				// writes "--" to the same name.
				labels.setSprite("userrank", "ty_all28",
						text, FontSizes.fromArgb(0xffe4dc10),
						360.0f + 30.0f, 358.0f);
			} else if (obj.equals("toobad")) {
				labels.removeSprite("waitid");
				try {
					labels.setSprite("waitid", "ty_all26",
							"could not be loaded", FontSizes.fromArgb(0xffffffff),
							360.0f
									- FontSizes.getTextWidth("ty_all26",
											"could not be loaded") / 2.0f,
							190.0f);
				} catch (GameException ee) {
					ee.printStackTrace();
				}
			} else if (obj.equals("nouserrank")) {
				labels.setSprite("userrank", "ty_all28",
						"--", FontSizes.fromArgb(0xffe4dc10),
						360.0f + 30.0f, 358.0f);
			}
		}
	}
	
	/**
	 * 2 means the close button was tapped and the layers are gone.
	 */
	public final int getState() {
		return this.state;
	}
}
