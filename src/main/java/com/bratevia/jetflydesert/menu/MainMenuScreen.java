/*
 * Runs the game's main menu over a scrolling backdrop: the constructor builds the button hit
 * selector, the tutorial registry, a UI sprite layer and a backdrop PlayScreen, and registers the
 * first three with DrawEngine. setup() must run before update(), because it reads the help
 * preference and creates every sprite that update() touches. update() is called once per frame
 * with the current touch event, which may be null. It runs the intro timer and fade-in, then sends
 * input to the rank panel, the tutorial or the buttons, advances the backdrop, blinks the help tip
 * and renders. The owner polls isLeaving() and then calls release().
 */
package com.bratevia.jetflydesert.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.bratevia.game.application.GameApplication;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.game.error.GameException;
import com.bratevia.game.util.FontSizes;
import com.bratevia.game.resource.ResourceEngine;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.jetflydesert.JetFlyStart;
import com.bratevia.jetflydesert.dialog.RankPanel;
import com.bratevia.jetflydesert.gameplay.PlayScreen;
import com.bratevia.jetflydesert.selection.ItemRegistry;
import com.bratevia.jetflydesert.selection.TouchHitSelector;

import java.util.ArrayList;
import java.util.Iterator;

public final class MainMenuScreen {
	 /**
	  * Set once an exit was requested and the white flash has ended; it stops rendering and is
	  * reported by isLeaving(), and nothing here clears it again.
	  */
	 private boolean leaving = false;
	 /**
	  * Holds the title, subtitle and five icon sprites; update() hit-tests it on touch release.
	  */
	 private TouchHitSelector buttonManager = null;
	 /**
	  * Holds only teachSprite, and only while the tutorial is open.
	  */
	 private ItemRegistry tutorial = null;
	 /**
	  * Carries the blinking "helpid" tip text while showHelp is true.
	  */
	 private SpriteManager uiLayer = null;
	 protected GameApplication app = null;
	 private SpriteState titleSprite = null;
	 private SpriteState subtitleSprite = null;
	 private SpriteState beginButton = null;
	 @SuppressWarnings("unused")
	private SpriteState menuOptionSprite = null;
	 private SpriteState leaderboardButton = null;
	 private SpriteState profileButton = null;
	 private SpriteState helpButton = null;
	 private SpriteState moreButton = null;
	 private SpriteState rateButton = null;
	@SuppressWarnings("unused")
	private SpriteState backButton = null;
	@SuppressWarnings("unused")
	private SpriteState nextButton = null;
	 private SpriteState teachSprite = null;
	 private RankPanel popup = null;
	 /**
	  * Seconds summed from frame deltas until the intro ends.
	  */
	 private float elapsed = 0.0F;
	 private boolean introDone; //介绍页
	 private PlayScreen backdrop = null;
	 /**
	  * Set by a tap on empty space in the middle band; leaving follows once the white flash
	  * finishes.
	  */
	 private boolean exitRequested;
	 private boolean tutorialActive; //有教程页面
	 /**
	  * Tutorial page, kept in 1..5, which picks the image teach_teach<n>.
	  */
	 private int tutorialStep;
	 /**
	  * True until the stored "help" preference holds any value.
	  */
	 private boolean showHelp; //是否显示帮助部分变量
	 private SharedPreferences prefs = null; //首选项
	public MainMenuScreen(final GameApplication app) throws GameException{
		this.app = app;
		buttonManager = new TouchHitSelector();//点击选中管理器初始化
		tutorial = new ItemRegistry();//教程映射表初始化
		uiLayer = new SpriteManager();//界面精灵层初始化
		// Not registered as a layer here; update() advances it each frame through updateScenery()
		// and release() resets it.
		backdrop = new PlayScreen(app, false);//游戏运行场景初始化（背景）
		DrawEngine.getInstance().addLayer(buttonManager);//注册到绘制引擎
		DrawEngine.getInstance().addLayer(tutorial);//教程管理器作为绘制的显示
		DrawEngine.getInstance().addLayer(uiLayer);//界面精灵层作为绘制显示
	}
	 //初始化主菜单界面各种按钮等图片显示（前期工作）
	 public final void setup() throws GameException{
		//添加首选项文件
		 prefs = app.getSharedPreferences("hh", Context.MODE_PRIVATE);
		 //首次进入时显示帮助提示
		 if (null == prefs.getString("help", null)){//字符为空
			 showHelp = true;
		 }
		 //创建“jetflydesert”标题
		 titleSprite = new SpriteState();
		 titleSprite.name = "title";//精灵id
		 titleSprite.resourceName = "game4_1024_title";//定义图像key名
		 titleSprite.width = 500F;//宽
		 titleSprite.height = 95F;//高
		 titleSprite.x = 360F;//水平方向
		 titleSprite.y = 350F;//垂直方向
		 // Starts invisible; update() raises this by 0.01 per frame once the intro ends.
		 titleSprite.alpha = 0F;//初始透明度
		 subtitleSprite = new SpriteState();
		//创建副标题
		 subtitleSprite.name = "subtitle";
		 subtitleSprite.resourceName = "game4_1024_subtitle";
		 subtitleSprite.width = 340F;
		 subtitleSprite.height = 37F;
		 subtitleSprite.x = 360F;
		 subtitleSprite.y = 270F;
		 subtitleSprite.alpha = 0F;
		//创建"menuoption"
		 menuOptionSprite = new SpriteState();
		 menuOptionSprite.name = "menuoption";
		 menuOptionSprite.resourceName = "main1_1024_option";
		 menuOptionSprite.width = 217F;
		 menuOptionSprite.height = 86F;
		 menuOptionSprite.x = 360F;
		 menuOptionSprite.y = 370F;
		//创建"leaderboardid"(排行榜按钮)
		 leaderboardButton = new SpriteState();
		 leaderboardButton.name = "leaderboardid";
		 leaderboardButton.resourceName = "tui_ldicon";
		 leaderboardButton.width = 70F;
		 leaderboardButton.height = 70F;
		 // The screen offset is divided by the scale to convert it into layout units, so the right
		 // column moves right by that margin: offset 80 with scale 2 gives x = 685 + 40 = 725.
		 leaderboardButton.x = 685 + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();//水平位置随屏幕偏移调整
		 leaderboardButton.y = 105F;
		 leaderboardButton.alpha = 0F;
		 //创建"profileid"
		 profileButton = new SpriteState();
		 profileButton.name = "profileid";
		 profileButton.resourceName = "tui_pficon";
		 profileButton.width = 70F;
		 profileButton.height = 70F;
		 profileButton.x = leaderboardButton.x;
		 profileButton.y = 35F;
		 profileButton.alpha = 0F;
		//同上
		 helpButton = new SpriteState();
		 helpButton.name = "helpid";
		 helpButton.resourceName = "tui_helpicon";
		 helpButton.width = 70F;
		 helpButton.height = 70F;
		 // The left column moves left by the same margin, 35 - 40 = -5 in the example above.
		 helpButton.x = 35F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();//水平位置随屏幕偏移调整
		 helpButton.y = 35F;
		 helpButton.alpha = 0F;
		//同上
		 rateButton = new SpriteState();
		 rateButton.name = "rateid";
		 rateButton.resourceName = "tui_rateicon";
		 rateButton.width = 70F;
		 rateButton.height = 70F;
		 rateButton.x = 35F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		 rateButton.y = 175F;
		 rateButton.alpha = 0F;
		//更多游戏按钮
		 moreButton = new SpriteState();
		 moreButton.name = "moreid";
		 moreButton.resourceName = "tui_moreicon";
		 moreButton.width = 70F;
		 moreButton.height = 70F;
		 moreButton.x = 35F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		 moreButton.y = 105F;
		 moreButton.alpha = 0F;
		//返回按钮
		 backButton = new SpriteState();
		 backButton.name = "menuback";
		 backButton.resourceName = "main1_1024_back";
		 backButton.width = 210F;
		 backButton.height = 79F;
		 backButton.x = 135F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		 backButton.y = 61F;
		 backButton.touchable = true;
		//下一步按钮
		 nextButton = new SpriteState();
		 nextButton.name = "menunext";
		 nextButton.resourceName = "main1_1024_next";
		 nextButton.width = 210F;
		 nextButton.height = 79F;
		 nextButton.x = 585F + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		 nextButton.y = 61F;
		 nextButton.touchable = true;
		//开始游戏按钮
		 beginButton = new SpriteState();
		 beginButton.name = "beginbtn";
		 beginButton.resourceName = "game4_1024_begin";
		 beginButton.width = 100F;
		 beginButton.height = 100F;
		 beginButton.x = 360F;
		 beginButton.y = 200F;
		 beginButton.alpha = 0F;
		//将标题和各按钮添加到点击命中选中器
		 buttonManager.addOrUpdate(titleSprite);
		 buttonManager.addOrUpdate(subtitleSprite);
		 buttonManager.addOrUpdate(helpButton);
		 buttonManager.addOrUpdate(moreButton);
		 buttonManager.addOrUpdate(rateButton);
		 buttonManager.addOrUpdate(leaderboardButton);
		 buttonManager.addOrUpdate(profileButton);
		 
		 // The width keeps the screen's aspect ratio at a height of 480: on a 1280x720 screen it
		 // is 480 * 1280 / 720 ≈ 853.3; update() fills in resourceName.
		 teachSprite = new SpriteState();
		 teachSprite.name = "teachid";
		 teachSprite.resourceName = "";
		 teachSprite.width = (480F * DrawEngine.getInstance().getScreenWidth()) / DrawEngine.getInstance().getScreenHeight();
		 teachSprite.height = 480F;
		 teachSprite.x = 360F;
		 teachSprite.y = 240F;
		 // The 15-second intro timer restarts on every setup().
		 elapsed = 0F;
		 //Handler message
		 SoundEngine.getInstance().stopMusic();
		 SoundEngine.getInstance().playMusic("music_bg1");//bgm音效1
		 ((JetFlyStart) app).handler.sendEmptyMessage(2);
		 ResourceEngine.getInstance().loadAtlasRegion("run", "1");
	 }
	//根据是否点击了菜单等操作来更新状态
	 public final void update(TouchEvent event){
		 // A GameException aborts the rest of the frame, including render(), and is only logged.
		 try{
		 	//等待15秒或点击后开始渐显菜单
		 	if (false == introDone){
		 		// getDeltaTime() is in seconds, so at 60 fps about 900 frames pass before the menu
		 		// fades in.
		 		elapsed += Gdx.graphics.getDeltaTime(); //计算画面每帧之间的时间
		 		if (elapsed >= 15F){ //累计满15秒
		 			introDone = true;
		 		}
		 	}
		 	//有点击记录，并且进入主菜单
		 	if (false == introDone && null != event && event.pressed){
		 		introDone = true;
		 	}
		 	// The fade runs until title and subtitle both sit exactly at 1, which the clamps below
		 	// set after about 100 frames; every sprite starts at 0 with the same step, so all
		 	// reach 1 together.
		 	if (introDone && (1F != titleSprite.alpha || 1F != subtitleSprite.alpha)){
		 		//每帧渐显0.01
		 		titleSprite.alpha += 0.01F;
		 		subtitleSprite.alpha += 0.01F;
		 		helpButton.alpha += 0.01F;
		 		moreButton.alpha += 0.01F;
		 		rateButton.alpha += 0.01F;
		 		leaderboardButton.alpha += 0.01F;
		 		profileButton.alpha += 0.01F;
		 		beginButton.alpha += 0.01F;
		 		//上限为1
		 	if (titleSprite.alpha > 1F){ //最大到1F
		 		titleSprite.alpha = 1F;
		 	}
	 		if (subtitleSprite.alpha > 1F){
	 			subtitleSprite.alpha = 1F;
	 		}
		 	if (helpButton.alpha > 1F){
	 			helpButton.alpha = 1F;
	 			// Buttons become touchable only after they pass full opacity, so taps during the
	 			// fade hit nothing.
	 			helpButton.touchable = true;
	 			if (showHelp){ //显示帮助提示
	 				// Centres the tip text on x = 360 by subtracting half its measured width; it
	 				// is added in the frame where the help icon clamps.
	 				uiLayer.setSprite("helpid", "ty_all30", "VIEW TIPS", FontSizes.fromArgb(-103L), 360F - FontSizes.getTextWidth("ty_all30", "VIEW TIPS") / 2F, 240F);
	 			}
		 	}
		 	if (moreButton.alpha > 1F){
		 		moreButton.alpha = 1F;
		 		moreButton.touchable = true;
		 	}
		 	if (rateButton.alpha > 1F){
		 		rateButton.alpha = 1F;
		 		rateButton.touchable = true;
		 	}
		 	if (leaderboardButton.alpha > 1F){
		 		leaderboardButton.alpha = 1F;
		 		leaderboardButton.touchable = true;
		 	}
		 	if (profileButton.alpha > 1F){
		 		profileButton.alpha = 1F;
		 		profileButton.touchable = true;
		 	}
		 	if (beginButton.alpha > 1F){
		 		beginButton.alpha = 1F;
		 		beginButton.touchable = true;
		 	}
		 	}
		 	// While the panel is in state 0 it takes the event and the menu buttons are skipped;
		 	// in state 2 the reference is dropped so buttons work again on the next frame.
		 	if (null != popup && 0 == popup.getState()){ //Panel显示
		 		popup.update(event);
		 	}else if(null != popup && 2 == popup.getState()){ //Panel不显示
		 		popup = null;
		 	}else if(tutorialActive){ //教程
		 		if (null != event && event.pressed){
		 			SoundEngine.getInstance().playEffect("sound_click"); //点击音效
		 			// Each press turns one page; a press on page 5 keeps it at 5 and starts the
		 			// closing flash.
		 			tutorialStep++;
		 			// Pressing past step 5 holds on step 5 and starts a black flash.
		 			// teachSprite.visible marks that the tutorial is closing.
		 			if (tutorialStep > 5){
		 				tutorialStep = 5;
		 				DrawEngine.getInstance().startBlackFlash();
		 				teachSprite.visible = true;
		 			}
		 		}
		 		// Page 3, for example, shows the image "teach_teach3".
		 		teachSprite.resourceName = (new StringBuilder("teach_teach")).append(tutorialStep).toString();
		 	// Closes only after the black flash has finished, so the page change stays hidden
		 	// behind it.
		 	if (teachSprite.visible && !DrawEngine.getInstance().isBlackFlashing()){
		 		tutorialStep = 1;
		 		tutorial.reset();
		 		tutorialActive = false;
		 		teachSprite.visible = false;
		 		teachSprite.resourceName = "";
		 		((JetFlyStart) app).handler.sendEmptyMessage(2);
		 		}
		 	}else if (!tutorialActive && introDone && 1F == titleSprite.alpha && 1F == subtitleSprite.alpha){
		 		if (null != event && event.released){ //上
		 			// Hits are taken from the release position, so a press that slides off a
		 			// button and is released elsewhere does not trigger it.
		 			ArrayList<SpriteState> list = buttonManager.collectUpHits(event.x, event.y);//结合TouchEvent判断点击区域是否为按钮表记处
		 			final Iterator<SpriteState> it = list.iterator();
		 			// 只处理第一个命中的按钮
		 			if (it.hasNext()){
		 				SpriteState s = it.next();
		 				if (s.name.equals(helpButton.name)){
		 					((JetFlyStart) app).handler.sendEmptyMessage(1);
		 					tutorialActive = true;
		 					tutorialStep = 1;
		 					tutorial.reset();
		 					tutorial.addOrUpdate(teachSprite);
		 					SoundEngine.getInstance().playEffect("sound_click");
		 					if (showHelp){
		 						// commit() writes the flag at once, so the tip stays hidden on the
		 						// next setup().
		 						prefs.edit().putString("help", "did").commit();
		 						showHelp = false;
		 						uiLayer.removeSprite("helpid");
		 					}
		 				}else if (s.name.equals(profileButton.name)){
		 					((JetFlyStart) app).handler.sendEmptyMessage(5);
		 					SoundEngine.getInstance().playEffect("sound_click");
		 				}else if (s.name.equals(leaderboardButton.name)){
		 					// A new panel on every press; handleMessage() passes rank data to it,
		 					// and update() routes touches to it while it is in state 0.
		 					popup = new RankPanel(app);
		 					popup.start();
		 					SoundEngine.getInstance().playEffect("sound_click");
		 				}else if (s.name.equals(moreButton.name)){
		 					SoundEngine.getInstance().playEffect("sound_click");
		 					// If no app handles the market: scheme, startActivity throws
		 					// ActivityNotFoundException, which is caught so the menu keeps
		 					// running.
		 					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=EXAMPLESTUDIO"));
		 					try {
		 						app.startActivity(intent);
		 					} catch (ActivityNotFoundException e) {
		 						e.printStackTrace();
		 					}
		 				}else if (s.name.equals(rateButton.name)){
		 					SoundEngine.getInstance().playEffect("sound_click");
		 					// Opens the store page for this app's own package name.
		 					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(app.getPackageName()).toString()));
		 					try {
		 						app.startActivity(intent);
		 					} catch (ActivityNotFoundException e) {
		 						e.printStackTrace();
		 					}
		 				}
		 			}
		 			// A release that hits no button within the horizontal band 120..600, widened
		 			// by the screen margin (80..640 with offset 80 and scale 2), opens the
		 			// tutorial the first time and otherwise starts the exit flash.
		 			if ((null == list || list.size() <= 0) && event.x > 120F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX() && event.x < 600F + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX()){
		 				if (showHelp){
		 					((JetFlyStart) app).handler.sendEmptyMessage(1);
		 					tutorialActive = true;
		 					tutorialStep = 1;
		 					tutorial.reset();
		 					tutorial.addOrUpdate(teachSprite);
		 					SoundEngine.getInstance().playEffect("sound_click");
		 					prefs.edit().putString("help", "did").commit();
		 					showHelp = false;
		 					uiLayer.removeSprite("helpid");
		 				}else{
		 					exitRequested = true;
		 					DrawEngine.getInstance().startWhiteFlash();
		 					SoundEngine.getInstance().playEffect("sound_click");
		 				}
		 			}
		 		}
		 		// Receives every frame's event here, even null, so the selector can track press
		 		// state.
		 		buttonManager.handlePress(event);
		 	}
		 	// Exit finishes only after the white flash has ended, which hides the switch.
		 	if (exitRequested && !DrawEngine.getInstance().isWhiteFlashing()){
		 		leaving = true;
		 		((JetFlyStart) app).handler.sendEmptyMessage(1);
		 	}
		 	// The backdrop moves in every state, behind popups and the tutorial as well.
		 	backdrop.updateScenery();
		 	// The tip text blinks by stepping alpha 0.04 per frame, which is 25 frames each way.
		 	// sprite.visible holds the direction.
		 	if (showHelp){
		 		//帮助提示文字闪烁
		 		final SpriteState sprite = uiLayer.getSprite("helpid");
		 		if (null != sprite){
		 			// Here visible means the blink direction: false fades out by 0.04 and true
		 			// fades in, so each half of the blink takes 25 frames.
		 			if (!sprite.visible){
		 				sprite.alpha = (float) (sprite.alpha - 0.04D);
		 				if (sprite.alpha <= 0.0F){
		 					sprite.alpha = 0F;
		 					sprite.visible = true;
		 				}
		 			}else{
		 				sprite.alpha = (float) (sprite.alpha + 0.04D);
		 				if (sprite.alpha >= 1.0F){
		 					sprite.alpha = 1F;
		 					sprite.visible = false;
		 				}
		 			}
		 		}
		 	}
		 	// Rendering stops once leaving is set, so the owner can switch screens without drawing
		 	// this menu again.
		 	if (!leaving){//绘制
		 		DrawEngine.getInstance().render();
		 	}
		 } catch (final GameException e) {
			e.printStackTrace();
			Log.d("eeee", e.getMessage());
		 }
	 }
	 /**
	  * Rank data is shown only if a panel is open; otherwise it is only logged.
	  */
	 public final void handleMessage(Object text){
			if(popup!=null){
				Log.d("dbg", "ouppp");
			popup.showRank(text);
			}
			Log.d("dbg", "ouppp22");
		}
	 public final boolean isLeaving(){
		 return leaving;
	 }
	 //释放资源，音频，图片等
	 public final void release(){
		 try {
			DrawEngine.getInstance().clearLayers();
			backdrop.resetScenery();
			SoundEngine.getInstance().stopMusic();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}



}
