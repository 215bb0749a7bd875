/*
 * Static helpers whose only shared state is the enabled switch. log and its variants write through
 * Gdx.app or standard out. format turns epoch seconds into fixed-width text. The rest compute
 * edges, offsets and rectangles from a node's position, size, scale and pivot, where x, y marks
 * the pivot point.
 */
package com.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.fui.tween.TweenTarget;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Debug logging, time formatting and small layout helpers.
 */
public class DebugLog {
   /** Logging is on only when set (from the "isLog" setting). */
   public static boolean enabled = false;

   /** Logs the arguments, space separated, under tag. */
   public static void log(String tag, Object... args) {
      // The caller still builds the varargs array, but no text is assembled while logging is off.
      if (!enabled) {
         return;
      }
      StringBuilder text = new StringBuilder();
      for (Object arg : args) {
         if (text.length() > 0) {
            text.append(' ');
         }
         // A null argument prints as "null": log("t", 1, null) writes "1 null".
         text.append(arg);
      }
      // Without a running libGDX application Gdx.app is null, so output falls back to standard
      // out.
      if (Gdx.app != null) {
         Gdx.app.log(tag, text.toString());
      } else {
         System.out.println(tag + ": " + text);
      }
   }

   /** Logs where a node is and how big. */
   public static void logWidget(String tag, String name, TweenTarget node) {
      // The node itself is printed through its toString.
      log(tag, name, node, "x=" + node.getX(), "y=" + node.getY(), "width=" + node.getWidth(), "height=" + node.getHeight());
   }

   /** Logs a time given in seconds since 1970, in the format of format(long, String). */
   public static void logTime(int seconds, String format) {
      // seconds is widened to long before format multiplies it by 1000.
      log("time", format(seconds, format));
   }

   /**
    * Writes a time in seconds since 1970 (UTC) in a pattern of Y (year), M (month), D (day), h
    * (hour), m (minute) and s (second), two digits each but the year: format(125, "m:s") is
    * "02:05".
    */
   public static String format(long seconds, String format) {
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      // Multiplying as a long keeps millisecond values past 2^31 from overflowing.
      calendar.setTimeInMillis(seconds * 1000);
      StringBuilder text = new StringBuilder();
      for (char c : format.toCharArray()) {
         int field;
         switch (c) {
            // The year is appended without padding.
            case 'Y': text.append(calendar.get(Calendar.YEAR)); continue;
            // Calendar months start at 0, hence the +1.
            case 'M': field = calendar.get(Calendar.MONTH) + 1; break;
            case 'D': field = calendar.get(Calendar.DAY_OF_MONTH); break;
            case 'h': field = calendar.get(Calendar.HOUR_OF_DAY); break;
            case 'm': field = calendar.get(Calendar.MINUTE); break;
            case 's': field = calendar.get(Calendar.SECOND); break;
            // Other characters are copied as they are, with no escape for the pattern letters:
            // format(3661, "h:m:s") gives "01:01:01".
            default: text.append(c); continue;
         }
         text.append(field < 10 ? "0" : "").append(field);
      }
      return text.toString();
   }

   /** Left edge of node in its parent: x is where its pivot sits. */
   public static float startX(TweenTarget node) {
      // x 300, width 100, scale 2 and pivot 0.5 give a left edge of 200.
      return node.getX() - node.getWidth() * node.getScaleX() * node.getPivotX();
   }

   public static float startY(TweenTarget node) {
      return node.getY() - node.getHeight() * node.getScaleY() * node.getPivotY();
   }

   /** Right edge of node in its parent. */
   public static float extentX(TweenTarget node) {
      // For the same node, 200 + 200 = 400.
      return startX(node) + node.getWidth() * node.getScaleX();
   }

   /** Bottom edge of node in its parent. */
   public static float extentY(TweenTarget node) {
      return startY(node) + node.getHeight() * node.getScaleY();
   }

   /** Right edge node would have with its left edge at left. */
   public static float endXAt(TweenTarget node, float left) {
      return left + node.getWidth() * node.getScaleX();
   }

   public static float endYAt(TweenTarget node, float top) {
      return top + node.getHeight() * node.getScaleY();
   }

   /** Left edge that centres node on half (half of the space's width). */
   public static float centerOffsetX(TweenTarget node, float half) {
      // half 200 and a scaled width of 100 give 150.
      return half - node.getWidth() * node.getScaleX() * 0.5f;
   }

   public static float centerOffsetY(TweenTarget node, float half) {
      return half - node.getHeight() * node.getScaleY() * 0.5f;
   }

   /** Left edge that puts node against the right side of a space width wide. */
   public static float rightOffset(TweenTarget node, float width) {
      // Returns a left edge meant for place, not a pivot position: width 500 and a scaled width of
      // 200 give 300.
      return width - node.getWidth() * node.getScaleX();
   }

