package com.ui;

/**
 * Holds a byte array with its width, height and scale.
 */
class PackedData {
    public byte[] data;
    public int height;
    public float scale;
    public int width;

    PackedData() {
    }
}
