/*
 * Runs one round of a side-scrolling jet game, or, when built inactive, only its scenery and HUD
 * sprites. The constructor registers draw layers, reads saved best distances and equipment prefs,
 * and in active mode spawns a jointed body in PhysicsWorld along with its enemy, weapon and rope
 * helpers. update handles one frame with the latest touch and takes one of three paths: the pause
 * menu while touchLocked is set, the end sequence once the contact listener reports a hit, or
 * normal play with physics, star tiers, thrust, grappling, weapon hits, HUD bars and rendering.
 * finished and nextScreen report the requested transition, and dispose releases layers, managers
 * and physics.
 */
package com.bratevia.jetflydesert.gameplay;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.physics.animation.AnimationPlayer;
import com.bratevia.game.engine.physics.box2d.PhysicsWorld;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.engine.data.loader.ScriptsEngine;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.game.error.GameException;
import com.bratevia.game.util.FontSizes;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.jetflydesert.JetFlyStart;
import com.bratevia.jetflydesert.dialog.PauseMenu;
import com.bratevia.jetflydesert.dialog.ResultScreen;
import com.bratevia.jetflydesert.contact.JetContactListener;
import com.bratevia.jetflydesert.enemy.FighterManager;
import com.bratevia.jetflydesert.level.hard.HardEnemySpawner;
import com.bratevia.jetflydesert.level.jetboy.JetboySpawner;
import com.bratevia.jetflydesert.level.rope.RopeBuilder;
import com.bratevia.jetflydesert.stats.SpriteStats;
import com.bratevia.jetflydesert.level.tank.TankManager;
import com.bratevia.jetflydesert.weapon.WeaponManager;
import com.bratevia.jetflydesert.scenery.GroundLayer;
import com.bratevia.jetflydesert.scenery.SceneryGenerator;
import com.bratevia.jetflydesert.scenery.StarLayer;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;
import com.bratevia.jetflydesert.selection.ItemRegistry;
import com.bratevia.jetflydesert.selection.TouchHitSelector;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * All round state lives in instance fields that the constructor sets and update reads and changes
 * frame by frame, so fields such as diving, grappleAttached, laserReady and the three tier point
 * counters link thrust, firing and the HUD bars.
 */
public final class PlayScreen {
	
    /**
     * Besides drawing, backgroundLayer supplies the landmarks that a press can grapple onto and
     * the cannonObjects that bombs, missiles and lasers can destroy.
     */
    private SceneryGenerator backgroundLayer = null;
    private GroundLayer groundLayer = null;
    private StarLayer starLayer = null;
    
    /**
     * effectLayer holds the jet exhaust, the jet and bomb particles and the overdrive icon, which
     * update adds and removes as thrust starts and stops.
     */
    private ItemRegistry effectLayer = null;
    private ItemRegistry weaponLayer = null;
    private ItemRegistry enemyShotLayer = null;
    private ItemRegistry enemyLayer = null;
    
    /**
     * hudSprites is drawn only in active mode, but it is used in both modes. On a touch release
     * its collectUpHits finds the pause button, and each normal frame passes the touch to
     * handlePress.
     */
    private TouchHitSelector hudSprites = null;

    /**
     * Stays null when the screen is built inactive, because only active mode fetches the world and
     * adds it as a draw layer.
     */
    private PhysicsWorld physicsWorld = null;

    private SpriteManager labelLayer = null;
    private AnimationPlayer animator = null;

    private static final int[] stageIndices = { 1, 2, 3, 4, 5 };
    private static int[] stageScores = { 10, 15, 20, 25, 30 };
    
	/**
	 * Multiplies the random horizontal offset of fighters spawned by tier-one stars. The
	 * constructor sets it to 1, so the offset is the plain random value.
	 */
	private int spreadFactor = 0;
	private int phaseB = 0;
	private int phaseC = 0;
	private int phaseD = 0;
	private int phaseE = 0;
	private int phaseF = 0;
	private int phaseG = 0;
	private int phaseH = 0;
	private int phaseI = 0;
	private int phaseJ = 0;
	private int phaseK = 0;
	private int phaseL = 0;
	private int phaseM = 0;
	private int phaseN = 0;
	private int phaseO = 0;
	private int comboLevel = 0;
	
	/**
	 * Follows body1 each frame and is the viewport's focus target by its name. Its y also selects
	 * the zoom scale at the end of a normal frame.
	 */
	private SpriteState bodySprite = null;
	
	/**
	 * Thrust per second while only tier-two points drive the jet. It starts at 13000, drops 200
	 * per thrust frame down to 8000, and goes back to 13000 when tier-two points run out.
	 */
	private int tierTwoThrust;	
	private float fuelValue = 0;        			
	private boolean trailActive; 
	private boolean retryPending;        			
	/**
	 * Set once life reaches 0, after which the star loop exits at once, so no star can be
	 * collected for the rest of the round.
	 */
	private boolean collisionLocked = false; 
	
	private float reserveA = 0.0f;
	private float reserveB = 0.0f;        			
	private boolean paused;
	private boolean ready;
	private float splashTimer;
	
	/**
	 * particleTimer counts how long a jet particle has stayed after thrust stopped, and overTimer
	 * counts seconds since the hit began, and at 2 the round ends.
	 */
	private float rotationAcc = 0.0F;
	private float particleTimer = 0.0F;
	private float levelTimer	= 0.0f;               
	private float overTimer = 0.0F;
	/**
	 * Counts seconds from the first shot of a burst. At 2.5 it clears burstCount so bombs and
	 * missiles can fire again.
	 */
	private float burstTimer;

	/**
	 * Set when the pause menu returns 3. It turns into finished with nextScreen "play" only once
	 * DrawEngine stops black flashing.
	 */
	private boolean restartRequested;	
	private boolean touchLocked;
	/**
	 * finished and nextScreen together tell the caller to leave this screen and where to go,
	 * either "play" or "menu".
	 */
	private boolean finished;
	private String nextScreen;
	private String pendingTag = null;
	/**
	 * Makes the over sound and the first camera bob happen only once, on the first frame that the
	 * hit is seen.
	 */
	private boolean gameOverSent;
	/**
	 * Set two seconds after the hit. From then on scoreInfo.distance and speed stop changing and
	 * the result screen is open.
	 */
	private boolean roundOver;
	/**
	 * True while a rope joins lowerarm to a landmark. While it holds, the rope pull replaces
	 * thrust and presses release the rope instead of firing.
	 */
	private boolean grappleAttached;
	private boolean hitCounter = false;
	private boolean playing = true;
	/**
	 * True once laserCharge reaches laserMax. Until it drops back to false, each firing press
	 * shoots a laser instead of the equipped weapon.
	 */
	private boolean laserReady;
	/**
	 * Flips each time tier-two points drain to zero. Turning on grants a 250-point refill and
	 * raises the height ceiling to 2500, and it is cleared again by the next tier-two star.
	 */
	private boolean shieldActive;

	/**
	 * Marks that a burst of bombs or missiles is open, so burstTimer advances toward the 2.5
	 * second reset.
	 */
	private boolean burstActive;	

	private boolean isRealMode;
	
	/**
	 * All six helpers are built only in active mode and take the shared physics world, enemy
	 * layers or animator they draw into.
	 */
	private JetboySpawner jetboySpawner = null;
	private TankManager tankManager = null;
	private FighterManager fighterManager = null;
	private HardEnemySpawner hardEnemySpawner = null;
	private WeaponManager weaponController = null;
	private RopeBuilder grappleController;
	
	private JetContactListener contactListener = null;
	
	/**
	 * Sprite states for effects and HUD. Each is found by name in its layer or in the animator, so
	 * the name string ties a sprite to its animation.
	 */
	private SpriteState jetExhaust = null;
	private SpriteState timeBonus = null;
	private SpriteState bgFar = null;
	private SpriteState bgNear = null;
	private SpriteState pauseButton = null;
	private SpriteState autorunRing = null;	
	private SpriteState autorunCenter = null;
	private SpriteState flashOverlay = null;
	private SpriteState overdriveIcon = null;
	private SpriteState jetParticle = null;
	private SpriteState bombParticle = null;
	private SpriteState boardUi = null;         		
	private SpriteState bloodlineBar = null;
	private SpriteState powerline1 = null;
	private SpriteState powerline2 = null;
	private SpriteState powerline3 = null;
	private SpriteState laserLine = null; 
	
	/**
	 * Two equipment icons. Besides showing the chosen weapon, their x positions anchor the ammo
	 * count labels drawn over them.
	 */
	private SpriteState[] equipButtons = null;
	/**
	 * Carries distance, best distance, speed and accuracy. The result screen gets it through
	 * showStats every frame while it runs.
	 */
	private SpriteStats   scoreInfo        = null;
	
	/**
	 * Full-bar values. Each HUD bar's width is 171 times points over its maximum, so tier one
	 * fills at 4000 and tiers two and three at 7000.
	 */
	private int laserMax = 5000; 
	private int starOneMax = 4000; 
	private int starTwoMax = 7000; 
	private int starThreeMax = 7000; 
	
	private int maxLife = 2000;                   		
	/**
	 * Thrust runs only while score is above 0, and each thrust frame takes 8 from it. Star pickups
	 * and hits add to it, and life reaching 0 clears it.
	 */
	private int score = 0; 
	private int starOnePoints = 0; 
	private int starTwoPoints = 0; 
	private int starThreePoints = 0; 
	private int laserCharge = 0;
	
	/**
	 * Chosen by GameData.slot in the constructor, with slots 0, 1 and 2 getting a suffix and every
	 * other slot an empty one.
	 */
	private String timeSuffix = "";                         		
    /**
     * Bombs and missiles fire only while burstCount is 4 or less. Starting from 0 that allows five
     * shots, numbered 0 to 4, before the burst must expire.
     */
    private int burstCount;
    private int roundCounter = 0;
    		        			
	private GameApplication app = null;
	private SpriteState[] medalSprites = null;
	
	private ResultScreen endScreen = null;
	private PauseMenu pauseMenu = null;	
	/**
	 * Holds four nine-digit distances joined by underscores, one per slot. saveScore rebuilds it
	 * with the current slot's field replaced.
	 */
	private String scoreRecord = null;       
	private int equipLevelA = 2; 
	private int equipLevelB = 2; 
	private int equipLevelC = 2;        			
    private float xSpeed;
    private float ySpeed; 
    /**
     * A value of 0 selects that weapon. The pairs are tried in order when firing: bombs then
     * ground missiles, and air missiles then bullets.
     */
    private int bombEquip = 0; 
    private int missileEquip = 0; 
    private int missile2Equip = 0; 
    private int bulletEquip = 0;    			
    /**
     * Laser charge builds only while this lock value read from prefs is 0 or more.
     */
    private int slotE = 0;        			
    /**
     * Gold and honer at round start, passed to the result screen, which can then compare them with
     * the values the round ends with.
     */
    private int goldBase = 0; 
    private int honerBase = 0;
    /**
     * Percent added to every weapon's damage through the factor 1 + bonusPercent / 100.
     */
    private int bonusPercent = 0; 
    private int bonusPercentB = 0; 	
    /**
     * Accuracy at round end is hitsScored * 100 / shotsFired, rounded. For example 3 hits from 4
     * shots gives 75.
     */
    private int shotsFired;
    private int hitsScored;
	/**
	 * True while thrust is applied. It changes spawn distances, star sounds and particle timing,
	 * and it blocks new grapples while set.
	 */
	private boolean diving;	

	
	/**
	 * Pulses a HUD bar by moving its alpha between 0.15 and 0.6 in 0.03 steps, 15 frames each way.
	 * The visible flag is used only as the current direction.
	 */
	private void pulseBars() {
	        // The laser bar pulses only when a full charge is ready to fire.
	        if (laserReady) {
	            // A visible flag of false means the alpha is falling, and true means it is rising.
	            // The flag flips at each bound.
	            if(!laserLine.visible){
	            	laserLine.alpha -= 0.03;
	                if(laserLine.alpha <= 0.15){
	                	laserLine.alpha = 0.15F;
	                	laserLine.visible = true;
	                }
	            }
	            else{
	            	laserLine.alpha += 0.03;
	                if(laserLine.alpha >= 0.6){
	                	laserLine.alpha = 0.60F;
	                	laserLine.visible = false;
	                }
	            }
	        } else {
	        	// While charging, the bar is held at full 0.6 alpha, so the next pulse starts from
	        	// the top.
	        	laserLine.alpha = 0.60F;
	        }
	        
	        // The life bar starts pulsing at 600, which is 30 percent of maxLife 2000.
	        if (GameData.lifeLeft <= 600) {
	            if(!bloodlineBar.visible){
	            	bloodlineBar.alpha -= 0.03;
	                if(bloodlineBar.alpha <= 0.15){
	                	bloodlineBar.alpha = 0.15F;
	                	bloodlineBar.visible = true;
	                }
	            }
	            else{
	            	bloodlineBar.alpha += 0.03;
	                if(bloodlineBar.alpha >= 0.6){
	                	bloodlineBar.alpha = 0.60F;
	                	bloodlineBar.visible = false;
	                }
	            }
	        } 
	}
	
