/*
 * Ties a widget to a Box2D body and keeps the two in step. The constructor stores the pixel
 * position and its meter equivalent. buildPhysics then creates a dynamic body whose size and
 * collision filter depend on typeName. Each frame, act runs the queued actions and copies the
 * position one way: from body to widget when physicsDriven is set, otherwise from widget to body.
 */
package com.norrivex.merge.plane.tycoon.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.ui.ActionQueue;
import com.ui.Widget;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;

public class PhysicsEntity extends Widget implements FightingLayer.CollisionHandler {

    public FightingLayer layer;
    public Body body;
    public JsonMeta jsonMeta;
    public int entityIndex;
    public String typeName;
    public Vector2 worldPos;
    public Vector2 bodyPos;

    ActionQueue scheduler = new ActionQueue();

    Vector2 scratch = new Vector2();

    protected float[] hitRange;
    protected boolean physicsDriven = true;
    Player player;

    public PhysicsEntity() { }


    public PhysicsEntity(FightingLayer layer, int entityIndex, String typeName, Vector2 worldPos) {
        this.layer = layer;
        this.player = layer.app.player;
        this.jsonMeta = layer.meta;
        this.entityIndex = entityIndex;
        this.typeName = typeName;

        this.worldPos = worldPos.cpy();
        this.bodyPos = worldPos.cpy().scl(layer.metersPerPixel);

        // layer, jsonMeta, entityIndex, typeName and bodyPos must all be set before this call,
        // because buildPhysics reads them.
        buildPhysics();

        enableStateUpdate();
    }

    public void buildPhysics() {

        int groupIndex = 0, maskBits = 0, categoryBits = 0;
        boolean bullet = false, sensor = false;

        // Box2D never lets fixtures with the same negative groupIndex touch, so each group never
        // hits its own kind. Across groups, two fixtures touch only when each one's categoryBits
        // share a bit with the other's maskBits. A plane bullet (category 3, mask 1) and a monster
        // (category 3, mask 2) give 3&2 and 3&1, both nonzero, so they meet. A plane (category 2)
        // and a plane bullet (mask 1) give 2&1 = 0, so they pass through.
        switch (typeName) {
            case "plane":
                hitRange = this.jsonMeta.planeMetas.get(this.entityIndex).hitRange;
                groupIndex = -4;
                maskBits = 1 << 0;
                categoryBits = 1 << 1;
                break;
            case "wingman":
                hitRange = this.jsonMeta.planeMetas.get(this.entityIndex).hitRange;
                groupIndex = -4;
                maskBits = 1 << 0;
                categoryBits = 1 << 1;
                break;
            case "monster":
                hitRange = this.jsonMeta.monsterMetas.get(this.entityIndex).hitRange;
                groupIndex = -2;
                maskBits = 1 << 1;
                categoryBits = 3;
                break;
            case "planeBullet":
                hitRange = this.jsonMeta.bulletMetas.get(this.entityIndex).hitRange;
                groupIndex = -1;
                maskBits = 1 << 0;
                categoryBits = 3;

                bullet = true;
                sensor = true;
                break;
            case "monsterBullet":
                hitRange = this.jsonMeta.bulletMetas.get(this.entityIndex).hitRange;
                groupIndex = -1;
                maskBits = 1 << 1;
                categoryBits = 1 << 0;

                bullet = true;
                sensor = true;
                break;
            case "bigMonster":
                hitRange = this.jsonMeta.monsterMetas.get(entityIndex).hitRange;
                // falls through: the boss has no hit range, it uses its own polygon below
            case "boss":
                groupIndex = -2;
                maskBits = 1 << 1;
                categoryBits = 3;
                break;
        }

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(bodyPos.x, bodyPos.y);
        body = layer.world.createBody(bodyDef);

        PolygonShape shape = new PolygonShape();

        // Only the exact type "boss" gets this fixed six-point outline, given directly in meters;
        // "bigMonster" gets the box built from its hitRange.
        if(typeName.equals("boss")) {
            Vector2 topLeft = new Vector2(-2.5f, -0.5f);
            Vector2 midLeft = new Vector2(-2.5f, 0.2f);
            Vector2 bottomMidLeft = new Vector2(-0.5f, 1.5f);
            Vector2 bottomMidRight = new Vector2(0.5f, 1.5f);
            Vector2 midRight = new Vector2(2.5f, 0.2f);
            Vector2 topRight = new Vector2(2.5f, -0.5f);

            Vector2[] vertices = { topLeft, midLeft, bottomMidLeft, bottomMidRight, midRight, topRight };

            shape.set(vertices);
        } else {
            // setAsBox takes half extents, so hitRange holds half the width and half the height in
            // pixels; with hitRange {40, 60} and 0.01 meters per pixel, the box is 0.8 by 1.2
            // meters.
            shape.setAsBox(hitRange[0] * layer.metersPerPixel, hitRange[1] * layer.metersPerPixel);
        }

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 1f;
        fixtureDef.filter.groupIndex = (short) groupIndex;
        fixtureDef.filter.maskBits = (short) maskBits;
        fixtureDef.filter.categoryBits = (short) categoryBits;
        body.setBullet(bullet);
        fixtureDef.isSensor = sensor;

        Fixture fixture = body.createFixture(fixtureDef);
        // Contact handling and ray casts find the entity through this user data, for example the
        // laser's instanceof Monster check.
        fixture.setUserData(this);

        // Box2D copies the shape into the fixture, so the shape can be freed here.
        shape.dispose();
    }

