/*
 * Draws a fading trail behind a moving widget. Points are kept flat in points as triples of x, y
 * and age. act ages every point each frame, drops the aged-out ones from the front and appends the
 * current stage position once it is far enough from the newest point. onDraw turns each pair of
 * neighbouring points into a stroke-wide quad whose vertex alpha fades with age, and draws all the
 * quads in one batch call.
 */
package com.ui;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;

/**
 * A fading trail behind a moving widget, as cocos2d's MotionStreak: once started, each frame the
 * widget's stage position becomes a new point when it has moved minSeg from the last one; points
 * older than fade seconds drop off, and the trail is drawn stroke wide with the image at
 * textureUrl, fading out toward its tail.
 */
public class MotionStreak extends Widget {
   private final String textureUrl;
   private final float fade;
   private final float minSeg;
   private final float stroke;
   private ImageRegion mesh;
   private boolean started;
   /** x, y (stage) and age of each point, newest last. */
   private final FloatArray points = new FloatArray();
   /**
    * Grown on demand in onDraw and never shrunk; the draw call is given only the used length.
    */
   private float[] vertices = new float[0];

   public MotionStreak(String textureUrl, float fade, float minSeg, float stroke) {
      this.textureUrl = textureUrl;
      this.fade = fade;
      this.minSeg = minSeg;
      this.stroke = stroke;
   }

   /**
    * Clears the old points so that a restarted trail does not join its last position to the new
    * one.
    */
   public void start() {
      started = true;
      points.clear();
      enableStateUpdate();
   }

   @Override
   public void act(float delta) {
      // Points are appended newest last, so ages grow toward the front, and drop ends just past
      // the last triple that reached fade. With fade 1 and ages {1.2, 0.9, 0.3}, drop is 3 and
      // only the first triple goes.
      float[] p = points.items;
      int drop = 0;
      for (int i = 0; i < points.size; i += 3) {
         p[i + 2] += delta;
         if (p[i + 2] >= fade) {
            drop = i + 3;
         }
      }
      if (drop > 0) {
         points.removeRange(0, drop - 1);
      }
      if (started && isActuallyVisible()) {
         Vector2 at = getStageOrigin();
         int n = points.size;
         // The squared distance is compared against minSeg squared, which avoids the root. With
         // minSeg 4, a move from (0,0) to (3,2) gives 13, below 16, so nothing is added. An empty
         // trail takes the current position at once.
         if (n == 0 || Vector2.dst2(at.x, at.y, points.get(n - 3), points.get(n - 2)) >= minSeg * minSeg) {
            points.add(at.x, at.y, 0);
         }
      }
   }

   @Override
   public void onDraw(DrawContext context) {
      int n = points.size / 3;
      // Fewer than two points leave no segment to draw.
      if (n < 2) {
         return;
      }
      if (mesh == null) {
         // Looked up on the first draw that has a segment, so the package holding textureUrl must
         // be loaded by then.
         mesh = stage.packages.findItem(textureUrl).mesh;
      }
      // Each segment needs four vertices of five floats each. When the buffer is short, twice that
      // need is allocated to leave room for growth.
      if (vertices.length < (n - 1) * 20) {
         vertices = new float[(n - 1) * 40];
      }
      float[] p = points.items;
      float half = stroke * 0.5f;
      int o = 0;
      // For the segment from point a to point b, (nx, ny) is its unit normal scaled to half the
      // stroke, so each quad is stroke wide across its segment.
      for (int i = 0; i < n - 1; i++) {
         int a = i * 3;
         int b = a + 3;
         float dx = p[b] - p[a];
         float dy = p[b + 1] - p[a + 1];
         float len = (float) Math.sqrt(dx * dx + dy * dy);
         // Two equal points would divide by zero; len 1 gives a zero normal and a flat quad
         // instead.
         if (len == 0) {
            len = 1;
         }
         float nx = -dy / len * half;
         float ny = dx / len * half;
         float colorA = color(p[a + 2]);
         float colorB = color(p[b + 2]);
         // u spreads across the image's u range by segment index. With n 3, segment 0 spans from u
         // to the middle and segment 1 from the middle to u2. v and v2 map to the two sides of the
         // stroke.
         float ua = mesh.u + (mesh.u2 - mesh.u) * i / (n - 1);
         float ub = mesh.u + (mesh.u2 - mesh.u) * (i + 1) / (n - 1);
         o = vertex(o, p[a] + nx, p[a + 1] + ny, colorA, ua, mesh.v);
         o = vertex(o, p[b] + nx, p[b + 1] + ny, colorB, ub, mesh.v);
         o = vertex(o, p[b] - nx, p[b + 1] - ny, colorB, ub, mesh.v2);
         o = vertex(o, p[a] - nx, p[a + 1] - ny, colorA, ua, mesh.v2);
      }
      context.useBatch(context.batch);
      // o is the number of floats written, 20 per segment.
      context.batch.draw(mesh.texture, null, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, vertices, o);
   }

   /** The widget's colour, its alpha fading with the point's age. */
   private float color(float age) {
      // Example: alpha 255 at half of fade gives 127. Math.max keeps a point past fade at 0
      // instead of going negative.
      int alpha = (int) ((packedColor >>> 24) * Math.max(0, 1 - age / fade));
      // The 0xfeffffff mask clears the lowest alpha bit, as libgdx's packed colours do, so the
      // float is never a NaN.
      return Float.intBitsToFloat((packedColor & 0x00ffffff | alpha << 24) & 0xfeffffff);
   }

   /**
    * Writes one vertex as x, y, color, u, v and returns the offset of the next vertex.
    */
   private int vertex(int o, float x, float y, float color, float u, float v) {
      vertices[o] = x;
      vertices[o + 1] = y;
      vertices[o + 2] = color;
      vertices[o + 3] = u;
      vertices[o + 4] = v;
      return o + 5;
   }
}
