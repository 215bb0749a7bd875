// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.metadata.Metadata: the entries read
// from a stream's tags.
package com.google.android.exoplayer2.metadata;

import java.util.List;

public final class Metadata {

   /** One entry, e.g. one ID3 frame. */
   public interface Entry {
   }

   private final Entry[] entries;

   public Metadata(List<? extends Entry> entries) {
      this.entries = entries.toArray(new Entry[0]);
   }

   public int length() {
      return entries.length;
   }

   public Entry get(int index) {
      return entries[index];
   }
}
