/*
 * Holds one glyph's character code, texture region and page, and its float metrics for size,
 * offsets, advance and line height, all starting at zero or null; toString prints the code as a
 * number.
 */
package com.ui;

// 字体信息
class GlyphInfo {
    public float advance = 0;
    // 数据
    public char code;
    public float offsetX = 0;
    public float offsetY = 0;
    public int page = 0;
    public ImageRegion texture = null;
    // size
    public float width = 0;
    public float height = 0;
    public float lineHeight = 0;

    GlyphInfo() {

    }

    GlyphInfo(char code, ImageRegion texture) {
        this.code = code;
        this.texture = texture;
    }

    @Override
    public String toString() {
        return "GFontGlyph: " +
                "code=" + (int) code +
                ",width=" + width +
                ",height=" + height +
                "offsetX=" + offsetX +
                ",offsetY=" + offsetY +
                ",advance=" + advance +
                ",lineHeight=" + lineHeight;
    }
}
