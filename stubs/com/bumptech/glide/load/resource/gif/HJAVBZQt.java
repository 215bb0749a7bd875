// Stand-in: one of the out-of-app ad SDK's scene views (see RWAVBZQt).
package com.bumptech.glide.load.resource.gif;

public class HJAVBZQt extends RWAVBZQt {
}
