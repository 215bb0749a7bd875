/*
 * Playback data of a movie clip: each frame's region, texture coordinates and duration, plus
 * looping and the pause before a repeat.
 */
package com.ui;

/** Frames of a movie clip item. */
public class ClipData {
   public FrameData[] frames;
   public boolean looping;
   public float repeatDelay;

   public static class FrameData {
      public ImageRegion mesh;
      public float u;
      public float v;
      public float uWidth;
      public float vHeight;
      public float duration;
   }
}
