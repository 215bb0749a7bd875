/*
 * Widget that plays one emitter. The constructor loads the ParticleData synchronously and derives
 * the config, size, rotation and emission rate from it. act spawns particles from a fractional
 * counter, updates them and keeps the live ones packed at the front of the array. It disposes the
 * widget once emission has stopped and no particle is left. onDraw turns each live particle into a
 * rotated textured quad in the widget's transform and submits all of them in one batch draw.
 */
package com.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/**
 * A cocos2d-style particle emitter loaded from a .plist (res/particles/...). It emits from the
 * middle of its box (the plist's position spread) for the plist's duration, or for ever when that
 * is -1, and disposes itself once it has stopped emitting and its last particle has died.
 */
public class ParticleEffect extends Widget {
   private final ParticleData data;
   private final EmitterConfig config;
   private final Array<Particle> particles = new Array<>(Particle.class);
   /**
    * Live particles occupy items[0, count); dead ones past count are kept and reused.
    */
   int count;
   boolean emitting = true;
   private float elapsed;
   private float emitCounter;
   private final float emissionRate;
   private Texture texture;
   private float[] vertices = new float[0];
   private int srcBlend;
   private int dstBlend;
   private final Color color = new Color();

   public ParticleEffect(String plistPath) {
      // If the plist is not yet loaded, it is loaded and finished synchronously so that get below
      // can return it.
      if (!stage.assets.isLoaded(plistPath)) {
         stage.assets.loadParticle(plistPath);
         stage.assets.manager.finishLoadingAsset(plistPath);
      }
      data = stage.assets.get(plistPath, ParticleData.class);
      ParticleSnapshot placement = new ParticleSnapshot(data);
      config = new EmitterConfig(data);
      config.scale = placement.scale;
      setSize(placement.width, placement.height);
      setRotation(placement.rotation);
      // For example, 100 particles with a life of 2 gives 50 per second; the max keeps a zero or
      // negative life from dividing by zero.
      emissionRate = data.maxParticles / Math.max(data.life, 0.0001f);
      srcBlend = data.blendFuncSource;
      dstBlend = data.blendFuncDestination;
      enableStateUpdate();
   }

   /** true starts emitting again from the beginning; false stops, and the live particles die out. */
   public void setEmitting(boolean value) {
      emitting = value;
      // Only elapsed is reset; the fractional emitCounter carries over.
      elapsed = 0;
   }

   @Override
   public void act(float delta) {
      if (emitting) {
         elapsed += delta;
         emitCounter += delta * emissionRate;
         // At a rate of 50 and a delta of 0.016, the counter gains 0.8 per frame, so a particle is
         // emitted about every second frame.
         while (emitCounter >= 1 && count < data.maxParticles) {
            emitCounter -= 1;
            if (count == particles.size) {
               particles.add(new Particle());
            }
            particles.items[count++].reset(config, 0, 0);
         }
         // When the cap stops emission, the leftover count is dropped so that no burst follows
         // once particles die.
         if (emitCounter >= 1) {
            emitCounter = 0;
         }
         // A duration of -1 never ends emission.
         if (data.duration >= 0 && elapsed >= data.duration) {
            emitting = false;
         }
      }
      Particle[] items = particles.items;
      // i only advances for a live particle, so the particle swapped in from the end is also
      // updated in this same pass.
      for (int i = 0; i < count; ) {
         Particle p = items[i];
         p.update(delta, config);
         if (p.life > 0) {
            i++;
         } else {
            // The dead particle changes places with the last live one.
            items[i] = items[--count];
            items[count] = p;
         }
      }
      if (!emitting && count == 0) {
         dispose();
      }
   }

   @Override
   public void onDraw(DrawContext context) {
      // Without live particles or a texture name there is nothing to draw, and the texture is not
      // loaded.
      if (count == 0 || data.textureFileName == null) {
         return;
      }
      if (texture == null) {
         // The texture is loaded lazily on the first real draw, from the folder that holds the
         // plists.
         String path = "res/particles/" + data.textureFileName;
         if (!stage.assets.isLoaded(path)) {
            stage.assets.loadTexture(path);
            stage.assets.manager.finishLoadingAsset(path);
         }
         texture = stage.assets.get(path, Texture.class);
      }
      if (vertices.length < count * 20) {
         // Sized for maxParticles, since count never exceeds it, so the array is reallocated at
         // most once.
         vertices = new float[data.maxParticles * 20];
      }
      AffineTransform m = transform.matrix;
      // Particle positions are relative to the centre of the widget's box.
      float ox = getWidth() * 0.5f;
      float oy = getHeight() * 0.5f;
      for (int i = 0; i < count; i++) {
         Particle p = particles.items[i];
         float half = p.size * 0.5f;
         // The cos and sin values are pre-scaled by half the size. With rotation 0 and size 16,
         // the corners fall at cx±8, cy±8.
         float cos = (float) Math.cos(Math.toRadians(p.rotation)) * half;
         float sin = (float) Math.sin(Math.toRadians(p.rotation)) * half;
         float cx = ox + p.x;
         float cy = oy + p.y;
         // Only startColor is drawn, clamped to 0-1, with alpha scaled by the widget's worldAlpha.
         color.set(p.startColor).clamp();
         color.a *= worldAlpha;
         float packed = color.toFloatBits();
         // Each quad takes 20 floats: four corners of x, y, packed colour, u, v.
         int o = i * 20;
         corner(o, m, cx - cos + sin, cy - sin - cos, packed, 0, 0);
         corner(o + 5, m, cx + cos + sin, cy + sin - cos, packed, 1, 0);
         corner(o + 10, m, cx + cos - sin, cy + sin + cos, packed, 1, 1);
         corner(o + 15, m, cx - cos - sin, cy - sin + cos, packed, 0, 1);
      }
      context.useBatch(context.batch);
      context.batch.draw(texture, null, srcBlend, dstBlend, vertices, count * 20);
   }

   /**
    * Maps a local point through the widget's affine matrix into the vertex array at offset o.
    */
   private void corner(int o, AffineTransform m, float x, float y, float packed, float u, float v) {
      vertices[o] = m.m00 * x + m.m01 * y + m.tx;
      vertices[o + 1] = m.m10 * x + m.m11 * y + m.ty;
      vertices[o + 2] = packed;
      vertices[o + 3] = u;
      vertices[o + 4] = v;
   }
}