	/**
	 * Updates the stored record only when this round's distance beats the best read at
	 * construction. The distance is padded with leading zeros to nine digits, so 12345 becomes
	 * 000012345, and it goes into the field at GameData.slot. Slots outside 0 to 3 leave the
	 * record unchanged, but it is still written.
	 */
	private void saveScore() {
	     if (scoreInfo.distance > scoreInfo.bestDistance) {
	            String best = String.valueOf(scoreInfo.distance);
	            // Digits are counted once before the loop, so it prepends exactly 9 - digits
	            // zeros. A distance of nine digits or more is written as it is.
	            int digits = best.length();
	            for (int j = 0; j < 9 - digits; j++)
	                best = (new StringBuilder()).append("0").append(best).toString();

	            // Each split assumes the record holds at least four underscore-separated fields,
	            // which the 39-character read in the constructor is sized for.
	            String field0 = scoreRecord.split("_")[0];
	            String field1 = scoreRecord.split("_")[1];
	            String field2 = scoreRecord.split("_")[2];
	            String field3 = scoreRecord.split("_")[3];
	            switch (GameData.slot) {
	            case 0:
	                scoreRecord = (new StringBuilder()).append(best).append("_").append(field1).append("_").append(field2).append("_").append(field3).toString();
	                break;

	            case 1:
	                scoreRecord = (new StringBuilder()).append(field0).append("_").append(best).append("_").append(field2).append("_").append(field3).toString();
	                break;

	            case 2:
	                scoreRecord = (new StringBuilder()).append(field0).append("_").append(field1).append("_").append(best).append("_").append(field3).toString();
	                break;

	            case 3:
	                scoreRecord = (new StringBuilder()).append(field0).append("_").append(field1).append("_").append(field2).append("_").append(best).toString();
	                break;
	            }
	            // The whole four-field record is written back, so the other slots keep the values
	            // read at construction.
	            GameListener.writeTextFile(app, "PersonelHD", scoreRecord);
	        }
	    }
	
