// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.util.MimeTypes: the audio types the
// readers set.
package com.google.android.exoplayer2.util;

public final class MimeTypes {

   public static final String AUDIO_MPEG = "audio/mpeg";
   public static final String AUDIO_MPEG_L1 = "audio/mpeg-L1";
   public static final String AUDIO_MPEG_L2 = "audio/mpeg-L2";
   public static final String AUDIO_OPUS = "audio/opus";
   public static final String AUDIO_DTS = "audio/vnd.dts";

   private MimeTypes() {
   }
}
