/*
 * Runs a weapon and ammunition shop screen. The constructor resets the shared DrawEngine and gives
 * it three layers. createUi builds the equip rows, the grid of buy buttons and the start and
 * get-coin buttons, then calls refreshStats, which loads gold, honour, counts and lock and equip
 * flags from encrypted preferences into GameData and the sprite texts. Each onTouch call first
 * serves an open PurchaseDialog; otherwise it hit-tests the tap to buy ammunition, equip a weapon,
 * open a dialog or post an in-app billing message to JetFlyStart's handler. Purchases update
 * GameData, write it back to preferences and call refreshStats again. Tapping start latches
 * finished, which isFinished reports.
 */
package com.bratevia.jetflydesert.shop;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.bratevia.game.application.GameApplication;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.render.sprites.SpriteManager;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.error.GameException;
import com.bratevia.game.config.TouchEvent;
import com.bratevia.game.util.FontSizes;
import com.bratevia.jetflydesert.JetFlyStart;
import com.bratevia.jetflydesert.dialog.PurchaseDialog;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;
import com.bratevia.jetflydesert.selection.ItemRegistry;
import com.bratevia.jetflydesert.selection.TouchHitSelector;

import java.security.SecureRandom;
import java.util.Iterator;

public final class ShopScreen
{
  /**
   * Latched by onTouch once startPressed is set and never cleared here; while it is true onTouch
   * stops calling render.
   */
  private boolean finished = false;
  
  /**
   * Holds only ammuBackground, so the background is never hit-tested.
   */
  private ItemRegistry backgroundLayer = null;
  /**
   * Every touchable button is registered here; handleTouch asks it for hits on release and passes
   * it every event through handlePress.
   */
  private TouchHitSelector spriteRouter = null;
  /**
   * Receives the gold and honour texts under the keys "g" and "h"; each refreshStats call sets
   * them again under the same keys.
   */
  private SpriteManager uiLayer = null;
  protected GameApplication app = null;

  private SpriteState ammuBackground = null;
  /**
   * Five weapon rows. The index is the weapon id passed to describeWeapon and PurchaseDialog, and
   * frontChildren[1] and [3] hold the count and status texts.
   */
  private SpriteState[] equipButtons = null;
  /**
   * Twelve buttons, three per weapon row: i / 3 picks bombs, ground missiles, air missiles or
   * bullets, and i % 3 picks the 50, 100 or 500 pack. animStart is reused to hold the price in
   * gold.
   */
  private SpriteState[] buyButtons = null;
  private SpriteState startButton = null;
  private SpriteState getCoinButton = null;
  /**
   * Non-null while a dialog is shown. onTouch sends it events while its result is 0 and drops it
   * for results 2, 3 and 4.
   */
  private PurchaseDialog popup = null;
  /**
   * Only records the tap; onTouch copies it into finished after handleTouch returns.
   */
  private boolean startPressed;
  
  /**
   * Sprites are not created here; createUi has to run before any button exists in the layers.
   */
  public ShopScreen(GameApplication app) 
    throws GameException 
  {
    this.app = app;
    backgroundLayer = new ItemRegistry();
    spriteRouter = new TouchHitSelector();
    uiLayer = new SpriteManager();
    // Layers left by any previous screen are dropped first, so only these three are rendered
    // afterwards.
    DrawEngine.getInstance().clearLayers();
    DrawEngine.getInstance().addLayer(backgroundLayer);
    DrawEngine.getInstance().addLayer(spriteRouter);
    DrawEngine.getInstance().addLayer(uiLayer);
  }

  /**
   * Maps the row index to the dialog text; any id other than 0 to 4 gives an empty string.
   */
  private static String describeWeapon(int itemId) {
    String text = "";
    switch (itemId) {
        case 0:
            text = "Bombs to the ground";
            break;
        case 1:
            text = "Launch missiles to the ground";
            break;
        case 2:
            text = "Launch missiles to the air";
            break;
        case 3:
            text = "Fire light bullets to the air";
            break;
        case 4:
            text = "Laser weapon.Powerful lethal";
            break;
    }
    return text;
}
  
