/*
 * Builds a scrolling desert scene as one list of SpriteState elements per layer, where each list
 * grows at its right end and is trimmed at its left. The constructor seeds each layer through its
 * spawn method. A spawn method places the new element relative to the list's current last element,
 * cycling through fixed bitmaps or picking random ones, and reads bitmap sizes from
 * ResourceEngine. update runs the append-and-trim step for every layer and moves the fighter and
 * suspended layers by fixed steps; scroll runs the same step for the terrain, cloud, cannon and
 * landmark layers and moves them left by a speed times the frame time. Both decide by comparing
 * each element's screenX, which is set outside this class, with the screen width from DrawEngine.
 * queryArea gathers every list into one draw list in a fixed order, and reset clears and nulls the
 * lists so the instance can't be used again.
 */
package com.bratevia.jetflydesert.scenery;

import com.badlogic.gdx.Gdx;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.base.BaseComponent;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Overrides BaseComponent's queryArea. Several layer lists are public, so code outside the class
 * can read and change them directly as well as through the methods here.
 */
public final class SceneryGenerator extends BaseComponent
{
	// 视图区域
	private float                viewX;
	private float                viewY;
	private float                viewWidth;
	private float                viewHeight;
	/**
	 * Reused by every queryArea call: it is cleared, refilled and returned as the same object, so
	 * a caller that keeps the result of one call sees it replaced by the next call.
	 */
	private ArrayList            drawList          = null;
	private LinkedHashMap        cacheMap          = null;
	/**
	 * Each layer list is kept in left-to-right x order. Spawns append after the last element and
	 * trims remove from index 0, and the trim loops in update and scroll stop at the first element
	 * still in range, so they rely on that order.
	 */
	private ArrayList            groundObjects     = null;
	private ArrayList            desertMidObjects  = null;
	private ArrayList            desertNearObjects = null;
	/**
	 * Public and also returned as the same object by getLandmarks, so outside changes to it affect
	 * which landmark the next spawnLandmark call measures from.
	 */
	public  ArrayList            landmarkObjects   = null;
	private ArrayList            lowDuneObjects    = null;
	private ArrayList            bridgeObjects     = null;
	private ArrayList            fogObjects        = null;
	private ArrayList            cloudObjects      = null;
	private ArrayList            highCloudObjects  = null;
	private ArrayList            farCloudObjects   = null;
	/**
	 * The only list with a type argument, so the cannon code reads elements without casts.
	 */
	public  ArrayList<SpriteState> cannonObjects             = null;
	public  ArrayList            grayFighterObjects        = null;
	public  ArrayList            grayFighter2Objects       = null;
	public  ArrayList            grayFighter3Objects       = null;
	public  ArrayList            grayFighter4Objects       = null;
	public  ArrayList            suspendedLouObjects       = null;
	public  ArrayList            suspendedLouBObjects      = null;
	/**
	 * The two backgrounds are built once in the constructor and are never spawned or removed.
	 * update only resets their y, and scroll does not touch them.
	 */
	private SpriteState          frontBackground   = null;
	private SpriteState          rearBackground    = null;
	/**
	 * Fixed at construction. When true, the constructor seeds the rear background's layer, the
	 * high and far clouds, the four fighter lists and both suspended lists, and spawnLandmark uses
	 * its own gap range. When false those lists stay empty, so update, scroll and queryArea skip
	 * or add nothing for them.
	 */
	private boolean              extended;
	/**
	 * These counters only build each element's name. Each wraps to 0 after 1000000, except
	 * landmarkIndex.
	 */
	private int                  groundIndex;
	private int                  desertMidIndex;
	private int                  desertNearIndex;
	private int                  landmarkIndex;
	private int                  lowDuneIndex;
	private int                  bridgeIndex;
	private int                  fogIndex;
	private int                  cloudIndex;
	private int                  highCloudIndex;
	private int                  farCloudIndex;
	private int                  cannonIndex;
	private int                  grayFighterIndex;
	private int                  grayFighter2Index;
	private int                  grayFighter3Index;
	private int                  grayFighter4Index;
	private int                  suspendedLouIndex;
	private int                  suspendedLouBIndex;


