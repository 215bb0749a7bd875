// Stand-in for Facebook Audience Network's banner size (audience-network-sdk is not on Maven
// Central): width and height in dp.
package com.facebook.ads;

public class AdSize {
   public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
   public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

   private final int width, height;

   public AdSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public int getWidth() { return width; }
   public int getHeight() { return height; }
}
