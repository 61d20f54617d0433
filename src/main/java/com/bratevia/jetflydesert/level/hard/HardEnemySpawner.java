package com.bratevia.jetflydesert.level.hard;

import android.util.Log;

import com.bratevia.game.engine.data.loader.ScriptsEngine;
import com.bratevia.game.engine.data.spec.LevelData;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.PathData;
import com.bratevia.game.engine.data.spec.anim.ShapeData;
import com.bratevia.game.engine.physics.box2d.PhysicsWorld;
import com.bratevia.game.error.GameException;

import java.util.Iterator;

/**
* 处理hard类型的敌人生成，位置预先安排，
* 以路径轨迹移动
*/
public final class HardEnemySpawner {
	/**
	* 初始化关卡中的hard类型的敌人
	* */
	public static boolean spawnHardEnemies(PhysicsWorld physics){
		try{
			// Only the level stored under key "1" is read; if it is missing, the method returns
			// false before any objects are loaded.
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
				// Sprites with no objectId, or whose objectId has no entry in the object map, are
				// skipped silently.
				if(shapeData.objectId!=null){
					if(ScriptsEngine.getInstance().getObjectMap().get(shapeData.objectId)==null){
						continue;
					}
					objectData=(ObjectData)ScriptsEngine.getInstance().getObjectMap().get(shapeData.objectId);
				}else{
					continue;
				}
				//只创建hard类型的
				if(objectData.type.indexOf("hard")==-1){
					continue;
				}
				// A path is optional. With no movePathId, or one not in the path map, the body is
				// created with a null path.
				if(shapeData.movePathId!=null&&ScriptsEngine.getInstance().getPathMap().get(shapeData.movePathId)!=null){
					pathData=(PathData)ScriptsEngine.getInstance().getPathMap().get(shapeData.movePathId);
				}else{
					pathData=null;
				}
				physics.createBodyWithMotion(objectData,shapeData,pathData);
			}
		}catch(GameException ex){
			Log.e(ex.detail,ex.message);
			return false;
		}
		return true;
	}
}
