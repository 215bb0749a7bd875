/*
 * Holds a sprite's placement within an atlas region: offsets, untrimmed size and a rotation flag,
 * plus a readable dump.
 */
package com.ui;

class AtlasSprite {
    int offsetX;
    boolean rotated;
    int offsetY;
    int originalWidth;
    int originalHeight;
    PackageItem region;

    @Override
    public String toString() {
        return "AtlasSprite: " + region.name + ", " + region.path + ", " + offsetX + ", " + offsetY + ", " + originalWidth + ", " + originalHeight;
    }
}
