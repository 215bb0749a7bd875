// Stand-in for ExoPlayer 2.x's com.google.android.exoplayer2.source.TrackGroup, named only as the
// group a track selection picks from.
package com.google.android.exoplayer2.source;

public final class TrackGroup {
}
