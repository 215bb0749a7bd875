// Stand-in for an out-of-app ad SDK class hidden under Glide's package name (not Glide's; not on
// Maven Central): its hidden log tag, which stays hidden (empty, like every hidden string).
package com.bumptech.glide.load.engine.bitmap_recycle;

public class gGRky {
   public static final String PVvaQ_3 = "";
}
