// Stand-in for the ad SDK's ad style (banner, native, ...) com.dalralor.ness.data.AdStyle (not on
// Maven Central).
package com.dalralor.ness.data;

public class AdStyle {
   private final String name;

   public AdStyle(String name) {
      this.name = name;
   }

   public String getName() { return name; }

   /** The banner name of a style object: its name when it is an AdStyle, else null. */
   public static String getBannerName(Object style) {
      return style instanceof AdStyle ? ((AdStyle) style).name : null;
   }
}