  /**
   * Acts only on release events and only on the first hit returned. Every event that reaches it,
   * hit or not, is then passed to handlePress. A GameException is logged and not rethrown.
   */
  private void handleTouch(TouchEvent evt)
  {       
      try{
    if(evt != null && evt.released)
    {
      // If sprites overlap, only the first returned hit is used.
      Iterator it = spriteRouter.collectUpHits(evt.x, evt.y).iterator();
      if(it.hasNext())
      {
        SpriteState hit = (SpriteState)it.next();
        // Buttons are matched by their `name` id. These ids are unique ("startid", "getcoinid",
        // "equid_n", "btnid_n"), so at most one branch or loop below acts on a tap.
        if(hit.name.equals(startButton.name))
        {

          // The screen does not end here; onTouch turns this into finished after the call.
          startPressed = true;
          SoundEngine.getInstance().playEffect("sound_click");

        }else if(hit.name.equals(getCoinButton.name))
        {  

            
                // The same failure message is built in onTouch for dialog result 4, where arg1 is
                // 1 instead of 0.
                if(JetFlyStart.setupFailed) {
                    Message m = new Message();
                    m.what = 4;
                    m.obj = "Problem setting up in-app billing";
                    m.arg1 = 0;
                    ((JetFlyStart)app).handler.sendMessage(m);
                }
                else {
                    Message m = new Message();
                    m.what = 257;
                    Bundle b=new Bundle();
                    b.putString("proid", "gold_01");
                    // nextDouble lies in [0, 1), so f lies in [1983, 13213) and the rounded value
                    // is 1983 to 13213; for example 0.5 gives 5615 + 1983 = 7598.
                    double f = new SecureRandom().nextDouble() * 11230.0 + 1983.0;
                    long i = Math.round(f);
                    // The value is kept in the static JetFlyStart.expectedPayload as well as being
                    // put in the bundle.
                    JetFlyStart.expectedPayload = "" + i ;

                   b.putString("payload", ""+JetFlyStart.expectedPayload);
                 m.setData(b);
                    
                    ((JetFlyStart)app).handler.sendMessage(m);
                }

              SoundEngine.getInstance().playEffect("sound_click");

        } else{
          // frontChildren[3] is the status text set by refreshStats. "EQU" opens the popup in mode 1,
          // "BUY" opens a purchase popup, and an empty text equips the weapon at once.
          for(int i = 0; i < equipButtons.length; ++i)
          {
            if(equipButtons[i].name.equals(hit.name))
            {
              if(equipButtons[i].frontChildren[3].text.equals("EQU"))
              {
                 // A fresh dialog replaces any earlier one; from the next onTouch call events go
                 // to it while its result is 0.
                 popup = new PurchaseDialog(app);
                 popup.show(describeWeapon(i), 1, i);
                
                ((JetFlyStart)app).handler.sendEmptyMessage(2);
              }else if(equipButtons[i].frontChildren[3].text.equals("BUY"))
              {
                 popup = new PurchaseDialog(app);
                 // Mode 2 means affordable: 2000 gold for ids 0–3, or 5000 gold plus 2000 honour
                 // for the laser (4). The laser with enough gold but too little honour gets mode 1,
                 // and every other case gets mode 3.
                 if(GameData.gold >= 2000 && i!=4)
                 {
                 popup.show(describeWeapon(i), 2, i);
                 }else if(GameData.gold>=5000&&GameData.honer>=2000&&i==4)
                 {
                     popup.show(describeWeapon(i), 2, i);
                 }else if(GameData.gold>=5000&&GameData.honer<2000&&i==4)
                 {
                     popup.show(describeWeapon(i), 1, i);
                 }
                 else
                 {
                     // For example, 1500 gold on row 2 or 4000 gold on the laser both end up here,
                     // because the first branch excludes row 4.
                     popup.show(describeWeapon(i), 3, i);
                 }
                ((JetFlyStart)app).handler.sendEmptyMessage(2);
              }else
              {
                // Equips row i at once by writing "0" under PREF_BOMB_EQUIP + i.
                equipButtons[i].frontChildren[3].text = "EQU";
                GameListener.writeEncryptedPref(GameListener.PREF_BOMB_EQUIP+i, "0");
                // Rows 0 and 1 exclude each other, as do rows 2 and 3. Equipping one blanks the
                // partner's status and writes -1 to the partner's equip key, so refreshStats no
                // longer labels it EQU. Row 4 has no partner.
                if(i == 0)
                {
                  equipButtons[1].frontChildren[3].text = "";
                  GameListener.writeEncryptedPref(GameListener.PREF_GROUND_MISSILE_EQUIP, "-1");
                }else if(i == 1)
                {
                  equipButtons[0].frontChildren[3].text = "";
                  GameListener.writeEncryptedPref(GameListener.PREF_BOMB_EQUIP, "-1");
                }else if(i == 2)
                {
                  equipButtons[3].frontChildren[3].text = "";
                  GameListener.writeEncryptedPref(GameListener.PREF_BULLET_EQUIP, "-1");
                }else if(i == 3)
                {
                  equipButtons[2].frontChildren[3].text = "";
                  GameListener.writeEncryptedPref(GameListener.PREF_AIR_MISSILE_EQUIP, "-1");
                }
              }
                
              SoundEngine.getInstance().playEffect("sound_click");
              // Names are unique, so the search stops at the first match.
              break;
            }
          }

          for(int i = 0; i < buyButtons.length; ++i)
          {
            if(buyButtons[i].name.equals(hit.name))
            {       
              if(i >= 0 && i <= 2){
                  // The price comes from animStart as set by the last refreshStats. When the count
                  // is at 999, all three prices for the row are 0 and a tap adds nothing.
                  int price = buyButtons[i].animStart;
                  // With too little gold nothing changes, but the click sound below still plays.
                  if(GameData.gold >= price){
                      GameData.gold -= price;
                      // Quantity is price divided by the unit price of 5: 250G gives 50 bombs, and
                      // a capped 95G price at 980 bombs gives 19, reaching 999.
                      GameData.bombCount += (price/5);
                      GameListener.writeEncryptedPref(GameListener.PREF_BOMBS, GameData.bombCount+"");
                      GameListener.writeEncryptedPref(GameListener.PREF_GOLD, GameData.gold+"");
                      // refreshStats reloads GameData from preferences, so both writes must come
                      // first or the purchase would be undone on screen.
                      refreshStats();
                  }

              }
              else if(i >= 3&&i<=5){
                  int price = buyButtons[i].animStart;
                  if(GameData.gold >= price){
                      GameData.gold -= price;
                      // Unit price 8: 800G gives 100 ground missiles.
                      GameData.missileCount += (price/8);
                      GameListener.writeEncryptedPref(GameListener.PREF_GROUND_MISSILES, GameData.missileCount+"");
                      GameListener.writeEncryptedPref(GameListener.PREF_GOLD, GameData.gold+"");
                      refreshStats();
                  }

              }
               else if(i >= 6&&i<=8){
                  int price = buyButtons[i].animStart;
                  if(GameData.gold >= price){
                      GameData.gold -= price;
                      // Air missiles use the same rate of 8 but their own count and key.
                      GameData.missile2Count += (price/8);
                      GameListener.writeEncryptedPref(GameListener.PREF_AIR_MISSILES, GameData.missile2Count+"");
                      GameListener.writeEncryptedPref(GameListener.PREF_GOLD, GameData.gold+"");
                      refreshStats();
                  }

              }
                else if(i >= 9&&i<=11){
                  int price = buyButtons[i].animStart;
                  if(GameData.gold >= price){
                      GameData.gold -= price;
                      // Unit price 3: 1500G gives 500 bullets.
                      GameData.bulletCount += (price/3);
                      GameListener.writeEncryptedPref(GameListener.PREF_BULLETS, GameData.bulletCount+"");
                      GameListener.writeEncryptedPref(GameListener.PREF_GOLD, GameData.gold+"");
                      refreshStats();
                  }

              }
              SoundEngine.getInstance().playEffect("sound_click");
              break;
            }
          }
        }
      }
    }
        // Called even when nothing was hit or the event was not a release.
        spriteRouter.handlePress(evt);       
       }catch(GameException e)
       {
           Log.d("eeee", e.getMessage());
       }
      
  }
  
