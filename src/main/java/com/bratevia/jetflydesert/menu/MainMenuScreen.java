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

/**
 * Main menu shown over a PlayScreen backdrop. It handles the intro fade, the icon buttons, the
 * rank panel and the tutorial pages.
 */
public final class MainMenuScreen {
	 private boolean leaving = false;
	 private TouchHitSelector buttonManager = null;
	 private ItemRegistry tutorial = null;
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
	 private float elapsed = 0.0F;
	 private boolean introDone; //介绍页
	 private PlayScreen backdrop = null;
	 private boolean exitRequested;
	 private boolean tutorialActive; //有教程页面
	 private int tutorialStep;
	 private boolean showHelp; //是否显示帮助部分变量
	 private SharedPreferences prefs = null; //首选项
	public MainMenuScreen(final GameApplication app) throws GameException{
		this.app = app;
		buttonManager = new TouchHitSelector();//点击选中管理器初始化
		tutorial = new ItemRegistry();//教程映射表初始化
		uiLayer = new SpriteManager();//界面精灵层初始化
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
		 titleSprite.text = "title";//精灵id
		 titleSprite.label = "game4_1024_title";//定义图像key名
		 titleSprite.marginRight = 500F;//宽
		 titleSprite.marginBottom = 95F;//高
		 titleSprite.x = 360F;//水平方向
		 titleSprite.y = 350F;//垂直方向
		 titleSprite.zoom = 0F;//初始透明度
		 subtitleSprite = new SpriteState();
		//创建副标题
		 subtitleSprite.text = "subtitle";
		 subtitleSprite.label = "game4_1024_subtitle";
		 subtitleSprite.marginRight = 340F;
		 subtitleSprite.marginBottom = 37F;
		 subtitleSprite.x = 360F;
		 subtitleSprite.y = 270F;
		 subtitleSprite.zoom = 0F;
		//创建"menuoption"
		 menuOptionSprite = new SpriteState();
		 menuOptionSprite.text = "menuoption";
		 menuOptionSprite.label = "main1_1024_option";
		 menuOptionSprite.marginRight = 217F;
		 menuOptionSprite.marginBottom = 86F;
		 menuOptionSprite.x = 360F;
		 menuOptionSprite.y = 370F;
		//创建"leaderboardid"(排行榜按钮)
		 leaderboardButton = new SpriteState();
		 leaderboardButton.text = "leaderboardid";
		 leaderboardButton.label = "tui_ldicon";
		 leaderboardButton.marginRight = 70F;
		 leaderboardButton.marginBottom = 70F;
		 // Right-hand icons are moved right by offsetX / scaleX, and left-hand icons are moved
		 // left by the same amount.
		 leaderboardButton.x = 685 + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();//水平位置随屏幕偏移调整
		 leaderboardButton.y = 105F;
		 leaderboardButton.zoom = 0F;
		 //创建"profileid"
		 profileButton = new SpriteState();
		 profileButton.text = "profileid";
		 profileButton.label = "tui_pficon";
		 profileButton.marginRight = 70F;
		 profileButton.marginBottom = 70F;
		 profileButton.x = leaderboardButton.x;
		 profileButton.y = 35F;
		 profileButton.zoom = 0F;
		//同上
		 helpButton = new SpriteState();
		 helpButton.text = "helpid";
		 helpButton.label = "tui_helpicon";
		 helpButton.marginRight = 70F;
		 helpButton.marginBottom = 70F;
		 helpButton.x = 35F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();//水平位置随屏幕偏移调整
		 helpButton.y = 35F;
		 helpButton.zoom = 0F;
		//同上
		 rateButton = new SpriteState();
		 rateButton.text = "rateid";
		 rateButton.label = "tui_rateicon";
		 rateButton.marginRight = 70F;
		 rateButton.marginBottom = 70F;
		 rateButton.x = 35F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		 rateButton.y = 175F;
		 rateButton.zoom = 0F;
		//更多游戏按钮
		 moreButton = new SpriteState();
		 moreButton.text = "moreid";
		 moreButton.label = "tui_moreicon";
		 moreButton.marginRight = 70F;
		 moreButton.marginBottom = 70F;
		 moreButton.x = 35F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		 moreButton.y = 105F;
		 moreButton.zoom = 0F;
		//返回按钮
		 backButton = new SpriteState();
		 backButton.text = "menuback";
		 backButton.label = "main1_1024_back";
		 backButton.marginRight = 210F;
		 backButton.marginBottom = 79F;
		 backButton.x = 135F - DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		 backButton.y = 61F;
		 backButton.wrapText = true;
		//下一步按钮
		 nextButton = new SpriteState();
		 nextButton.text = "menunext";
		 nextButton.label = "main1_1024_next";
		 nextButton.marginRight = 210F;
		 nextButton.marginBottom = 79F;
		 nextButton.x = 585F + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScaleX();
		 nextButton.y = 61F;
		 nextButton.wrapText = true;
		//开始游戏按钮
		 beginButton = new SpriteState();
		 beginButton.text = "beginbtn";
		 beginButton.label = "game4_1024_begin";
		 beginButton.marginRight = 100F;
		 beginButton.marginBottom = 100F;
		 beginButton.x = 360F;
		 beginButton.y = 200F;
		 beginButton.zoom = 0F;
		//将标题和各按钮添加到点击命中选中器
		 buttonManager.addOrUpdate(titleSprite);
		 buttonManager.addOrUpdate(subtitleSprite);
		 buttonManager.addOrUpdate(helpButton);
		 buttonManager.addOrUpdate(moreButton);
		 buttonManager.addOrUpdate(rateButton);
		 buttonManager.addOrUpdate(leaderboardButton);
		 buttonManager.addOrUpdate(profileButton);
		 
		 teachSprite = new SpriteState();
		 teachSprite.text = "teachid";
		 teachSprite.label = "";
		 // Keeps the screen aspect ratio at a height of 480. For example, a 1280x720 screen gives
		 // a width of about 853.3.
		 teachSprite.marginRight = (480F * DrawEngine.getInstance().getScreenWidth()) / DrawEngine.getInstance().getScreenHeight();
		 teachSprite.marginBottom = 480F;
		 teachSprite.x = 360F;
		 teachSprite.y = 240F;
		 elapsed = 0F;
		 //Handler message
		 SoundEngine.getInstance().stopMusic();
		 SoundEngine.getInstance().playMusic("music_bg1");//bgm音效1
		 ((JetFlyStart) app).handler.sendEmptyMessage(2);
		 ResourceEngine.getInstance().loadAtlasRegion("run", "1");
	 }
	//根据是否点击了菜单等操作来更新状态
	 public final void update(TouchEvent event){
		 // A GameException is logged and the rest of this frame is skipped.
		 try{
		 	//等待15秒或点击后开始渐显菜单
		 	if (false == introDone){
		 		// Frame deltas add up until 15 seconds have passed, then the fade starts without a
		 		// tap.
		 		elapsed += Gdx.graphics.getDeltaTime(); //计算画面每帧之间的时间
		 		if (elapsed >= 15F){ //累计满15秒
		 			introDone = true;
		 		}
		 	}
		 	//有点击记录，并且进入主菜单
		 	if (false == introDone && null != event && event.pressed){
		 		introDone = true;
		 	}
		 	// Fade runs until title and subtitle are exactly 1F, and the clamps below make that
		 	// happen. At 0.01 per frame, going from 0 takes about 100 frames. All eight sprites
		 	// step together, so they all pass 1 on the same frame.
		 	if (introDone && (1F != titleSprite.zoom || 1F != subtitleSprite.zoom)){
		 		//每帧渐显0.01
		 		titleSprite.zoom += 0.01F;
		 		subtitleSprite.zoom += 0.01F;
		 		helpButton.zoom += 0.01F;
		 		moreButton.zoom += 0.01F;
		 		rateButton.zoom += 0.01F;
		 		leaderboardButton.zoom += 0.01F;
		 		profileButton.zoom += 0.01F;
		 		beginButton.zoom += 0.01F;
		 		//上限为1
		 	if (titleSprite.zoom > 1F){ //最大到1F
		 		titleSprite.zoom = 1F;
		 	}
	 		if (subtitleSprite.zoom > 1F){
	 			subtitleSprite.zoom = 1F;
	 		}
		 	// Buttons become touchable only on the frame their alpha passes 1. This is also the
		 	// single frame on which the "VIEW TIPS" text is added.
		 	if (helpButton.zoom > 1F){
	 			helpButton.zoom = 1F;
	 			helpButton.wrapText = true;
	 			if (showHelp){ //显示帮助提示
	 				// Text is centred on x 360 by subtracting half its width.
	 				uiLayer.setSprite("helpid", "ty_all30", "VIEW TIPS", FontSizes.fromArgb(-103L), 360F - FontSizes.getTextWidth("ty_all30", "VIEW TIPS") / 2F, 240F);
	 			}
		 	}
		 	if (moreButton.zoom > 1F){
		 		moreButton.zoom = 1F;
		 		moreButton.wrapText = true;
		 	}
		 	if (rateButton.zoom > 1F){
		 		rateButton.zoom = 1F;
		 		rateButton.wrapText = true;
		 	}
		 	if (leaderboardButton.zoom > 1F){
		 		leaderboardButton.zoom = 1F;
		 		leaderboardButton.wrapText = true;
		 	}
		 	if (profileButton.zoom > 1F){
		 		profileButton.zoom = 1F;
		 		profileButton.wrapText = true;
		 	}
		 	if (beginButton.zoom > 1F){
		 		beginButton.zoom = 1F;
		 		beginButton.wrapText = true;
		 	}
		 	}
		 	// While the rank panel is in state 0 it takes all input and the menu is skipped. In
		 	// state 2 the panel is dropped, so the menu takes input again on the next frame.
		 	if (null != popup && 0 == popup.getState()){ //Panel显示
		 		popup.update(event);
		 	}else if(null != popup && 2 == popup.getState()){ //Panel不显示
		 		popup = null;
		 	}else if(tutorialActive){ //教程
		 		if (null != event && event.pressed){
		 			SoundEngine.getInstance().playEffect("sound_click"); //点击音效
		 			tutorialStep++;
		 			// Pressing past step 5 holds on step 5 and starts a black flash.
		 			// teachSprite.visible marks that the tutorial is closing.
		 			if (tutorialStep > 5){
		 				tutorialStep = 5;
		 				DrawEngine.getInstance().startBlackFlash();
		 				teachSprite.visible = true;
		 			}
		 		}
		 		// Image key follows the step, teach_teach1 to teach_teach5.
		 		teachSprite.label = (new StringBuilder("teach_teach")).append(tutorialStep).toString();
		 	// Once the black flash ends, the tutorial goes back to step 1 and its sprite is
		 	// cleared, ready to be opened again.
		 	if (teachSprite.visible && !DrawEngine.getInstance().isBlackFlashing()){
		 		tutorialStep = 1;
		 		tutorial.reset();
		 		tutorialActive = false;
		 		teachSprite.visible = false;
		 		teachSprite.label = "";
		 		((JetFlyStart) app).handler.sendEmptyMessage(2);
		 		}
		 	}else if (!tutorialActive && introDone && 1F == titleSprite.zoom && 1F == subtitleSprite.zoom){
		 		if (null != event && event.released){ //上
		 			ArrayList<SpriteState> list = buttonManager.collectUpHits(event.x, event.y);//结合TouchEvent判断点击区域是否为按钮表记处
		 			final Iterator<SpriteState> it = list.iterator();
		 			// 只处理第一个命中的按钮
		 			if (it.hasNext()){
		 				SpriteState s = (SpriteState) it.next();
		 				if (s.text.equals(helpButton.text)){
		 					((JetFlyStart) app).handler.sendEmptyMessage(1);
		 					tutorialActive = true;
		 					tutorialStep = 1;
		 					tutorial.reset();
		 					tutorial.addOrUpdate(teachSprite);
		 					SoundEngine.getInstance().playEffect("sound_click");
		 					if (showHelp){
		 						// Any stored "help" value stops setup() from turning showHelp on
		 						// in later launches.
		 						prefs.edit().putString("help", "did").commit();
		 						showHelp = false;
		 						uiLayer.removeSprite("helpid");
		 					}
		 				}else if (s.text.equals(profileButton.text)){
		 					((JetFlyStart) app).handler.sendEmptyMessage(5);
		 					SoundEngine.getInstance().playEffect("sound_click");
		 				}else if (s.text.equals(leaderboardButton.text)){
		 					popup = new RankPanel(app);
		 					popup.start();
		 					SoundEngine.getInstance().playEffect("sound_click");
		 				}else if (s.text.equals(moreButton.text)){
		 					SoundEngine.getInstance().playEffect("sound_click");
		 					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=EXAMPLESTUDIO"));
		 					try {
		 						app.startActivity(intent);
		 					} catch (ActivityNotFoundException e) {
		 						e.printStackTrace();
		 					}
		 				}else if (s.text.equals(rateButton.text)){
		 					SoundEngine.getInstance().playEffect("sound_click");
		 					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(app.getPackageName()).toString()));
		 					try {
		 						app.startActivity(intent);
		 					} catch (ActivityNotFoundException e) {
		 						e.printStackTrace();
		 					}
		 				}
		 			}
		 			// A release that hits no button inside the middle band counts as a tap. For
		 			// example, with an offset of 0 the band is x 120 to 600. On first launch this
		 			// tap opens the tutorial. Otherwise it starts the white flash to leave the
		 			// menu.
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
		 		// Press state is passed every frame while the menu takes input, even when event is
		 		// null.
		 		buttonManager.handlePress(event);
		 	}
		 	// Leaving only starts after the white flash ends. From then on update() stops
		 	// rendering.
		 	if (exitRequested && !DrawEngine.getInstance().isWhiteFlashing()){
		 		leaving = true;
		 		((JetFlyStart) app).handler.sendEmptyMessage(1);
		 	}
		 	backdrop.updateScenery();
		 	// The tip text blinks by stepping alpha 0.04 per frame, which is 25 frames each way.
		 	// toggled holds the direction.
		 	if (showHelp){
		 		//帮助提示文字闪烁
		 		final SpriteState sprite = uiLayer.getSprite("helpid");
		 		if (null != sprite){
		 			if (!sprite.visible){
		 				sprite.zoom = (float) (sprite.zoom - 0.04D);
		 				if (sprite.zoom <= 0.0F){
		 					sprite.zoom = 0F;
		 					sprite.visible = true;
		 				}
		 			}else{
		 				sprite.zoom = (float) (sprite.zoom + 0.04D);
		 				if (sprite.zoom >= 1.0F){
		 					sprite.zoom = 1F;
		 					sprite.visible = false;
		 				}
		 			}
		 		}
		 	}
		 	if (!leaving){//绘制
		 		DrawEngine.getInstance().render();
		 	}
		 } catch (final GameException e) {
			e.printStackTrace();
			Log.d("eeee", e.getMessage());
		 }
	 }
	 /**
	  * Rank data is only passed on while a panel is open. Otherwise it is dropped.
	  */
	 public final void handleMessage(Object text){
			if(popup!=null){
				Log.d("dbg", "ouppp");
			popup.showRank(text);
			}
			Log.d("dbg", "ouppp22");
		}
	 /**
	  * Stays true once the exit flash has finished.
	  */
	 public final boolean isLeaving(){
		 return leaving;
	 }
	 //释放资源，音频，图片等
	 public final void release(){
		 // Layers are cleared first, then the backdrop is paused and the music stopped.
		 try {
			DrawEngine.getInstance().clearLayers();
			backdrop.resetScenery();
			SoundEngine.getInstance().stopMusic();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}



}
