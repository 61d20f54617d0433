/*
 * Builds the jetboy's physics bodies from level "1" and later breaks the figure apart. spawnJetboy
 * looks up the level and loads its objects through ScriptsEngine. It then walks the level's
 * sprites and creates a moving body for each one whose object type contains "jetboy", attaching a
 * path when one resolves. setupJetboyBodies expects those named parts to exist already: it removes
 * the joints on each part, measures each part's offset from the trunk body "body2", and pushes
 * each part with an impulse built from that offset, so the pieces scatter.
 */
package com.bratevia.jetflydesert.level.jetboy;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.bratevia.game.engine.data.loader.ScriptsEngine;
import com.bratevia.game.engine.data.spec.LevelData;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.PathData;
import com.bratevia.game.engine.data.spec.anim.ShapeData;
import com.bratevia.game.engine.physics.box2d.PhysicsWorld;
import com.bratevia.game.error.GameException;

import java.util.Iterator;

/**
* 处理jetboy的生成
*/
public final class JetboySpawner {
	/**
	* 初始化关卡中的jetboy，
	* */
	public static boolean spawnJetboy(PhysicsWorld physics){
		try{
			// The level is always fetched under the key "1"; a missing entry returns false before
			// anything is loaded.
			LevelData levelData=(LevelData)ScriptsEngine.getInstance().getLevelList().get(String.valueOf(1));
			if(levelData==null){
				//关卡数据不存在
				return false;
			}
			//首先载入敌人数据
			ScriptsEngine.getInstance().loadLevelObjects(levelData.id);
			ShapeData shapeData;
			Iterator it=levelData.objects.iterator();
			ObjectData objectData;
			PathData pathData;
			while(it.hasNext()){
				shapeData=(ShapeData)it.next();
				// A sprite with no objectId, or with one the object map doesn't know, gets no
				// body.
				if(shapeData.objectId!=null){
					if(ScriptsEngine.getInstance().getObjectMap().get(shapeData.objectId)==null){
						continue;
					}
					objectData=(ObjectData)ScriptsEngine.getInstance().getObjectMap().get(shapeData.objectId);
				}else{
					continue;
				}
				//只创建jetboy类型的
				if(objectData.type.indexOf("jetboy")==-1){
					// A sprite is skipped when its type lacks "jetboy"; indexOf matches it
					// anywhere in the string, so longer types that contain it are spawned too.
					continue;
				}
				// pathData is null when the sprite has no movePathId or it is unknown.
				if(shapeData.movePathId!=null&&ScriptsEngine.getInstance().getPathMap().get(shapeData.movePathId)!=null){
					pathData=(PathData)ScriptsEngine.getInstance().getPathMap().get(shapeData.movePathId);
				}else{
					pathData=null;
				}
				physics.createBodyWithMotion(objectData,shapeData,pathData);
			}
		}catch(GameException ex){
			// A GameException from loading or body creation stops the loop, so the remaining
			// sprites get no bodies, and the method returns false.
			Log.e(ex.detail,ex.message);
			return false;
		}
		return true;
	}
	/**
	* 移除jetboy各部位的关节，并按相对躯干的位置给各部位施加冲力
	* */
	public static void setupJetboyBodies(PhysicsWorld physics){
		// Joints go first so that the impulses below move each part on its own instead of dragging
		// the linked figure.
		physics.destroyJoints("head");
		physics.destroyJoints("body1");
		physics.destroyJoints("body2");
		physics.destroyJoints("ballybag");
		physics.destroyJoints("jetequ");
		physics.destroyJoints("arm");
		physics.destroyJoints("lowerarm");
		physics.destroyJoints("foot");
		physics.destroyJoints("foot2");
		physics.destroyJoints("calf");
		physics.destroyJoints("calf2");
		physics.destroyJoints("thigh");
		physics.destroyJoints("thigh2");
		
		Body trunk=physics.getBody("body2");
		Body body=physics.getBody("body1");
		Body head=physics.getBody("head");
		Body jetequ=physics.getBody("jetequ");
		Body lowerarm=physics.getBody("lowerarm");
		Body arm=physics.getBody("arm");
		Body foot=physics.getBody("foot");
		Body foot2=physics.getBody("foot2");
		Body calf=physics.getBody("calf");
		Body calf2=physics.getBody("calf2");
		Body thigh=physics.getBody("thigh");
		Body thigh2=physics.getBody("thigh2");
		
		//相对躯干的位置偏移
		Vector2 bodyDistotrso=body.getWorldCenter().sub(trunk.getWorldCenter());
		head.getWorldCenter().sub(trunk.getWorldCenter());
		jetequ.getWorldCenter().sub(trunk.getWorldCenter());
		// Each offset runs from the trunk's center to the part's center, so a part above the trunk
		// has a positive y.
		Vector2 lowerarmDistotrso=lowerarm.getWorldCenter().sub(trunk.getWorldCenter());
		Vector2 armDistotrso=arm.getWorldCenter().sub(trunk.getWorldCenter());
		Vector2 footDistotrso=foot.getWorldCenter().sub(trunk.getWorldCenter());
		Vector2 foot2Distotrso=foot2.getWorldCenter().sub(trunk.getWorldCenter());
		Vector2 calfDistotrso=calf.getWorldCenter().sub(trunk.getWorldCenter());
		Vector2 calf2Distotrso=calf2.getWorldCenter().sub(trunk.getWorldCenter());
		Vector2 thighDistotrso=thigh.getWorldCenter().sub(trunk.getWorldCenter());
		Vector2 thigh2Distotrso=thigh2.getWorldCenter().sub(trunk.getWorldCenter());
		
		//给各部位施加冲力
		physics.applyImpulse("head",-0.5f,1.0f);
		physics.applyImpulse("jetequ",1.0f,0.5f);
		// Head and jetequ get fixed pushes. Every other part gets a vertical impulse equal to its
		// vertical offset from the trunk: a foot 1.5 below gets -1.5, and parts farther out are
		// pushed harder. Only the arm also gets a sideways push of -1.
		physics.applyImpulse("lowerarm",0.0f,lowerarmDistotrso.y);
		physics.applyImpulse("arm",-1.0f,armDistotrso.y);
		physics.applyImpulse("body1",0.0f,bodyDistotrso.y);
		physics.applyImpulse("foot",0.0f,footDistotrso.y);
		physics.applyImpulse("foot2",0.0f,foot2Distotrso.y);
		physics.applyImpulse("calf",0.0f,calfDistotrso.y);
		physics.applyImpulse("calf2",0.0f,calf2Distotrso.y);
		physics.applyImpulse("thigh",0.0f,thighDistotrso.y);
		physics.applyImpulse("thigh2",0.0f,thigh2Distotrso.y);
	}
}