	/**
	 * Builds every list, the two fixed backgrounds and the first elements of each layer. Each
	 * layer's first spawn call takes the empty-list branch and places a fixed or random starting
	 * element; every later call measures from the element just added, so the repeated calls below
	 * lay out a run of elements from left to right.
	 */
	public SceneryGenerator(boolean extended)
	{
		this.extended         = extended;
		drawList              = new ArrayList();
		cacheMap              = new LinkedHashMap();

		landmarkObjects       = new ArrayList();
		lowDuneObjects        = new ArrayList();
		bridgeObjects         = new ArrayList();
		fogObjects            = new ArrayList();
		cloudObjects          = new ArrayList();
		highCloudObjects      = new ArrayList();
		farCloudObjects       = new ArrayList();
		cannonObjects         = new ArrayList<SpriteState>();
		grayFighterObjects    = new ArrayList();
		grayFighter2Objects   = new ArrayList();
		grayFighter3Objects   = new ArrayList();
		grayFighter4Objects   = new ArrayList();
		suspendedLouObjects   = new ArrayList();
		suspendedLouBObjects  = new ArrayList();

		groundIndex           = 0;
		desertMidIndex        = 0;
		desertNearIndex       = 0;
		landmarkIndex         = 0;
		lowDuneIndex          = 0;
		bridgeIndex           = 0;
		fogIndex              = 0;
		cloudIndex            = 0;
		highCloudIndex        = 0;
		farCloudIndex         = 0;
		cannonIndex           = 0;
		grayFighterIndex      = 0;
		grayFighter2Index     = 0;
		grayFighter3Index     = 0;
		grayFighter4Index     = 0;
		suspendedLouIndex     = 0;
		suspendedLouBIndex    = 0;

		// All lists must exist before the spawn calls below, since each spawn method reads the
		// size and last element of its list and appends to it.
		groundObjects         = new ArrayList();
		desertMidObjects      = new ArrayList();
		desertNearObjects     = new ArrayList();

		// The front background is 880 by 1024 at x 360, y 512. Its parallaxX, parallaxY and
		// zoomable values are only stored; no method in this class reads them.
		frontBackground       = new SpriteState();
		frontBackground.name  = "bg1";
		frontBackground.resourceName         = "game1_1024_bg11";
		frontBackground.x             = 360;
		frontBackground.y             = 512;
		frontBackground.width   = 880;
		frontBackground.height  = 1024;
		frontBackground.parallaxX         = 0;
		frontBackground.parallaxY         = (float)0.4;
		frontBackground.zoomable   = false;

		// Taking y as the centre, the front background spans 0 to 1024 and the rear one 986 to
		// 2010, since 1498 minus half of 1024 is 986, so the two overlap by 38. queryArea adds the
		// rear one only when extended is set.
		rearBackground        = new SpriteState();
		rearBackground.name   = "bg2";
		rearBackground.resourceName          = "game2_1024_bg12";
		rearBackground.x              = 360;
		rearBackground.y              = 1498;
		rearBackground.width    = 880;
		rearBackground.height   = 1024;
		rearBackground.parallaxX          = 0;
		rearBackground.parallaxY          = (float)0.4;
		rearBackground.zoomable    = false;

		// Any exception from a spawn call, such as a GameException from getBitmapSize, is printed
		// and ends the seeding, so every layer after the failing call stays empty or short. An
		// empty layer stays empty for good, because update and scroll only spawn for lists that
		// already hold an element.
		try
		{
			// Three ground pieces alternate ground1, ground2, ground1 at x 0, 637 and 1282.
			spawnGround();
			spawnGround();
			spawnGround();

			// Four mid pieces cycle sm1, sm2, sm3 and back to sm1, starting at x 330 with random
			// gaps after each.
			spawnDesertMid();
			spawnDesertMid();
			spawnDesertMid();
			spawnDesertMid();

			// Four near pieces take the whole dsm1 to dsm4 cycle at x 0, 477, 817 and 1010.
			spawnDesertNear();
			spawnDesertNear();
			spawnDesertNear();
			spawnDesertNear();

			// The first landmark sits at x -50 and the next three are placed edge to edge after it
			// with a random gap each.
			spawnLandmark();
			spawnLandmark();
			spawnLandmark();
			spawnLandmark();

			// Three low dunes alternate dl1, dl2, dl1, with the first at x 0, the second 800 to
			// 890 further on and the third 750 to 840 after that.
			spawnLowDune();
			spawnLowDune();
			spawnLowDune();

			// Five calls take exactly one pass through the fixed part of the bridge sequence: bl1,
			// bl4, bl3, bl5, bl2. The random pick that follows bl2 only begins with the sixth
			// piece, which update or scroll adds.
			spawnBridge();
			spawnBridge();
			spawnBridge();
			spawnBridge();
			spawnBridge();

			// Two fog pieces: fog1 at x 280, then fog2 600 to 800 to its right.
			spawnFog();
			spawnFog();

			spawnCloud();
			spawnCloud();
			spawnCloud();
			spawnCloud();

			// High and far clouds are seeded only for the extended scene; without them their lists
			// stay empty and are never refilled.
			if(extended)
			{
				spawnHighCloud();
				spawnHighCloud();
				spawnHighCloud();
				spawnHighCloud();

				spawnFarCloud();
				spawnFarCloud();
				spawnFarCloud();
				spawnFarCloud();
				spawnFarCloud();
				spawnFarCloud();
				spawnFarCloud();
			}

			// The first call finds the list empty and adds one cannon at x 0. The second adds a
			// batch of 1 to 3 that starts 900 to 1300 past it, so the scene starts with 2 to 4
			// cannons.
			spawnCannons();
			spawnCannons();

			// For each fighter type and both suspended types, the first call adds the lone
			// starting element at x -100 and the second call adds one batch or one more element
			// measured from it.
			if(extended)
			{
				spawnGrayFighters();
				spawnGrayFighters();
				spawnGrayFighters2();
				spawnGrayFighters2();
				spawnGrayFighters3();
				spawnGrayFighters3();
				spawnGrayFighters4();
				spawnGrayFighters4();

				spawnSuspendedLou();
				spawnSuspendedLou();
				spawnSuspendedLouB();
				spawnSuspendedLouB();
			}
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Adds cannons in batches. On an empty list it adds a single cannon at x 0. Otherwise it adds
	 * 1 to 3 cannons that share one bitmap: the first one a large margin past the previous cannon
	 * and the rest closely spaced after it. Width and height come from the chosen bitmap, so a
	 * failed lookup throws GameException before anything is added for that cannon.
	 */
	private void spawnCannons() throws GameException
	{
		if(cannonObjects.size() == 0)
		{
			// Math.random() + 1 lies in [1, 2), so rounding gives 1 below 1.5 and 2 from 1.5 up,
			// each about half the time. The result picks cannon1 or cannon2.
			int randomCannonID = (int)Math.round((Math.random() + 1));
			SpriteState cannonState        = new SpriteState();
			cannonState.name               = "cannon_0";
			cannonState.resourceName              = "game4_1024_cannon" + randomCannonID;
			// getBitmapSize returns width at index 0 and height at index 1. It is called once for
			// each value, with the same name.
			cannonState.width        = ResourceEngine.getInstance().getBitmapSize(cannonState.resourceName)[0];
			cannonState.height       = ResourceEngine.getInstance().getBitmapSize(cannonState.resourceName)[1];
			cannonState.x                  = 0;
			// Each cannon has y 88 whatever its bitmap, both for the first cannon and for batch
			// cannons.
			cannonState.y                  = 88;
			cannonObjects.add(cannonState);
		}
		else
		{
			// The margin is 900 to 1300. The count is drawn from [1, 3), which rounds to 1, 2 or
			// 3, with 2 about half the time. The spacing is 90 to 140. The bitmap is chosen once,
			// so the whole batch shares it.
			int cannonMargin      = (int)Math.round((Math.random() * 400) + 900);
			int cannonCount       = (int)Math.round((Math.random() * 2) + 1);
			int cannonSpacing     = (int)Math.round((Math.random() * 50) + 90);
			int randomCannonID    = (int)Math.round((Math.random() + 1));
			int i                 = 0;

			while(i < cannonCount)
			{
				// The last element is read again on each pass, so each cannon is placed after the
				// one just added. For example, a last cannon at 2000 with margin 1000, spacing 100
				// and count 3 gives cannons at 3000, 3100 and 3200.
				SpriteState lastObject = cannonObjects.get(cannonObjects.size() - 1);
				SpriteState cannonState        = new SpriteState();
				cannonState.name               = "cannon_" + cannonIndex;
				cannonState.resourceName              = "game4_1024_cannon" + randomCannonID;
				cannonState.width        = ResourceEngine.getInstance().getBitmapSize(cannonState.resourceName)[0];
				cannonState.height       = ResourceEngine.getInstance().getBitmapSize(cannonState.resourceName)[1];

				// Only the first cannon of a batch uses the margin; later ones use the spacing,
				// which keeps a batch tight and separates it from the batch before.
				if(i == 0)
				{
					cannonState.x                  = lastObject.x + cannonMargin;
				}
				else
				{
					cannonState.x                  = lastObject.x + cannonSpacing;
				}

				cannonState.y                  = 88;
				cannonObjects.add(cannonState);

				if(cannonIndex >= 1000000)
				{
					cannonIndex = 0;
				}
				else
				{
					cannonIndex += 1;
				}

				++i;
			}
		}
	}

	/**
	 * Uses the same batch scheme as spawnCannons, but sizes come from random numbers instead of
	 * bitmap lookups, so this method makes no ResourceEngine call and throws nothing. The
	 * alone-first fighter starts left of x 0 at -100.
	 */
	private void spawnGrayFighters()
	{
		if(grayFighterObjects.size() == 0)
		{
			SpriteState fighterState        = new SpriteState();
			fighterState.name               = "fightrtgray_0";
			fighterState.resourceName              = "game5_fightergray";
			// Width is 130 to 160 and height is 0.4 of it, so a width of 150 gives a height of 60.
			fighterState.width        = Math.round((Math.random() * 30) + (120 + 10));
			fighterState.height       = fighterState.width * (float)0.4;
			fighterState.x                  = -100;
			// y ranges from 600 to 2200, and batch fighters below use the same range.
			fighterState.y                  = (float)((Math.random() * 1600) + 600);
			fighterState.alpha               = (float)0.6;
			// update uses fadeAlpha, here 5 to 9, as the step length per call and rotation, here
			// -10 to 10 degrees, as the heading. For example, rotation 0 moves the fighter
			// straight left by fadeAlpha on each update.
			fighterState.fadeAlpha          = Math.round((Math.random() * 4) + 5);
			fighterState.rotation           = Math.round((Math.random() * 20) - 10);
			grayFighterObjects.add(fighterState);
		}
		else
		{
			// The margin is 900 to 1300, the count 1 to 3 with 2 about half the time, and the
			// spacing 90 to 140, matching the cannon batches.
			int fighterMargin = (int)Math.round((Math.random() * 400) + 900);
			int fighterCount  = (int)Math.round((Math.random() * 2) + 1);
			int fighterSpacing = (int)Math.round((Math.random() * 50) + 90);
			int i = 0;

			while(i < fighterCount)
			{
				// Read again on each pass, so the spacing is measured from the fighter added just
				// before.
				SpriteState lastObject = (SpriteState)grayFighterObjects.get(grayFighterObjects.size() - 1);
				SpriteState fighterState        = new SpriteState();
				fighterState.name               = "fightergray_" + grayFighterIndex;
				fighterState.resourceName              = "game5_fightergray";
				fighterState.width        = Math.round((Math.random() * 30) + (120 + 10));
				fighterState.height       = fighterState.width * (float)0.4;
				fighterState.alpha               = (float)0.6;
				fighterState.fadeAlpha          = Math.round((Math.random() * 4) + 5);
				fighterState.rotation           = Math.round((Math.random() * 20) - 10);

				if(i == 0)
				{
					fighterState.x                  = lastObject.x + fighterMargin;
				}
				else
				{
					fighterState.x                  = lastObject.x + fighterSpacing;
				}

				fighterState.y = (float)((Math.random() * 1600) + 600);
				grayFighterObjects.add(fighterState);

				if(grayFighterIndex >= 1000000)
				{
					grayFighterIndex = 0;
				}
				else
				{
					++grayFighterIndex;
				}

				++i;
			}
		}
	}

	/**
	 * Matches spawnGrayFighters in size, alpha, speed, rotation, margin, count and spacing. Only y
	 * differs: the first fighter gets 2300 to 2700, and batch fighters get 2200 to 2600.
	 */
	private void spawnGrayFighters3()
	{
		if(grayFighter3Objects.size() == 0)
		{
			SpriteState fighterState        = new SpriteState();
			fighterState.name               = "fightrtgray3_0";
			fighterState.resourceName              = "game5_fightergray";
			fighterState.width        = Math.round((Math.random() * 30) + (120 + 10));
			fighterState.height       = fighterState.width * (float)0.4;
			fighterState.x                  = -100;
			fighterState.y                  = (float)((Math.random() * 400) + 2300);
			fighterState.alpha               = (float)0.6;
			fighterState.fadeAlpha          = Math.round((Math.random() * 4) + 5);
			fighterState.rotation           = Math.round((Math.random() * 20) - 10);
			grayFighter3Objects.add(fighterState);
		}
		else
		{
			int fighterMargin = (int)Math.round((Math.random() * 400) + 900);
			int fighterCount  = (int)Math.round((Math.random() * 2) + 1);
			int fighterSpacing = (int)Math.round((Math.random() * 50) + 90);
			int i = 0;

			while(i < fighterCount)
			{
				SpriteState lastObject = (SpriteState)grayFighter3Objects.get(grayFighter3Objects.size() - 1);
				SpriteState fighterState        = new SpriteState();
				fighterState.name               = "fightrtgray3_" + grayFighter3Index;
				fighterState.resourceName              = "game5_fightergray";
				fighterState.width        = Math.round((Math.random() * 30) + (120 + 10));
				fighterState.height       = fighterState.width * (float)0.4;
				fighterState.alpha               = (float)0.6;
				fighterState.fadeAlpha          = Math.round((Math.random() * 4) + 5);
				fighterState.rotation           = Math.round((Math.random() * 20) - 10);

				if(i == 0)
				{
					fighterState.x                  = lastObject.x + fighterMargin;
				}
				else
				{
					fighterState.x                  = lastObject.x + fighterSpacing;
				}

				fighterState.y = (float)((Math.random() * 400) + 2200);
				grayFighter3Objects.add(fighterState);

				if(grayFighter3Index >= 1000000)
				{
					grayFighter3Index = 0;
				}
				else
				{
					++grayFighter3Index;
				}

				++i;
			}
		}
	}

	/**
	 * A smaller, faster variant. Width is 60 to 90, alpha is 0.4, speed is 10 to 15, mirrorX is
	 * set and no rotation is set. Batches hold 2 to 4: the first sits 800 to 1200 past the
	 * previous fighter, and the rest are 90 to 140 apart. y is 440 to 640.
	 */
	private void spawnGrayFighters2()
	{
		if (grayFighter2Objects.size() == 0)
		{
			SpriteState fighterState        = new SpriteState();
			fighterState.name               = "fightrtgray2_0";
			fighterState.resourceName              = "game5_fightergray";
			fighterState.width        = Math.round((Math.random() * 30) + (60 + 0));
			fighterState.height       = fighterState.width * (float)0.4;
			fighterState.x                  = -100;
			fighterState.y                  = (float)((Math.random() * 200) + 440);
			fighterState.alpha               = (float)0.4;
			fighterState.fadeAlpha          = Math.round((Math.random() * 5) + 10);
			fighterState.mirrorX           = true;
			grayFighter2Objects.add(fighterState);
		}
		else
		{
			int fighterMargin = (int)Math.round((Math.random() * 400) + 800);
			// The count is drawn from [2, 4) and rounds to 2, 3 or 4, with 3 about half the time.
			int fighterCount  = (int)Math.round((Math.random() * 2) + 2);
			int fighterSpacing = (int)Math.round((Math.random() * 50) + 90);
			int i = 0;

			while (i < fighterCount)
			{
				// Read again on each pass, so each fighter after the first is placed 90 to 140
				// right of the one just added.
				SpriteState lastObject = (SpriteState)grayFighter2Objects.get(grayFighter2Objects.size() - 1);
				SpriteState fighterState        = new SpriteState();
				fighterState.name               = "fightergray2_" + grayFighter2Index;
				fighterState.resourceName              = "game5_fightergray";
				fighterState.width        = Math.round((Math.random() * 30) + (60 + 0));
				fighterState.height       = fighterState.width * (float)0.4;
				fighterState.alpha               = (float)0.4;
				fighterState.fadeAlpha          = Math.round((Math.random() * 5) + 10);
				fighterState.mirrorX           = true;

				if(i == 0)
				{
					fighterState.x                  = lastObject.x + fighterMargin;
				}
				else
				{
					fighterState.x                  = lastObject.x + fighterSpacing;
				}

				fighterState.y = (float)((Math.random() * 200) + 440);
				grayFighter2Objects.add(fighterState);

				if (grayFighter2Index >= 1000000)
				{
					grayFighter2Index = 0;
				}
				else
				{
					++grayFighter2Index;
				}

				++i;
			}
		}
	}

	/**
	 * Matches spawnGrayFighters2 in width, alpha, speed, mirrorX, margin, count and spacing. Only
	 * y differs: the first fighter gets 1800 to 3000, and batch fighters get 900 to 2900.
	 */
	private void spawnGrayFighters4()
	{
		if(grayFighter4Objects.size() == 0)
		{
			SpriteState fighterState        = new SpriteState();
			fighterState.name               = "fightrtgray4_0";
			fighterState.resourceName              = "game5_fightergray";
			fighterState.width        = Math.round((Math.random() * 30) + (60 + 0));
			fighterState.height       = fighterState.width * (float)0.4;
			fighterState.x                  = -100;
			fighterState.y                  = (float)((Math.random() * 1200) + 1800);
			fighterState.alpha               = (float)0.4;
			fighterState.fadeAlpha          = Math.round((Math.random() * 5) + 10);
			fighterState.mirrorX           = true;
			grayFighter4Objects.add(fighterState);
		}
		else
		{
			int fighterMargin = (int)Math.round((Math.random() * 400) + 800);
			int fighterCount  = (int)Math.round((Math.random() * 2) + 2);
			int fighterSpacing = (int)Math.round((Math.random() * 50) + 90);
			int i = 0;

			while(i < fighterCount)
			{
				// Read again on each pass, as in the other batch spawns, so each fighter is
				// measured from the one just added.
				SpriteState lastObject = (SpriteState)grayFighter4Objects.get(grayFighter4Objects.size() - 1);
				SpriteState fighterState        = new SpriteState();
				fighterState.name               = "fightergray4_" + grayFighter4Index;
				fighterState.resourceName              = "game5_fightergray";
				fighterState.width        = Math.round((Math.random() * 30) + (60 + 0));
				fighterState.height       = fighterState.width * (float)0.4;
				fighterState.alpha               = (float)0.4;
				fighterState.fadeAlpha          = Math.round((Math.random() * 5) + 10);
				fighterState.mirrorX           = true;

				if(i == 0)
				{
					fighterState.x                  = lastObject.x + fighterMargin;
				}
				else
				{
					fighterState.x                  = lastObject.x + fighterSpacing;
				}

				fighterState.y = (float)((Math.random() * 2000) + 900);
				grayFighter4Objects.add(fighterState);

				if(grayFighter4Index >= 1000000)
				{
					grayFighter4Index = 0;
				}
				else
				{
					++grayFighter4Index;
				}

				++i;
			}
		}
	}

	/**
	 * Adds one element per call. Width is 500 to 600, height is 0.9 of the width, parallaxX is 0.4 and
	 * y is 2900 to 3050. Each new element sits 1600 to 2200 right of the previous one.
	 */
	private void spawnSuspendedLou()
	{
		if(suspendedLouObjects.size() == 0)
		{
			SpriteState louState        = new SpriteState();
			louState.name               = "suslou_0";
			louState.resourceName              = "game5_suspendedlou";
			louState.width        = Math.round((Math.random() * 100) + 500);
			louState.height       = louState.width * (float)0.9;
			// The first element starts at x -100. Neither spawn branch sets rotation or fadeAlpha,
			// yet update moves this list by those two values, so the movement uses whatever the
			// state already holds.
			louState.x                  = -100;
			louState.y                  = (float)((Math.random() * 150) + 2900);
			louState.parallaxX              = (float)0.4;
			suspendedLouObjects.add(louState);
		}
		else
		{
			// The margin is 1600 to 2200 from the previous element's x. For example, after the
			// first element at -100, a margin of 1800 puts the second at 1700.
			int louMargin = (int)Math.round((Math.random() * 600) + 1600);

			SpriteState lastObject = (SpriteState)suspendedLouObjects.get(suspendedLouObjects.size() - 1);
			SpriteState louState        = new SpriteState();
			louState.name               = "suslou_" + suspendedLouIndex;
			louState.resourceName              = "game5_suspendedlou";
			louState.width        = Math.round((Math.random() * 100) + 500);
			louState.height       = louState.width * (float)0.9;
			louState.x                  = lastObject.x + louMargin;
			louState.y                  = (float)((Math.random() * 150) + 2900);
			louState.parallaxX              = (float)0.4;
			suspendedLouObjects.add(louState);

			if(suspendedLouIndex >= 1000000)
			{
				suspendedLouIndex = 0;
			}
			else
			{
				++suspendedLouIndex;
			}
		}
	}

	/**
	 * A smaller variant. Width is 280 to 380, parallaxX is 0.2, alpha is 0.6 and y is 2600 to 3000.
	 * Elements are spaced 1500 to 2000 apart.
	 */
	private void spawnSuspendedLouB()
	{
		// Works like spawnSuspendedLou with its own bitmap, sizes and gaps. Rotation and fadeAlpha
		// are again left unset, though update moves this list by them.
		if(suspendedLouBObjects.size() == 0)
		{
			SpriteState louState        = new SpriteState();
			louState.name               = "suslou_0";
			louState.resourceName              = "game5_suspendedloub";
			louState.width        = Math.round((Math.random() * 100) + 280);
			louState.height       = louState.width * (float)0.9;
			louState.x                  = -100;
			louState.y                  = (float)((Math.random() * 400) + 2600);
			louState.parallaxX              = (float)0.2;
			louState.alpha               = (float)0.6;
			suspendedLouBObjects.add(louState);
		}
		else
		{
			// The margin is 1500 to 2000. After the first element at -100, the second lands
			// between 1400 and 1900.
			int louMargin = (int)Math.round((Math.random() * 500) + 1500);

			SpriteState lastObject = (SpriteState)suspendedLouBObjects.get(suspendedLouBObjects.size() - 1);
			SpriteState louState        = new SpriteState();
			louState.name               = "suslou_" + suspendedLouBIndex;
			louState.resourceName              = "game5_suspendedloub";
			louState.width        = Math.round((Math.random() * 100) + 280);
			louState.height       = louState.width * (float)0.9;
			louState.x                  = lastObject.x + louMargin;
			louState.y                  = (float)((Math.random() * 400) + 2600);
			louState.parallaxX              = (float)0.2;
			louState.alpha               = (float)0.6;
			suspendedLouBObjects.add(louState);

			if(suspendedLouBIndex >= 1000000)
			{
				suspendedLouBIndex = 0;
			}
			else
			{
				++suspendedLouBIndex;
			}
		}
	}

	/**
	 * Lays ground pieces end to end, alternating two bitmaps with fixed steps that are the same
	 * each time. Bitmap sizes come from ResourceEngine, so a lookup failure throws GameException
	 * and nothing is added.
	 */
	private void spawnGround() throws GameException
	{
		SpriteState groundState = new SpriteState();
		// The name is set before the branch, so every piece, the first included, carries the
		// counter's current value.
		groundState.name        = "ground_" + groundIndex;

		if(groundObjects.size() == 0)
		{
			groundState.resourceName          = "game3_1024_ground1";
			groundState.width    = ResourceEngine.getInstance().getBitmapSize(groundState.resourceName)[0];
			groundState.height   = ResourceEngine.getInstance().getBitmapSize(groundState.resourceName)[1];
			groundState.x              = 0;
		}
		else
		{
			SpriteState lastObject = (SpriteState)groundObjects.get(groundObjects.size() - 1);

			// Only ground1 is tested: any other last bitmap, ground2 included, leads back to
			// ground1.
			if(lastObject.resourceName.equals("game3_1024_ground1"))
			{
				groundState.resourceName        = "game3_1024_ground2";
				groundState.width  = ResourceEngine.getInstance().getBitmapSize(groundState.resourceName)[0];
				groundState.height = ResourceEngine.getInstance().getBitmapSize(groundState.resourceName)[1];
				// The step is 637 after ground1 and 645 after ground2, so a two-piece cycle
				// advances 1282. For example, pieces at 0 and 637 are followed by one at 1282.
				groundState.x            = lastObject.x + 637;
			}
			else
			{
				groundState.resourceName        = "game3_1024_ground1";
				groundState.width  = ResourceEngine.getInstance().getBitmapSize(groundState.resourceName)[0];
				groundState.height = ResourceEngine.getInstance().getBitmapSize(groundState.resourceName)[1];
				groundState.x            = lastObject.x + 645;
			}
		}

		// y is half the bitmap height, worked out after the branch for whichever bitmap was
		// chosen. A height of 300 gives a y of 150.
		groundState.y = groundState.height / 2;
		groundObjects.add(groundState);

		if(groundIndex >= 1000000)
		{
			groundIndex = 0;
		}
		else
		{
			++groundIndex;
		}
	}

	/**
	 * Cycles sm1, sm2, sm3 with random gaps. The gap is 410 to 500 after sm1, 100 to 180 after sm2
	 * and 400 to 500 after sm3. Each bitmap has its own y: 98, 109 and 86. If the last resourceName is
	 * none of the three, the state is added without a resourceName or position.
	 */
	private void spawnDesertMid() throws GameException
	{
		SpriteState desertState = new SpriteState();
		desertState.name        = "desert1_" + desertMidIndex;

		if(desertMidObjects.size() == 0)
		{
			desertState.resourceName           = "game3_1024_sm1";
			desertState.width     = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
			desertState.height    = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
			desertState.x               = 330;
			desertState.y               = 98;
		}
		else
		{
			SpriteState lastObject = (SpriteState)desertMidObjects.get(desertMidObjects.size() - 1);

			// The branch depends only on the last element's resourceName. Trims remove from the
			// front, so the cycle carries on across removals. For example, a last sm2 at x 1000
			// gives an sm3 at 1100 to 1180 with y 86.
			if(lastObject.resourceName.equals("game3_1024_sm1"))
			{
				desertState.resourceName        = "game3_1024_sm2";
				desertState.width  = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
				desertState.height = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
				desertState.x            = lastObject.x + (Math.round((Math.random() * 90) + 410));
				desertState.y            = 109;
			}
			else if(lastObject.resourceName.equals("game3_1024_sm2"))
			{
				desertState.resourceName        = "game3_1024_sm3";
				desertState.width  = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
				desertState.height = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
				desertState.x            = lastObject.x + (Math.round((Math.random() * 80) + 100));
				desertState.y            = 86;
			}
			else if(lastObject.resourceName.equals("game3_1024_sm3"))
			{
				desertState.resourceName        = "game3_1024_sm1";
				desertState.width  = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
				desertState.height = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
				desertState.x            = lastObject.x + (Math.round((Math.random() * 100) + 400));
				desertState.y            = 98;
			}
		}

		desertMidObjects.add(desertState);

		if(desertMidIndex >= 1000000)
		{
			desertMidIndex = 0;
		}
		else
		{
			++desertMidIndex;
		}
	}

	/**
	 * Cycles dsm1 to dsm4 with fixed steps of 477, 340, 193 and 298. One full cycle advances 1308.
	 * Every piece gets parallaxX 0.825.
	 */
	private void spawnDesertNear() throws GameException
	{
		SpriteState desertState  = new SpriteState();
		desertState.name         = "desert2_" + desertNearIndex;
		// Set before the branch, so every near piece shares parallaxX 0.825 whichever bitmap it
		// gets.
		desertState.parallaxX        = (float)0.825;

		if(desertNearObjects.size() == 0)
		{
			desertState.resourceName        = "game4_1024_dsm1";
			desertState.width  = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
			desertState.height = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
			desertState.x            = 0;
			// dsm1 and dsm4 use y 110 and dsm2 and dsm3 use y 102, each bitmap with the same y
			// wherever it appears in the cycle.
			desertState.y            = 110;
		}
		else
		{
			SpriteState lastObject = (SpriteState)desertNearObjects.get(desertNearObjects.size() - 1);

			// For example, a last dsm3 at 817 gives a dsm4 at 1010, and a dsm4 there gives a dsm1
			// at 1308, which starts the next cycle.
			if(lastObject.resourceName.equals("game4_1024_dsm1"))
			{
				desertState.resourceName        = "game4_1024_dsm2";
				desertState.width  = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
				desertState.height = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
				desertState.x            = lastObject.x + 477;
				desertState.y            = 102;
			}
			else if(lastObject.resourceName.equals("game4_1024_dsm2"))
			{
				desertState.resourceName        = "game4_1024_dsm3";
				desertState.width  = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
				desertState.height = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
				desertState.x            = lastObject.x + 340;
				desertState.y            = 102;
			}
			else if(lastObject.resourceName.equals("game4_1024_dsm3"))
			{
				desertState.resourceName        = "game4_1024_dsm4";
				desertState.width  = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
				desertState.height = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
				desertState.x            = lastObject.x + 193;
				desertState.y            = 110;
			}
			else if(lastObject.resourceName.equals("game4_1024_dsm4"))
			{
				desertState.resourceName        = "game4_1024_dsm1";
				desertState.width  = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[0];
				desertState.height = ResourceEngine.getInstance().getBitmapSize(desertState.resourceName)[1];
				desertState.x            = lastObject.x + 298;
				desertState.y            = 110;
			}
		}

		desertNearObjects.add(desertState);

		if(desertNearIndex >= 1000000)
		{
			desertNearIndex = 0;
		}
		else
		{
			++desertNearIndex;
		}
	}

	/**
	 * Alternates two dune bitmaps with random gaps. Every dune gets parallaxX 0.5, and its size
	 * comes from ResourceEngine, so a failed lookup throws GameException.
	 */
	private void spawnLowDune() throws GameException
	{
		SpriteState duneState = new SpriteState();
		duneState.name        = "db1_" + lowDuneIndex;
		duneState.parallaxX       = (float)0.5;

		if(lowDuneObjects.size() == 0)
		{
			duneState.resourceName          = "game4_1024_dl1";
			duneState.width    = (ResourceEngine.getInstance().getBitmapSize(duneState.resourceName))[0];
			duneState.height   = (ResourceEngine.getInstance().getBitmapSize(duneState.resourceName))[1];
			duneState.x              = 0;
			duneState.y              = 194;
		}
		else
		{
			SpriteState lastObject = (SpriteState)lowDuneObjects.get(lowDuneObjects.size() - 1);

			// dl1 leads to dl2, 800 to 890 further on with y 192. Any other last bitmap leads to
			// dl1, 750 to 840 further on with y 194.
			if(lastObject.resourceName.equals("game4_1024_dl1"))
			{
				duneState.resourceName        = "game4_1024_dl2";
				duneState.width  = (ResourceEngine.getInstance().getBitmapSize(duneState.resourceName))[0];
				duneState.height = (ResourceEngine.getInstance().getBitmapSize(duneState.resourceName))[1];
				duneState.x            = lastObject.x + Math.round(Math.random() * 90 + 800);
				duneState.y            = 192;
			}
			else
			{
				duneState.resourceName        = "game4_1024_dl1";
				duneState.width  = (ResourceEngine.getInstance().getBitmapSize(duneState.resourceName))[0];
				duneState.height = (ResourceEngine.getInstance().getBitmapSize(duneState.resourceName))[1];
				duneState.x            = lastObject.x + Math.round(Math.random() * 90 + 750);
				duneState.y            = 194;
			}
		}

		lowDuneObjects.add(duneState);

		if(lowDuneIndex >= 1000000)
		{
			lowDuneIndex = 0;
		}
		else
		{
			++lowDuneIndex;
		}
	}

	/**
	 * Runs a fixed sequence of bridge bitmaps, bl1, bl4, bl3, bl5, bl2, each with its own gap
	 * range and y. After bl2 it picks the next bitmap at random, and the fixed sequence carries on
	 * from whichever bitmap was picked.
	 */
	private void spawnBridge() throws GameException
	{
		SpriteState bridgeState = new SpriteState();
		// The counter follows "db2" with no separator, so index 7 gives the name db27.
		bridgeState.name        = "db2" + bridgeIndex;
		bridgeState.parallaxX       = (float)0.625;

		if(bridgeObjects.size() == 0)
		{
			bridgeState.resourceName       = "game3_1024_bl1";
			bridgeState.width = (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[0];
			bridgeState.height= (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[1];
			bridgeState.x           = 260;
			bridgeState.y           = 190;
		}
		else
		{
			SpriteState lastObject = (SpriteState)bridgeObjects.get(bridgeObjects.size() - 1);

			if(lastObject.resourceName.equals("game3_1024_bl1"))
			{
				bridgeState.resourceName       = "game3_1024_bl4";
				bridgeState.width = (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[0];
				bridgeState.height= (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[1];
				// The gap after bl1 is 176 to 236. The later fixed steps are 300 to 390 after bl4,
				// 62 to 82 after bl3 and 174 to 224 after bl2's predecessor bl5.
				bridgeState.x           = lastObject.x + Math.round((Math.random() * 60) + 176);
				bridgeState.y           = 244;
			}
			else if(lastObject.resourceName.equals("game3_1024_bl4"))
			{
				bridgeState.resourceName       = "game3_1024_bl3";
				bridgeState.width = (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[0];
				bridgeState.height= (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[1];
				bridgeState.x           = lastObject.x + Math.round((Math.random() * 90) + 300);
				bridgeState.y           = 165;
			}
			else if(lastObject.resourceName.equals("game3_1024_bl3"))
			{
				bridgeState.resourceName       = "game3_1024_bl5";
				bridgeState.width = (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[0];
				bridgeState.height= (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[1];
				bridgeState.x           = lastObject.x + Math.round((Math.random() * 20) + 62);
				bridgeState.y           = 226;
			}
			else if(lastObject.resourceName.equals("game3_1024_bl5"))
			{
				bridgeState.resourceName       = "game3_1024_bl2";
				bridgeState.width = (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[0];
				bridgeState.height= (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[1];
				bridgeState.x           = lastObject.x + Math.round((Math.random() * 50) + 174);
				bridgeState.y           = 212;
			}
			else if(lastObject.resourceName.equals("game3_1024_bl2"))
			{
				int randomBridgeAlt;

				// Math.round(Math.random()) is 1 when the random value is at least 0.5, so each
				// path is taken about half the time.
				if((int)Math.round(Math.random()) == 1)
				{
					// [3, 5) rounds to 3, 4 or 5, with 4 about half the time. Overall bl1 comes
					// about half the time, bl4 about a quarter and bl3 and bl5 about an eighth
					// each.
					randomBridgeAlt = (int)Math.round((Math.random() * 2) + 3);
				}
				else
				{
					randomBridgeAlt = 1;
				}

				// The picked bitmap decides where the next call takes up the sequence: bl1 goes on
				// to bl4, bl3 to bl5, bl4 to bl3 and bl5 to bl2.
				bridgeState.resourceName       = "game3_1024_bl" + randomBridgeAlt;
				bridgeState.width = (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[0];
				bridgeState.height= (ResourceEngine.getInstance().getBitmapSize(bridgeState.resourceName))[1];
				bridgeState.x           = lastObject.x + Math.round((Math.random() * 100) + 300);
				// The value 210 is overwritten in every case, because the pick can only be 1, 3, 4
				// or 5 and each has a branch below. Each branch gives the y used for that bitmap
				// in the fixed sequence.
				bridgeState.y           = 210;

				if(randomBridgeAlt == 1)
				{
					bridgeState.y = 190;
				}
				else if(randomBridgeAlt == 3)
				{
					bridgeState.y = 165;
				}
				else if(randomBridgeAlt == 4)
				{
					bridgeState.y = 244;
				}
				else if(randomBridgeAlt == 5)
				{
					bridgeState.y = 226;
				}
			}
		}

		bridgeObjects.add(bridgeState);

		if(bridgeIndex >= 1000000)
		{
			bridgeIndex = 0;
		}
		else
		{
			++bridgeIndex;
		}
	}

	/**
	 * Picks one of five landmark bitmaps by weighted chance and places the new landmark edge to
	 * edge after the last one, with a random gap. Unlike the other spawn methods it catches
	 * GameException itself, so a failed size lookup ends the call quietly with nothing added.
	 */
	private void spawnLandmark()
	{
		// Math.random() * 99 + 1 lies in [1, 100), and rounding gives 1 to 100.
		int randomLandmarkID = (int)Math.round((Math.random() * 99) + 1);

		try
		{
			// 按概率选择地标类型
			if (randomLandmarkID <= 10)
			{
				// The ranges give l5 about a tenth of the time, l1, l2 and l3 about a fifth each,
				// and l4 about three tenths.
				randomLandmarkID = 5;
			}
			else if (randomLandmarkID > 10 && randomLandmarkID <= 30)
			{
				randomLandmarkID = 1;
			}
			else if (randomLandmarkID > 30 && randomLandmarkID <= 50)
			{
				randomLandmarkID = 2;
			}
			else if (randomLandmarkID > 50 && randomLandmarkID <= 70)
			{
				randomLandmarkID = 3;
			}
			else if (randomLandmarkID > 70 && randomLandmarkID <= 100)
			{
				randomLandmarkID = 4;
			}

			// The margin, 150 to 330, is drawn on each call but is used as the gap only when
			// extended is false.
			int landmarkMargin = (int)Math.round((180 * Math.random()) + 150);
			int landmarkGap;

			if(extended)
			{
				// In the extended scene the gap is 120 to 270, so landmarks sit closer together on
				// average than the 150 to 330 of the plain scene.
				landmarkGap = (int)Math.round((Math.random() * 150) + 120);
			}
			else
			{
				landmarkGap = landmarkMargin;
			}

			if(landmarkObjects.size() == 0)
			{
				SpriteState landmarkState = new SpriteState();
				landmarkState.name        = "l" + randomLandmarkID + "_0";
				landmarkState.parallaxX       = (float)0.875;
				landmarkState.resourceName       = "game3_1024_l" + randomLandmarkID;

				int[] landmarkMetrics     = ResourceEngine.getInstance().getBitmapSize(landmarkState.resourceName);

				// When the lookup returns null, the state is still added, but width, height, x and
				// y keep whatever SpriteState starts with.
				if(landmarkMetrics != null)
				{
					landmarkState.width = landmarkMetrics[0];
					landmarkState.height= landmarkMetrics[1];
					landmarkState.x           = -50;
					// landmarkMetrics holds ints, so halving the height truncates. A height of 201
					// gives 100 + 70, a y of 170. Every landmark's lower edge therefore sits near
					// 70 whatever its height.
					landmarkState.y           = (landmarkMetrics[1] / 2) + 70;
				}

				landmarkObjects.add(landmarkState);
			}
			else if(landmarkObjects.size() > 0)
			{
				// The next landmark is measured from this one's centre and half width, so its
				// width has to be set for the spacing to work.
				SpriteState lastObject = (SpriteState)landmarkObjects.get(landmarkObjects.size() - 1);

				if(lastObject != null)
				{
					// With x as the centre, newLeftEdge is the previous right edge plus the gap.
					float lastPosX      = lastObject.x;
					float lastHalfWidth = lastObject.width / 2;
					float newLeftEdge   = lastPosX + lastHalfWidth + landmarkGap;

					SpriteState landmarkState = new SpriteState();
					landmarkState.name        = "l" + randomLandmarkID + "_" + landmarkIndex;
					landmarkState.parallaxX       = (float)0.875;
					landmarkState.resourceName       = "game3_1024_l" + randomLandmarkID;

					int[] landmarkMetrics     = ResourceEngine.getInstance().getBitmapSize(landmarkState.resourceName);

					if(landmarkMetrics != null)
					{
						landmarkState.width = landmarkMetrics[0];
						landmarkState.height= landmarkMetrics[1];
						// For example, take a previous landmark at x 100 and width 200, a gap of
						// 150 and a new width of 300. Then newLeftEdge = 100 + 100 + 150 = 350, and
						// the new x = 350 + 150 = 500.
						landmarkState.x           = newLeftEdge + (landmarkState.width / 2);
						landmarkState.y           = (landmarkMetrics[1] / 2) + 70;
					}

					landmarkObjects.add(landmarkState);
					landmarkIndex ++;
				}
			}
		}
		catch (GameException ex) { }
	}

	/**
	 * Alternates two fog bitmaps with random gaps and parallaxX 0.75. The first piece sits at x
	 * 280, y 264, and the sizes come from ResourceEngine.
	 */
	private void spawnFog() throws GameException
	{
		SpriteState fogState = new SpriteState();
		fogState.name        = "fog_" + fogIndex;
		fogState.parallaxX       = (float)0.75;

		if(fogObjects.size() == 0)
		{
			fogState.resourceName          = "game4_1024_fog1";
			fogState.width    = (ResourceEngine.getInstance().getBitmapSize(fogState.resourceName))[0];
			fogState.height   = (ResourceEngine.getInstance().getBitmapSize(fogState.resourceName))[1];
			fogState.x              = 280;
			fogState.y              = 264;
		}
		else
		{
			SpriteState lastObject = (SpriteState)fogObjects.get(fogObjects.size() - 1);

			// fog1 leads to fog2, 600 to 800 further on with y 190. Any other last bitmap leads to
			// fog1, 1000 to 1200 further on with y 264, so fog pieces alternate height.
			if(lastObject.resourceName.equals("game4_1024_fog1"))
			{
				fogState.resourceName        = "game4_1024_fog2";
				fogState.width  = (ResourceEngine.getInstance().getBitmapSize(fogState.resourceName))[0];
				fogState.height = (ResourceEngine.getInstance().getBitmapSize(fogState.resourceName))[1];
				fogState.x            = lastObject.x + Math.round((Math.random() * 200) + 600);
				fogState.y            = 190;
			}
			else
			{
				fogState.resourceName        = "game4_1024_fog1";
				fogState.width  = (ResourceEngine.getInstance().getBitmapSize(fogState.resourceName))[0];
				fogState.height = (ResourceEngine.getInstance().getBitmapSize(fogState.resourceName))[1];
				fogState.x            = lastObject.x + Math.round((Math.random() * 200) + 1000);
				fogState.y            = 264;
			}
		}

		fogObjects.add(fogState);

		if(fogIndex >= 1000000)
		{
			fogIndex = 0;
		}
		else
		{
			++fogIndex;
		}
	}

	/**
	 * Adds one cloud per call from three bitmaps at random, with y chosen afresh each time.
	 * parallaxX works out to 0.75 / 2 = 0.375, and alpha is 0.9.
	 */
	private void spawnCloud() throws GameException
	{
		SpriteState cloudState = new SpriteState();
		cloudState.name        = "cloud_" + cloudIndex;
		cloudState.parallaxX       = ((float)75 / (float)100) / 2;
		cloudState.alpha        = (float)0.9;
		// [1, 3) rounds to 1, 2 or 3, so cloud2 comes about half the time and the other two about
		// a quarter each.
		int randomCloudID = (int)Math.round((Math.random() * 2) + 1);
		if(cloudObjects.size() == 0)
		{
			cloudState.resourceName        = "game5_cloud" + randomCloudID;
			cloudState.width  = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[0];
			cloudState.height = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[1];
			// The first cloud's x is 280 plus 200 to 600, which is 480 to 880. Its y is 500 to
			// 1300.
			cloudState.x            = 280 + Math.round((Math.random() * 400) + 200);
			cloudState.y            = Math.round((Math.random() * 800) + 500);
		}
		else
		{
			SpriteState lastObject = (SpriteState)cloudObjects.get(cloudObjects.size() - 1);
			cloudState.resourceName       = "game5_cloud" + randomCloudID;
			cloudState.width = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[0];
			cloudState.height= (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[1];
			// The step is 200 to 600 from the last cloud's x whatever the bitmap widths, and y
			// does not depend on the previous cloud.
			cloudState.x           = lastObject.x + Math.round((Math.random() * 400) + 200);
			cloudState.y           = Math.round((Math.random() * 800) + 500);
		}

		cloudObjects.add(cloudState);

		if(cloudIndex >= 1000000)
		{
			cloudIndex = 0;
		}
		else
		{
			cloudIndex += 1;
		}
	}

	/**
	 * The same scheme as spawnCloud, with the same parallaxX and alpha, but the first x is 480 to
	 * 780, the step is 200 to 500 and y is 1200 to 1800.
	 */
	private void spawnHighCloud() throws GameException
	{
		SpriteState cloudState = new SpriteState();
		cloudState.name        = "cloud2_" + highCloudIndex;
		cloudState.parallaxX       = ((float)75 / (float)100) / 2;
		cloudState.alpha        = (float)0.9;
		int randomCloudID = (int)Math.round((Math.random() * 2) + 1);
		if(highCloudObjects.size() == 0)
		{
			cloudState.resourceName        = "game5_cloud" + randomCloudID;
			cloudState.width  = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[0];
			cloudState.height = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[1];
			cloudState.x            = 280 + Math.round((Math.random() * 300) + 200);
			cloudState.y            = Math.round((Math.random() * 600) + 1200);
		}
		else
		{
			SpriteState lastObject = (SpriteState)highCloudObjects.get(highCloudObjects.size() - 1);
			cloudState.resourceName       = "game5_cloud" + randomCloudID;
			cloudState.width = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[0];
			cloudState.height= (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[1];
			cloudState.x           = lastObject.x + Math.round((Math.random() * 300) + 200);
			cloudState.y           = Math.round((Math.random() * 600) + 1200);
		}

		highCloudObjects.add(cloudState);

		if(highCloudIndex >= 1000000)
		{
			highCloudIndex = 0;
		}
		else
		{
			++highCloudIndex;
		}
	}

	/**
	 * Same parallaxX but no alpha. The gaps are tight, 100 to 200, and y is 2300 to 2700. The first
	 * cloud is at x 380 to 480.
	 */
	private void spawnFarCloud() throws GameException
	{
		SpriteState cloudState = new SpriteState();
		cloudState.name        = "cloud3_" + farCloudIndex;
		cloudState.parallaxX       = ((float)75 / (float)100) / 2;
		int randomCloudID = (int)Math.round((Math.random() * 2) + 1);
		if(farCloudObjects.size() == 0)
		{
			cloudState.resourceName        = "game5_cloud" + randomCloudID;
			cloudState.width  = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[0];
			cloudState.height = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[1];
			cloudState.x            = 280 + Math.round((Math.random() * 100) + 100);
			cloudState.y            = Math.round((Math.random() * 400) + 2300);
		}
		else
		{
			SpriteState lastObject  = (SpriteState)farCloudObjects.get(farCloudObjects.size() - 1);
			cloudState.resourceName        = "game5_cloud" + randomCloudID;
			cloudState.width  = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[0];
			cloudState.height = (ResourceEngine.getInstance().getBitmapSize(cloudState.resourceName))[1];
			cloudState.x            = lastObject.x + Math.round((Math.random() * 100) + 100);
			cloudState.y            = Math.round((Math.random() * 400) + 2300);
		}

		farCloudObjects.add(cloudState);

		if(farCloudIndex >= 1000000)
		{
			farCloudIndex = 0;
		}
		else
		{
			++farCloudIndex;
		}
	}

	/**
	 * Returns the list itself rather than a copy, so the caller sees every later spawn and trim
	 * and can change the layer.
	 */
	public final ArrayList getLandmarks()
	{
		return landmarkObjects;
	}

	/**
	 * Stores the requested area and returns the draw list rebuilt from every layer. No element is
	 * filtered by the area, since the arguments are only stored. The order is fixed: backgrounds,
	 * suspended, fighters, dunes, bridges, fog, clouds, ground, near desert, landmarks, mid desert
	 * and then cannons.
	 */
	@Override
	public final ArrayList queryArea(float x, float y, float width, float height)
	{
		viewX      = x;
		viewY      = y;
		viewWidth  = width;
		viewHeight = height;

		drawList.clear();
		// The front background is added on each call; the rear one only in the extended scene.
		drawList.add(frontBackground);

		if(extended)
		{
			drawList.add(rearBackground);
		}

		drawList.addAll(suspendedLouBObjects);
		drawList.addAll(suspendedLouObjects);
		drawList.addAll(grayFighter3Objects);
		drawList.addAll(grayFighter4Objects);
		drawList.addAll(grayFighterObjects);
		drawList.addAll(grayFighter2Objects);
		drawList.addAll(lowDuneObjects);
		drawList.addAll(bridgeObjects);
		drawList.addAll(fogObjects);
		drawList.addAll(cloudObjects);
		drawList.addAll(highCloudObjects);
		drawList.addAll(farCloudObjects);
		drawList.addAll(groundObjects);

		// Near pieces are added newest first. For pieces A, B and C in list order, the draw list
		// gets C, B, A.
		for (int i = 0; i < desertNearObjects.size(); ++i)
		{
			SpriteState indexState = (SpriteState)desertNearObjects.get(desertNearObjects.size() - 1 - i);
			drawList.add(indexState);
		}

		// Landmarks sit between the near and mid desert pieces in the draw list, and mid pieces
		// are again added newest first.
		drawList.addAll(landmarkObjects);

		for (int i = 0; i < desertMidObjects.size(); ++i)
		{
			SpriteState indexState = (SpriteState)desertMidObjects.get(desertMidObjects.size() - 1 - i);
			drawList.add(indexState);
		}

		// Cannons are added last, after every other layer.
		drawList.addAll(cannonObjects);
		return drawList;
	}

	/**
	 * Per-call upkeep. It snaps the backgrounds at their limits. Then, for each layer, it appends
	 * at most one element when the newest one nears the right edge and drops elements from the
	 * front once they are far off the left. Fighter and suspended lists are also stepped here by
	 * fixed amounts per call. The screenX and screenY read here are never written in this class.
	 */
	public final void update() throws GameException
	{
		Gdx.graphics.getDeltaTime();

		// Any exception from the background checks, such as one from DrawEngine, is dropped so the
		// layer work below still runs.
		try
		{
			// When the front background's lower edge (screenY minus half the scaled height)
			// reaches 0 or above, y goes back to 512, its starting value.
			if(frontBackground.screenY - (frontBackground.height * DrawEngine.getInstance().getScaleX() / 2) >= 0)
			{
				frontBackground.y = 512;
			}

			// The rear background snaps to y -32 once its upper edge (screenY plus half the scaled
			// height) is at or below the screen height.
			if(rearBackground.screenY + (rearBackground.height * DrawEngine.getInstance().getScaleX() / 2) <= DrawEngine.getInstance().getScreenHeight())
			{
				rearBackground.y = -32;
			}
		}
		catch(Exception ex) { /* Suppress */ }

		// 末尾元素接近屏幕右边缘时生成新元素，移除远离左边缘的元素
		if(groundObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)groundObjects.get(groundObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			// Spawn test. screenX plus half the scaled width is the right edge of the newest
			// element in screen terms. When that edge comes within 10 of the screen width, one
			// more element is appended. At most one spawn happens per layer per call.
			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnGround();
			}

			// Removes from index 0 while the first element's right edge is at or left of -720, and
			// stops at the first element that isn't. For example, screenX -800 and width 100 at
			// scale 1 give -750, so that element goes.
			while(groundObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)groundObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -720))
				{
					break;
				}
				else
				{
					groundObjects.remove(0);
				}
			}
		}

		if(desertMidObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)desertMidObjects.get(desertMidObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			// The mid layer spawns when its newest right edge comes within 100 of the screen
			// width, earlier than the ground's 10.
			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 100)
			{
				spawnDesertMid();
			}

			while(desertMidObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)desertMidObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					desertMidObjects.remove(0);
				}
			}
		}

		if(desertNearObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)desertNearObjects.get(desertNearObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			// Near pieces spawn within 200 of the screen width, and their trim limit is -500
			// instead of the ground's -720.
			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 200)
			{
				spawnDesertNear();
			}

			while(desertNearObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)desertNearObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					desertNearObjects.remove(0);
				}
			}
		}

		if(lowDuneObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)lowDuneObjects.get(lowDuneObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnLowDune();
			}

			while(lowDuneObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)lowDuneObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					lowDuneObjects.remove(0);
				}
			}
		}

		if(bridgeObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)bridgeObjects.get(bridgeObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnBridge();
			}

			while(bridgeObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)bridgeObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					bridgeObjects.remove(0);
				}
			}
		}