  /**
   * Parses every stored value before touching GameData or any sprite, so a value that does not
   * parse throws before any state changes. The catch at the end swallows it and leaves the screen
   * as it was. After the parses, it sets the labels, pack sizes, prices, colours, touchable flags
   * and status texts.
   */
  private void refreshStats()
  {
      try{
          int gold=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_GOLD)).intValue();
          int honour=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_HONOUR)).intValue();
          // parsed only so that an invalid stored value aborts the refresh
          Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_BOMB_LOCK)).intValue();
          int missleLLock=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_GROUND_MISSILE_LOCK)).intValue();
          Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_AIR_MISSILE_LOCK)).intValue();
          int bulletLock=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_BULLET_LOCK)).intValue();

          int bombEqu=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_BOMB_EQUIP)).intValue();
          int missleLEqu=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_GROUND_MISSILE_EQUIP)).intValue();
          int missleAEqu=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_AIR_MISSILE_EQUIP)).intValue();
          int bulletEqu=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_BULLET_EQUIP)).intValue();
          int laserEqu=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_LASER_LOCK)).intValue();

          int bomb_number=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_BOMBS)).intValue();
          int missle_number=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_GROUND_MISSILES)).intValue();
          int missle2_number=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_AIR_MISSILES)).intValue();
          int bullet_number=Integer.valueOf(GameListener.readEncryptedPref(GameListener.PREF_BULLETS)).intValue();
          
          //game data init
          GameData.gold = gold;
          // The in-memory GameData is replaced from preferences, so any change not written back
          // before this call is lost.
          GameData.honer = honour;
          GameData.bombCount = bomb_number;
          GameData.missileCount=missle_number;
          GameData.missile2Count=missle2_number;
          GameData.bulletCount=bullet_number;
          
        // The text is centred on x = 441 by subtracting half its width. A 60-wide "1200G" starts
        // at 411. The honour text below is centred on 636.
        uiLayer.setSprite("g", "ty_all26", 
                (new StringBuilder(String.valueOf(gold))).append("G").toString(), 
                FontSizes.fromArgb(-103L), 
                441F-FontSizes.getTextWidth("ty_all26", (new StringBuilder(String.valueOf(gold))).append("G").toString())/2F, 
                455F);
        // Same centring as the gold text, around x = 636 and in a different colour.
        uiLayer.setSprite("h", "ty_all26", 
                (new StringBuilder(String.valueOf(honour))).append("H").toString(), 
                FontSizes.fromArgb(-39169L), 
                636F-FontSizes.getTextWidth("ty_all26", (new StringBuilder(String.valueOf(honour))).append("H").toString())/2F, 
                455F);
        
        // Shows the stored count over a fixed cap of 999; row 4 keeps the "--/--" set in createUi.
        equipButtons[0].frontChildren[1].text = (new StringBuilder(String.valueOf(bomb_number))).append("/999").toString();
        equipButtons[1].frontChildren[1].text = (new StringBuilder(String.valueOf(missle_number))).append("/999").toString();
        equipButtons[2].frontChildren[1].text = (new StringBuilder(String.valueOf(missle2_number))).append("/999").toString();
        equipButtons[3].frontChildren[1].text = (new StringBuilder(String.valueOf(bullet_number))).append("/999").toString();
        
        // Each pack is full while there is room for it, otherwise it is capped at the room left at
        // 5 gold each. For example, at 920 bombs the room is 79, so +50 stays at 250G while +100
        // and +500 both become +79 at 395G.
        if(999 - bomb_number >= 50)
        {
          buyButtons[0].frontChildren[0].text = "+50";
          buyButtons[0].frontChildren[1].text = "250G";
          buyButtons[0].animStart=250;
        }else
        {
          buyButtons[0].frontChildren[0].text = "+"+(999 - bomb_number);
          buyButtons[0].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - bomb_number)*5))).append("G").toString();
          buyButtons[0].animStart=(999 - bomb_number)*5;
        }
        
        if(999 - bomb_number >= 100)
        {
          buyButtons[1].frontChildren[0].text = "+100";
          buyButtons[1].frontChildren[1].text = "500G";
          buyButtons[1].animStart=500;
        }else
        {
          buyButtons[1].frontChildren[0].text = "+"+(999 - bomb_number);
          buyButtons[1].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - bomb_number)*5))).append("G").toString();
          buyButtons[1].animStart=(999 - bomb_number)*5;
        }
        
        if(999 - bomb_number >= 500)
        {
          buyButtons[2].frontChildren[0].text = "+500";
          buyButtons[2].frontChildren[1].text = "2500G";
          buyButtons[2].animStart=2500;
        }else
        {
          buyButtons[2].frontChildren[0].text = "+"+(999 - bomb_number);
          buyButtons[2].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - bomb_number)*5))).append("G").toString();
          buyButtons[2].animStart=(999 - bomb_number)*5;

        }
        
        // Same rule at 8 gold each: at 960 missiles the room is 39, so all three packs show +39 at
        // 312G.
        if(999 - missle_number >= 50)
        {
          buyButtons[3].frontChildren[0].text = "+50";
          buyButtons[3].frontChildren[1].text = "400G";
          buyButtons[3].animStart=400;
        }else
        {
          buyButtons[3].frontChildren[0].text = "+" + (999 - missle_number);
          buyButtons[3].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - missle_number)*8))).append("G").toString();
          buyButtons[3].animStart=(999 - missle_number)*8;

        }
        
        if(999 - missle_number >= 100) 
        {
          buyButtons[4].frontChildren[0].text = "+100";
          buyButtons[4].frontChildren[1].text = "800G";
          buyButtons[4].animStart=800;
        }
        else
        {
          buyButtons[4].frontChildren[0].text = "+"+(999 - missle_number);
          buyButtons[4].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - missle_number)*8))).append("G").toString();
          buyButtons[4].animStart=(999 - missle_number)*8;
        }
        
        if(999 - missle_number >= 500)
        {
          buyButtons[5].frontChildren[0].text = "+500";
          buyButtons[5].frontChildren[1].text = "4000G";
          buyButtons[5].animStart=4000;
        }else
        {
          buyButtons[5].frontChildren[0].text = "+"+(999 - missle_number);
          buyButtons[5].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - missle_number)*8))).append("G").toString();
          buyButtons[5].animStart=(999 - missle_number)*8;

        }
        
        // Air missiles use the ground-missile table with their own count.
        if(999 - missle2_number >= 50)
        {
          buyButtons[6].frontChildren[0].text = "+50";
          buyButtons[6].frontChildren[1].text = "400G";
          buyButtons[6].animStart=400;
        }else
        {
          buyButtons[6].frontChildren[0].text = "+"+(999 - missle2_number);
          buyButtons[6].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - missle2_number)*8))).append("G").toString();
          buyButtons[6].animStart=(999 - missle2_number)*8;

        }
        
        if(999 - missle2_number >= 100)
        {
          buyButtons[7].frontChildren[0].text = "+100";
          buyButtons[7].frontChildren[1].text = "800G";
          buyButtons[7].animStart=800;

        }else
        {
          buyButtons[7].frontChildren[0].text = "+"+(999 - missle2_number);
          buyButtons[7].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - missle2_number)*8))).append("G").toString();
          buyButtons[7].animStart=(999 - missle2_number)*8;

        }
        
        if(999 - missle2_number >= 500)
        {
          buyButtons[8].frontChildren[0].text = "+500";
          buyButtons[8].frontChildren[1].text = "4000G";
          buyButtons[8].animStart=4000;

        }else
        {
          buyButtons[8].frontChildren[0].text = "+"+(999 - missle2_number);
          buyButtons[8].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - missle2_number)*8))).append("G").toString();
          buyButtons[8].animStart=(999 - missle2_number)*8;

        }
        
        // Same rule at 3 gold each: at 600 bullets, +50 is 150G and +100 is 300G, but +500 becomes
        // +399 at 1197G.
        if(999 - bullet_number >= 50)
        {
          buyButtons[9].frontChildren[0].text = "+50";
          buyButtons[9].frontChildren[1].text = "150G";
          buyButtons[9].animStart=150;
        }else
        {
          buyButtons[9].frontChildren[0].text = "+"+(999 - bullet_number);
          buyButtons[9].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - bullet_number)*3))).append("G").toString();
          buyButtons[9].animStart=(999 - bullet_number)*3;

        }
        
        if(999 - bullet_number >= 100)
        {
          buyButtons[10].frontChildren[0].text = "+100";
          buyButtons[10].frontChildren[1].text = "300G";
          buyButtons[10].animStart=300;

        }else
        {
          buyButtons[10].frontChildren[0].text = "+"+(999 - bullet_number);
          buyButtons[10].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - bullet_number)*3))).append("G").toString();
          buyButtons[10].animStart=(999 - bullet_number)*3;

        }
        
        if(999 - bullet_number >= 500)
        {
          buyButtons[11].frontChildren[0].text = "+500";
          buyButtons[11].frontChildren[1].text = "1500G";
          buyButtons[11].animStart=1500;

        }else
        {
          buyButtons[11].frontChildren[0].text = "+"+(999 - bullet_number);
          buyButtons[11].frontChildren[1].text = (new StringBuilder(String.valueOf((999 - bullet_number)*3))).append("G").toString();
          buyButtons[11].animStart=(999 - bullet_number)*3;

        }
        
        // Price colour and touchable follow affordability. This loop must run before the label
        // blocks below, which override touchable on the missile and bullet rows.
        for(int i=0;i<buyButtons.length;i++)
        {
            // For example, with 300 gold the 250G pack stays touchable and the 500G pack is
            // disabled.
            if(buyButtons[i].animStart>GameData.gold)
            {
                buyButtons[i].frontChildren[1].textColor=FontSizes.fromArgb(-52480L);
                buyButtons[i].touchable=false;
            }else
            {
                buyButtons[i].frontChildren[1].textColor=FontSizes.fromArgb(-256L);
                buyButtons[i].touchable=true;
            }
        }
        // When key 9 is nonzero, the ground-missile row gets gameui_btn3 and touchable false,
        // whatever the gold. The else branch leaves touchable as the affordability loop set it.
        if(missleLLock!=0)
        {
            // A locked row also gets a different background on its equip button.
            equipButtons[1].resourceName="gameui_btn5";
            buyButtons[3].touchable=false;
            buyButtons[3].resourceName="gameui_btn3";
            buyButtons[4].touchable=false;
            buyButtons[4].resourceName="gameui_btn3";
            buyButtons[5].touchable=false;
            buyButtons[5].resourceName="gameui_btn3";
        }else
        {
            // Resources are set back to gameui_btn1 because this method runs again after purchases
            // and dialogs, and a lock may have been lifted since.
            equipButtons[1].resourceName="gameui_btn1";
            buyButtons[3].resourceName="gameui_btn1";
            buyButtons[4].resourceName="gameui_btn1";
            buyButtons[5].resourceName="gameui_btn1";
        }
        
        if(bulletLock!=0)
        {
            equipButtons[3].resourceName="gameui_btn5";
            buyButtons[9].touchable=false;
            buyButtons[9].resourceName="gameui_btn3";
            buyButtons[10].touchable=false;
            buyButtons[10].resourceName="gameui_btn3";
            buyButtons[11].touchable=false;
            buyButtons[11].resourceName="gameui_btn3";
        }else
        {
            equipButtons[3].resourceName="gameui_btn1";
            buyButtons[9].resourceName="gameui_btn1";
            buyButtons[10].resourceName="gameui_btn1";
            buyButtons[11].resourceName="gameui_btn1";
        }
        // Key 7 == -1 shows the laser as BUY. With less than 2000 honour the text is also
        // recoloured, and this method never resets that colour.
        if(laserEqu==-1)
        {
            // Both branches give the same text and background; only the colour differs.
            if(honour>=2000)
            {
                equipButtons[4].resourceName="gameui_btn5";
                equipButtons[4].frontChildren[3].text="BUY";

            }else
            {
                 equipButtons[4].resourceName="gameui_btn5";
                 equipButtons[4].frontChildren[3].text="BUY";
                 equipButtons[4].frontChildren[3].textColor=FontSizes.fromArgb(-52480L);
            }
        }else
        {
            // Any value other than -1 shows EQU and the normal background.
            equipButtons[4].frontChildren[3].text="EQU";
             equipButtons[4].resourceName="gameui_btn1";
        }
        
         // Rows 0 and 2 are only ever set to EQU here. Any other value leaves the text they
         // already had, from createUi or from the row exclusion in handleTouch.
         if(bombEqu==0)
        {
            equipButtons[0].frontChildren[3].text="EQU";
        }
          if(missleLEqu==0)
        {
            equipButtons[1].frontChildren[3].text="EQU";
        }else
        {
            // An unequipped ground missile shows "" when unlocked, so a tap equips it. When locked
            // it shows BUY, so a tap opens a purchase dialog.
            if(missleLLock==0)
            {
                equipButtons[1].frontChildren[3].text="";
            }else
            {
                equipButtons[1].frontChildren[3].text="BUY";
            }
        }
        
        
        
        if(missleAEqu==0)
        {
            equipButtons[2].frontChildren[3].text="EQU";
        }
        
        if(bulletEqu==0)
        {
            equipButtons[3].frontChildren[3].text="EQU";
        }else
        {
            if(bulletLock==0)
            {
                equipButtons[3].frontChildren[3].text="";
            }
            else
            {
                equipButtons[3].frontChildren[3].text="BUY";
            }
        }
        
      }catch (Exception e) 
    {
    	// Also catches a NullPointerException if createUi has not built the arrays yet; sprite
    	// updates made before the failure stay.
    	e.printStackTrace();
    }
  }
  
  /**
   * The arrays and sprites are built here; handleTouch, refreshStats and onMessage all use them.
   */
  public void createUi()
  {
    ammuBackground = new SpriteState();
    ammuBackground.name = "ammubgid";
    ammuBackground.resourceName = "gameui_ammu";
    ammuBackground.width = 860.0F;
    ammuBackground.height = 480.0F;
    ammuBackground.x = 360.0F;
    ammuBackground.y = 240.0F;
    equipButtons = new SpriteState[5];
    for(int i = 0; i < equipButtons.length; i++)
    {
      equipButtons[i] = new SpriteState();
      equipButtons[i].name = "equid_" + i;
      equipButtons[i].width = 165F;
      equipButtons[i].height = 57F;
      equipButtons[i].baseWidth = 165F;
      equipButtons[i].baseHeight = 57F;
      equipButtons[i].x = 93F;
      // Rows step down by 76: y is 353, 277, 201, 125 and 49 for rows 0 to 4.
      equipButtons[i].y = 353 - i * 76;
      equipButtons[i].resourceName = "gameui_btn1";
      equipButtons[i].touchable= true;
      // The defaults match row 0, so the i == 0 branch changes nothing.
      String icon = "gameui_bombicon";
      String des = "Bomb(L)";
      if(i == 0){
      icon = "gameui_bombicon";
      des = "Bomb(L)";
      }
      else if(i == 1){
      icon = "gameui_missileL";
      des = "Missle(L)";
      }
      else if(i == 2){
       icon = "gameui_missleAicon";
      des = "Missle(A)";
      }
      else if(i == 3){
       icon = "gameui_bulleticon";
      des = "Bullet(A)";
      }
      else if(i == 4)
      {
          icon = "gameui_lasericon";
          des = "Laser(LA)";
          // The laser row starts with gameui_btn2 until refreshStats picks gameui_btn5 or
          // gameui_btn1.
          equipButtons[i].resourceName= "gameui_btn2";
      }
      //Logo and txt
      equipButtons[i].frontChildren = new SpriteState[4];
      equipButtons[i].frontChildren[0] = new SpriteState();
      equipButtons[i].frontChildren[0].name = "icon_sub";
      equipButtons[i].frontChildren[0].resourceName = icon;
      equipButtons[i].frontChildren[0].baseWidth = 28F;
      equipButtons[i].frontChildren[0].baseHeight = 42F;
      equipButtons[i].frontChildren[0].relativeX = -55F;
      equipButtons[i].frontChildren[0].relativeY = 0F;
      
      equipButtons[i].frontChildren[1] = new SpriteState();
      equipButtons[i].frontChildren[1].name = "ammu_sub";
      equipButtons[i].frontChildren[1].text = "0/999";
      if(i == 4)
          equipButtons[i].frontChildren[1].text = "--/--";
      equipButtons[i].frontChildren[1].outlined = false;
      equipButtons[i].frontChildren[1].resourceName = "ty_all20";
      equipButtons[i].frontChildren[1].relativeX = -34F;
      equipButtons[i].frontChildren[1].relativeY = 20F;
      equipButtons[i].frontChildren[1].textColor = FontSizes.fromArgb(-1L);
      equipButtons[i].frontChildren[2] = new SpriteState();
      equipButtons[i].frontChildren[2].name = "des_sub";
      equipButtons[i].frontChildren[2].text = des;
      equipButtons[i].frontChildren[2].outlined = false;
      equipButtons[i].frontChildren[2].resourceName = "ty_all18";
      equipButtons[i].frontChildren[2].relativeX = -34F;
      equipButtons[i].frontChildren[2].relativeY = -6F;
      equipButtons[i].frontChildren[2].textColor = FontSizes.fromArgb(-10079437L);
      
      equipButtons[i].frontChildren[3] = new SpriteState();
      equipButtons[i].frontChildren[3].name = "equ_sub";
      equipButtons[i].frontChildren[3].text = "";
      equipButtons[i].frontChildren[3].outlined = false;
      equipButtons[i].frontChildren[3].resourceName = "ty_all20";
      equipButtons[i].frontChildren[3].relativeX = 37F;
      equipButtons[i].frontChildren[3].relativeY = -4F;
      equipButtons[i].frontChildren[3].textColor = FontSizes.fromArgb(-256L);
      spriteRouter.addOrUpdate(equipButtons[i]);
    }
    buyButtons = new SpriteState[12];
    for(int i = 0; i < buyButtons.length; i++)
    {
      buyButtons[i] = new SpriteState();
      buyButtons[i].name = "btnid_" + i;
      buyButtons[i].width = 165F;
      buyButtons[i].height = 57F;
      buyButtons[i].baseWidth = 165F;
      buyButtons[i].baseHeight = 57F;
      // Three columns 177 apart at x = 270, 447 and 624, with rows matching the equip rows. For
      // example, i = 7 sits at x = 447, y = 353 - 2 * 76 = 201, beside ground missiles.
      buyButtons[i].x = 270 + i % 3 * 177;
      buyButtons[i].y = 353 - i / 3 * 76;
      buyButtons[i].resourceName = "gameui_btn1";
      buyButtons[i].touchable = true;
      // Child 0 is the pack size and child 1 the price; both stay empty until refreshStats fills
      // them.
      buyButtons[i].frontChildren = new SpriteState[2];
      buyButtons[i].frontChildren[0] = new SpriteState();
      buyButtons[i].frontChildren[0].name = "count_sub";
      buyButtons[i].frontChildren[0].resourceName = "ty_all30";
      buyButtons[i].frontChildren[0].text = "";
      buyButtons[i].frontChildren[0].relativeX = -60F;
      buyButtons[i].frontChildren[0].relativeY = 11F;
      buyButtons[i].frontChildren[0].outlined = false;
      buyButtons[i].frontChildren[1] = new SpriteState();
      buyButtons[i].frontChildren[1].name = "G_sub";
      buyButtons[i].frontChildren[1].resourceName = "ty_all22";
      buyButtons[i].frontChildren[1].text = "";
      buyButtons[i].frontChildren[1].relativeX = 8F;
      buyButtons[i].frontChildren[1].relativeY = -2F;
      buyButtons[i].frontChildren[1].outlined = false;
      buyButtons[i].frontChildren[1].textColor = FontSizes.fromArgb(-256L);
      spriteRouter.addOrUpdate(buyButtons[i]);
    }
    
    startButton = new SpriteState();
    startButton.touchable = true;
    startButton.name = "startid";
    startButton.resourceName = "gameui_btn4";
    startButton.width = 165F;
    startButton.height = 57F;
    startButton.x = 624F;
    startButton.y = 49F;
    startButton.label="START";
    startButton.outlined=false;
    startButton.labelFont="ty_all30";
    
    getCoinButton = new SpriteState();
    getCoinButton.touchable = true;
    getCoinButton.name = "getcoinid";
    getCoinButton.resourceName = "gameui_btn4";
    getCoinButton.width = 165F;
    getCoinButton.height = 57F;
    getCoinButton.x = 447F;
    getCoinButton.y = 49F;
    getCoinButton.label="GET COIN";
    getCoinButton.outlined=false;
    getCoinButton.labelFont="ty_all28";
    // Both buttons go to the router so handleTouch can match them. They sit on the laser row's y
    // of 49, in the second and third columns.
    spriteRouter.addOrUpdate(getCoinButton);
    
    spriteRouter.addOrUpdate(startButton);
    backgroundLayer.addOrUpdate(ammuBackground);
    
    // Runs last because it indexes every array built above.
    refreshStats();
  }
  
  /**
   * With no dialog, or one whose result is not 0, 2, 3 or 4, the event goes to handleTouch. When a
   * dialog is closed for result 2, 3 or 4, the event that found it closed is used up and never
   * reaches handleTouch.
   */
  public void onTouch(TouchEvent evt)
  { 
      try{
    if(popup != null && popup.getResult() == 0)
    {
      popup.update(evt);
    }
    else if(popup != null && popup.getResult() == 2)
    {
      popup = null;
      ((JetFlyStart)app).handler.sendEmptyMessage(1);
    }
    else if(popup != null && popup.getResult() == 3)
    {
      // Result 3 is the only one that reloads GameData and the labels from preferences before the
      // dialog is dropped.
      refreshStats();
      popup = null;
      ((JetFlyStart)app).handler.sendEmptyMessage(1);
    }
    else if(popup != null && popup.getResult() == 4)   
    {
      
      popup = null;
      ((JetFlyStart)app).handler.sendEmptyMessage(1);
              // Posts the same billing request as the get-coin button, with arg1 1 on the failure
              // message.
              if(JetFlyStart.setupFailed) {
                    Message m = new Message();
                    m.what = 4;
                    m.obj = "Problem setting up in-app billing";
                    m.arg1 = 1;
                    ((JetFlyStart)app).handler.sendMessage(m);

                }
                else {
                    Message m = new Message();
                    m.what = 257;
                    Bundle b=new Bundle();
                    b.putString("proid", "gold_01");
                    double f = new SecureRandom().nextDouble() * 11230.0 + 1983.0;
                    long i = Math.round(f);
                    JetFlyStart.expectedPayload = "" + i ;

                   b.putString("payload", ""+JetFlyStart.expectedPayload);
                 m.setData(b);
                    
                    ((JetFlyStart)app).handler.sendMessage(m);
                }

    }
    else
    {
      handleTouch(evt);
    }
    // Because render follows this check, the frame in which start was pressed is not drawn.
    if(startPressed) finished = true;
    if(!finished)
    {
      // This class draws only from here, once per touch event.
      DrawEngine.getInstance().render();

    }
      }catch(GameException e)
      {
           Log.d("eeee", e.getMessage());
      }
  }
  
  /**
   * Only an object equal to the string "refreshammu" triggers a reload; null and other objects are
   * ignored.
   */
  public void onMessage(Object obj)
  {
    if(obj != null && obj.equals("refreshammu")){
      refreshStats();

    }
  }
  
  public boolean isFinished()
  {
    return finished;
  }

  
}
