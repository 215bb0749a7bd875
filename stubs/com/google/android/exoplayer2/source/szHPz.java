// Stand-in for ExoPlayer 2.x's TrackGroupArray (obfuscated as source.szHPz), named only as the
// track groups a selector chooses from and as a selection's media source.
package com.google.android.exoplayer2.source;

public final class szHPz {
}
