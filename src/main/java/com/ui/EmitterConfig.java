/*
 * The constructor copies one ParticleData into these fields once, renaming finish to end and angle
 * to direction. Colours arrive as float arrays in r, g, b, a order. emitterType chooses which mode
 * object is built; the other stays null, so readers must check which of motion and radial is set.
 */
package com.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

/**
 * What Particle.reset and update read, taken from ParticleData: gravity mode fills motion, radial
 * mode fills radial. positionVariance is the spread of the start position on each axis.
 */
class EmitterConfig {
   float life;
   float lifeVariance;
   final Vector2 positionVariance = new Vector2();
   final Color startColor = new Color();
   final Color startColorVariance = new Color();
   final Color endColor = new Color();
   final Color endColorVariance = new Color();
   float sizeStart;
   float sizeVariance;
   float sizeEnd;
   float sizeEndVariance;
   float rotation;
   float rotationVariance;
   float rotationEnd;
   float rotationEndVariance;
   float direction;
   float directionVariance;
   float scale;
   /**
    * Null in radial mode.
    */
   Motion motion;
   /**
    * Null in gravity mode.
    */
   Radial radial;

   EmitterConfig(ParticleData data) {
      life = data.life;
      lifeVariance = data.lifeVariance;
      // Halves the full extents: width 40 and height 10 give variances of 20 and 5.
      positionVariance.set(data.width / 2, data.height / 2);
      set(startColor, data.startColor);
      set(startColorVariance, data.startColorVariance);
      set(endColor, data.finishColor);
      set(endColorVariance, data.finishColorVariance);
      sizeStart = data.startSize;
      sizeVariance = data.startSizeVariance;
      sizeEnd = data.finishSize;
      sizeEndVariance = data.finishSizeVariance;
      rotation = data.rotationStart;
      rotationVariance = data.rotationStartVariance;
      rotationEnd = data.rotationEnd;
      rotationEndVariance = data.rotationEndVariance;
      direction = data.angle;
      directionVariance = data.angleVariance;
      scale = data.scale;
      // Only 0 selects gravity mode; any other value selects radial mode.
      if (data.emitterType == 0) {
         motion = new Motion();
         motion.gravityX = data.gravityX;
         motion.gravityY = data.gravityY;
         motion.speed = data.speed;
         motion.speedVariance = data.speedVariance;
         motion.radialAccel = data.radialAcceleration;
         motion.radialAccelVariance = data.radialAccelVariance;
         motion.tangentialAccel = data.tangentialAcceleration;
         motion.tangentialAccelVariance = data.tangentialAccelVariance;
         motion.rotateWithDirection = data.rotationIsDir;
      } else {
         // The radius goes from maxRadius to minRadius, as in cocos2d.
         radial = new Radial();
         radial.radius = data.maxRadius;
         radial.radiusVariance = data.maxRadiusVariance;
         radial.radiusEnd = data.minRadius;
         radial.radiusEndVariance = data.minRadiusVariance;
         radial.angularVelocity = data.rotatePerSecond;
         radial.angularVelocityVariance = data.rotatePerSecondVariance;
      }
   }

   /**
    * Reads entries 0 to 3, so every colour array needs at least four floats or this throws
    * ArrayIndexOutOfBoundsException.
    */
   private static void set(Color color, float[] rgba) {
      color.set(rgba[0], rgba[1], rgba[2], rgba[3]);
   }

   static class Motion {
      float gravityX;
      float gravityY;
      float speed;
      float speedVariance;
      float radialAccel;
      float radialAccelVariance;
      float tangentialAccel;
      float tangentialAccelVariance;
      boolean rotateWithDirection;
   }

   static class Radial {
      float radius;
      float radiusVariance;
      float radiusEnd;
      float radiusEndVariance;
      float angularVelocity;
      float angularVelocityVariance;
   }
}
