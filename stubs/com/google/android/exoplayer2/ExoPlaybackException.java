// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.ExoPlaybackException, named only in
// the track selector's throws clause.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

   /**
    * Takes only a cause, whereas ExoPlayer's exception also records what kind of failure it was.
    */
   public ExoPlaybackException(Throwable cause) {
      super(cause);
   }
}
