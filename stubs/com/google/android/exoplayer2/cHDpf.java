// Stand-in for ExoPlayer 2.x's RendererConfiguration (obfuscated as cHDpf): what a renderer is set
// up with; two are equal when their tunneling session ids are.
package com.google.android.exoplayer2;

public final class cHDpf {

   public final int tunnelingAudioSessionId;

   public cHDpf(int tunnelingAudioSessionId) {
      this.tunnelingAudioSessionId = tunnelingAudioSessionId;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof cHDpf && ((cHDpf)other).tunnelingAudioSessionId == tunnelingAudioSessionId;
   }

   @Override
   public int hashCode() {
      return tunnelingAudioSessionId;
   }
}