	/**
	 * The layer order, sprite positions and prefs are set here. In active mode it also spawns and
	 * joints the body, picks music and reads equipment. Inactive mode skips physics, helpers, the
	 * HUD draw layers, music and the body, and pins bodySprite to a fixed point.
	 */
	public PlayScreen(GameApplication game, boolean isActive) throws GameException {
		
		app = game;
		
        isRealMode = isActive;
		
		labelLayer = new SpriteManager();
				
		backgroundLayer = new SceneryGenerator(isActive);
		
		groundLayer = new GroundLayer(isActive);
		
		starLayer = new StarLayer(isActive);
		
		effectLayer = new ItemRegistry();
		enemyLayer = new ItemRegistry();
		enemyShotLayer = new ItemRegistry();
		weaponLayer = new ItemRegistry();
		
		hudSprites = new TouchHitSelector();

		if (isActive) {
			// Only worldWidth and worldMode are passed to PhysicsWorld.getInstance.
			int worldWidth = ScriptsEngine.getInstance().getConfig().worldWidth;
			int worldHeight = ScriptsEngine.getInstance().getConfig().worldHeight;
			int worldMode = ScriptsEngine.getInstance().getConfig().worldMode;

			physicsWorld = PhysicsWorld.getInstance(worldWidth, worldMode);
		}

		animator = new AnimationPlayer();

		// Listeners from an earlier screen are removed first, so only the layers added below take
		// part in drawing.
		DrawEngine.getInstance().clearAllListeners();

		// Layers are added back to front: far scenery, stars, effects, enemies, physics, enemy
		// shots, weapons, then ground, with the HUD and labels last so they draw over play.
		DrawEngine.getInstance().addLayer(backgroundLayer);
		DrawEngine.getInstance().addLayer(starLayer);
		DrawEngine.getInstance().addLayer(effectLayer);
		DrawEngine.getInstance().addLayer(enemyLayer);
		
		if (isActive) {
			// The physics layer is drawn between enemyLayer and enemyShotLayer.
			DrawEngine.getInstance().addLayer(physicsWorld);
		}
		
		DrawEngine.getInstance().addLayer(enemyShotLayer);
		DrawEngine.getInstance().addLayer(weaponLayer);
		DrawEngine.getInstance().addLayer(groundLayer);
		
		if (isActive) {
			DrawEngine.getInstance().addLayer(hudSprites);
			DrawEngine.getInstance().addLayer(labelLayer);
			DrawEngine.getInstance().addRenderHook(animator);
		}
		
		if (isActive) {
			jetboySpawner = new JetboySpawner();
			tankManager = new TankManager(enemyLayer, enemyShotLayer, animator);
			fighterManager = new FighterManager(enemyLayer, enemyShotLayer, animator);
			hardEnemySpawner = new HardEnemySpawner();
			grappleController = new RopeBuilder(physicsWorld);
			contactListener = new JetContactListener(physicsWorld);
			weaponController = new WeaponManager(physicsWorld, animator, weaponLayer);
		}
		
		overdriveIcon = new SpriteState();
		overdriveIcon.name = "overdrive";
		jetExhaust = new SpriteState();
		jetExhaust.width = 55;
		jetExhaust.height = 36;
		jetExhaust.name = "jetend";
		timeBonus = new SpriteState();
		timeBonus.width = 0;
		timeBonus.height = 0;
		timeBonus.name = "timeincrease_id";
		timeBonus.zoomable = false;
		
		flashOverlay = new SpriteState();
		
		flashOverlay.modal = true;
		flashOverlay.name = "flashbg";
		flashOverlay.alpha = 0.27F;
		flashOverlay.textColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
		flashOverlay.zoomable = false;

		bgFar = new SpriteState();
		bgFar.name = "bg_1";
		bgFar.resourceName = "main1_1024_bg1";
		bgFar.width = 854;
		bgFar.height = 1024;
		bgFar.x = 360;
		bgFar.y = 240;
		bgFar.parallaxX = 0;
		bgFar.parallaxY = 0;
		bgFar.zoomable = false;

		bgNear = new SpriteState();
		bgNear.name = "bg_2";
		bgNear.resourceName = "game1_1024_bg2";
		bgNear.width = 854;
		bgNear.height = 1024;
		bgNear.x = 360;
		bgNear.y = 905;
		bgNear.parallaxX = 0;
		bgNear.parallaxY = 0;
		bgNear.zoomable = false;
		
		boardUi = new SpriteState();
		boardUi.name = "boarduiid";
		boardUi.resourceName = "game5_boardui";
		boardUi.width = 196;
		boardUi.height = 57;
		// HUD x values subtract offsetX / scaleX so the HUD keeps to the visible left edge when
		// the drawing is offset. The board's centre is then 118 screen units from that edge.
		boardUi.x = 118.0F
				- DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		boardUi.y = 443;
		boardUi.parallaxX = 0;
		boardUi.parallaxY = 0;
		boardUi.zoomable = false;
		
		bloodlineBar = new SpriteState();
		bloodlineBar.name = "bloodlineid";
		bloodlineBar.resourceName = "game5_bloodline";
		bloodlineBar.width = 171;
		bloodlineBar.height = 9;
		// Sprite x is a centre, so adding half the width keeps the bar's left edge at 42 whatever
		// its width. At full width 171 the centre is 127.5.
		bloodlineBar.x = 42.0F
				+ bloodlineBar.width
				/ 2.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		bloodlineBar.y = 461;
		bloodlineBar.parallaxX = 0;
		bloodlineBar.parallaxY = 0;
		bloodlineBar.alpha = 0.6F;
		bloodlineBar.zoomable = false;
		
		powerline1 = new SpriteState();
		powerline1.name = "powerline1id";
		powerline1.resourceName = "game5_powerline1";
		// The three power bars start empty and are widened only when stars of their tier are
		// collected.
		powerline1.width = 0;
		powerline1.height = 9;
		powerline1.x = 42.0F
				+ powerline1.width
				/ 2.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		powerline1.y = 443;
		powerline1.parallaxX = 0;
		powerline1.parallaxY = 0;
		powerline1.alpha = 0.6F;

		powerline2 = new SpriteState();
		powerline2.name = "powerline2id";
		powerline2.resourceName = "game5_powerline2";
		powerline2.width = 0;
		powerline2.height = 9;
		powerline2.x = 42.0F
				+ powerline2.width
				/ 2.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		powerline2.y = 443;
		powerline2.parallaxX = 0;
		powerline2.parallaxY = 0;
		powerline2.alpha = 0.6F;

		powerline3 = new SpriteState();
		powerline3.name = "powerline3id";
		powerline3.resourceName = "game5_powerline3";
		powerline3.width = 0;
		powerline3.height = 9;
		powerline3.x = 42.0F
				+ powerline3.width
				/ 2.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		powerline3.y = 443;
		powerline3.parallaxX = 0;
		powerline3.parallaxY = 0;
		powerline3.alpha = 0.6F;
		
		powerline1.zoomable = false;
		powerline2.zoomable = false;
		powerline3.zoomable = false;
		
		laserLine = new SpriteState();
		laserLine.name = "laserlineid";
		laserLine.resourceName = "game5_laserline";
		laserLine.width = 70;
		laserLine.height = 9;
		laserLine.x = 42.0F
				+ laserLine.width
				/ 2.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		laserLine.y = 425;
		laserLine.parallaxX = 0;
		laserLine.parallaxY = 0;
		laserLine.alpha = 0.6F;
		laserLine.zoomable = false;
		
		pauseButton = new SpriteState();
		pauseButton.name = "p_id";
		pauseButton.resourceName = "gameui_pausebtn";
		pauseButton.width = 48;
		pauseButton.height = 48;
		pauseButton.x = 38.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		pauseButton.y = 38;
		pauseButton.parallaxX = 0;
		pauseButton.parallaxY = 0;
		pauseButton.touchable = true;
		pauseButton.zoomable = false;
		
		// Builds two icon buttons 52 units apart, at x 250 and 302 before the offset shift, and
		// registers each with hudSprites.
		equipButtons = new SpriteState[2];
		int i = 0;
		do {
			if (i >= equipButtons.length) {
				break;
			}
			equipButtons[i] = new SpriteState();
			equipButtons[i].name = (new StringBuilder("iconbtn_")).append(i).toString();
			equipButtons[i].width = 45;
			equipButtons[i].height = 45;
			equipButtons[i].x = 250.0F
					- DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScaleX()
					+ i * 52;
			equipButtons[i].y = 445;
			equipButtons[i].parallaxX = 0;
			equipButtons[i].parallaxY = 0;
			equipButtons[i].zoomable = false;
			hudSprites.addOrUpdate(equipButtons[i]);
			i++;
		} while (true);
		
		// Medals are placed from the right edge inward, so offsetX / scaleX is added rather than
		// subtracted. The three slots sit at 692, 655 and 618 before the shift.
		medalSprites = new SpriteState[3];
		i = 0;
		while (i < medalSprites.length) {
			medalSprites[i] = new SpriteState();
			medalSprites[i].name = (new StringBuilder("medal_")).append(i).toString();
			medalSprites[i].width = 35;
			medalSprites[i].height = 52.5F;
			medalSprites[i].x = 692.0F
					+ DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScaleX()
					- i * 37;
			medalSprites[i].y = 442;
			medalSprites[i].parallaxX = 0;
			medalSprites[i].parallaxY = 0;
			medalSprites[i].zoomable = false;
			hudSprites.addOrUpdate(medalSprites[i]);
			i++;
		}
		// Medals are drawn by honer tier: one, two or three copies of medal1s from 500, of
		// medal2s from 2000, and of medal3s from 8000. An empty label leaves a slot without a
		// medal.
		if (GameData.honer >= 24000) {
			medalSprites[0].resourceName = "gameui_medal3s";
			medalSprites[1].resourceName = "gameui_medal3s";
			medalSprites[2].resourceName = "gameui_medal3s";
		} else if (GameData.honer >= 16000) {
			medalSprites[0].resourceName = "gameui_medal3s";
			medalSprites[1].resourceName = "gameui_medal3s";
			medalSprites[2].resourceName = "";
		} else if (GameData.honer >= 8000) {
			medalSprites[0].resourceName = "gameui_medal3s";
			medalSprites[1].resourceName = "";
			medalSprites[2].resourceName = "";
		} else if (GameData.honer >= 6000) {
			medalSprites[0].resourceName = "gameui_medal2s";
			medalSprites[1].resourceName = "gameui_medal2s";
			medalSprites[2].resourceName = "gameui_medal2s";
		} else if (GameData.honer >= 4000) {
			medalSprites[0].resourceName = "gameui_medal2s";
			medalSprites[1].resourceName = "gameui_medal2s";
			medalSprites[2].resourceName = "";
		} else if (GameData.honer >= 2000) {
			medalSprites[0].resourceName = "gameui_medal2s";
			medalSprites[1].resourceName = "";
			medalSprites[2].resourceName = "";
		} else if (GameData.honer >= 1500) {
			medalSprites[0].resourceName = "gameui_medal1s";
			medalSprites[1].resourceName = "gameui_medal1s";
			medalSprites[2].resourceName = "gameui_medal1s";
		} else if (GameData.honer >= 1000) {
			medalSprites[0].resourceName = "gameui_medal1s";
			medalSprites[1].resourceName = "gameui_medal1s";
			medalSprites[2].resourceName = "";
		} else if (GameData.honer >= 500) {
			medalSprites[0].resourceName = "gameui_medal1s";
			medalSprites[1].resourceName = "";
			medalSprites[2].resourceName = "";
		} else {
			medalSprites[0].resourceName = "";
			medalSprites[1].resourceName = "";
			medalSprites[2].resourceName = "";
		}

		// Registers the remaining HUD items. The pause button is the only one marked touchable.
		hudSprites.addOrUpdate(boardUi);
		hudSprites.addOrUpdate(bloodlineBar);
		hudSprites.addOrUpdate(powerline1);
		hudSprites.addOrUpdate(powerline3);
		hudSprites.addOrUpdate(powerline2);
		hudSprites.addOrUpdate(laserLine);
		hudSprites.addOrUpdate(pauseButton);
		
		// The autorun ring and centre spin in opposite directions while playing, 5 degrees per
		// frame each.
		autorunRing = new SpriteState();
		autorunRing.name = "autorun_circle";
		autorunRing.resourceName = "main1_1024_auto2";
		autorunRing.width = 50;
		autorunRing.height = 50;
		autorunRing.x = 40.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		autorunRing.y = 440;
		autorunRing.parallaxX = 0;
		autorunRing.parallaxY = 0;

		autorunCenter = new SpriteState();
		autorunCenter.name = "autorun_center";
		autorunCenter.resourceName = "main1_1024_auto1";
		autorunCenter.width = 37;
		autorunCenter.height = 37;
		autorunCenter.x = 40.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
		autorunCenter.y = 440;
		autorunCenter.parallaxX = 0;
		autorunCenter.parallaxY = 0;

		jetParticle = new SpriteState();
		jetParticle.name = "jetpartical";
		jetParticle.resourceName = "jetpower";
		jetParticle.particle = true;

		// The bomb particle is one shared sprite moved to each new explosion, so only the latest
		// explosion shows it.
		bombParticle = new SpriteState();
		bombParticle.name = "bompatical";
		bombParticle.resourceName = "bom";
		bombParticle.particle = true;
		bombParticle.fixedEmitterAngle = true;
		
		scoreInfo = new SpriteStats();
		// The default is replaced at once by the file read. Its 39 characters are four nine-digit
		// fields plus three separators.
		scoreRecord = "000000000_000000000_000000000_000000000";
		scoreRecord = GameListener.readTextFile(app, "PersonelHD", 39);
		playing = true;
		laserReady = false;
		autorunRing.resourceName = "main1_1024_auto2";
		autorunCenter.resourceName = "main1_1024_auto1";
		endScreen = null;
		pauseMenu = null;
		scoreInfo.distance = 0;
		scoreInfo.bestDistance = 0;
		scoreInfo.speed = 0;
		scoreInfo.frameCount = 0;
		scoreInfo.frameIndex = 0;
		scoreInfo.state = 0;
		scoreInfo.accuracy = 0;
		// Any failure, such as text that is not a number, too few fields or no record, falls back
		// to a best distance of 0.
		try {
			scoreInfo.bestDistance = Integer.parseInt(scoreRecord.split("_")[GameData.slot]);
		} catch (Exception e) {
			scoreInfo.bestDistance = 0;
		}

		// Life starts each round at maxLife, which is also the full value of the life bar.
		GameData.lifeLeft = maxLife;

		bodySprite = new SpriteState();
		bodySprite.name = "tag_body";
		
		// The viewport is reset before the active branch gives it the body as its target and moves
		// it to the start height.
		DrawEngine.getInstance().getViewport().reset();
		
		if (isActive) {
			DrawEngine.getInstance().getViewport().setTargetName(bodySprite.name);
			DrawEngine.getInstance().getViewport().moveToStartY();
			SoundEngine.getInstance().stopMusic();
			if (SoundEngine.getInstance().isMusicEnabled()) {
				SoundEngine.getInstance().playMusic("music_battle");
			}
		}

		// With no physics body to follow, inactive mode pins the body sprite at 360, 240, the same
		// point as the far background's centre.
		if (!isActive) {
			bodySprite.x = 360;
			bodySprite.y = 240;
		}

		animator.clearAll();
		if (isActive) {
			int mission = GameData.slot;
			switch (mission) {
				case 0:
					timeSuffix = "/(15)";
					break;
				case 1:
					timeSuffix = "/(30)";
					break;
				case 2:
					timeSuffix = "/(60)";
					break;
	
				case 3:
					timeSuffix = "";
					break;
					
				default:
					timeSuffix = "";
					break;
			}
			
			// spawnJetboy creates the named bodies that getBody looks up below. One
			// RevoluteJointDef is reused for every joint, and each initialize call sets its
			// bodies, anchors and reference angle from the current poses.
			JetboySpawner.spawnJetboy(physicsWorld);
			PhysicsWorld world = physicsWorld;
			RevoluteJointDef jd = new RevoluteJointDef();
			jd.collideConnected = false;

			// Limits are in radians. Equal lower and upper limits of 0 hold the two bodies at
			// their starting relative angle, so head and body1 move as one piece.
			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(0.0f);
			jd.upperAngle = (float) Math.toRadians(0.0f);
			Body body1 = world.getBody("head");
			Body body2 = world.getBody("body1");

			// The head joint is anchored half a unit left and below the head's centre, in world
			// units.
			float x = body1.getWorldCenter().x - 0.5f;
			float y = body1.getWorldCenter().y - 0.5f;
			Vector2 worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(0.0f);
			jd.upperAngle = (float) Math.toRadians(0.0f);
			body1 = world.getBody("body1");
			body2 = world.getBody("body2");

			x = body1.getWorldCenter().x - 1.6f;
			y = body1.getWorldCenter().y;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			// Both thighs swing up to 8 degrees either way, hinged 0.6 units right of each thigh's
			// centre.
			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(8.0f);
			jd.upperAngle = (float) Math.toRadians(8.0f);
			body1 = world.getBody("body2");
			body2 = world.getBody("thigh");

			x = body2.getWorldCenter().x + 0.6f;
			y = body2.getWorldCenter().y;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(8.0f);
			jd.upperAngle = (float) Math.toRadians(8.0f);
			body1 = world.getBody("body2");
			body2 = world.getBody("thigh2");

			x = body2.getWorldCenter().x + 0.6f;
			y = body2.getWorldCenter().y;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			// Knees bend from 10 degrees one way to 20 the other, hinged 1.0 unit right of and 0.1
			// below each calf's centre.
			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(10.0f);
			jd.upperAngle = (float) Math.toRadians(20.0f);
			body1 = world.getBody("thigh");
			body2 = world.getBody("calf");

			x = body2.getWorldCenter().x + 1.0f;
			y = body2.getWorldCenter().y - 0.1f;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(10.0f);
			jd.upperAngle = (float) Math.toRadians(20.0f);
			body1 = world.getBody("thigh2");
			body2 = world.getBody("calf2");

			x = body2.getWorldCenter().x + 1.0f;
			y = body2.getWorldCenter().y - 0.1f;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			// Ankles open from 0 to 85 degrees around a point 0.7 right of and 0.1 below each
			// foot's centre.
			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(0.0f);
			jd.upperAngle = (float) Math.toRadians(85.0f);
			body1 = world.getBody("foot");
			body2 = world.getBody("calf");

			x = body1.getWorldCenter().x + 0.7f;
			y = body1.getWorldCenter().y - 0.1f;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			jd.enableLimit = true;
			jd.lowerAngle = (float) Math.toRadians(0.0f);
			jd.upperAngle = (float) Math.toRadians(85.0f);
			body1 = world.getBody("foot2");
			body2 = world.getBody("calf2");

			x = body1.getWorldCenter().x + 0.7f;
			y = body1.getWorldCenter().y - 0.1f;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			// enableLimit is false, so Box2D ignores the angles set here and the shoulder turns
			// freely.
			jd.enableLimit = false;
			jd.lowerAngle = -(float) Math.toRadians(-80.0f);
			jd.upperAngle = (float) Math.toRadians(180.0f);
			body1 = world.getBody("body1");
			body2 = world.getBody("arm");

			x = body2.getWorldCenter().x + 0.4f;
			y = body2.getWorldCenter().y;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);

			// The elbow bends up to 80 degrees in one direction only, hinged 1.1 units right of
			// the lower arm's centre.
			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(80.0f);
			jd.upperAngle = (float) Math.toRadians(0.0f);
			body1 = world.getBody("arm");
			body2 = world.getBody("lowerarm");

			x = body2.getWorldCenter().x + 1.1f;
			y = body2.getWorldCenter().y;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);
			
			// A zero-width limit fixes jetequ to body1. Its angle then tracks the torso, and the
			// exhaust and particles are placed from it.
			jd.enableLimit = true;
			jd.lowerAngle = 0;
			jd.upperAngle = 0;
			body1 = world.getBody("body1");
			body2 = world.getBody("jetequ");
			
