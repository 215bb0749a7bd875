// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.audio.DtsUtil: reads a DTS core
// frame header (ETSI TS 102 114, 5.3) for the format, the frame size and the samples per frame.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

public final class DtsUtil {

   private static final int[] CHANNELS_BY_AMODE = {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};
   private static final int[] SAMPLE_RATE_BY_SFREQ = {-1, 8000, 16000, 32000, -1, -1, 11025, 22050,
         44100, -1, -1, 12000, 24000, 48000, -1, -1};
   private static final int[] BITRATE_BY_RATE = {32000, 56000, 64000, 96000, 112000, 128000, 192000,
         224000, 256000, 320000, 384000, 448000, 512000, 576000, 640000, 768000, 960000, 1024000,
         1152000, 1280000, 1344000, 1408000, 1411200, 1472000, 1536000};

   private DtsUtil() {
   }

   /** The format of the frame whose header (sync word included) starts frame. */
   public static Format parseDtsFormat(byte[] frame, String trackId, String language,
         Object drmInitData) {
      // After SYNC 32, FTYPE 1, SHORT 5, CPF 1, NBLKS 7 and FSIZE 14 bits.
      int amode = bits(frame, 60, 6);
      int channelCount = amode < CHANNELS_BY_AMODE.length ? CHANNELS_BY_AMODE[amode] : Format.NO_VALUE;
      int sampleRate = SAMPLE_RATE_BY_SFREQ[bits(frame, 66, 4)];
      int rate = bits(frame, 70, 5);
      // Only RATE values 0 to 24 get a bitrate here; for 25 to 28 this gives NO_VALUE, where
      // ExoPlayer's table still gives a bitrate.
      int bitrate = rate < BITRATE_BY_RATE.length ? BITRATE_BY_RATE[rate] : Format.NO_VALUE;
      // LFF, after MIX, DYNF, TIMEF, AUXF, HDCD, EXT_AUDIO_ID 3, EXT_AUDIO and ASPF: a low
      // frequency channel when not 0.
      if(channelCount != Format.NO_VALUE && bits(frame, 85, 2) != 0) {
         channelCount++;
      }
      return Format.createAudioSampleFormat(trackId, MimeTypes.AUDIO_DTS, null, bitrate,
            Format.NO_VALUE, channelCount, sampleRate, null, drmInitData, 0, language);
   }

   /** FSIZE + 1: the frame's length in bytes, header included. */
   public static int getDtsFrameSize(byte[] frame) {
      return bits(frame, 46, 14) + 1;
   }

   /** (NBLKS + 1) blocks of 32 samples. */
   public static int parseDtsAudioSampleCount(byte[] frame) {
      return (bits(frame, 39, 7) + 1) * 32;
   }

   /** count bits, most significant first, from bit offset of the big-endian array. */
   private static int bits(byte[] data, int offset, int count) {
      int value = 0;
      for(int i = offset; i < offset + count; i++) {
         value = value << 1 | (data[i >> 3] >> (7 - (i & 7)) & 1);
      }
      return value;
   }
}
