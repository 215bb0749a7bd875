/*
 * Turns a widget's placement fields into a stage matrix. combine rebuilds the local matrix from
 * position, pivot or origin, scale and rotation, then multiplies it onto the parent's matrix. It
 * skips that work when neither this transform nor its parent has changed since the last combine. A
 * parent must be combined before its children for their matrices to be current.
 */
package com.ui;

import com.badlogic.gdx.math.MathUtils;

/**
 * A widget's placement in its parent and, in matrix, its local-to-stage transform. Every setter
 * bumps revision; combine bumps it again when it recomputes the matrix, so a widget compares
 * revision with the value it last drew at. With pivotEnabled the position is where the pivot (a
 * fraction of the size) sits, and rotation and scale turn about the pivot; otherwise the position is
 * the top-left corner and they turn about the origin (a fraction of the size too).
 */
public class Transform {
   public static final Transform IDENTITY = new Transform();
   public float x;
   public float y;
   public float width;
   public float height;
   public float scaleX = 1;
   public float scaleY = 1;
   /** Degrees. */
   public float rotation;
   public float originX;
   public float originY;
   public float pivotX;
   public float pivotY;
   public boolean pivotEnabled;
   /**
    * Forces the next combine even when both revisions match.
    */
   public boolean matrixDirty = true;
   public int revision;
   /** The parent's revision at the last combine, -1 to force the next one. */
   public int parentRevision = -1;
   private int combinedRevision = -1;
   /** Alpha factor of a pressed button (Button mode 2), 1 otherwise. */
   public float pressAlpha = 1;
   public final AffineTransform matrix = new AffineTransform();
   private final AffineTransform local = new AffineTransform();

   public void combine(Transform parent) {
      // Nothing has changed if revision is still the value combine left and the parent's revision
      // is the one it saw last time.
      if (combinedRevision == revision && parentRevision == parent.revision && !matrixDirty) {
         return;
      }
      matrixDirty = false;
      // Pivot or origin fractions become a point in local units. Example: pivot 0.5 on a width of
      // 200 gives cx 100.
      float cx = (pivotEnabled ? pivotX : originX) * width;
      float cy = (pivotEnabled ? pivotY : originY) * height;
      local.setTransform(x, y, pivotEnabled, cx, cy, scaleX, scaleY, rotation * MathUtils.degreesToRadians);
      AffineTransform p = parent.matrix;
      // matrix = parent × local for a 2×3 affine: the linear parts multiply, and local's
      // translation is mapped through the parent and then offset by it. Example: a parent that
      // translates by (10, 20) with no scale, and local tx 5, give tx 15.
      matrix.m00 = p.m00 * local.m00 + p.m01 * local.m10;
      matrix.m01 = p.m00 * local.m01 + p.m01 * local.m11;
      matrix.m10 = p.m10 * local.m00 + p.m11 * local.m10;
      matrix.m11 = p.m10 * local.m01 + p.m11 * local.m11;
      matrix.tx = p.m00 * local.tx + p.m01 * local.ty + p.tx;
      matrix.ty = p.m10 * local.tx + p.m11 * local.ty + p.ty;
      parentRevision = parent.revision;
      // Recomputing counts as a change, so children see a new parent revision and recombine.
      combinedRevision = ++revision;
   }
}
