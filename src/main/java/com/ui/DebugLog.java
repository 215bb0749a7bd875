package com.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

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
      if (!enabled) {
         return;
      }
      StringBuilder text = new StringBuilder();
      for (Object arg : args) {
         if (text.length() > 0) {
            text.append(' ');
         }
         text.append(arg);
      }
      if (Gdx.app != null) {
         Gdx.app.log(tag, text.toString());
      } else {
         System.out.println(tag + ": " + text);
      }
   }

   /** Logs a time given in seconds since 1970, in the format of format(long, String). */
   public static void logTime(int seconds, String format) {
      log("time", format(seconds, format));
   }

   /**
    * Writes a time in seconds since 1970 (UTC) in a pattern of Y (year), M (month), D (day), h
    * (hour), m (minute) and s (second), two digits each but the year: format(125, "m:s") is
    * "02:05".
    */
   public static String format(long seconds, String format) {
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      calendar.setTimeInMillis(seconds * 1000);
      StringBuilder text = new StringBuilder();
      for (char c : format.toCharArray()) {
         int field;
         switch (c) {
            case 'Y': text.append(calendar.get(Calendar.YEAR)); continue;
            case 'M': field = calendar.get(Calendar.MONTH) + 1; break;
            case 'D': field = calendar.get(Calendar.DAY_OF_MONTH); break;
            case 'h': field = calendar.get(Calendar.HOUR_OF_DAY); break;
            case 'm': field = calendar.get(Calendar.MINUTE); break;
            case 's': field = calendar.get(Calendar.SECOND); break;
            default: text.append(c); continue;
         }
         text.append(field < 10 ? "0" : "").append(field);
      }
      return text.toString();
   }

   /** Grows rect about its centre by the fractions x and y of its size. */
   public static void expandRect(Rectangle rect, float x, float y) {
      float dw = rect.width * x;
      float dh = rect.height * y;
      rect.set(rect.x - dw * 0.5f, rect.y - dh * 0.5f, rect.width + dw, rect.height + dh);
   }

   /** Area of the intersection of a and b, 0 when they do not meet. */
   public static double overlapArea(Rectangle a, Rectangle b) {
      double w = Math.min(a.x + a.width, b.x + b.width) - Math.max(a.x, b.x);
      double h = Math.min(a.y + a.height, b.y + b.height) - Math.max(a.y, b.y);
      return w > 0 && h > 0 ? w * h : 0;
   }

   /** Packs red, green and blue (0-255) into 0xRRGGBB. */
   public static int packRgb(short[] rgb) {
      return rgb[0] << 16 | rgb[1] << 8 | rgb[2];
   }
}
