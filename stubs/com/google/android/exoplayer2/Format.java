// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.Format: what a reader tells about an
// audio track.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.Collections;
import java.util.List;

public final class Format {

   /** A value that is not set. */
   public static final int NO_VALUE = -1;

   public final String id;
   public final String sampleMimeType;
   public final int bitrate;
   public final int channelCount;
   public final int sampleRate;
   public final int encoderDelay;
   public final int encoderPadding;
   public final List<byte[]> initializationData;
   public final String language;
   public final Metadata metadata;

   private Format(String id, String sampleMimeType, int bitrate, int channelCount, int sampleRate,
         int encoderDelay, int encoderPadding, List<byte[]> initializationData, String language,
         Metadata metadata) {
      this.id = id;
      this.sampleMimeType = sampleMimeType;
      this.bitrate = bitrate;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      // A delay or padding that is not set counts as none.
      this.encoderDelay = encoderDelay == NO_VALUE ? 0 : encoderDelay;
      this.encoderPadding = encoderPadding == NO_VALUE ? 0 : encoderPadding;
      this.initializationData = initializationData == null
            ? Collections.<byte[]>emptyList() : initializationData;
      this.language = language;
      this.metadata = metadata;
   }

   public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs,
         int bitrate, int maxInputSize, int channelCount, int sampleRate,
         List<byte[]> initializationData, Object drmInitData, int selectionFlags, String language) {
      return createAudioSampleFormat(id, sampleMimeType, codecs, bitrate, maxInputSize, channelCount,
            sampleRate, NO_VALUE, NO_VALUE, NO_VALUE, initializationData, drmInitData,
            selectionFlags, language, null);
   }

   public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs,
         int bitrate, int maxInputSize, int channelCount, int sampleRate, int pcmEncoding,
         int encoderDelay, int encoderPadding, List<byte[]> initializationData, Object drmInitData,
         int selectionFlags, String language, Metadata metadata) {
      // Drops codecs, maxInputSize, pcmEncoding, drmInitData and selectionFlags, which ExoPlayer's
      // Format keeps as fields; two Formats with equal fields are also not equal here, as they are
      // in ExoPlayer.
      return new Format(id, sampleMimeType, bitrate, channelCount, sampleRate, encoderDelay,
            encoderPadding, initializationData, language, metadata);
   }
}