			x = body2.getWorldCenter().x;
			y = body2.getWorldCenter().y - 1.0f;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);		
			
			// ballybag is fixed to body1 the same way, anchored half a unit right of and above its
			// centre.
			jd.enableLimit = true;
			jd.lowerAngle = -(float) Math.toRadians(0.0f);
			jd.upperAngle = (float) Math.toRadians(0.0f);
			body1 = world.getBody("body1");
			body2 = world.getBody("ballybag");
			
			x = body2.getWorldCenter().x + 0.5f;
			y = body2.getWorldCenter().y + 0.5f;
			worldAnchor = new Vector2(x, y);
			jd.initialize(body1, body2, worldAnchor);
			world.createJoint(jd);
			
			// Hard enemies are spawned into the same world after the body joints exist.
			HardEnemySpawner.spawnHardEnemies(physicsWorld);
			
			// contactListener is reset before being registered with the world, so it starts
			// each round from a cleared state.
			grappleController = new RopeBuilder(physicsWorld);
			contactListener.reset();
			physicsWorld.registerHandler(contactListener);
		}

		if (isActive) {
		// Movement speeds and equipment levels start from fixed values each round.
		xSpeed = 5f;
        ySpeed = 4f; 
		equipLevelC = 2;
		equipLevelA = 2;
		equipLevelB = 2;
		
		// Each equipment pref is parsed with Integer.valueOf. Text that is not a number raises
		// NumberFormatException, which the constructor does not catch.
		bombEquip = Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_BOMB_EQUIP)); 
		missileEquip = Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_GROUND_MISSILE_EQUIP)); 
		missile2Equip = Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_AIR_MISSILE_EQUIP)); 
		bulletEquip = Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_BULLET_EQUIP));
		
		// Both button 0 checks write the same label, so when bombEquip and missileEquip are both 0,
		// the missile icon wins. The same happens for button 1 with missile2Equip and bulletEquip.
		if (bombEquip == 0)
            equipButtons[0].resourceName = "gameui_equicon1";
		if (missileEquip == 0)
            equipButtons[0].resourceName = "gameui_equicon2";
        
        if (missile2Equip == 0)
            equipButtons[1].resourceName = "gameui_equicon3";
        if (bulletEquip == 0)
            equipButtons[1].resourceName = "gameui_equicon4";
        
		// A negative lock value keeps the laser from ever charging this round.
		slotE = Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_LASER_LOCK));
        
        // Round-start gold and honer are kept before any cannon kill in this round can raise them.
        goldBase = GameData.gold;
        honerBase = GameData.honer;
        // Each full 500 of honer adds 4 percent to weapon damage. For example, 1800 gives 3 *
        // 4 = 12 percent. The division is an integer division, so partial steps add nothing.
        bonusPercent = (GameData.honer / 500) * 4;
        bonusPercentB = (GameData.honer / 500) * 3;
        // Kills, shots and hits restart at 0, so the accuracy shown at round end counts this round
        // only.
        GameData.kills = 0;
        shotsFired = 0;
        hitsScored = 0;
		}
        
		// Round state is reset in both modes, so an inactive screen also starts with zero points,
		// laser charge and flags cleared.
		scoreInfo.distance = 0;
		scoreInfo.speed = 0;
		// Tier-two thrust starts at its full 13000 per second.
		tierTwoThrust = 13000;
		spreadFactor = 1;
		phaseB = 1;
		phaseC = 1;
		phaseD = 1;
		phaseE = 1;
		phaseF = 1;
		fuelValue = 0;
		phaseG = 1;
		phaseH = 1;
		phaseI = 1;
		phaseJ = 1;
		phaseK = 1;
		phaseL = 1;
		phaseM = 1;
		phaseN = 1;
		// phaseO starts at 3, while every other phase field and comboLevel start at 1.
		phaseO = 3;
		comboLevel = 1;

		roundOver = false;
		levelTimer = 0;
		roundCounter = 0;
		paused = false;
		touchLocked = false;
		splashTimer = 0;
		ready = false;
		trailActive = false;				
		retryPending = false;				
		reserveA = 0;					
		reserveB = 0;					
		hitCounter = false;					
		rotationAcc = 0;					
		particleTimer = 0;
		grappleAttached = false;
		diving = false;
		collisionLocked = false;						
		shieldActive = false;
		gameOverSent = false;
		score = 0; 
		starTwoPoints = 0; 
		starThreePoints = 0; 
		starOnePoints = 0;
		laserCharge = 0;
	}

	public static void warmUp() {
	}

	public static void cleanUp() {
	}

    /**
     * Advances only the scenery without physics or input. Speed grows by 0.02 per call, and any
     * exception is printed and not rethrown.
     */
    public final void updateScenery() {
    	Gdx.graphics.getDeltaTime();
    	scoreInfo.speed += 0.02f;

        try
        {
        	backgroundLayer.scroll();
        	groundLayer.update();
        	starLayer.update();
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }

    }        


    /**
     * Takes exactly one of three paths per frame: the hit sequence, normal play, or the paused
     * menu when touchLocked is set. Any exception is logged and swallowed, so the rest of that
     * frame, including its render, is skipped.
     */
    public final void update(TouchEvent touch) {

        try
        {    	

    	 // One delta drives all timers this frame. Thrust uses a clamped copy of it.
    	 float fDelta = Gdx.graphics.getDeltaTime();
    	
       	 // app.pauseRequested is a request to pause. It is honoured only when the screen is
       	 // not already paused and the jet has not been hit, and it is cleared once the pause menu
       	 // is open.
       	 if (!touchLocked && app.pauseRequested && !contactListener.isHit()) {
        	 SoundEngine.getInstance().playEffect("sound_click");
             ((JetFlyStart) app).handler.sendEmptyMessage(2);
            // With touchLocked set, the following frames take the paused branch, which drives the
            // pause menu until it returns a result.
            touchLocked = true;
            pauseMenu = new PauseMenu(app);
            pauseMenu.show();
            app.pauseRequested = false;
        }
        
        if(touchLocked != true){
        // The world is stepped before any position is read, so sprites and the camera follow this
        // frame's physics.
        physicsWorld.step();
        // jetboy fixtures act as sensors, passing through without collision, except while their
        // centre is 50 or fewer screen units from the bottom, where they turn solid.
        for (Body body : physicsWorld.findBodiesByType("jetboy")) {
            Vector2 currentLocation = physicsWorld.worldToScreen(body.getWorldCenter().x, body.getWorldCenter().y);
            if (currentLocation.y <= 50) {
                for (Fixture fixture : body.getFixtureList())
                    fixture.setSensor(false);
                
            }
            else {
                for (Fixture fixture : body.getFixtureList())
                    fixture.setSensor(true);
            }            
        }

        // The body sprite is moved to body1 and the camera focused on it before scenery updates,
        // so scrolling uses the new position.
        Vector2 bodyPos = physicsWorld.getBodyPosition("body1");
        bodySprite.x = bodyPos.x;
        bodySprite.y = bodyPos.y;
        DrawEngine.getInstance().focusOn(bodySprite);
        
    	if (!roundOver)
    	{
	        // Distance is body1's x rounded. For example 1234.6 gives 1235, and it stops changing
	        // once roundOver is set.
	        scoreInfo.distance = Math.round(bodyPos.x);
	        scoreInfo.speed += 0.02f;
    	}
        
        backgroundLayer.update();
     	groundLayer.recycle();
     	starLayer.recycle();
        
		// While the contact listener reports a hit, this branch replaces normal play. Enemies,
		// animations, bars and the result screen keep running, but no touch input, thrust or
		// firing is handled, and the method returns after rendering.
		if (contactListener.isHit()) {
            ((JetFlyStart) app).pauseRequested = false;
            if (contactListener.isHit()) {
                if (!gameOverSent) {
                    SoundEngine.getInstance().playEffect("sound_over");
                    gameOverSent = true;
                    if (!DrawEngine.getInstance().getViewport().isBobbing()) {
                    	DrawEngine.getInstance().getViewport().startBob(4.0f, 3);
                    }
                }
                // overTimer adds each frame's delta, so at about 60 frames per second the result
                // screen opens after roughly 120 hit frames. The score is saved once at that
                // moment.
                if (!roundOver) {
                    overTimer += fDelta;
                    if (overTimer >= 2) {
                        overTimer = 0;
                        roundOver = true;
                        saveScore();
                        
                        endScreen = new ResultScreen(app, goldBase, honerBase);
        				endScreen.start();
        				// Accuracy is taken right after the result screen starts. showStats then
        				// passes it along on every later frame.
        				scoreInfo.accuracy = Math.round(hitsScored*100f/shotsFired);
        				
                        ((JetFlyStart) app).handler.sendEmptyMessage(2);

                    }
                }
            }     
            // While the jet is hit, any rope still attached is cleared on each frame of this
            // branch.
            if (grappleAttached) {
                grappleController.clearRope();
            }
            
            tankManager.updateEnemies(bodyPos.x, bodyPos.y);
            fighterManager.update(bodyPos.x, bodyPos.y);
            
            effectLayer.removeItem(jetExhaust.name);
            // A lingering jet particle is removed after 1 s when not diving, or 0.3 s otherwise.
            // particleTimer is reset on removal.
            if (effectLayer.hasItem(jetParticle.name) && (!diving || grappleAttached || !playing)) {
                particleTimer += fDelta;
                if (particleTimer > (!diving ? 1 : 0.3f)) {
                    particleTimer = 0;
                    effectLayer.removeItem(jetParticle.name);
                }
            }
            
        	animator.update(fDelta);
            
        	pulseBars();
            
            // getNextScreen returns 0 while the result screen is running. It returns 2 for replay
            // and 3 for menu, and each of those drops the screen and sets finished with the
            // matching target.
            if ((endScreen != null) && endScreen.getNextScreen() == 0) {
				endScreen.update(touch);
				endScreen.showStats(scoreInfo);			
			} else if ((endScreen != null) && endScreen.getNextScreen() == 2) {
				endScreen = null;
				finished = true;
				nextScreen = "play";
				((JetFlyStart) app).handler.sendEmptyMessage(1);
			} else if ((endScreen != null) && endScreen.getNextScreen() == 3) {
				endScreen = null;
				finished = true;
				nextScreen = "menu";
				((JetFlyStart) app).handler.sendEmptyMessage(1);
			}    
            DrawEngine.getInstance().render();
            return;
        }

        if (playing)
        {
	        // Both autorun sprites wrap back to 0 after a full turn, so their rotation stays
	        // within one circle.
	        autorunRing.rotation += 5;
	        
	        if (autorunRing.rotation >= 360) {
	            autorunRing.rotation = 0;
	        }
	        
	        autorunCenter.rotation += -5;
	        
	        if (autorunCenter.rotation <= -360) {
	            autorunCenter.rotation = 0;
	        }

        }
        
        // lPos matches bodyPos because nothing steps the world in between. vHead is the origin
        // that laser shots and laser hit tests use.
        Vector2 lPos = physicsWorld.getBodyPosition("body1");
        Vector2 vHead = physicsWorld.getBodyPosition("head");
        bodySprite.x = lPos.x;
        bodySprite.y = lPos.y;

        for (SpriteState star : starLayer.getStars()) {
            if (collisionLocked) {
                break;
            }
            // A star is collected when its centre is closer than 73 units to body1. Setting alpha
            // to 0 marks it as taken, and the alpha != 0 test then stops it from being collected
            // again.
            if (Math.pow(Math.pow(star.x - lPos.x, 2) + Math.pow(star.y - lPos.y, 2),
                    0.5) < 73 && star.alpha != 0) {
                // Alpha 0 marks the star as taken. The layer keeps it, so the distance test skips
                // it from then on.
                star.alpha = 0;
                
                // A tier-one star gives 400 if narrower than 60, otherwise 1000. Points past
                // starOneMax are also taken back from score. For example 3800 + 1000 becomes 4000,
                // and score loses the extra 800.
                if(star.resourceName.equals("game5_star1"))
                {
                	SoundEngine.getInstance().playEffect("sound_eat");
                	if(star.width < 60)
                	{
                        score += 400;
                        starOnePoints += 400;                		
                	}
                	else
                	{
                        score += 1000;
                        starOnePoints += 1000;                		
                	}
                	
                	if(starOnePoints > starOneMax)
                	{
                		int more = starOnePoints - starOneMax;
                		starOnePoints = starOneMax;
                		score -= more;
                	}
                	

                 	int randSpeedLevel = (int)Math.round((Math.random() * 1 + 1));
                	float flyingSpeed = 0;
                	int fighterLevel = 0;

                	// Up to distance 65000 the fighter is level 1 at speed 2.5. Beyond it the
                	// level is 1 or 2 at speed 1.
                	if(scoreInfo.distance <= 65000)
                	{
                		flyingSpeed = 2.5f;
                		fighterLevel = 1;
                	}               	
                	else	
                	{
                		fighterLevel = (int)Math.round((Math.random() * 1 + 1));
                		flyingSpeed = 1;
                	}
                	
                    // The fighter appears ahead of the jet by a rounded random 400 to 550 times
                    // spreadFactor, plus 700, or plus 1000 while diving. Its y is 900 to 1000. A
                    // random middle value gives 475 + 700 = 1175 ahead when not diving.
                    fighterManager.spawnFighter(
                    		(diving ?  spreadFactor * (int) Math.round((Math.random() * 150 + 400)) +1000 : spreadFactor * (int) Math.round((Math.random() * 150 + 400)) + 700)
                    		+ lPos.x,
                    		(int) Math.round((Math.random() * 100 + 900)), fighterLevel, flyingSpeed);
                    
                 	// The tier-one bar is rescaled only when such a star is taken. Thrust frames
                 	// rescale it again as the points drain.
                 	powerline1.width = 171 * ((float)starOnePoints/(float)starOneMax);
                	powerline1.x = 42.0F
            				+ powerline1.width
            				/ 2.0F
            				- DrawEngine.getInstance().getOffsetX()
            				/ DrawEngine.getInstance().getScaleX();
                	
                }
                else if(star.resourceName.equals("game5_star2"))
                {
                	// The jet sound plays only while diving and playing. Otherwise the plain
                	// pickup sound plays.
                	if(diving && playing)
                	{
                		SoundEngine.getInstance().playEffect("sound_jet2");
                	}
                	else
                	{
                		SoundEngine.getInstance().playEffect("sound_eat2");
                	}
                	
                	// Tier two gives 1500 or 3200 with a 7000 cap. Taking the star also clears
                	// shieldActive, so the height ceiling falls back to 400.
                	if(star.width < 60)
                	{
                        score += 1500;
                        starTwoPoints += 1500;                		
                	}
                	else
                	{
                        score += 3200;
                        starTwoPoints += 3200;                		
                	}
                	
                	if(starTwoPoints > starTwoMax)
                	{
                		int more = starTwoPoints - starTwoMax;
                		starTwoPoints = starTwoMax;
                		score -= more;
                	}
                	
                	shieldActive = false;
                	
                	int tankCount = 0;
                	float flyingSpeed = 0;
                	
                	// More tanks, at lower speeds, come with distance: one up to 70000, one or two
                	// up to 90000, and one to three beyond.
                	if(scoreInfo.distance <= 70000)
                	{
                		tankCount = 1;
                		flyingSpeed = 3;
                	}
                	else if(scoreInfo.distance <= 90000)
                	{
                		tankCount = (int)Math.round((Math.random() * 1 + 1));
                		flyingSpeed = 2;
                	}
                	else
                	{
                		tankCount = (int)Math.round((Math.random() * 2 + 1));
                		flyingSpeed = 1;
                	}
                	// Offsets grow with i, so the first tank is exactly 700 ahead, or 900 while
                	// diving, and later tanks spread 200 to 400 apart each.
                	for ( int i = 0; i < tankCount; ++i) 
                     {
                     	// Rounding random * 2 + 1 gives level 1, 2 or 3 with chances of one
                     	// quarter, one half and one quarter.
                     	int randTankLevel = (int)Math.round((Math.random() * 2 + 1));
                    
                        tankManager.spawnTank(
                        		(diving ? 
                        				(int) Math.round((Math.random() * 200 + 200)) * i + 900 : 
                        					(int) Math.round((Math.random() * 200 + 200)) * i + 700)
                        		+ lPos.x,
                        				randTankLevel, flyingSpeed);
                        
                    }
                	powerline2.width = 171 * ((float)starTwoPoints/(float)starTwoMax);
                	powerline2.x = 42.0F
            				+ powerline2.width
            				/ 2.0F
            				- DrawEngine.getInstance().getOffsetX()
            				/ DrawEngine.getInstance().getScaleX();
                	
                }
                else if(star.resourceName.equals("game5_star3"))
                {
            		if(diving && playing)
                    	SoundEngine.getInstance().playEffect("sound_jet3");
            		else
            			SoundEngine.getInstance().playEffect("sound_eat2");
            			
                	// Tier three gives 2000 or 7200. The large star alone passes the 7000 cap, so
                	// it becomes 7000 and score gives back 200.
                	if(star.width < 60)
                	{
                        score += 2000;
                        starThreePoints += 2000;                		
                	}
                	else
                	{
                        score += 7200;
                        starThreePoints += 7200;                		
                	}
                	
                	
                	if(starThreePoints > starThreeMax)
                	{
                		int more = starThreePoints - starThreeMax;
                		starThreePoints = starThreeMax;
                		score -= more;
                	}
                	
                	int planeCount = 0;
                	
                	// Plane count grows with distance: 1 up to 20000, 2 up to 36000, 2 or 3 up to
                	// 50000, and 2 to 4 beyond.
                	if(scoreInfo.distance <= 20000)
                		planeCount = 1;
                	else if(scoreInfo.distance <= 36000)
                		planeCount = 2;
                	else if(scoreInfo.distance <= 50000)
                		planeCount = (int)Math.round((Math.random() * 1 + 2));
                	else
                		planeCount = (int)Math.round((Math.random() * 2 + 2));

                	for ( int i = 0; i < planeCount; ++i) 
                     {
                     	int mPlaneLevel = (int)Math.round((Math.random() * 2 + 1));
                    	float flyingSpeed1 = 0;
                    	int fighterLevel = 0;
                    	
                    	if(scoreInfo.distance <= 70000)
                    	{
                    		fighterLevel = 1;
                    		flyingSpeed1 = 3;
                    	}
                    	else if(scoreInfo.distance <= 100000)
                    	{
                    		fighterLevel = (int)Math.round((Math.random() * 1 + 1));
                    		flyingSpeed1 = 2;
                    	}
                    	else	
                    	{
                    		fighterLevel = (int)Math.round((Math.random() * 2 + 1));
                    		flyingSpeed1 = 1;
                    	}
                    
                        // Tier-three fighters spawn high, at y 2200 to 2600, and the first of each
                        // group is exactly 700 or 1000 ahead.
                        fighterManager.spawnFighter(
                        		(diving ? 
                        		(int) Math.round((Math.random() * 150 + 400)) * i + 1000 : 
                        		(int) Math.round((Math.random() * 150 + 400)) * i + 700)
                        		+ lPos.x,
                        		(int) Math.round((Math.random() * 400 + 2200)), fighterLevel, flyingSpeed1);
                        
                    }
                	
                	powerline3.width = 171 * ((float)starThreePoints/(float)starThreeMax);
                	powerline3.x = 42.0F
            				+ powerline3.width
            				/ 2.0F
            				- DrawEngine.getInstance().getOffsetX()
            				/ DrawEngine.getInstance().getScaleX();
                	
                }
            }
        }
        
        if (!laserReady && slotE >= 0)
        {
            // Laser charge grows by honer / 2000 + 3 per frame, capped at 50. With a
            // honer of 10000 that is 8 per frame, so charging from 0 to laserMax 5000 takes
            // 625 frames.
            int chargeStep = (GameData.honer/2000) + 3;
            if(chargeStep>=50)
                chargeStep = 50;
        	// Once charge reaches laserMax it is clamped there, and laserReady stops further
        	// charging until a shot spends it.
        	laserCharge += chargeStep;
	        if (laserCharge >= laserMax) {   	
	           laserCharge = laserMax;
	           laserReady = true;
	        }
        }
        // pulseBars is called here after star handling, and again inside the hit branch, so each
        // frame drives the pulse once.
        pulseBars();
        
        // The laser bar is resized every frame from the current charge, unlike the tier bars,
        // which change only on pickups and thrust.
        laserLine.width = 171 * ((float)laserCharge/(float)laserMax);
        laserLine.x = 42.0F
				+ laserLine.width
				/ 2.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();
         
        if (GameData.lifeLeft <= 0) {
            GameData.lifeLeft = 0;
        }
        // The life bar uses maxLife, 2000, as its full value. Life 1000 gives a width of 85.5.
        // Life was clamped to 0 just above, so the width is never negative.
        bloodlineBar.width = 171 * ((float)GameData.lifeLeft/(float)maxLife);
        bloodlineBar.x = 42.0F
				+ bloodlineBar.width
				/ 2.0F
				- DrawEngine.getInstance().getOffsetX()
				/ DrawEngine.getInstance().getScaleX();

        // While life is 0, every frame rebuilds the jetboy bodies, drops any rope, empties all
        // three tiers and the score, zeroes the bars, stops thrust and locks star collection.
        if (GameData.lifeLeft == 0) {       
            jetboySpawner.setupJetboyBodies(physicsWorld);
            if (grappleAttached) {
                grappleController.clearRope();
            }
            
            score = 0;
            starTwoPoints = 0;
            starThreePoints = 0;
            starOnePoints = 0;
            
            powerline1.width = 0;
            powerline2.width = 0;
            powerline3.width = 0;
            laserLine.width = 0;
            
            diving = false;
            collisionLocked = true;
        }
        
        // Enemies update every frame with the jet position, whatever the thrust or grapple state.
        tankManager.updateEnemies(lPos.x, lPos.y);
        fighterManager.update(lPos.x, lPos.y);
        
        // The exhaust is removed each frame and added again below only while thrust runs, so it
        // disappears on the first frame without thrust.
        effectLayer.removeItem(jetExhaust.name);
        if (effectLayer.hasItem(jetParticle.name) && (!diving || grappleAttached || !playing)) {
            particleTimer += fDelta;
            if (particleTimer > (!diving ? 1 : 0.3f)) {
                particleTimer = 0;
                effectLayer.removeItem(jetParticle.name);
            }
        }     
        
        // The overdrive icon is kept only while its animation plays, and it sits 110 right of and
        // 25 above the body.
        if (!(animator.getPlayer(overdriveIcon.name) != null)) {
            effectLayer.removeItem(overdriveIcon.name);
        } else {
            overdriveIcon.x = lPos.x + 110;
            overdriveIcon.y = lPos.y + 25;
        }    
        
        // While grappled, the rope's pull force goes to lowerarm as an impulse, and thrust is
        // skipped for that frame.
        if (grappleAttached) {
            Vector2 force = grappleController.getPullForce();
            if (force != null) {
                physicsWorld.applyImpulse("lowerarm", force.x, force.y);
            }
        }
        else if (diving || (score > 0 && DrawEngine.getInstance().getViewport().getLastMoveY() <= 0)) {
        	
            // Thrust starts when score is above 0 and the viewport's last y move is 0 or less. The
            // start sound plays only on that first frame, because diving is still false, and it
            // follows the highest held tier, three over two over one.
            if (!diving && score > 0 && DrawEngine.getInstance().getViewport().getLastMoveY() <= 0 && playing)
            {
               	if(starThreePoints > 0)
            		SoundEngine.getInstance().playEffect("sound_jet3");
               	else if(starTwoPoints > 0)
               		SoundEngine.getInstance().playEffect("sound_jet2");
               	else			
            		SoundEngine.getInstance().playEffect("sound_jet");
            }

            diving = true;
        	
            // The exhaust sits 47 units back from jetequ along its angle, using the negated angle,
            // and 3 higher. With an angle of 0 it lands at jetequ x - 47, y + 3. The particle sits
            // 42 back.
            float angle = physicsWorld.getBody("jetequ").getAngle();
            jetExhaust.x = (physicsWorld.getBodyPosition("jetequ").x
                    - 47 * (float) Math.cos(-angle));
            jetExhaust.y = (physicsWorld.getBodyPosition("jetequ").y
                    - 47 * (float) Math.sin(-angle)) + 3;
            jetExhaust.rotation = (float) Math.toDegrees(angle);

            jetParticle.x = physicsWorld.getBodyPosition("jetequ").x
                    - 42 * (float) Math.cos(-angle);
            jetParticle.y = physicsWorld.getBodyPosition("jetequ").y
                    - 42 * (float) Math.sin(-angle);
            jetParticle.rotation = (float) ((Math.toDegrees(angle)) % 360.0);

            if (!(grappleAttached || !playing)) {
                effectLayer.addOrUpdate(jetExhaust);
                effectLayer.addOrUpdate(jetParticle);
            }
            
            // The ceiling comes from the first tier held in the order two, three, one: 400 or 2500
            // with the shield, then 3100, then 1300. It is 400 with no tier points.
            int maxPlayerHeight = 400;
            float height = lPos.y;

            if(starTwoPoints > 0)
            {
            	if(shieldActive)
            		maxPlayerHeight = 2500;
            	else
            		maxPlayerHeight = 400;
            }
            else if(starThreePoints > 0)
            {
            	maxPlayerHeight = 3100;
            }
            else if(starOnePoints > 0)
            {
            	maxPlayerHeight = 1300;
            }
            
            if (height <= maxPlayerHeight) {
            }
            else if (height >= maxPlayerHeight * 2) {
                height = maxPlayerHeight * 2;
            }
            // The thrust angle in degrees is 90 - 90 * height / ceiling. At height 0 it is 90
            // (straight up), at the ceiling it is 0, and at twice the ceiling it is -90. With a
            // ceiling of 400 and a height of 200, the angle is 45 degrees. Heights below the
            // ceiling are not clamped, so only the upper bound is enforced.
            float thrustAngle = (float) Math.toRadians(90f - 90f
                    * (height)
                    / maxPlayerHeight);
            // A frame delta above 0.05 s is replaced by 0.02, not by 0.05, so a long stall gives a
            // small push instead of a large one.
            float time = fDelta;
            if (time > 0.05) {
                time = 0.02f;
            }
            
            float impulse = 8000 * time;
            
            // Thrust per second is 13000 for tier one and 15000 for tier three. Tier two uses the
            // decaying tierTwoThrust, and the base rate is 8000.
            if(starOnePoints > 0)
            {
            	// Thrust rate checks tiers in the order one, three, two, unlike the ceiling. A
            	// 0.016 s frame with tier one gives an impulse of 13000 * 0.016 = 208.
            	impulse = 13000 * time;
            }
            else if(starThreePoints > 0)
            {
            	impulse = 15000 * time;
            }
            else if(starTwoPoints > 0)
            {
            	// At 200 per frame, tier-two thrust falls from 13000 to its 8000 floor in 25
            	// frames.
            	tierTwoThrust -= 200;
            	if(tierTwoThrust <= 8000)
            		tierTwoThrust = 8000;
            	 impulse = tierTwoThrust * time;
            }
            
            if (playing) {
            	
                // The impulse goes to the head along thrustAngle, so the push turns from upward at
                // the ground to flat at the ceiling.
                physicsWorld.applyImpulse("head", impulse * (float) Math.cos(thrustAngle),
                         impulse * (float) Math.sin(thrustAngle));

                jetParticle.resourceName = "jetpower";
                if (!(animator.getPlayer(jetExhaust.name) != null)) {
                    animator.startAnimation(jetExhaust.name,
                            "anim_jetpower");
                }
                
                // Score drains 8 per thrust frame, so 400 points last 50 frames. When it reaches
                // 0, diving and the particle timer reset, and thrust stops from the next frame.
                if (score > 0) {
                    score -= 8;
                    if (score <= 0) {
                        score = 0;
                        diving = false;
                        particleTimer = 0;
                    }
                }
                
                // Only one tier drains per frame, checked in the order two, three, one. When tier
                // two empties, the first time grants 250 to both tier two and score and turns the
                // shield on. The next time it turns the shield off with no refill.
                if (starTwoPoints > 0) {
                    starTwoPoints -= 8;
                    if (starTwoPoints <= 0) {
                        tierTwoThrust = 13000;
                        starTwoPoints = 0;
                        if(!shieldActive)
                        {
                            score += 250;
                            starTwoPoints += 250;

                        	shieldActive = true;
                        }
                        else
                        {
                        	shieldActive = false;
                        }
                    }
                    
                	powerline2.width = 171 * ((float)starTwoPoints/(float)starTwoMax);
                	powerline2.x = 42.0F
            				+ powerline2.width
            				/ 2.0F
            				- DrawEngine.getInstance().getOffsetX()
            				/ DrawEngine.getInstance().getScaleX();
                	
                }
                else if (starThreePoints > 0) {
                	starThreePoints -= 8;
                    if (starThreePoints <= 0) {
                    	starThreePoints = 0;
                    }
                    powerline3.width = 171 * ((float)starThreePoints/(float)starThreeMax);
                    powerline3.x = 42.0F
    				+ powerline3.width
    				/ 2.0F
    				- DrawEngine.getInstance().getOffsetX()
    				/ DrawEngine.getInstance().getScaleX();

                }
                else if (starOnePoints > 0) {
                	starOnePoints -= 8;
                    if (starOnePoints <= 0) {
                    	starOnePoints = 0;
                    }
                    powerline1.width = 171 * ((float)starOnePoints/(float)starOneMax);
                    powerline1.x = 42.0F
    				+ powerline1.width
    				/ 2.0F
    				- DrawEngine.getInstance().getOffsetX()
    				/ DrawEngine.getInstance().getScaleX();

                }
            }
        }
        
        // A press inside the top-left corner, up to x 85 from the visible edge and y 80, does
        // nothing. Elsewhere, when the jet is not grappled, not diving and still alive, the press
        // tests landmarks for a grapple.
        if (touch != null && touch.pressed) {
            float x = touch.x;
            float y = touch.y;
            if (x <= 85
                    - DrawEngine.getInstance().getOffsetX()
                    / DrawEngine.getInstance().getScaleX()
                    && y <= 80) {
            }
            else if (!grappleAttached && !diving && GameData.lifeLeft > 0) {
                // The first landmark whose screen box contains the press gets the rope, and the
                // loop stops there.
                for (int i = 0; i < backgroundLayer
                        .getLandmarks().size(); i++) {
                    SpriteState landmark = (SpriteState) backgroundLayer.getLandmarks()
                            .get(i);
                    // The landmark's screen bounds are its centre plus or minus half its size,
                    // shifted by the scroll. The scroll is multiplied by the sprite's parallaxX for x
                    // and its parallaxY for y.
                    float minX = landmark.x - landmark.width / 2
                            - DrawEngine.getInstance().getViewport()
                            .getPosX() * landmark.parallaxX;
                    float maxX = minX + landmark.width;
                    float maxY = landmark.y + landmark.height
                            / 2
                            - DrawEngine.getInstance().getViewport()
                            .getPosY() * landmark.parallaxY;
                    float minY = maxY - landmark.height;
                    
                    if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                        SoundEngine.getInstance().playEffect("sound_connect");
                        // The rope end is the press point plus the viewport position, which turns
                        // screen coordinates into world coordinates.
                        grappleController.buildRope(physicsWorld
                                        .getBody("lowerarm"),
                                new Vector2(
                                        x + DrawEngine
                                                .getInstance().getViewport()
                                                .getPosX(),
                                        y + DrawEngine
                                                .getInstance().getViewport()
                                                .getPosY()));
                        grappleAttached = true;
                        particleTimer = 0;
                        break;
                    }
                }
            }
            else if (GameData.lifeLeft > 0) {
                // With a rope attached, any press releases it. Only a press while diving fires a
                // weapon.
                if (grappleAttached) {
                    grappleController.clearRope();
                    grappleAttached = false;
                }
                else if (diving) {
                    // The target becomes a world point, while scaledX maps the raw touch x across
                    // 720 units to 0 to 15 for the bomb drop. A press at 360 gives 7.5.
                    x = x + DrawEngine.getInstance().getViewport().getPosX();
                    y = y + DrawEngine.getInstance().getViewport().getPosY();
                    float scaledX = touch.x / 720.0f;
                    scaledX = scaledX * 15.0f;                                   
                    
                    // Holding tier-two points selects the first weapon pair (bombs and missiles).
                    // Otherwise the second pair (second missiles and bullets) is used. A ready laser
                    // overrides both.
                    if(starTwoPoints > 0)
                    {
                    	
                    	// Each laser shot costs 1000 charge, so a full 5000 gives five shots.
                    	// Charging resumes when laserReady clears at 0.
                    	if(laserReady)
                    	{
            				weaponController.fireLaser(
    								vHead.x + 4,
    								vHead.y- 8,
    								x,
    								y);
                            laserCharge -= 1000;
                            SoundEngine.getInstance().playEffect("sound_laser");
        			        
                            if(laserCharge <= 0)
                            {
                            	laserCharge = 0;
                            	laserReady = false;
                            }
                            
                            shotsFired++;
                    	}
                    	else
                    	{
                    		if(bombEquip == 0)
                    		{
                                // A bomb drops only with bombs left and the burst not yet at five
                                // shots. Bomb count is clamped at 0 and saved to prefs after every
                                // drop.
                                if (GameData.bombCount <= 0 || burstCount > 4) {
                                } else {
                                    weaponController.dropBomb(
                                    		lPos.x- 20,
                                    		lPos.y - 20, scaledX);
                                    SoundEngine.getInstance().playEffect("sound_fall");
                                    GameData.bombCount--;
                                    if (GameData.bombCount <= 0) {
                                        GameData.bombCount = 0;
                                    }
                                    GameListener
                                            .writeEncryptedPref(GameListener.PREF_BOMBS, "" + GameData.bombCount);
                                    
                                    shotsFired++;
                                    
                                    burstCount++;
                                    if (!burstActive) {
                                        burstActive = true;
                                    }
                                }
                    		}
                    		else if(missileEquip == 0)
                    		{
                                // Ground missiles take the same path as bombs, with their own
                                // count and pref, and the true flag marks them as this kind.
                                if (GameData.missileCount <= 0 || burstCount > 4) {
                                } else {
                                    weaponController.fireMissile(
                                    		lPos.x- 20,
                                    		lPos.y - 20, x,
                                            y, true);
                                    SoundEngine.getInstance().playEffect("sound_daodan2");
                                    GameData.missileCount--;
                                    if (GameData.missileCount <= 0) {
                                        GameData.missileCount = 0;
                                    }
                                    GameListener
                                            .writeEncryptedPref(GameListener.PREF_GROUND_MISSILES, "" + GameData.missileCount);
                                    shotsFired++;
                                    
                                    burstCount++;
                                    if (!burstActive) {
                                        burstActive = true;
                                    }
                                }      		
                    		}
                    		
                    	}
                    }
                    else
                    {

                    	if(laserReady)
                    	{
            				weaponController.fireLaser(
    								vHead.x + 4,
    								vHead.y- 8,
    								x,
    								y);
                            laserCharge -= 1000;
                            SoundEngine.getInstance().playEffect("sound_laser");
        			        
                            if(laserCharge <= 0)
                            {
                            	laserCharge = 0;
                            	laserReady = false;
                            }
                            
                            shotsFired++;
                            
                    	}
                    	else
                    	{
                    		// Air missiles reuse fireMissile with false. Their count and pref are
                    		// separate, and they share the burst limit.
                    		if(missile2Equip == 0)
                    		{
                                if (GameData.missile2Count <= 0 || burstCount > 4) {
                                } else {
                                    weaponController.fireMissile(
                                    		lPos.x- 20,
                                    		lPos.y - 20, x,
                                            y, false);
                                    SoundEngine.getInstance().playEffect("sound_daodan2");
                                    GameData.missile2Count--;
                                    if (GameData.missile2Count <= 0) {
                                        GameData.missile2Count = 0;
                                    }
                                    GameListener
                                            .writeEncryptedPref(GameListener.PREF_AIR_MISSILES, "" + GameData.missile2Count);
                                    shotsFired++;
                                    
                                    burstCount++;
                                    if (!burstActive) {
                                        burstActive = true;
                                    }
                                }
                    		}
                    		else if(bulletEquip == 0)
                    		{
                                // Bullets are limited only by their count, not by the burst limit,
                                // and they start 20 ahead of and above the body.
                                if (GameData.bulletCount <= 0) {
                                } else {
                                    weaponController.fireBullet(
                                    		lPos.x + 20,
                                    		lPos.y + 20, x,
                                            y);
                                    SoundEngine.getInstance().playEffect("sound_bullet");
                                	GameData.bulletCount--;
                                    if (GameData.bulletCount <= 0) {
                                    	GameData.bulletCount = 0;
                                    }
                                    GameListener.writeEncryptedPref(GameListener.PREF_BULLETS, "" + GameData.bulletCount);
                                    
                                    shotsFired++;
                                }      		
                    		}
                    		
                    	}
                    }
                    
                }
            }
        }
        else if (touch != null && touch.released) {
            // Only the first sprite hit by the release is checked. When it is the pause button,
            // the screen locks and the pause menu opens.
            Iterator hits = hudSprites
                    .collectUpHits(touch.x,
                            touch.y).iterator();
            if (hits.hasNext()
                    && ((SpriteState) hits.next()).name.equals(pauseButton.name)) {
                ((JetFlyStart) app).handler.sendEmptyMessage(2);
                touchLocked = true;            
                pauseMenu = new PauseMenu(app);
                pauseMenu.show();
    			SoundEngine.getInstance().playEffect("sound_click");

            }
        }

        // The burst window starts at the first shot, not the last, so five quick shots then a
        // pause of 2.5 s from the first shot clears the count.
        if (burstActive) {
            burstTimer += Gdx.graphics.getDeltaTime();
            if (burstTimer >= 2.5f) {
                burstActive = false;
                burstCount = 0;
                burstTimer = 0;
            }
        }
        weaponController.update(lPos.x, vHead.x, vHead.y);
        
            // The shared bomb particle is removed once the jet is 720 or more units past it.
            if (lPos.x - bombParticle.x >= 720) {
                effectLayer.removeItem(bombParticle.name);
            }
        ArrayList<SpriteState> shots;
        int hitCounted = 0;
        shots = weaponController.getBombs();
        for (SpriteState bomb : shots) 
        {
            // A bomb reaching y 30 or below explodes. Its state becomes 1 and it is lifted to y
            // 80, the explosion animation, particle, sound and camera bob start, and cannons and
            // tanks nearby are checked.
            if (bomb.y <= 30) {
                bomb.state = 1;
                bomb.y = 80;
                if (!(animator.getPlayer(bomb.name) != null)) {
                    animator.startAnimation(bomb.name, "anim_explosion");
                }
                bombParticle.x = bomb.x;
                bombParticle.y = 80;
                effectLayer.addOrUpdate(bombParticle);
                if (!DrawEngine.getInstance().getViewport().isBobbing()) {
                    DrawEngine.getInstance().getViewport().startBob(4.0f, 3);
                }
               
                SoundEngine.getInstance().playEffect("sound_explosion1");
				hitCounted=0;
                for (SpriteState cannon : backgroundLayer.cannonObjects) {
                    // The "_d" suffix marks a cannon as destroyed. Checking for it keeps one
                    // cannon from paying 3 coins and 1 honer more than once. Both values are
                    // written to prefs 1 and 2 as soon as they change.
                    if (Math.abs(bomb.x - cannon.x) <= 85
                            && !cannon.resourceName.contains("_d")) {
                        // The "_d" suffix also switches the cannon's resource name, so its drawn
                        // image can change to the destroyed form.
                        cannon.resourceName = cannon.resourceName + "_d";
                        GameData.gold += 3;
                        GameListener.writeEncryptedPref(GameListener.PREF_GOLD, "" + GameData.gold);
                        GameData.honer += 1;
                        GameListener.writeEncryptedPref(GameListener.PREF_HONOUR, "" + GameData.honer);
                        
	                    GameData.kills++;
	                    // hitCounted makes one explosion count as a single hit in hitsScored,
	                    // however many cannons or tanks it touches. It is reset before each
	                    // explosion.
	                    if (hitCounted == 0)
	                    {
	                        hitCounted = 1;
	                        hitsScored++;
	                    }	                        
					}
                }
                
                for (SpriteState tank : tankManager.getTanks()) {
                    float distX = Math.abs(bomb.x - tank.x);
                    if (distX <= 150) {
                        // Damage falls off linearly over 150 units from a top of 95 before the
                        // bonus. A tank 30 units away with bonusPercent 12 takes round(120 * 95 /
                        // 150 * 1.12) = 85, passed as a negative amount.
                        int damage = Math.round((150 - distX) * 95f / 150f * (1 + (float)bonusPercent/100.0f));
                        tankManager.applyTankDamage(
                                tank.name, -damage);
                        if (hitCounted == 0)
                        {
                            hitCounted = 1;
                            hitsScored++;
                        }	                        
                    }
                }
            }            
        }	
        
        
        shots = weaponController.getMissiles();
        for (SpriteState missile : shots) 
        {
            // A missile explodes on the ground only while it is in state 0, has reached y 30 or
            // lower, and is within 1000 units of the jet horizontally. Cannons within 150 and
            // tanks within 170 are then hit.
            if (missile.state == 0 && missile.y <= 30 
        			&& Math.abs(missile.x - lPos.x) <= 1000) {
                missile.state = 1;
                missile.y = 80;
                if (!(animator.getPlayer(missile.name) != null)) {
                    animator.startAnimation(missile.name, "anim_explosionbig");
                }
                bombParticle.x = missile.x;
                bombParticle.y = 80;
                effectLayer.addOrUpdate(bombParticle);
                if (!DrawEngine.getInstance().getViewport().isBobbing()) {
                    DrawEngine.getInstance().getViewport().startBob(4.0f, 3);
                }
               
                SoundEngine.getInstance().stopEffect("sound_daodan2");
                SoundEngine.getInstance().playEffect("sound_explosion1");
				hitCounted = 0;
                for (SpriteState cannon : backgroundLayer.cannonObjects) {
                    float distX = Math.abs(missile.x - cannon.x);
                    if (distX <= 150
                            && !cannon.resourceName.contains("_d")) {
                        cannon.resourceName = cannon.resourceName + "_d";
                        GameData.gold += 3;
                        GameListener.writeEncryptedPref(GameListener.PREF_GOLD, "" + GameData.gold);
                        GameData.honer += 1;
                        GameListener.writeEncryptedPref(GameListener.PREF_HONOUR, "" + GameData.honer);
                        
	                    GameData.kills++;
	                    if (hitCounted == 0)
	                    {
	                        hitCounted = 1;
	                        hitsScored++;
	                    }	                        
                    }
                }
                
                for (SpriteState tank : tankManager.getTanks()) {
                    float distX = Math.abs(missile.x - tank.x);
                    if (distX <= 170) {
                        // Missile ground damage falls off over 170 units from 160. At distance 0
                        // with no bonus a tank takes 160, and at 85 it takes 80.
                        int damage = Math.round((170 - distX) * 160f / 170f * (1 + (float)bonusPercent/100.0f));
	                            tankManager.applyTankDamage(
	                                    tank.name, -damage);
	                        if (hitCounted == 0)
	                        {
	                            hitCounted = 1;
	                            hitsScored++;
	                        }	                        
                        }
                    }

            }
            else 
            {
            	// This branch also runs for missiles already in state 1 or 2. The missile.state == 0
            	// test inside the loop keeps those from hitting again, while still letting them
            	// follow their target.
            	hitCounted = 0;
                // A missile in state 0 hits a fighter when it comes within 85 units in x and 32 in
                // y. It then locks onto that fighter by name.
                for (SpriteState fighter : fighterManager.getFighters()) {
                    if (missile.state == 0 
                    		&& Math.abs(missile.x - fighter.x) <= 85
                            && Math.abs(missile.y - fighter.y) <= 32) {
                        // Fighter damage from a missile is flat with no distance falloff. With
                        // bonusPercent 12 it is round(160 * 1.12) = 179.
                        int damage = Math.round((160f) * (1 + (float)bonusPercent/100.0f));
                        fighterManager.damageFighter(fighter.name, -damage);
                        
                        // A fighter hit adds 350 to score and to tier three, or to tier one if
                        // tier three is empty. Tier two gets nothing, and these additions are not
                        // capped.
                        if(starThreePoints > 0)
                            starThreePoints += 350;
                        else if(starOnePoints > 0)
                            starOnePoints += 350;
                        score += 350;
                        
                        if (hitCounted == 0)
                        {
                            hitCounted = 1;
                            hitsScored++;
                        }	                        
                        
                        // State 1 stops further hits from this missile. Pinning then keeps the
                        // explosion on the fighter until the animation ends.
                        missile.state = 1;
                        missile.target = fighter.name;
                        if (!(animator.getPlayer(missile.name) != null)) {
                            animator.startAnimation(missile.name,
                                    "anim_ftexplosion");
                        }
                        if (!DrawEngine.getInstance().getViewport().isBobbing()) {
                            DrawEngine.getInstance().getViewport()
                                    .startBob(2.0f, 3);
                        }
                    }
                    // After a hit the projectile is pinned to its target fighter each frame. It
                    // moves to state 2 once no animation is playing under its name.
                    if (missile.target != null && missile.target.equals(fighter.name)) {
                        missile.x = fighter.x;
                        missile.y = fighter.y;
                        if (!(animator.getPlayer(missile.name) != null)) {
                            missile.state = 2;
                        }
                    }
                }            	
            }
        }        
        
        shots = weaponController.getBullets();
        for (SpriteState bullet : shots) 
        {
        	// Bullets use the same hit box, rewards and pinning as missiles, with a flat 40 damage
        	// before the bonus.
        	hitCounted = 0;
        	
            for (SpriteState fighter : fighterManager.getFighters()) {
                if (bullet.state == 0 
                		&& Math.abs(bullet.x - fighter.x) <= 85
                        && Math.abs(bullet.y - fighter.y) <= 32) {
                    int damage = Math.round(40f * (1 + (float)bonusPercent/100.0f));
                    fighterManager.damageFighter(fighter.name, -damage);
                    
                    if(starThreePoints > 0)
                        starThreePoints += 350;
                    else if(starOnePoints > 0)
                        starOnePoints += 350;
                    score += 350;
                    
                   	 if (hitCounted == 0)
                   	 {
                   		 hitCounted = 1;
                   		 hitsScored++;
                   	 }
                    
                    bullet.state = 1;
                    bullet.target = fighter.name;
                    if (!(animator.getPlayer(bullet.name) != null)) {
                        animator.startAnimation(bullet.name,
                                "anim_ftexplosion");
                    }
                    if (!DrawEngine.getInstance().getViewport().isBobbing()) {
                        DrawEngine.getInstance().getViewport()
                                .startBob(2.0f, 3);
                    }
                }
                if (bullet.target != null && bullet.target.equals(fighter.name)) {
                    bullet.x = fighter.x;
                    bullet.y = fighter.y;
                    if (!(animator.getPlayer(bullet.name) != null)) {
                        bullet.state = 2;
                    }
                }
            }            
            
        }
        
        // A laser's tip is width times the cosine and sine of its rotation away from the origin at
        // head x + 4, y - 8. Each target box is moved into that origin's frame, with y flipped,
        // before the tip is tested against it.
        ArrayList<SpriteState> lasers;
        lasers = weaponController.getLasers();
        for (SpriteState laser : lasers) 
        {
            for (SpriteState tank : tankManager.getTanks()) {
            	float x = laser.width*(float)Math.cos(Math.toRadians(laser.rotation));
            	float y = laser.width*(float)Math.sin(Math.toRadians(laser.rotation));
            	
                // laser.visible acts as a used flag. After its first hit on a tank, fighter or
                // cannon it is set, so one laser damages at most one target per check.
                if (x >= tank.x - tank.width / 2
                		- (vHead.x + 4) && x <= tank.x + tank.width / 2
                		- (vHead.x + 4) 
                    && y >= vHead.y - 8 - ( tank.y + tank.height / 2)
                    && y <= vHead.y - 8 - ( tank.y - tank.height / 2)

                		&& !laser.visible) {
                	// A laser bomb is placed at the tip in world coordinates, the origin plus the
                	// tip offset with y subtracted.
                	weaponController.addLaserBomb(vHead.x + 4 + laser.width*(float)Math.cos(Math.toRadians(laser.rotation)),
                			vHead.y - 8 - laser.width*(float)Math.sin(Math.toRadians(laser.rotation)),
                			laser.width*(float)Math.cos(Math.toRadians(laser.rotation)),
                			laser.width*(float)Math.sin(Math.toRadians(laser.rotation)));
                	laser.visible = true;
            		Log.d("GameLog", "hittank~");
                    // Tanks take a flat 250 before the bonus through damageByLaser. Each laser hit
                    // counts once in hitsScored.
                    int damage = Math.round(250f * (1 + (float)bonusPercent/100.0f));
                    tankManager.damageByLaser(tank.name, -damage);   
                    hitsScored++;
                    if (!DrawEngine.getInstance().getViewport().isBobbing())
                    	DrawEngine.getInstance().getViewport().startBob(3.0f, 3);
                    break;
                }            	
            }	
            
            for (SpriteState fighter : fighterManager.getFighters()) {
            	float x = laser.width*(float)Math.cos(Math.toRadians(laser.rotation));
            	float y = laser.width*(float)Math.sin(Math.toRadians(laser.rotation));
            	

                if (x >= fighter.x - fighter.width / 2
                	- (vHead.x + 4) && x <= fighter.x + fighter.width / 2
                		- (vHead.x + 4) 
                    && y >= vHead.y - 8 - (fighter.y + fighter.height / 2)
                    && y <= vHead.y - 8 - (fighter.y - fighter.height / 2)
                    && !laser.visible) {
                	
                	// On a fighter hit the returned explosion sprite is moved onto the fighter and
                	// stored in its tag.
                	SpriteState bomb = weaponController.addLaserBomb(vHead.x + 4 + laser.width*(float)Math.cos(Math.toRadians(laser.rotation)),
                		vHead.y - 8 - laser.width*(float)Math.sin(Math.toRadians(laser.rotation)),
            			laser.width*(float)Math.cos(Math.toRadians(laser.rotation)),
            			laser.width*(float)Math.sin(Math.toRadians(laser.rotation)));
                	laser.visible = true;
                	
                	if (!(animator.getPlayer(bomb.name) != null)) {
                        animator.startAnimation(bomb.name,
                                "anim_ftexplosion");
                    }
            		bomb.x = fighter.x;
            		bomb.y = fighter.y;                    
            		fighter.tag = bomb;                    
                	
            		Log.d("GameLog", "hitairfighter~");
                    int damage = Math.round(250f * (1 + (float)bonusPercent/100.0f));
                    fighterManager.damageFighter(fighter.name, -damage);
                    
                    // A laser fighter kill pays 400 to score and to tier three or one, following
                    // the same order as missile and bullet hits.
                    if(starThreePoints > 0)
                        starThreePoints += 400;
                    else if(starOnePoints > 0)
                        starOnePoints += 400;
                    score += 400;                    
                    
                    hitsScored++;
                    if (!DrawEngine.getInstance().getViewport().isBobbing())
                    	DrawEngine.getInstance().getViewport().startBob(3.0f, 3);
                    
                    break;
                }            	

            }	
            
            // A laser striking a cannon is used up even when that cannon is already destroyed.
            // Gold, honer, kills and the hit count change only for an intact one.
            for (SpriteState cannon : backgroundLayer.cannonObjects) {
            	float x = laser.width*(float)Math.cos(Math.toRadians(laser.rotation));
            	float y = laser.width*(float)Math.sin(Math.toRadians(laser.rotation));
            	
                if (x >= cannon.x - cannon.width / 2 
                		- (vHead.x + 4) && x <= cannon.x + cannon.width / 2 
                		- (vHead.x + 4) && y >= vHead.y - 8 - (cannon.y + cannon.height / 2)
                    && y <= vHead.y - 8 - (cannon.y - cannon.height / 2)
               		&& !laser.visible
                		) {
                	weaponController.addLaserBomb(vHead.x + 4 + laser.width*(float)Math.cos(Math.toRadians(laser.rotation)),
                			vHead.y - 8 - laser.width*(float)Math.sin(Math.toRadians(laser.rotation)),
                			laser.width*(float)Math.cos(Math.toRadians(laser.rotation)),
                			laser.width*(float)Math.sin(Math.toRadians(laser.rotation)));
                	laser.visible = true;
                	
		            if (!cannon.resourceName.contains("_d"))
		            {
		                cannon.resourceName = cannon.resourceName + "_d";
		                GameData.gold += 3;
		                GameListener.writeEncryptedPref(GameListener.PREF_GOLD, "" + GameData.gold);
		                GameData.honer += 1;
		                GameListener.writeEncryptedPref(GameListener.PREF_HONOUR, "" + GameData.honer);

			            GameData.kills++;
			            hitsScored++;
		            }
                    break;
                }            	
            }	
            
        }
        // Animations advance after all hit checks, so animations started this frame already play,
        // and the checks that test whether a player exists see them as running.
        animator.update(fDelta);
        
        // Each counter is centred on its icon by taking half the text width from the icon's x, at
        // y 442.
        int leftAmmo = 0;
        int rightAmmo = 0;
        
        // The left counter shows bombs if bombEquip is 0, otherwise missiles if missileEquip is 0.
        // The right counter shows the second missile type if missile2Equip is 0, otherwise
        // bullets. A count stays at 0 when neither slot of a pair is 0.
        if(bombEquip == 0)
        	leftAmmo = GameData.bombCount;
        else
        if(missileEquip == 0)
        	leftAmmo = GameData.missileCount;
        
        if(missile2Equip == 0)
        	rightAmmo = GameData.missile2Count;
        else
        if(bulletEquip == 0)
        	rightAmmo = GameData.bulletCount;
        
        labelLayer.resetSprite("am0",
                "ty_all15", "" + leftAmmo,
                FontSizes.fromArgb(-52L),
       	                equipButtons[0].x
       	                - FontSizes.getTextWidth("ty_all15", "" + leftAmmo)
                        / 2, 442.0F);

	        labelLayer.resetSprite("am1",
	                "ty_all15", "" + rightAmmo,
	                FontSizes.fromArgb(-52L),
	                equipButtons[1].x
	                - FontSizes.getTextWidth("ty_all15", "" + rightAmmo)
	                / 2, 442.0F);
        
	       
        // zoom level
        if (bodySprite.y >= 400 && bodySprite.y <= 3200)
        {
        	// Scale shrinks linearly from 1 at y 400 to 0.7 at y 3200, since 0.00010714286 is 0.3
        	// / 2800. At y 1800 it is 1 - 1400 * 0.00010714286 = 0.85.
        	DrawEngine.getInstance().getViewport().scale = 1f - (bodySprite.y-400) * 0.00010714286F;
        	if (DrawEngine.getInstance().getViewport().scale <= 0.7f)
        		DrawEngine.getInstance().getViewport().scale = 0.7f;
        
        	if (DrawEngine.getInstance().getViewport().scale >= 1f)
        		DrawEngine.getInstance().getViewport().scale = 1f;
        }
        else if(bodySprite.y < 400)
        {
        	DrawEngine.getInstance().getViewport().scale = 1f;
        }
        else
        {
        	DrawEngine.getInstance().getViewport().scale = 0.7f;
        }

        // The press handling in hudSprites runs after all game input for this frame and before
        // rendering.
        hudSprites.handlePress(touch);
        DrawEngine.getInstance().render(); 
        }
        else
        {
        	  // While paused, the exhaust and jet particle are removed so they do not stay frozen
        	  // on screen.
        	  this.effectLayer.removeItem(jetExhaust.name);
        	  this.effectLayer.removeItem(jetParticle.name);

	        // Pause result 0 keeps the menu running. Result 2 resumes and unlocks input, 3 asks
	        // for a restart, and 4 leaves for the menu.
	        if (pauseMenu != null && (pauseMenu.getResult() == 0)) {
				pauseMenu.update(touch);
	        } else if ((pauseMenu != null) && pauseMenu.getResult() == 2) {
				// Clearing pauseRequested on resume keeps the request check at the top of update
				// from reopening the menu.
				touchLocked = false;
				app.pauseRequested = false;
				pauseMenu = null;
				((JetFlyStart) app).handler.sendEmptyMessage(1);
			} else if ((pauseMenu != null) && pauseMenu.getResult() == 3) {
				// A restart request only sets a flag. The transition is made further down, once
				// the black flash has ended.
				restartRequested = true;
				pauseMenu = null;
				((JetFlyStart) app).handler.sendEmptyMessage(1);
			} else if ((pauseMenu != null) && pauseMenu.getResult() == 4) {
				// Leaving for the menu takes effect at once through finished and nextScreen, with
				// no wait for the flash.
				finished = true;
				nextScreen = "menu";
				pauseMenu = null;
				((JetFlyStart) app).handler.sendEmptyMessage(1);
			} 
        	
	        // The restart waits until DrawEngine reports no black flash in progress. Until then
	        // restartRequested stays set and is checked again each frame.
	        if (restartRequested && !DrawEngine.getInstance().isBlackFlashing()) {
	        	finished = true;
	        	nextScreen = "play";
	        }

        	DrawEngine.getInstance().render();
        }
        }
        catch(Exception e)
        {
        	// Errors in a frame are logged with their message and stack, and the next call starts
        	// a fresh frame.
        	Log.d("GameLog", "eee "+e.getMessage());
           e.printStackTrace();
        }
        
    }
    
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Returns "play" or "menu" once finished is set, and null before any transition has been
     * chosen.
     */
    public final String getNextScreen() {
        return nextScreen;
    }
    
    /**
     * Clears every draw layer and the animator, the weapon and enemy helpers, and resets the
     * physics world before stopping music. A GameException from stopping music is printed and not
     * rethrown.
     */
    public final void dispose() {
        labelLayer.clearAll();
        backgroundLayer.reset();
        groundLayer.release();
        starLayer.release();
        effectLayer.clearState();
        enemyLayer.clearState();
        enemyShotLayer.clearState();
        weaponLayer.clearState();        
        hudSprites.clearState();
        animator.clearAll();
        weaponController.clear();
        tankManager.clearAll();
        fighterManager.clear();
        physicsWorld.reset();

        try {
			SoundEngine.getInstance().stopMusic();
		} catch (GameException e) {
           e.printStackTrace();
		}
        
    }

    /**
     * Resets only the background and ground layers. Stars, physics and helpers are left as they
     * are.
     */
    public final void resetScenery() {
    	backgroundLayer.reset();
    	groundLayer.release();
    }
   
}
