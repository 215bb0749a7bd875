/*
 * Holds a bitmap font's glyphs keyed by character code, plus its metrics and texture. A
 * placeholder glyph and a newline glyph (code 10) exist from construction; setTexture points both
 * at the font's texture, and addSpaceGlyph derives a space from the font size when none was
 * loaded.
 */
package com.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.IntMap;

public class FontItem {
    public final GlyphInfo missingGlyph;
    public final IntMap<GlyphInfo> glyphs;
    public final String url;
    public float size = 0;
    public float ascent = 0;
    public float descent = 0;
    public boolean flipped = false;
    public boolean premultiplied = false;
    public Texture texture = null;
    public float scale = 1.0f;
    /** A font whose glyphs may be tinted with the text colour (a plain white font). */
    public boolean colorable = false;

    // ===============================================================
    // Constructors
    // ===============================================================
    public FontItem(PackageItem item) {
        this.missingGlyph = new GlyphInfo((char) 0, new ImageRegion());
        this.glyphs = new IntMap<>();
        // Package name and item id are joined with no separator.
        this.url = ("ui://" + item.pkg.name + (item.id));
        this.glyphs.put(10, new GlyphInfo('\n', new ImageRegion()));
    }

    void setTexture(Texture texture) {
        if (this.texture != texture) {
            this.texture = texture;
            this.missingGlyph.texture.texture = texture;
            this.glyphs.get(10).texture.texture = texture;
        }
    }

    /**
     * Only adds a space (code 32) if none exists, so call it after size is set: size 24 gives
     * width and advance 12, height 24.
     */
    void addSpaceGlyph() {
        GlyphInfo glyph = this.glyphs.get(32);
        if (glyph == null) {
            glyph = new GlyphInfo();
            glyph.code = ' ';
            glyph.width = this.size / 2.0f;
            glyph.height = this.size;
            glyph.advance = glyph.width;
            this.glyphs.put(glyph.code, glyph);
        }
    }
}