   public static float bottomOffset(TweenTarget node, float height) {
      return height - node.getHeight() * node.getScaleY();
   }

   /** Moves node so that its top-left corner is at left, top. */
   public static void place(TweenTarget node, float left, float top) {
      // The inverse of startX and startY: after place(node, l, t), startX(node) is l and
      // startY(node) is t.
      node.setPosition(left + node.getWidth() * node.getScaleX() * node.getPivotX(),
            top + node.getHeight() * node.getScaleY() * node.getPivotY());
   }

   /** Moves node so that its centre is at x, y. */
   public static void center(TweenTarget node, float x, float y) {
      place(node, x - node.getWidth() * node.getScaleX() * 0.5f, y - node.getHeight() * node.getScaleY() * 0.5f);
   }

   /** Sets rect to node's scaled box, with the point at fractions (anchorX, anchorY) of it on node's position. */
   public static void setRectByNode(Rectangle rect, TweenTarget node, float anchorX, float anchorY) {
      float width = node.getWidth() * node.getScaleX();
      float height = node.getHeight() * node.getScaleY();
      // Uses the anchor fractions passed in, not the node's own pivot.
      rect.set(node.getX() - width * anchorX, node.getY() - height * anchorY, width, height);
   }

   /** Sets rect to node's box in the coordinates of space and returns it. */
   public static Rectangle getWorldRect(Rectangle rect, Widget node, Widget space) {
      Vector2 a = space.convertPointFrom(node, 0, 0);
      Vector2 b = space.convertPointFrom(node, 1, 1);
      // min and abs keep width and height non-negative even when the mapping flips an axis.
      return rect.set(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y));
   }

   /** Grows rect about its centre by the fractions x and y of its size. */
   public static void expandRect(Rectangle rect, float x, float y) {
      float dw = rect.width * x;
      float dh = rect.height * y;
      // Width 100 and x 0.2 move the left edge back by 10 and give width 120; negative fractions
      // shrink the rectangle.
      rect.set(rect.x - dw * 0.5f, rect.y - dh * 0.5f, rect.width + dw, rect.height + dh);
   }

   /** Area of the intersection of a and b, 0 when they do not meet. */
   public static double overlapArea(Rectangle a, Rectangle b) {
      double w = Math.min(a.x + a.width, b.x + b.width) - Math.max(a.x, b.x);
      double h = Math.min(a.y + a.height, b.y + b.height) - Math.max(a.y, b.y);
      // Rectangles that only touch give 0.
      return w > 0 && h > 0 ? w * h : 0;
   }

   /** Packs red, green and blue (0-255) into 0xRRGGBB. */
   public static int packRgb(short[] rgb) {
      // {255, 128, 0} packs to 0xFF8000; a value above 255 spills into the next channel.
      return rgb[0] << 16 | rgb[1] << 8 | rgb[2];
   }

   /** Debug tint: when color is set, it replaces the colour of the quad at offset. */
   public static void applyColor(float[] vertices, int offset, Color color) {
      if (color != null) {
         float packed = color.toFloatBits();
         // i takes 2, 7, 12 and 17: four vertices of five floats each, with the packed colour
         // third in each.
         for (int i = 2; i < 20; i += 5) {
            vertices[offset + i] = packed;
         }
      }
   }

   /** Logs the four corners of the quad at offset when enabled. */
   public static void logQuad(float[] vertices, int offset, boolean enabled) {
      // The parameter shadows the static enabled, and log still checks the static one, so both
      // must be true.
      if (enabled) {
         // Reads x and y of each of the four five-float vertices.
         log("quad", vertices[offset], vertices[offset + 1], vertices[offset + 5], vertices[offset + 6],
               vertices[offset + 10], vertices[offset + 11], vertices[offset + 15], vertices[offset + 16]);
      }
   }

   /**
    * The stage rectangle x, y, width, height in window pixels (origin bottom-left, as scissors
    * take it), through projection onto the whole back buffer.
    */
   public static void computeViewRect(float x, float y, float width, float height, Matrix4 projection, Rectangle out) {
      // prj maps the corners to normalized device coordinates from -1 to 1.
      Vector3 a = new Vector3(x, y, 0).prj(projection);
      Vector3 b = new Vector3(x + width, y + height, 0).prj(projection);
      float w = Gdx.graphics.getBackBufferWidth() * 0.5f;
      float h = Gdx.graphics.getBackBufferHeight() * 0.5f;
      // (ndc + 1) × half the back buffer gives pixels; for an 800-wide buffer, -1 maps to 0 and 1
      // maps to 800, and min and max handle flipped projections.
      float x0 = (Math.min(a.x, b.x) + 1) * w;
      float y0 = (Math.min(a.y, b.y) + 1) * h;
      out.set(x0, y0, (Math.max(a.x, b.x) + 1) * w - x0, (Math.max(a.y, b.y) + 1) * h - y0);
   }
}
