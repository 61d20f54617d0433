/*
 * Converts between screen pixels and Box2D world units at 10 pixels per unit, flipping y, and
 * copies a body's attached BodyData and motion into a new BodyState.
 */
package com.bratevia.game.engine.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.bratevia.game.engine.model.BodyState;

// Body data conversion and user data extraction
final class BodyConverter {
    /**
     * Divides by 10 and negates y with no height offset, so (50, 30) becomes (5, -3).
     */
    public static final Vector2 toWorld(float screenX, float screenY) {
        Vector2 worldPosition = (new Vector2());
        worldPosition.x = screenX / 10.0F;
        worldPosition.y = -screenY / 10.0F;
        return worldPosition;
    }

    /**
     * 传入两个点转换Box2D物理世界的b2Vec2，就是转换成box2D为中心点的xy坐标轴(像数值转成box2d可用的)
     * */
    public static final Vector2 toWorldFlipped(float height, float screenX, float screenY) {
        // height is in world units and is applied after dividing: height 48 and screenY 100 give y
        // = 48 - 10 = 38.
        Vector2 worldPosition = (new Vector2());
        worldPosition.x = screenX / 10.0F;
        worldPosition.y = height - screenY / 10.0F;
        return worldPosition;
    }

    /**
     * 传入b2Vec2返回屏幕坐标
     * */
    public static final Vector2 toScreen(float height, Vector2 worldPosition) {
        // Inverse of toWorldFlipped for the same height: world y 38 with height 48 gives (48 - 38)
        // * 10 = 100.
        Vector2 screenPosition = new Vector2();
        screenPosition.x = worldPosition.x * 10.0F;
        screenPosition.y = (height - worldPosition.y) * 10.0F;
        return screenPosition;
    }

    /**
     * Returns null when the body has no user data; user data of another type makes the cast throw
     * ClassCastException.
     */
    public static final BodyData getBodyData(Body body) {
        if(body.getUserData() != null){
            BodyData data = (BodyData)body.getUserData();
            if (data != null)
                return data;
        }
        return null;
    }

    // 将物理刚体的运动学和视觉状态快照为BodyState节点
    public static final BodyState snapshotBody(Body body, float height) {
        BodyState state = new BodyState();
        // type, id, contactId and the image, size and linked flag keep their BodyState defaults
        // when the body carries no BodyData.
        BodyData data = getBodyData(body);
        if (data != null) {
            state.type = data.spec.type;
            state.id = data.id;
            state.contactId = data.contactId;
            state.resourceName = data.spec.resourceId;
            state.width = data.spec.width;
            state.height = data.spec.height;
            state.linked = data.spec.linked;
        }

        if (body != null) {
            state.angle = body.getAngle();
            // The y flip turns Box2D's counter-clockwise into clockwise on screen, and the
            // renderer draws -rotation, so the angle keeps its sign.
            state.rotation = (float) Math.toDegrees(state.angle);
            Vector2 temp = toScreen(height, body.getWorldCenter());
            state.x = temp.x;
            state.y = temp.y;
            // Velocity is a difference, so it is scaled by 10 and y negated with no height offset:
            // (2, 3) becomes (20, -30).
            temp = body.getLinearVelocity();
            Vector2 velocity = new Vector2();
            velocity.x = temp.x * 10.0F;
            velocity.y = -temp.y * 10.0F;
            state.velocityX = velocity.x;
            state.velocityY = velocity.y;
        }

        return state;
    }
}
