// Stand-in for ExoPlayer 2.x's RendererCapabilities (obfuscated as SZbua), named only in the track
// selector's signature.
package com.google.android.exoplayer2;

public interface SZbua {
}
