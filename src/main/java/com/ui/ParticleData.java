/*
 * Holds one particle emitter's settings, with defaults set in the field initialisers. fromMap
 * overwrites the fields from a parsed key/value map. num and color read each value, and only a
 * Number replaces the current value. Width, height and rotationIsDir are the exceptions: when
 * their keys are absent they become 0, 0 and false rather than keeping what they held. Colours are
 * four-float arrays in red, green, blue, alpha order, filled in place.
 */
package com.ui;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A particle emitter as a cocos2d .plist (or JSON of these fields) describes it, in the plist's
 * own units: colours 0-1, angles in degrees, y upward until ParticleLoader flips gravityY and angle.
 */
public class ParticleData {
   public String textureFileName;
   /**
    * Upper bound on live particles; ParticleEffect also emits maxParticles / life particles per
    * second.
    */
   public int maxParticles = 100;
   /** Seconds of emission, -1 for no end. */
   public float duration = -1;
   public int emitterType;
   /**
    * The default is ordinary alpha blending; ParticleEffect passes both values unchanged to its
    * batch draw.
    */
   public int blendFuncSource = GL20.GL_SRC_ALPHA;
   public int blendFuncDestination = GL20.GL_ONE_MINUS_SRC_ALPHA;
   public float originX;
   public float originY;
   /** The emission box: twice the source position variance. */
   public float width;
   public float height;
   public float rotation;
   public float scale = 1;
   public float life = 1;
   public float lifeVariance;
   public float angle;
   public float angleVariance;
   /**
    * The default starts opaque white and finishes with alpha 0, so an unset colour fades out.
    */
   public float[] startColor = {1, 1, 1, 1};
   public float[] startColorVariance = new float[4];
   public float[] finishColor = {1, 1, 1, 0};
   public float[] finishColorVariance = new float[4];
   public float startSize = 16;
   public float startSizeVariance;
   public float finishSize = -1;
   public float finishSizeVariance;
   public float rotationStart;
   public float rotationStartVariance;
   public float rotationEnd;
   public float rotationEndVariance;
   public float gravityX;
   public float gravityY;
   public float speed;
   public float speedVariance;
   public float radialAcceleration;
   public float radialAccelVariance;
   public float tangentialAcceleration;
   public float tangentialAccelVariance;
   public boolean rotationIsDir;
   public float maxRadius;
   public float maxRadiusVariance;
   public float minRadius = -1;
   public float minRadiusVariance;
   public float rotatePerSecond;
   public float rotatePerSecondVariance;

   /** Takes the plist's keys; a key that is absent keeps its default. */
   void fromMap(ObjectMap<String, Object> map) {
      // ObjectMap.get with a default keeps the current name when the key is absent; a present
      // value must be a String for the cast to succeed.
      textureFileName = (String) map.get("textureFileName", textureFileName);
      // Integer fields go through the float reader and are then truncated, so 99.9 becomes 99.
      maxParticles = (int) num(map, "maxParticles", maxParticles);
      duration = num(map, "duration", duration);
      emitterType = (int) num(map, "emitterType", emitterType);
      blendFuncSource = (int) num(map, "blendFuncSource", blendFuncSource);
      blendFuncDestination = (int) num(map, "blendFuncDestination", blendFuncDestination);
      originX = num(map, "sourcePositionx", originX);
      originY = num(map, "sourcePositiony", originY);
      // The plist stores a half-spread, so a variance of 10 gives a width of 20; an absent key
      // gives 0, not the previous width.
      width = 2 * num(map, "sourcePositionVariancex", 0);
      height = 2 * num(map, "sourcePositionVariancey", 0);
      life = num(map, "particleLifespan", life);
      lifeVariance = num(map, "particleLifespanVariance", lifeVariance);
      angle = num(map, "angle", angle);
      angleVariance = num(map, "angleVariance", angleVariance);
      color(map, "startColor", startColor);
      color(map, "startColorVariance", startColorVariance);
      color(map, "finishColor", finishColor);
      color(map, "finishColorVariance", finishColorVariance);
      startSize = num(map, "startParticleSize", startSize);
      startSizeVariance = num(map, "startParticleSizeVariance", startSizeVariance);
      finishSize = num(map, "finishParticleSize", finishSize);
      finishSizeVariance = num(map, "finishParticleSizeVariance", finishSizeVariance);
      rotationStart = num(map, "rotationStart", rotationStart);
      rotationStartVariance = num(map, "rotationStartVariance", rotationStartVariance);
      rotationEnd = num(map, "rotationEnd", rotationEnd);
      rotationEndVariance = num(map, "rotationEndVariance", rotationEndVariance);
      gravityX = num(map, "gravityx", gravityX);
      gravityY = num(map, "gravityy", gravityY);
      speed = num(map, "speed", speed);
      speedVariance = num(map, "speedVariance", speedVariance);
      radialAcceleration = num(map, "radialAcceleration", radialAcceleration);
      radialAccelVariance = num(map, "radialAccelVariance", radialAccelVariance);
      tangentialAcceleration = num(map, "tangentialAcceleration", tangentialAcceleration);
      tangentialAccelVariance = num(map, "tangentialAccelVariance", tangentialAccelVariance);
      // Any non-zero number counts as true, and an absent key resets the flag to false.
      rotationIsDir = num(map, "rotationIsDir", 0) != 0;
      maxRadius = num(map, "maxRadius", maxRadius);
      maxRadiusVariance = num(map, "maxRadiusVariance", maxRadiusVariance);
      minRadius = num(map, "minRadius", minRadius);
      minRadiusVariance = num(map, "minRadiusVariance", minRadiusVariance);
      rotatePerSecond = num(map, "rotatePerSecond", rotatePerSecond);
      rotatePerSecondVariance = num(map, "rotatePerSecondVariance", rotatePerSecondVariance);
   }

   /**
    * Only Number values are used, so a String such as "5" or a Boolean leaves the fallback in
    * place.
    */
   private static float num(ObjectMap<String, Object> map, String key, float fallback) {
      Object value = map.get(key);
      return value instanceof Number ? ((Number) value).floatValue() : fallback;
   }

   /**
    * Builds one key per channel, so "startColor" reads "startColorRed" through "startColorAlpha";
    * each channel falls back on its own.
    */
   private static void color(ObjectMap<String, Object> map, String key, float[] rgba) {
      rgba[0] = num(map, key + "Red", rgba[0]);
      rgba[1] = num(map, key + "Green", rgba[1]);
      rgba[2] = num(map, key + "Blue", rgba[2]);
      rgba[3] = num(map, key + "Alpha", rgba[3]);
   }
}
