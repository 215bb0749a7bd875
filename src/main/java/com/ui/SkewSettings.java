/*
 * Skew track value read from the package stream: two boolean flags, then the skew along each axis.
 */
package com.ui;

class SkewSettings {
    boolean flipX = true;
    boolean flipY = true;
    float skewX = 0;
    float skewY = 0;

    /**
     * Reads two flags and then two floats in stream order, so the field defaults are always
     * overwritten.
     */
    SkewSettings(DataReader reader) {
        flipX = reader.readBoolean();
        flipY = reader.readBoolean();
        skewX = reader.readFloat();
        skewY = reader.readFloat();
    }
}
