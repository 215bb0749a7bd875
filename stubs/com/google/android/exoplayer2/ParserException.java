// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.ParserException: input that can't be
// parsed.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {

   public ParserException(String message) {
      super(message);
   }
}
