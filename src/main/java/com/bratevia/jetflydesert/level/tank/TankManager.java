/*
 * Runs the tanks and their shells as sprites on two registries, advancing both once per frame in
 * updateEnemies. spawnTank builds a tank with four wheels, a health-bar frame and fill, and a red
 * overlay as children, then adds it to tankLayer and the tanks list; a firing tank adds shells to
 * stage and tankShells. Several SpriteState fields carry their own meaning here: animStart and
 * animEnd are maximum and current health, rotationSpeed and lifetime are the firing interval and
 * timer, visible marks a destroyed tank and flipY a running hit flash. damageByLaser and
 * applyTankDamage lower health, start the flash, and on destruction add gold and honour to
 * GameData and persist them.
 */
package com.bratevia.jetflydesert.level.tank;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.bratevia.game.animation.motion.DrawEngine;
import com.bratevia.game.sound.SoundEngine;
import com.bratevia.game.engine.model.SpriteState;
import com.bratevia.game.engine.physics.animation.AnimationPlayer;
import com.bratevia.game.error.GameException;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;
import com.bratevia.jetflydesert.selection.ItemRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
* 管理坦克及其炮弹
*/
public final class TankManager{
    /**
     * Registry holding the tank sprites; shells live on stage instead.
     */
    private ItemRegistry tankLayer=null;
    private AnimationPlayer animator=null;
    private ItemRegistry stage=null;
    /**
     * Held to at most three by spawnTank; entries leave only in updateEnemies or clearAll.
     */
    private ArrayList<SpriteState> tanks=null;//已经生成的坦克集合
    /**
     * A shell has state 0 while flying and 1 after hitting the jetboy.
     */
    private ArrayList tankShells=null;//坦克炮弹
    