    @Override
    public void onContact(FightingLayer.CollisionHandler  other, Vector2 hitPoint) {

    }

    public void removeBody() {
        // Bodies cannot be destroyed while the world is stepping, so the call does nothing then
        // and the body stays until a later call. Setting body to null afterwards makes repeated
        // calls return at the next check.
        if(layer.world.isLocked()) return;
        if(body == null) return;
        dispose();
        body.getWorld().destroyBody(body);
        body = null;
    }

    @Override
    public void act(float delta) {

        // While a popup shows or the layer is paused, nothing runs, not even the action queue.
        if(stage.getCurrentComponent() != null && stage.getCurrentComponent().isPopupShowing()) return;
        if(layer.paused) return;

        scheduler.update(delta);
        if(body == null) return;

        if(physicsDriven) {
            bodyPos.x = body.getPosition().x;
            bodyPos.y = body.getPosition().y;
            worldPos = bodyPos.cpy().scl(layer.pixelsPerMeter);
            setPositionFrom(worldPos);
        } else {
            worldPos = getStageOrigin();
            bodyPos = worldPos.cpy().scl(layer.metersPerPixel);
            // The body is placed with angle 0, so any rotation it had is dropped.
            body.setTransform(bodyPos, 0);
        }

    }

    public Vector2 cubicBezier(Vector2 startPoint, Vector2 controlPoint1, Vector2 controlPoint2, Vector2 endPoint, float t) {
        if (t > 1) {
            t = 1;
        }
        float x = bezierAxis(startPoint.x, controlPoint1.x, controlPoint2.x, endPoint.x, t);
        float y = bezierAxis(startPoint.y, controlPoint1.y, controlPoint2.y, endPoint.y, t);
        return new Vector2(x, y);
    }

    private float bezierAxis(
            float startPointAxis, float controlPoint1Axis, float controlPoint2Axis, float endPointAxis, float t) {
        // This is the Bernstein form of the cubic: at t = 0.5 the weights are 0.125, 0.375, 0.375
        // and 0.125, so axis values 0, 0, 100, 100 give 50.
        return (float) (Math.pow((1 - t), 3) * startPointAxis + 3 * t * Math.pow((1 - t), 2) * controlPoint1Axis +
                3 * Math.pow(t, 2) * (1 - t) * controlPoint2Axis + Math.pow(t, 3) * endPointAxis);
    }

}
