/*
 * Widgets draw into a frame through one open quad batch at a time, tracked in current, or through
 * the skeleton drawer, which first ends that batch. The projection is copied in by setProjection
 * and read whenever a batch begins, so a new one reaches a batch only once it begins again. The
 * shader registry is taken from UiRoot.instance and set up once, on the first begin. dispose ends
 * any open batch, then frees both batches and every stage before emptying the stage list.
 */
package com.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * What the widgets draw with in one frame. begin runs the render stages' begin (StageClear first),
 * end flushes and runs their end in reverse order. Widgets write their vertices in stage
 * coordinates and the batch projects them with the camera's projection; a widget makes its batch
 * current with useBatch, which flushes any other one, and flush ends it so plain GL can draw.
 */
public class DrawContext {
   public final QuadBatch batch = new QuadBatch();
   /**
    * Holds a copy of the last setProjection values, so later changes to the caller's matrix have
    * no effect here.
    */
   public final Matrix4 projection = new Matrix4();
   public final SkeletonDrawer skeletonRenderer = new SkeletonDrawer();
   /**
    * Kept in add order: begin walks it forward and end walks it backward, so the first stage added
    * begins first and ends last.
    */
   private final Array<Stage> stages = new Array<>(Stage.class);
   /**
    * The one begun batch, or null; useBatch and flush keep at most one open, and
    * SkeletonDrawer.draw ends it through flush.
    */
   private QuadBatch current;
   /**
    * Null until the first begin, so UiRoot.instance.shaders must be set by then.
    */
   private ShaderRegistry shaders;

   public void setProjection(Matrix4 projection) {
      this.projection.set(projection);
   }

   public void addStage(Stage stage) {
      stages.add(stage);
   }

   public void begin() {
      if (shaders == null) {
         shaders = UiRoot.instance.shaders;
         shaders.init();
      }
      for (int i = 0; i < stages.size; i++) {
         stages.items[i].begin(this);
      }
   }

   public void end() {
      // Pending widget quads go to GL before any stage's end work runs.
      flush();
      for (int i = stages.size - 1; i >= 0; i--) {
         stages.items[i].end(this);
      }
   }

   public void useBatch(QuadBatch batch) {
      // The same batch again is left open, so a run of draws with it stays in one batch; a
      // different one first ends the open one.
      if (current != batch) {
         flush();
         current = batch;
         // The batch begins with the projection as it is now, so a later setProjection applies
         // only after the next flush and useBatch.
         batch.begin(projection);
      }
   }

   public void flush() {
      // Does nothing when no batch is open, which lets end, dispose and SkeletonDrawer.draw call
      // it at any time.
      if (current != null) {
         current.end();
         current = null;
      }
   }

   public void dispose() {
      // The open SpriteBatch is ended before the batches are freed.
      flush();
      batch.dispose();
      skeletonRenderer.dispose();
      for (int i = 0; i < stages.size; i++) {
         stages.items[i].dispose();
      }
      // Emptied after every stage is disposed, so no disposed stage is left to begin or end.
      stages.clear();
   }

   /** A render stage: work before and after the widgets are drawn each frame. */
   public interface Stage {
      void begin(DrawContext context);

      default void end(DrawContext context) {
      }

      default void dispose() {
      }
   }

   public interface StageBuilder {
      Stage build();
   }

   /** Draws spine skeletons (SpineActor) on a PolygonSpriteBatch made on first use. */
   public class SkeletonDrawer {
      private final SkeletonRenderer renderer = new SkeletonRenderer();
      /**
       * Null until the first draw and again after dispose; draw makes a new one when it is null.
       */
      private PolygonSpriteBatch polygons;

      public void draw(Skeleton skeleton) {
         // Ends the open quad batch so its quads draw before the skeleton, keeping draw order;
         // current becomes null, so the next useBatch begins afresh.
         flush();
         if (polygons == null) {
            polygons = new PolygonSpriteBatch();
         }
         // Set on every draw, so this batch always uses the projection as it is at that moment.
         polygons.setProjectionMatrix(projection);
         // Each skeleton gets its own begin and end, so every call is drawn at once.
         polygons.begin();
         renderer.draw(polygons, skeleton);
         polygons.end();
      }

      void dispose() {
         if (polygons != null) {
            polygons.dispose();
            polygons = null;
         }
      }
   }

   /**
    * Quads of 4 vertices, 5 floats each (x, y, packed color, u, v), on a SpriteBatch made on first
    * use. A change of shader or blend factors flushes; a null shader is the batch's default.
    */
   public static class QuadBatch {
      /**
       * Null until the first begin and after dispose.
       */
      private SpriteBatch spriteBatch;

      void begin(Matrix4 projection) {
         if (spriteBatch == null) {
            // Room for 1000 sprites, made with the registry's default shader, which must already
            // exist when the first begin runs.
            spriteBatch = new SpriteBatch(1000, UiRoot.instance.shaders.defaultShader);
         }
         spriteBatch.setProjectionMatrix(projection);
         spriteBatch.begin();
      }

      void end() {
         spriteBatch.end();
      }

      /**
       * Only valid between useBatch and flush, because spriteBatch is null before the first begin.
       * count is a number of floats: 20 for one quad and 180 for a nine-slice.
       */
      public void draw(Texture texture, ShaderProgram shader, int srcBlend, int dstBlend, float[] vertices, int count) {
         SpriteBatch b = spriteBatch;
         ShaderProgram use = shader != null ? shader : UiRoot.instance.shaders.defaultShader;
         // The shader is set only when it differs, so a widget that keeps the same shader does not
         // flush the quads already queued.
         if (b.getShader() != use) {
            b.setShader(use);
         }
         // Blend factors are likewise set only when one of them changes.
         if (b.getBlendSrcFunc() != srcBlend || b.getBlendDstFunc() != dstBlend) {
            b.setBlendFunction(srcBlend, dstBlend);
         }
         b.draw(texture, vertices, 0, count);
      }

      void dispose() {
         if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
         }
      }
   }
}
