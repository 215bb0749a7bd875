/*
 * The constructor turns a pixel rectangle in the texture into normalized u, v bounds. The fill
 * methods write only the u and v slots (3 and 4 of each 5-float vertex) and leave x, y and colour
 * to the caller. The partial fills write the full quad first and then move one edge.
 */
package com.ui;

import com.badlogic.gdx.graphics.Texture;

/**
 * A texture region that writes its texture coordinates into quad vertices of 5 floats (x, y,
 * color, u, v), corners in the order top-left, top-right, bottom-right, bottom-left. A rotated
 * region is stored in the texture turned a quarter turn clockwise, so it shows h wide and w high.
 */
public class ImageRegion {
   public Texture texture;
   public float width;
   public float height;
   public boolean rotated;
   public float u;
   public float v;
   public float u2;
   public float v2;

   /**
    * Leaves every field at zero or null for the caller to fill in.
    */
   public ImageRegion() {
   }

   public ImageRegion(Texture texture, int x, int y, int w, int h, boolean rotated) {
      this.texture = texture;
      this.rotated = rotated;
      // Rotated with w 30 and h 50 gives width 50 and height 30.
      this.width = rotated ? h : w;
      this.height = rotated ? w : h;
      float invW = 1f / texture.getWidth();
      float invH = 1f / texture.getHeight();
      // A texture 256 wide with x 64 and w 32 gives u 0.25 and u2 0.375. u2 and v2 use w and h as
      // stored, not swapped.
      this.u = x * invW;
      this.v = y * invH;
      this.u2 = (x + w) * invW;
      this.v2 = (y + h) * invH;
   }

   /**
    * offset is the first float of the quad; floats up to offset+19 are written, so the array needs
    * offset+20 entries.
    */
   public void fillVertices(float[] vertices, int offset) {
      if (rotated) {
         set(vertices, offset, u2, v, u2, v2, u, v2, u, v);
      } else {
         set(vertices, offset, u, v, u2, v, u2, v2, u, v2);
      }
   }

   /**
    * Corner i takes u at o+5i+3 and v at o+5i+4.
    */
   private static void set(float[] vt, int o, float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3) {
      vt[o + 3] = u0;
      vt[o + 4] = v0;
      vt[o + 8] = u1;
      vt[o + 9] = v1;
      vt[o + 13] = u2;
      vt[o + 14] = v2;
      vt[o + 18] = u3;
      vt[o + 19] = v3;
   }

   /**
    * Nine-slice: 9 quads (180 floats), row by row, cut at the grid lines left, top, right and
    * bottom given in pixels of the region.
    */
   public void fillVertices(float[] vertices, float left, float top, float right, float bottom) {
      // Texture units per displayed pixel: a width of 100 over u 0 to 0.5 gives 0.005, so left 10
      // cuts at 0.05.
      float du = (u2 - u) / width;
      float dv = (v2 - v) / height;
      // Four cut positions on each axis bound three bands.
      float[] us = {u, u + left * du, u + right * du, u2};
      float[] vs = {v, v + top * dv, v + bottom * dv, v2};
      // Quad (row, col) starts at (row*3+col)*20; row 1, col 2 starts at 100.
      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 3; col++) {
            set(vertices, (row * 3 + col) * 20, us[col], vs[row], us[col + 1], vs[row], us[col + 1], vs[row + 1], us[col], vs[row + 1]);
         }
      }
   }

   /** Horizontal fill: origin 0 moves the right edge in to amount of the width, else the left. */
   public void fillHorizontal(float[] vertices, int origin, int offset, float amount) {
      // Only texture coordinates change, so the caller must shrink x and y to match. Origin 0 sets
      // the top-right and bottom-right u; with u 0.2, u2 0.6 and amount 0.5, the edge is 0.4.
      fillVertices(vertices, offset);
      if (origin == 0) {
         float edge = u + (u2 - u) * amount;
         vertices[offset + 8] = edge;
         vertices[offset + 13] = edge;
      } else {
         float edge = u2 - (u2 - u) * amount;
         vertices[offset + 3] = edge;
         vertices[offset + 18] = edge;
      }
   }

   /** Vertical fill: origin 0 moves the bottom edge up to amount of the height, else the top. */
   public void fillVertical(float[] vertices, int origin, int offset, float amount) {
      // Origin 0 sets the bottom corners' v (slots 14 and 19); with v 0, v2 1 and amount 0.25, the
      // edge is 0.25. As with horizontal fill, the caller must adjust y.
      fillVertices(vertices, offset);
      if (origin == 0) {
         float edge = v + (v2 - v) * amount;
         vertices[offset + 14] = edge;
         vertices[offset + 19] = edge;
      } else {
         float edge = v2 - (v2 - v) * amount;
         vertices[offset + 4] = edge;
         vertices[offset + 9] = edge;
      }
   }
}
