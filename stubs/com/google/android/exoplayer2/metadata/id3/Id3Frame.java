// Stand-in for ExoPlayer 2.x's ID3 frame classes (TextInformationFrame, CommentFrame, BinaryFrame)
// in one: a frame's id, its decoded description and text where it has them, and its bytes.
package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

public final class Id3Frame implements Metadata.Entry {

   public final String id;
   /** The description of a comment or user text frame, else null. */
   public final String description;
   /** The text of a text or comment frame, else null. */
   public final String value;
   public final byte[] data;

   public Id3Frame(String id, String description, String value, byte[] data) {
      this.id = id;
      this.description = description;
      this.value = value;
      this.data = data;
   }
}