    public TankManager(ItemRegistry tankLayer,ItemRegistry stage,AnimationPlayer animator){
        tanks=new ArrayList<SpriteState>();
        tankShells=new ArrayList();
        this.animator=animator;
        this.tankLayer=tankLayer;
        this.stage=stage;
    }
    /**
    * 重置坦克
    * */
    public final void clearAll(){
        // Only the two lists are emptied; sprites already added to tankLayer or stage are not
        // removed here.
        tanks.clear();
        tankShells.clear();
    }
    /**
    * 更新坦克及炮弹的位置，绘制在舞台上
    * */
    public final void updateEnemies(float jetboyX,float jetboyY){
        //改变坦克炮弹的位置
        Iterator tankBulletIt=this.tankShells.iterator();
        while(tankBulletIt.hasNext()){
            SpriteState bullet=(SpriteState)tankBulletIt.next();
            // A flying shell's fadeAlpha and rotationSpeed grow by 0.2 and 0.1 per frame and are
            // subtracted from base speeds of 3 and 13. From zero, the first frame moves it 2.8
            // left and 12.9 up. cx stops at its 0.5 floor once fadeAlpha passes 2.5, and cy turns
            // negative once rotationSpeed passes 13, so the shell arcs over and falls.
            if(bullet.state==0){
                bullet.fadeAlpha+=0.2f;
                bullet.rotationSpeed+=0.1f;
                float cx=3.0f-bullet.fadeAlpha;
                float cy=13.0f-bullet.rotationSpeed;
                if(cx<=0.5){
                    cx=0.5f;
                }
                //移动子弹
                bullet.x-=cx;
                bullet.y+=cy;
                // A shell at y -20 or below is dropped from both the list and the stage.
                if(bullet.y<=-20){
                    tankBulletIt.remove();
                    stage.removeItem(bullet.name);
                }
                // A hit is a box test: the shell must be within 50 of the jetboy on both x and y.
                if(Math.abs(bullet.x-jetboyX)<=50&&Math.abs(bullet.y-jetboyY)<=50&&bullet.state==0){
                    bullet.state=1;
                    try{
                        // The hurt animation runs under the shell's own name, started only if none
                        // is playing for it; when getPlayer later returns null, the shell is
                        // removed.
                        if(this.animator.getPlayer(bullet.name)==null){
                            this.animator.startAnimation(bullet.name,"anim_jethurt");
                        }
                        // The screen bob starts only when it is not already bobbing, so repeated
                        // hits don't restart it.
                        if(!DrawEngine.getInstance().getViewport().isBobbing()){
                            DrawEngine.getInstance().getViewport().startBob(2.0f,4);
                        }
                        // Damage scales 160 life points. With honer 0 the factor is 1, so 160 is
                        // taken. A larger honer term shrinks the factor, and once the factor
                        // reaches 0 or less it is clamped to 0.01, costing round(1.6) = 2 points.
                        float damage=(1-GameData.honer/500*3/200.0f);
                        if(damage<=0){
                            damage=0.01f;
                        }
                        GameData.lifeLeft-=Math.round(damage*160.0f);
                    }catch(Exception ex){
                        
                    }
                }
            }else{
                //子弹已命中，跟随jetboy的位置
                bullet.x=jetboyX;
                // A shell that has hit sticks to the jetboy until its hurt animation ends.
                bullet.y=jetboyY;
                if(animator.getPlayer(bullet.name)==null){
                    //移除子弹，爆炸效果消失
                    tankBulletIt.remove();
                    stage.removeItem(bullet.name);
                }
            }
        }
        Iterator it=tanks.iterator();
        while(it.hasNext()){
            //未被摧毁的坦克才移动
            SpriteState tankBody=(SpriteState)it.next();
            // Only live tanks (state 0 and not yet destroyed) drive, rock and fire.
            if(tankBody.state==0&&!tankBody.visible){
                // shakeAmount swings between 0 and -15 in steps of 0.1, with blinking as the
                // direction flag: down to -15, then back up to 0.
                if(!tankBody.blinking){
                    tankBody.shakeAmount-=0.1f;
                    if(tankBody.shakeAmount<=-15){
                        tankBody.shakeAmount=-15;
                        tankBody.blinking=true;
                    }
                }else{
                    tankBody.shakeAmount+=0.1f;
                    if(tankBody.shakeAmount>=0){
                        tankBody.shakeAmount=0;
                        tankBody.blinking=false;
                    }
                }
                // A tank moves right by 26 plus shakeAmount, so 11 to 26 per frame, but only while
                // it is less than 1500 ahead of the jetboy in x.
                if(tankBody.x-jetboyX<1500){
                    tankBody.x+=26+tankBody.shakeAmount;
                }
                SpriteState items[]=tankBody.frontChildren;
                //4个轮胎旋转
                for(int i=0;i<4;++i){
                    // Wheel spin follows speed: 10 to 40 degrees per frame, wrapping to 0 at 360.
                    items[i].rotation+=(20+tankBody.shakeAmount)*2f;
                    if(items[i].rotation>=360){
                        items[i].rotation=0f;
                    }
                }
                //淡出
                if(tankBody.frontChildren[4].alpha>0){
                    // Once a hit has shown the bar at alpha 1, both bar pieces fade by 0.02 per
                    // frame, about 50 frames, and stop at 0.
                    tankBody.frontChildren[4].alpha-=0.02f;
                    tankBody.frontChildren[5].alpha-=0.02f;
                    if(tankBody.frontChildren[4].alpha<0){
                        tankBody.frontChildren[4].alpha=0.0f;
                    }
                    if(tankBody.frontChildren[5].alpha<0){
                        tankBody.frontChildren[5].alpha=0.0f;
                    }
                }
                //发射子弹，每隔固定时间发射一次
                //记录上一个子弹的时间并计入坦克的lifetime中
                tankBody.lifetime+=Gdx.graphics.getDeltaTime();
                // lifetime adds frame time in seconds. On reaching rotationSpeed it is reset to 0
                // whether or not a shell was actually fired.
                if(tankBody.lifetime>=tankBody.rotationSpeed){
                    // A tank fires only when it is 30 to 800 ahead of the jetboy in x and the
                    // jetboy's y is at most 800.
                    if(tankBody.x-jetboyX>=30&&tankBody.x-jetboyX<=800&&jetboyY<=800){
                        //发射一枚坦克子弹,从坦克的炮口发射出去
                        float bX=tankBody.x-tankBody.width/2;
                        // The shell starts half a width left of and half a height above the tank's
                        // x,y. The UUID keeps its name unique on the stage and in the animator.
                        float bY=tankBody.y+tankBody.height/2;
                        SpriteState bullet=new SpriteState();
                        bullet.name="tankfire"+UUID.randomUUID();
                        bullet.resourceName="game5_paodan";
                        bullet.width=22;
                        bullet.height=22;
                        bullet.x=bX;
                        bullet.y=bY;
                        tankShells.add(bullet);
                        stage.addOrUpdate(bullet);
                        try{
                            // A sound failure is only printed, and the shell still flies.
                            SoundEngine.getInstance().playEffect("sound_paodan");
                        }catch(GameException ex){
                            ex.printStackTrace();
                        }
                    }
                    //重置时间
                    tankBody.lifetime=0;
                }
            }
            //上下震动的动画特效，
            if(tankBody.flipY&&!tankBody.visible){
                if(!tankBody.clickable){
                    tankBody.pivotX+=1.5f;
                    tankBody.frontChildren[6].alpha+=0.1f;
                    tankBody.pivotY+=0.8f;
                    tankBody.y+=tankBody.pivotY;
                    if(tankBody.pivotY>=3){
                        tankBody.frontChildren[6].alpha=0.4f;
                        tankBody.pivotY=0.0f;
                        tankBody.pivotX=0.0f;
                        tankBody.clickable=true;
                    }
                }else{
                    tankBody.pivotX+=0.1f;
                    tankBody.frontChildren[6].alpha-=0.1f;
                    tankBody.pivotY+=0.8f;
                    tankBody.y-=tankBody.pivotY;
                    if(tankBody.pivotY>=3){
                        tankBody.frontChildren[6].alpha=0.0f;
                        tankBody.pivotY=0.0f;
                        tankBody.pivotX=0.0f;
                        tankBody.y=tankBody.spacingY;
                        tankBody.clickable=false;;
                        tankBody.flipY=false;
                    }
                }
            }
            //坦克被摧毁后被炸飞，轮子散开
            if(tankBody.visible){
                // A destroyed tank keeps sliding right, slowing as fadeAlpha grows by 0.5 per
                // frame, with its speed clamped at 0. It drops 5 per frame until clamped at y 60,
                // which takes four frames from the spawn height of 80.
                tankBody.frontChildren[4].alpha=0.0f;
                tankBody.frontChildren[5].alpha=0.0f;
                tankBody.fadeAlpha+=0.5f;
                float cx=26.0f+tankBody.shakeAmount-tankBody.fadeAlpha;
                if(cx<=0){
                    cx=0.0f;
                }
                tankBody.x+=cx;
                tankBody.y-=5.0f;
                // Each wheel rises 5 per frame relative to the tank. Wheels 0 and 1 drift left by
                // 15 and 12 and spin backward; wheels 2 and 3 drift right by 15 and 12 and spin
                // forward.
                for(int i=0;i<4;++i){
                    tankBody.frontChildren[i].relativeY+=5.0f;
                    //坦克每次抛掷的旋转次数要不同
                    if(i>1){
                        if(i==3){
                            tankBody.frontChildren[i].relativeX+=12.0f;
                        }else{
                            tankBody.frontChildren[i].relativeX+=15.0f;
                        }
                        tankBody.frontChildren[i].rotation+=10.0f;
                        if(tankBody.frontChildren[i].rotation>=360){
                            tankBody.frontChildren[i].rotation=0.0f;
                        }
                    }
                    else{
                        if(i==0){
                            tankBody.frontChildren[i].relativeX-=15.0f;
                        }else{
                            tankBody.frontChildren[i].relativeX-=12.0f;
                        }
                        tankBody.frontChildren[i].rotation-=10.0f;
                        if(tankBody.frontChildren[i].rotation<=-360){
                            tankBody.frontChildren[i].rotation=0.0f;
                        }
                    }
                    // flipX wheels get an extra lift of 8 minus a growing fadeAlpha, so they
                    // climb, slow, then fall, and they drift 3 further sideways.
                    if(tankBody.frontChildren[i].flipX){
                        //加速度下降
                        tankBody.frontChildren[i].fadeAlpha+=0.5f;
                        tankBody.frontChildren[i].relativeY+=8.0f-tankBody.frontChildren[i].fadeAlpha;
                        if(i>1){
                            tankBody.frontChildren[i].relativeX+=3.0f;
                        }else{
                            tankBody.frontChildren[i].relativeX-=3.0f;
                        }
                    }
                }
                // Once the hull sits at 60, plain wheels are held at relativeY -38 every frame.
                // flipX wheels are held there only after they have come back down to -38 or below,
                // so each is thrown once.
                if(tankBody.y<=60){
                    tankBody.y=60;
                    //重置轮子的位置
                    for(int i=0;i<4;++i){
                        if(!tankBody.frontChildren[i].flipX){
                            tankBody.frontChildren[i].relativeY=-38.0f;
                        }else{
                            //单次抛掷一次，再掉下来的时候不再抛起
                            if(tankBody.frontChildren[i].relativeY>-38.0f){
                                continue;
                            }
                            tankBody.frontChildren[i].relativeY=-38.0f;
                        }
                    }
                }
            }
            //轮子2和轮子3都移出舞台左侧100像素时移除坦克
            if(tankBody.frontChildren[3].screenX<-100&&tankBody.frontChildren[2].screenX<-100){
                it.remove();
                //并在屏幕上移除
                tankLayer.removeItem(tankBody.name);
            }
        }
    }
    /**
    * 计算受到的激光伤害
    *  */
    public final void damageByLaser(String name,int amount){
        // animEnd is current health and animStart is maximum health. amount is added, so damage
        // must be negative. Destroyed tanks are ignored.
        Iterator it=this.tanks.iterator();
        //叠加爆炸数量
        while(it.hasNext()){
            SpriteState tankBody=(SpriteState)it.next();
            // Tank names carry a UUID, so at most one tank matches, and the loop stops at it.
            if(!name.equals(tankBody.name)){
                continue;
            }
            // A destroyed tank takes no further damage and pays no further rewards.
            if(tankBody.visible){
                //已经不显示了
                break;
            }
            if(!tankBody.flipY){
                tankBody.flipY=true;
                //动画开启
            }
            //计算伤害,每次伤害为激光的伤害
            tankBody.animEnd+=amount;
            // Health at or below 0 is clamped to 0 and marks the tank destroyed, which happens
            // only once. Rewards come from maximum health: 120 gives 40 gold and 12 honour, each
            // persisted as a string.
            if(tankBody.animEnd<=0){
                tankBody.animEnd=0;
                tankBody.visible=true;
                try{
                    SoundEngine.getInstance().playEffect("sound_laserel");
                }catch(GameException ex){
                    ex.printStackTrace();
                }
                //增加分数和经验值
                GameData.gold+=Math.round(tankBody.animStart/3.0f);//增加分数
                GameListener.writeEncryptedPref(GameListener.PREF_GOLD,""+GameData.gold);//分数
                
                GameData.honer+=Math.round(tankBody.animStart/10.0f);//增加经验值
                GameListener.writeEncryptedPref(GameListener.PREF_HONOUR,""+GameData.honer);//经验值
                
                GameData.kills+=1;//数量
            }
            //改变血槽长度
            tankBody.frontChildren[5].baseWidth=
                ((134*1.0f)*(tankBody.animEnd*1.0f/tankBody.animStart*1.0f));
            // The fill's width is 134 times the health fraction, and relativeX keeps its left edge
            // at -67: 50 of 100 health gives width 67 at -33.5. Showing both pieces at alpha 1
            // restarts their fade in updateEnemies.
            tankBody.frontChildren[5].relativeX=-67+tankBody.frontChildren[5].baseWidth/2;
            tankBody.frontChildren[4].alpha=1.0f;
            tankBody.frontChildren[5].alpha=1.0f;
            break;
        }
    }
    /**
    * 生成一辆坦克
    *  */
    public final boolean spawnTank(float x,int badType,float velx){
        try{
            // At three tanks nothing is spawned, yet true is still returned; every path returns
            // true, including a swallowed exception.
            if(tanks.size()>=3){
                //最多只存在3个，
                return true;
            }
            SpriteState tankBody=new SpriteState();
            tankBody.name="tankbody_"+UUID.randomUUID();
            tankBody.resourceName="game5_tankbody"+badType;
            tankBody.width=136.0f;
            tankBody.height=100.0f;
            tankBody.baseWidth=204.0f;
            tankBody.baseHeight=149.0f;
            tankBody.x=x;
            tankBody.y=80.0f;
            tankBody.spacingY=80.0f;//初始y
            tankBody.state=0;
            // A random value in [-15, 0) that sets where the speed swing in updateEnemies starts.
            tankBody.shakeAmount=(float)(Math.random()*15.0f-15.0f);//抖动像素
            tankBody.frameIndex=badType;
            //按类型设置血量和发射子弹的间隔
            if(badType==1){
                tankBody.animStart=(int)Math.round(Math.random()*80.0f+50.0f);
                tankBody.animEnd=tankBody.animStart;
                tankBody.rotationSpeed=(1.0f/tankBody.animStart*velx)*800.0f;
                tankBody.lifetime=0.0f;//上一枚子弹发射的时间
            }else if(badType==2){
                tankBody.animStart=(int)Math.round(Math.random()*80.0f+150.0f);
                tankBody.animEnd=tankBody.animStart;
                tankBody.rotationSpeed=(1.0f/tankBody.animStart*velx)*700.0f;
                tankBody.lifetime=0.0f;
            }else if(badType==3){
                tankBody.animStart=(int)Math.round(Math.random()*80.0f+250.0f);
                tankBody.animEnd=tankBody.animStart;
                tankBody.rotationSpeed=(1.0f/tankBody.animStart*velx)*600.0f;
                tankBody.lifetime=0.0f;
            }
            SpriteState items[]=new SpriteState[7];
            //四个轮子
            for(int i=0;i<4;++i){
                // Wheels sit at relativeX -55, -18, 19 and 56. A random flipX decides which ones
                // are thrown high when the tank is destroyed.
                items[i]=new SpriteState();
                items[i].name="tankwheel"+i+"_"+UUID.randomUUID();
                items[i].resourceName="game5_tankwheel";
                items[i].baseWidth=35.0f;
                items[i].baseHeight=35.0f;
                items[i].relativeX=i*37-55;
                items[i].relativeY=-58.0f;
                //flipx随机
                items[i].flipX=(int)Math.round(Math.random())==1;
            }
            //血槽
            items[4]=new SpriteState();
            // Children 4 and 5 are the bar frame and fill, hidden until the tank is damaged; child
            // 6 is the red overlay used by the hit flash. updateEnemies and both damage methods
            // reach them by these indexes.
            items[4].name="tankbloodslot"+UUID.randomUUID();
            items[4].resourceName="game5_tankbloodslot";
            items[4].baseWidth=138.0f;
            items[4].baseHeight=14.0f;
            items[4].relativeX=0.0f;
            items[4].relativeY=80.0f;
            items[4].alpha=0.0f;
            //血量
            items[5]=new SpriteState();
            items[5].name="tankblood"+UUID.randomUUID();
            items[5].resourceName="game5_tankblood";
            items[5].baseWidth=128.0f;
            items[5].baseHeight=10.0f;
            items[5].relativeX=0.0f;
            items[5].relativeY=80.0f;
            items[5].alpha=0.0f;
            //红晕
            items[6]=new SpriteState();
            items[6].name="tankred"+UUID.randomUUID();
            items[6].resourceName="game5_tankred";
            items[6].baseWidth=204.0f;
            items[6].baseHeight=149.0f;
            items[6].relativeX=0.0f;
            items[6].relativeY=0.0f;
            items[6].alpha=0.0f;
            tankBody.frontChildren=items;
            // Tanks go into tankLayer, and updateEnemies removes them from the same
            // registry.
            tankLayer.addOrUpdate(tankBody);
            tanks.add(tankBody);
            Log.d("tankdbg","tank "+tankBody.x);
        }catch(Exception ex){
            
        }
        return true;
    }
    /**
     * Returns the live list, so callers both see and can change the manager's tanks.
     */
    public final ArrayList<SpriteState> getTanks(){
        return this.tanks;
    }
    /**
    * 计算坦克受到的伤害，摧毁时播放坦克爆炸的声音
    * */
    public final void applyTankDamage(String name,int amount){
        // Same flow as damageByLaser; only the destruction sound differs.
        Iterator it=this.tanks.iterator();
        //叠加爆炸数量
        while(it.hasNext()){
            SpriteState tankBody=(SpriteState)it.next();
            if(!name.equals(tankBody.name)){
                continue;
            }
            if(tankBody.visible){
                //已经不显示了
                break;
            }
            if(!tankBody.flipY){
                tankBody.flipY=true;
                //动画开启
            }
            //计算伤害
            tankBody.animEnd+=amount;
            if(tankBody.animEnd<=0){
                tankBody.animEnd=0;
                tankBody.visible=true;
                try{
                    SoundEngine.getInstance().playEffect("sound_tankdie");
                }catch(GameException ex){
                    ex.printStackTrace();
                }
                //增加分数和经验值
                GameData.gold+=Math.round(tankBody.animStart/3.0f);//分数
                GameListener.writeEncryptedPref(GameListener.PREF_GOLD,""+GameData.gold);
                
                GameData.honer+=Math.round(tankBody.animStart/10.0f);//经验值
                GameListener.writeEncryptedPref(GameListener.PREF_HONOUR,""+GameData.honer);
                
                GameData.kills+=1;
            }
            //改变血槽长度
            tankBody.frontChildren[5].baseWidth=
                    ((134*1.0f)*(tankBody.animEnd*1.0f/tankBody.animStart*1.0f));
            tankBody.frontChildren[5].relativeX=-67+tankBody.frontChildren[5].baseWidth/2;
            tankBody.frontChildren[4].alpha=1.0f;
            tankBody.frontChildren[5].alpha=1.0f;
            break;
        }
    }
}