		if(fogObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)fogObjects.get(fogObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnFog();
			}

			while(fogObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)fogObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					fogObjects.remove(0);
				}
			}
		}

		if(cloudObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)cloudObjects.get(cloudObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnCloud();
			}

			while(cloudObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)cloudObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					cloudObjects.remove(0);
				}
			}
		}

		if(highCloudObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)highCloudObjects.get(highCloudObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnHighCloud();
			}

			while(highCloudObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)highCloudObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					highCloudObjects.remove(0);
				}
			}
		}

		if(farCloudObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)farCloudObjects.get(farCloudObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			// Far clouds spawn within 200 of the screen width, like the near desert, so they are
			// appended earlier than the other clouds.
			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 200)
			{
				spawnFarCloud();
			}

			while(farCloudObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)farCloudObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					farCloudObjects.remove(0);
				}
			}
		}

		if(cannonObjects.size() > 0)
		{
			SpriteState lastObject = cannonObjects.get(cannonObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnCannons();
			}

			while(cannonObjects.size() > 0)
			{
				SpriteState firstObject = cannonObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					cannonObjects.remove(0);
				}
			}
		}

		if(grayFighterObjects.size() > 0)
		{
			// Fighters are moved before the spawn test, but the test reads screenX, which this
			// class does not update, so the move shows up in the test only after outside code
			// refreshes screenX.
			for (int i = 0; i < grayFighterObjects.size(); ++i)
			{
				SpriteState indexState = (SpriteState)grayFighterObjects.get(i);
				// x falls by cos(rotation) times fadeAlpha and y rises by sin(rotation) times
				// fadeAlpha, with rotation in degrees. Rotation 10 and fadeAlpha 5 move x by about
				// -4.92 and y by about +0.87. The step is per call and does not use frame time.
				indexState.x = (float)(indexState.x - (Math.cos(Math.toRadians(indexState.rotation)) * indexState.fadeAlpha));
				indexState.y = (float)(indexState.y + (Math.sin(Math.toRadians(indexState.rotation)) * indexState.fadeAlpha));
			}

			SpriteState lastObject = (SpriteState)grayFighterObjects.get(grayFighterObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnGrayFighters();
			}

			while(grayFighterObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)grayFighterObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					grayFighterObjects.remove(0);
				}
			}
		}

		if(grayFighter2Objects.size() > 0)
		{
			for (int i = 0; i < grayFighter2Objects.size(); ++i)
			{
				SpriteState indexState = (SpriteState)grayFighter2Objects.get(i);
				float leftEdge = indexState.screenX - ((indexState.width * DrawEngine.getInstance().getScaleX()) / 2);

				// Fighters in this list move right by fadeAlpha on each call. They move only while
				// their scaled left edge (screenX minus half the scaled width) is no more than
				// 5000 past the screen width. Beyond that they stay where they are.
				if(leftEdge <= DrawEngine.getInstance().getScreenWidth() + 5000)
				{
					indexState.x += indexState.fadeAlpha;
				}
			}

			SpriteState lastObject = (SpriteState)grayFighter2Objects.get(grayFighter2Objects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnGrayFighters2();
			}

			while(grayFighter2Objects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)grayFighter2Objects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					grayFighter2Objects.remove(0);
				}
			}
		}

		if(grayFighter3Objects.size() > 0)
		{
			// Moves the same way as the first fighter list, heading from rotation and step from
			// fadeAlpha, per call.
			for (int i = 0; i < grayFighter3Objects.size(); ++i)
			{
				SpriteState indexState = (SpriteState)grayFighter3Objects.get(i);
				indexState.x = (float)(indexState.x - (Math.cos(Math.toRadians(indexState.rotation)) * indexState.fadeAlpha));
				indexState.y = (float)(indexState.y + (Math.sin(Math.toRadians(indexState.rotation)) * indexState.fadeAlpha));
			}

			SpriteState lastObject = (SpriteState)grayFighter3Objects.get(grayFighter3Objects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnGrayFighters3();
			}

			while(grayFighter3Objects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)grayFighter3Objects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					grayFighter3Objects.remove(0);
				}
			}
		}

		if(grayFighter4Objects.size() > 0)
		{
			for (int i = 0; i < grayFighter4Objects.size(); ++i)
			{
				SpriteState indexState = (SpriteState)grayFighter4Objects.get(i);
				float leftEdge = indexState.screenX - ((indexState.width * DrawEngine.getInstance().getScaleX()) / 2);

				// The same rule as the second fighter list: a step right by fadeAlpha only while
				// the scaled left edge is within 5000 past the screen width.
				if(leftEdge <= DrawEngine.getInstance().getScreenWidth() + 5000)
				{
					indexState.x += indexState.fadeAlpha;
				}
			}

			SpriteState lastObject = (SpriteState)grayFighter4Objects.get(grayFighter4Objects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnGrayFighters4();
			}

			while(grayFighter4Objects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)grayFighter4Objects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					grayFighter4Objects.remove(0);
				}
			}
		}

		if(landmarkObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)landmarkObjects.get(landmarkObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				// Only update and scroll call spawnLandmark after construction. Since
				// spawnLandmark swallows GameException, a failed lookup here adds nothing and the
				// test simply runs again on the next call.
				spawnLandmark();
			}

			while(landmarkObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)landmarkObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					landmarkObjects.remove(0);
				}
			}
		}

		if(suspendedLouObjects.size() > 0)
		{
			// Moves by rotation and fadeAlpha as the fighters do, but the suspended spawn methods
			// set neither, so the values come from SpriteState or from outside code.
			for (int i = 0; i < suspendedLouObjects.size(); ++i)
			{
				SpriteState indexState = (SpriteState)suspendedLouObjects.get(i);
				indexState.x = (float)(indexState.x - (Math.cos(Math.toRadians(indexState.rotation)) * indexState.fadeAlpha));
				indexState.y = (float)(indexState.y + (Math.sin(Math.toRadians(indexState.rotation)) * indexState.fadeAlpha));
			}

			SpriteState lastObject = (SpriteState)suspendedLouObjects.get(suspendedLouObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnSuspendedLou();
			}

			while(suspendedLouObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)suspendedLouObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					suspendedLouObjects.remove(0);
				}
			}
		}

		if(suspendedLouBObjects.size() > 0)
		{
			// Same movement rule as the other suspended list, using values the spawn method does
			// not set.
			for (int i = 0; i < suspendedLouBObjects.size(); ++i)
			{
				SpriteState indexState = (SpriteState)suspendedLouBObjects.get(i);
				indexState.x = (float)(indexState.x - (Math.cos(Math.toRadians(indexState.rotation)) * indexState.fadeAlpha));
				indexState.y = (float)(indexState.y + (Math.sin(Math.toRadians(indexState.rotation)) * indexState.fadeAlpha));
			}

			SpriteState lastObject = (SpriteState)suspendedLouBObjects.get(suspendedLouBObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnSuspendedLouB();
			}

			while(suspendedLouBObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)suspendedLouBObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					suspendedLouBObjects.remove(0);
				}
			}
		}
	}

	/**
	 * Runs the append-and-trim step for the ground, desert, dune, bridge, fog, cloud, cannon and
	 * landmark layers, then moves each of these left by its own speed times the frame time. High
	 * and far clouds, fighters and suspended elements are left alone here. A frame that calls both
	 * update and scroll runs the spawn test twice for the shared layers, so such a frame can
	 * append twice to one layer.
	 */
	public final void scroll() throws GameException
	{
		float timeDelta = Gdx.graphics.getDeltaTime();

		// 帧间隔过大时改用固定步长
		if(timeDelta >= (float) 0.080)
		{
			// A long frame is replaced by a fixed 0.020 instead of being clamped to 0.080, so a
			// 0.1 s hitch moves the ground by -40 × 0.020 = -0.8, not -4.
			timeDelta = (float)0.020;
		}

		if(groundObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)groundObjects.get(groundObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnGround();
			}

			while(groundObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)groundObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -720))
				{
					break;
				}
				else
				{
					groundObjects.remove(0);
				}
			}
		}

		// Each layer moves after its spawn and trim, so a piece appended in this call moves in the
		// same call.
		for (Iterator iterator = groundObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			// The speeds per second are 40 for ground, mid desert and cannons, 35 for landmarks,
			// 33 for near desert, 30 for fog, 25 for bridges, 20 for dunes and 15 for clouds. At a
			// frame time of 0.0167 the ground moves about 0.67.
			indexState.x += -40 * timeDelta;
		}

		if(desertMidObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)desertMidObjects.get(desertMidObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 100)
			{
				spawnDesertMid();
			}

			while(desertMidObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)desertMidObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					desertMidObjects.remove(0);
				}
			}
		}

		for (Iterator iterator = desertMidObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			indexState.x += -40 * timeDelta;
		}

		if (desertNearObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)desertNearObjects.get(desertNearObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if (lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 200)
			{
				spawnDesertNear();
			}

			while(desertNearObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)desertNearObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					desertNearObjects.remove(0);
				}
			}
		}

		for (Iterator iterator = desertNearObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			// Near desert moves at 33, slower than the mid desert's 40, so the two desert layers
			// drift apart over time.
			indexState.x += -33 * timeDelta;
		}

		if(lowDuneObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)lowDuneObjects.get(lowDuneObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnLowDune();
			}

			while(lowDuneObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)lowDuneObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					lowDuneObjects.remove(0);
				}
			}
		}

		for (Iterator iterator = lowDuneObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			indexState.x += -20 * timeDelta;
		}

		if(bridgeObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)bridgeObjects.get(bridgeObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnBridge();
			}

			while(bridgeObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)bridgeObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					bridgeObjects.remove(0);
				}
			}
		}

		for (Iterator iterator = bridgeObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			indexState.x += -25 * timeDelta;
		}

		if(fogObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)fogObjects.get(fogObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnFog();
			}

			while(fogObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)fogObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					fogObjects.remove(0);
				}
			}
		}

		for (Iterator iterator = fogObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			indexState.x += -30 * timeDelta;
		}

		if(cloudObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)cloudObjects.get(cloudObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnCloud();
			}

			while(cloudObjects.size() > 0)
			{
				SpriteState firstObject = (SpriteState)cloudObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					cloudObjects.remove(0);
				}
			}
		}

		for (Iterator iterator = cloudObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			indexState.x += -15 * timeDelta;
		}

		if(cannonObjects.size() > 0)
		{
			SpriteState lastObject = cannonObjects.get(cannonObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnCannons();
			}

			while(cannonObjects.size() > 0)
			{
				SpriteState firstObject = cannonObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					cannonObjects.remove(0);
				}
			}
		}

		for (Iterator iterator = cannonObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			indexState.x += -40 * timeDelta;
		}

		// Computed once before the landmark block, so landmarks appended in this call move by the
		// same amount.
		float landmarkSpeed = -35 * timeDelta;

		if(landmarkObjects.size() > 0)
		{
			SpriteState lastObject = (SpriteState)landmarkObjects.get(landmarkObjects.size() - 1);
			float lastScreenX = lastObject.screenX;

			if(lastScreenX + ((lastObject.width * DrawEngine.getInstance().getScaleX() / 2)) <= DrawEngine.getInstance().getScreenWidth() + 10)
			{
				spawnLandmark();
			}

			// Unlike the while loops, this loop counts i up while the list shrinks, so one call
			// removes at most about half the list. With 4 stale landmarks it removes 2, leaving
			// the other 2 for later calls.
			for (int i = 0; i < landmarkObjects.size(); ++i)
			{
				SpriteState firstObject = (SpriteState)landmarkObjects.get(0);
				float firstScreenX = firstObject.screenX;

				if(!(firstScreenX + (firstObject.width * DrawEngine.getInstance().getScaleX() / 2) <= -500))
				{
					break;
				}
				else
				{
					landmarkObjects.remove(0);
				}
			}
		}

		for (Iterator iterator = landmarkObjects.iterator(); iterator.hasNext();)
		{
			SpriteState indexState = (SpriteState)iterator.next();
			indexState.x += landmarkSpeed;
			indexState.y += 0;
		}
	}

	/**
	 * Clears every list and then drops the references, so any later queryArea, update, scroll or
	 * spawn call would reach a null list; a new generator has to be built instead. The
	 * backgrounds, the counters and the extended flag keep their values.
	 */
	public final void reset()
	{
		drawList.clear();
		cacheMap.clear();
		groundObjects.clear();
		desertMidObjects.clear();
		desertNearObjects.clear();
		landmarkObjects.clear();
		lowDuneObjects.clear();
		bridgeObjects.clear();
		fogObjects.clear();
		cloudObjects.clear();
		highCloudObjects.clear();
		farCloudObjects.clear();
		cannonObjects.clear();
		grayFighterObjects.clear();
		grayFighter2Objects.clear();
		grayFighter3Objects.clear();
		grayFighter4Objects.clear();
		suspendedLouObjects.clear();
		suspendedLouBObjects.clear();
		// The lists are cleared before being nulled, so a caller that still holds one, such as the
		// list from getLandmarks or a public field, sees it empty.
		drawList = null;
		cacheMap = null;
		groundObjects = null;
		desertMidObjects = null;
		desertNearObjects = null;
		landmarkObjects = null;
		lowDuneObjects = null;
		bridgeObjects = null;
		fogObjects = null;
		cloudObjects = null;
		highCloudObjects = null;
		farCloudObjects = null;
		cannonObjects = null;
		grayFighterObjects = null;
		grayFighter2Objects = null;
		grayFighter3Objects = null;
		grayFighter4Objects = null;
		suspendedLouObjects = null;
		suspendedLouBObjects = null;
		viewX = 0;
		viewY = 0;
		viewWidth = 0;
		viewHeight = 0;
	}
}
