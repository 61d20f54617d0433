/*
 * Builds a chain of small circular sensor bodies, linked by revolute joints, from a given anchor
 * body to a target point, and ends it in a static body named "fix". It also measures the pull the
 * chain implies. buildRope records each body it creates in segmentNames, in creation order with
 * "fix" last. clearRope uses that list to destroy the joints and bodies, and getPullForce reads
 * its first and last entries, returning null while the list is empty.
 */
package com.bratevia.jetflydesert.level.rope;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.bratevia.game.engine.data.spec.ObjectData;
import com.bratevia.game.engine.data.spec.anim.FixtureData;
import com.bratevia.game.engine.physics.box2d.PhysicsWorld;
import com.bratevia.game.error.GameException;

import java.util.ArrayList;
import java.util.Iterator;

/**
* 创建绳子并管理绳子对身体施加的力量
*/
public final class RopeBuilder{
    /**
     * Set by buildRope to the body passed in; the first link is jointed to it.
     */
    private Body anchorBody=null;
    private PhysicsWorld world=null;
    //最后一个body的名称固定，为fix,
    ArrayList segmentNames=null;
    /**
     * A single reused vector: getPullForce overwrites and returns it, so a caller holding an
     * earlier result sees it change.
     */
    private Vector2 pullForce=null;
    private Body fixBody=null;
    
