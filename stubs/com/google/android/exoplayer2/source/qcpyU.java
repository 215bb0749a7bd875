// Stand-in for ExoPlayer 2.x's MediaSource (obfuscated as source.qcpyU), named only as the source
// a period tag belongs to.
package com.google.android.exoplayer2.source;

public interface qcpyU {
}