    public RopeBuilder(PhysicsWorld world){
        this.world=world;
        segmentNames=new ArrayList();
        pullForce=new Vector2();
    }
    /**
    * 清除绳子，移除已经生成的关节和物体
    *  */
    public final void clearRope(){
        // Each name has its joints destroyed before its body. The list is then emptied, so
        // getPullForce returns null until the next build.
        Iterator it=segmentNames.iterator();
        String segment;
        while(it.hasNext()){
            segment=(String)it.next();
            world.destroyJoints(segment);
            world.destroyBody(segment);
        }
        segmentNames.clear();
    }
    /**
    * 创建绳子
     * @param body 作为绳子基座的物体,既起点，
     * @param target 终点坐标
    */
    public final void buildRope(Body body,Vector2 target){
        //首先判断物体和目标点是否存在
        if(body==null||target==null){
            // Null input returns without creating anything or touching the list.
            return ;
        }
	    ObjectData objectData;
	    FixtureData fixtureData;
	    //在起点和结尾点之间创建多个圆环，直到到达相对于起点的绳子长度为止
	    RevoluteJointDef jointDef=new RevoluteJointDef();
		jointDef.collideConnected=false;
        anchorBody=body;//绳子的第一个body为传进来的body
        //设置终点
        Vector2 fixVector=world.pixelsToWorld(target.x,target.y);
	    // target arrives in screen pixels and is converted here for the distance and direction
	    // math; the fix body below is created at the raw pixel target.
	    Vector2 toAnchor=this.anchorBody.getWorldCenter().cpy().sub(fixVector);
	    float dist=toAnchor.len();//距离终点长度
	    // The angle is measured from the y axis and only sizes the steps. When toAnchor.y is 0,
	    // the division gives infinity and atan gives ±π/2, a purely sideways step.
	    double angle=Math.atan(toAnchor.x/toAnchor.y);//角度
	    // The first link starts 1.2 along x and 0.6 along y from the anchor's center, scaled by
	    // the body's rotation; at angle 0 that is 1.2 to the left at the same height.
	    float x=this.anchorBody.getWorldCenter().x-1.2f*(float)Math.cos(-body.getAngle());
	    float y=this.anchorBody.getWorldCenter().y+0.6f*(float)Math.sin(-body.getAngle());
        float linkDist=1.0f;//每段绳子之间的距离
        // toAnchor points from the target to the anchor, so each step takes the opposite sign
        // and moves toward the target. For toAnchor (3,4), sin is 0.6 and cos is 0.8, giving
        // steps of -0.6 and -0.8, with length linkDist.
        float xOffset=toAnchor.x>0?-Math.abs((float)(Math.sin(angle)*linkDist)):Math.abs((float)(Math.sin(angle)*linkDist));
        float yOffset=toAnchor.y>0?-Math.abs((float)(Math.cos(angle)*linkDist)):Math.abs((float)(Math.cos(angle)*linkDist));
        Body lastBody=this.anchorBody;
        int count=0;//动态绳子的数量，
        // One link is made per unit of distance, rounded up: dist 3.5 gives lengths 0, 1, 2 and 3,
        // so four links. With dist 0 there are none, and fix is jointed straight to the anchor.
        for(float length=0.0f;length<dist;length+=linkDist){
            objectData=new ObjectData();
            fixtureData=new FixtureData();
            fixtureData.bodyType="dynamic";
            fixtureData.density=5.0f;
            fixtureData.friction=0.0f;
            fixtureData.isSensor=true;
            fixtureData.restitution=0.0f;
            fixtureData.groupIndex=-1;
            objectData.fixture=fixtureData;
            objectData.shape="circle";
            objectData.width=20.0f;
            objectData.height=20.0f;
            objectData.type="chain_type";
            objectData.id="chain_"+count;
            objectData.linked=true;
            objectData.resourceId="rope_16_rope";
            //创建绳子段的物理body
            try{
                // Link positions are tracked in world units and converted back to screen units,
                // the units createBody also gets for fix. A failure is only printed, and getBody
                // below is still called with that name.
                world.createBody(objectData,world.worldToScreen(x,y).x,world.worldToScreen(x,y).y);
            }catch(GameException ex){
                ex.printStackTrace();
            }
            Body link=world.getBody("chain_"+count);
            // Each joint pins the previous body to the new link at the link's center, so the chain
            // runs anchor, chain_0, chain_1 and onward. collideConnected false stops neighbours
            // colliding.
            jointDef.initialize(lastBody,link,link.getWorldCenter());
            world.createJoint(jointDef);
            //记录所有绳子的段的名称，在进行清理的时候，会将这些body全部删除
            segmentNames.add(objectData.id);
            x+=xOffset;
            y+=yOffset;
            ++count;
            lastBody=link;
        }
        //创建绳子的终点fix，
    	objectData=new ObjectData();
        fixtureData=new FixtureData();
        // fix is static, so the far end of the chain stays in place while the links hang between
        // it and the anchor.
        fixtureData.bodyType="static";
        fixtureData.density=5.0f;
        fixtureData.friction=0.0f;
        fixtureData.isSensor=true;
        fixtureData.restitution=0.0f;
        fixtureData.groupIndex=-1;
        objectData.fixture=fixtureData;
        objectData.shape="circle";
        objectData.width=20.0f;
        objectData.height=20.0f;
        objectData.type="rope_fix";
        objectData.id="fix";
        objectData.linked=true;
        objectData.resourceId="rope_16_rope";
        try{
            world.createBody(objectData,target.x,target.y);
            // fix is recorded only when its creation succeeds.
            segmentNames.add(objectData.id);
        }catch(GameException ex){
            Log.d("dddddddd",ex.getMessage());
        }
        //将终点与最后一个绳子段连接起来
        fixBody=world.getBody("fix");
        jointDef.initialize(lastBody,fixBody,fixBody.getWorldCenter());
        world.createJoint(jointDef);
    }
    /**
    * 获取绳子拉动角色的力量，角度不在范围内时返回null
    * */
    public final Vector2 getPullForce(){
        // The pointer runs from the last listed body to the first. A force is returned only when
        // both components are positive and the angle from the y axis lies strictly between 5 and
        // 80 degrees. Example: pointer (1,1) gives 45 degrees, so x is about 495 and y about 354.
        // A one-body list gives a zero pointer and null.
        if(segmentNames.size()>0){
            Body firstBody=world.getBody((String)segmentNames.get(0));//起点
            Body lastBody=world.getBody((String)segmentNames.get(segmentNames.size()-1));//终点
            Vector2 pointer=firstBody.getWorldCenter().sub(lastBody.getWorldCenter());
            if(pointer.y>0&&pointer.x>0){
                float angle=(float)Math.atan(pointer.x/pointer.y);
                if(Math.toDegrees(angle)>5&&Math.toDegrees(angle)<80){
                    pullForce.x=(float)Math.cos(angle)*700f;
                    pullForce.y=(float)Math.sin(angle)*500f;
                    return pullForce;
                }
            }
        }
        return null;
    }
}
