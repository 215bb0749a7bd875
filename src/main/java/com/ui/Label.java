/*
 * Lays out a text widget and builds its vertex data from a bitmap font's glyphs. New text from
 * setText, a template or localized strings goes through updateText, which counts the visible
 * glyphs, looks up each character's GlyphInfo and measures line heights and the overall text size.
 * clearDirty later turns that into one 20-float quad per visible glyph, transformed by the widget
 * matrix. onDraw then sends all quads in one batch draw with the font texture, the shader and the
 * blend factors. needsRebuild links the measuring step to the vertex step, and colorDirty and the
 * transform revision decide what clearDirty rewrites.
 */
package com.ui;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

public class Label extends Widget {
   private boolean autoSize = false;
   /**
    * Horizontal placement used by clearDirty: 1 centers, 2 pushes toward the right edge, and any
    * other value starts at the left padding.
    */
   private byte align = 0;
   private String fontName;
   /**
    * Vertical counterpart of align with the same values, applied to the pen's starting y.
    */
   private byte valign = 0;
   /**
    * Target pixel size; its ratio to font.size is the scale used by layout and vertex building,
    * e.g. 36 on a 24-pixel font gives 1.5.
    */
   private float fontSize;
   /**
    * Five floats per vertex and four vertices per visible glyph; slots 0 and 1 of each vertex get
    * the transformed position, slot 2 the packed color, and the rest come from fillVertices. It
    * may be longer than glyphCount quads.
    */
   private float[] vertices;
   /**
    * Maps a placeholder name to its value; created only when the template data is marked
    * templated.
    */
   private ObjectMap<String, Object> templateValues;
   private FontItem font;
   private Texture texture;
   private float lineSpacing;
   /**
    * Set when text, font or size change, so that clearDirty resizes the vertices, rewrites colors
    * and refills the per-glyph texture data.
    */
   private boolean needsRebuild;
   /**
    * One entry per line: the tallest glyph lineHeight on that line, in unscaled font units.
    */
   private FloatArray lineHeights;
   private int textLength;
   /**
    * Counts the characters other than space and newline, which are the only ones that get a quad;
    * it sizes the vertex array and the draw call.
    */
   private int glyphCount;
   private int srcBlend;
   private int dstBlend;
   private ShaderProgram shader;
   private String shaderName;
   /**
    * Measured at fontSize, without the 2-pixel padding on each side.
    */
   private float textWidth;
   private float textHeight;
   private boolean templated;
   /**
    * 1 resizes the box to the padded text, 2 sets only its height, 3 shrinks the text to fit the
    * width, and other values leave the size alone.
    */
   private int overflow;
   UiRoot.LocalizedText localizedText;
   /**
    * Source text for templates and the lookup id for common localized strings.
    */
   String key;
   /**
    * Extra pixels after each character, added without scaling.
    */
   private int letterSpacing;
   String text;
   /**
    * May hold more entries than textLength; only the first textLength are current.
    */
   private GlyphInfo[] glyphInfos;

   public Label() {
      this.vertices = new float[0];
      this.lineHeights = new FloatArray();
      this.glyphInfos = new GlyphInfo[0];
      this.text = "";
      this.needsRebuild = false;
      this.textLength = 0;
      this.glyphCount = 0;
      this.lineSpacing = 3.0F;
      this.fontSize = 24.0F;
      this.srcBlend = GL20.GL_SRC_ALPHA;
      this.dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
      this.overflow = 1;
   }

   /**
    * A null or empty config name falls back to the default font; the font is applied before
    * setText, so the first layout uses its glyphs.
    */
   public Label(String configName, String text) {
      this.vertices = new float[0];
      this.lineHeights = new FloatArray();
      this.glyphInfos = new GlyphInfo[0];
      this.text = "";
      this.needsRebuild = false;
      this.textLength = 0;
      this.glyphCount = 0;
      this.lineSpacing = 3.0F;
      this.fontSize = 24.0F;
      this.srcBlend = GL20.GL_SRC_ALPHA;
      this.dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
      this.overflow = 1;
      if(configName == null || configName.isEmpty()) {
         configName = UiRoot.instance.defaultFont;
      }

      this.applyLayoutData(UiRoot.instance.packages.getFontItem(configName));
      this.setText(text);
   }

   @Override
   void applyLayoutData(PackageItem config) {
      // fontSize is reset to the font's own size, which makes the scale 1 until a size is set.
      this.applyConfig(config);
      this.fontSize = this.font.size;
   }

   public void setFontName(String name) {
      this.loadFont(name);
   }

   private void loadFont(String name) {
      // Asking again for the active font does nothing, so glyphs and flags stay as they are.
      if(this.fontName == null || !this.fontName.equals(name)) {
         PackageItem config = UiRoot.instance.packages.getFontItem(name);
         this.applyConfig(config);
      }
   }

   private void applyConfig(PackageItem config) {
      // Only a different font marks a rebuild; glyphInfos are looked up again only on the next
      // updateText.
      if(this.fontName == null || !this.fontName.equals(config.fontName)) {
         this.fontName = config.fontName;
         this.font = config.font;
         this.texture = this.font.texture;
         this.needsRebuild = true;
      }
   }

   @Override
   void applyTemplate(ActorSetup component) {
      // The font is applied before size, spacing and text are copied, and setText comes last, so
      // the layout sees all template values.
      super.applyTemplate(component);
      if(component.data != null) {
         TextObjectData data = (TextObjectData)component.data;
         this.templated = data.templated;
         if(this.templated) {
            this.templateValues = new ObjectMap<>();
         }

         this.applyConfig(UiRoot.instance.packages.getFontItem(data.fontName != null?data.fontName:UiRoot.instance.defaultFont));
         this.fontSize = data.fontSize;
         this.lineSpacing = data.lineSpacing;
         this.letterSpacing = data.letterSpacing;
         this.autoSize = data.autoSize;
         this.overflow = data.overflow;
         this.key = data.text;
         this.align = data.align;
         this.valign = data.valign;
         this.transform.pivotX = this.sourceWidth;
         this.transform.pivotY = this.sourceHeight;
         // Fonts that are not colorable keep the widget's current color.
         if(this.font.colorable) {
            this.setColor(data.color);
         }

         this.setText(data.text);
      }

   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      // null is stored as "", so text is never null after this call.
      if(text == null) {
         text = "";
      }

      // Equal text returns without any layout work.
      if(this.text == null || !this.text.equals(text)) {
         this.updateText(text);
         // With attached localized text, the argument becomes the key and is laid out again
         // through the translation, so getText may differ from what was passed.
         if(this.localizedText != null) {
            this.key = text;
            this.applyLocalizedText(this.localizedText, false);
         }

      }
   }

   private void updateText(String text) {
      this.text = text;
      this.textLength = text.length();
      this.needsRebuild = true;
      this.glyphCount = 0;

      // Example: "a b\nc" has textLength 5 and glyphCount 3.
      for(int index = 0; index < this.textLength; ++index) {
         char ch = text.charAt(index);
         if(ch != 32 && ch != 10) {
            ++this.glyphCount;
         }
      }

      // buildGlyphs must run first: layoutText reads glyphInfos and the lineHeights array it
      // sizes.
      this.buildGlyphs();
      this.layoutText();
   }

   private void buildGlyphs() {
      int diff = this.textLength - this.glyphInfos.length;
      // The array is reallocated when too short or more than 16 entries too long; with 10 slots,
      // text of length 30 reallocates, length 5 keeps it, and 30 slots with length 10 reallocates.
      if(diff > 0 || diff < -16) {
         this.glyphInfos = new GlyphInfo[this.textLength];
      }

      int lines = 1;

      for(int index = 0; index < this.textLength; ++index) {
         this.glyphInfos[index] = this.font.glyphs.get(this.text.charAt(index));
         if(this.glyphInfos[index] == null) {
            // Characters the font lacks are drawn with its missing glyph, which also takes part in
            // measuring.
            this.glyphInfos[index] = this.font.missingGlyph;
            if(DebugLog.enabled) {
               DebugLog.log("TextField", new Object[]{"lost:" + this.text.charAt(index)});
            }
         }

         // The line count is 1 plus each newline, as layoutText starts a line at each.
         if(this.glyphInfos[index].code == 10) {
            ++lines;
         }
      }

      this.lineHeights.setSize(lines);
   }

   private void layoutText() {
      // Glyph metrics are in font units, so each horizontal size is multiplied by this ratio.
      float scale = this.fontSize / this.font.size;
      // A space is half the line height, scaled like the glyphs: lineHeight 24 and fontSize 36
      // give scale 1.5 and round(24*0.5*1.5) = 18.
      float spaceWidth = Math.round(this.font.size * 0.5F * scale);
      int sumIndex = 0;
      float heightSum = 0.0F;
      int line = 0;
      float lineHeight = 0.0F;
      float lineWidth = 0.0F;
      float maxWidth = 0.0F;

      for(int index = 0; index < this.textLength; ++index) {
         GlyphInfo glyph = this.glyphInfos[index];
         // A newline closes the current line: its height is stored and width and height restart.
         if(glyph.code == 10) {
            // an empty line still takes the font's base line height
            if(lineHeight == 0.0F) {
               lineHeight = this.font.ascent;
            }

            this.lineHeights.items[line] = lineHeight;
            ++line;
            lineHeight = 0.0F;
            lineWidth = 0.0F;
         } else {
            // Width counts the glyph's offset plus its advance, which matches how clearDirty moves
            // the pen.
            float glyphWidth = (glyph.offsetX + glyph.advance) * scale;
            float ascent = glyph.lineHeight;
            if(glyph.code == 32) {
               glyphWidth = spaceWidth;
            }

            lineWidth += glyphWidth;
            // Letter spacing follows every character except the text's last, newlines aside, so it
            // also lands at the end of each earlier line.
            if(index != this.textLength - 1) {
               lineWidth += this.letterSpacing;
            }

            if(lineWidth > maxWidth) {
               maxWidth = lineWidth;
            }

            // Heights stay unscaled here and are scaled once at the end.
            if(ascent > lineHeight) {
               lineHeight = ascent;
            }
         }
      }

      // The last line has no ascent fallback, so a trailing newline adds a zero-height line.
      this.lineHeights.items[line] = lineHeight;
      // One line keeps its own height; with more lines the heights are summed and spacing is added
      // between them.
      if(line != 0) {
         for(; sumIndex < this.lineHeights.size; ++sumIndex) {
            heightSum += this.lineHeights.items[sumIndex];
         }

         // Spacing is divided by scale so that after scaling it stays in plain pixels: heights 20
         // and 20, spacing 3, scale 1.5 give 40 + 2 = 42, then 63.
         lineHeight = heightSum + (this.lineHeights.size - 1) * this.lineSpacing / scale;
      }

      this.textWidth = maxWidth;
      float height = this.textHeight = lineHeight * scale;
      // Two pixels of padding on each side match the pen's start at 2 in clearDirty; empty text
      // gives a 4 by 4 box.
      float paddedWidth = maxWidth + 4.0F;
      float paddedHeight = height + 4.0F;
      if(this.overflow == 1) {
         this.setSize(paddedWidth, paddedHeight);
      } else if(this.overflow == 2) {
         this.setHeight(paddedHeight);
      }

   }

   @Override
   public void clearDirty() {
      // each glyph is a quad of 4 vertices with 5 floats each
      if(this.needsRebuild) {
         // Reallocates when quads are short or more than 8 spare: 10 quads of room with 3 glyphs
         // reallocates, with 5 it keeps the array.
         int diff = this.glyphCount - this.vertices.length / 4 / 5;
         if(diff > 0 || diff < -8) {
            this.vertices = new float[this.glyphCount * 4 * 5];
         }

         // A new or refilled array must get its colors again.
         this.colorDirty = true;
      }

      if(this.colorDirty) {
         this.colorDirty = false;
         float[] verts = this.vertices;

         for(int index = 0; index < this.glyphCount; ++index) {
            int offset = index * 4 * 5;
            // packedColor's bits are stored as a float in slot 2 of each of the four vertices.
            float color = Float.intBitsToFloat(this.packedColor);
            verts[offset + 2] = color;
            verts[offset + 7] = color;
            verts[offset + 12] = color;
            verts[offset + 17] = color;
         }
      }

      // Positions are recomputed only when the transform revision moved or the text was rebuilt.
      if(this.lastUpdateId != this.transform.revision || this.needsRebuild) {
         this.lastUpdateId = this.transform.revision;
         float[] verts = this.vertices;
         if(this.needsRebuild) {
            this.needsRebuild = false;
            int quad = 0;

            for(int index = 0; index < this.textLength; ++index) {
               if(this.glyphInfos[index].code != 32 && this.glyphInfos[index].code != 10) {
                  // Spaces and newlines are skipped, so quad numbers follow the visible glyphs in
                  // text order.
                  this.glyphInfos[index].texture.fillVertices(verts, quad * 4 * 5);
                  ++quad;
               }
            }
         }

         if(this.glyphCount >= 0) {
            AffineTransform matrix = this.transform.matrix;
            // Same scale and space width as layoutText, so the pen retraces the measured layout.
            float scale = this.fontSize / this.font.size;
            float spaceWidth = Math.round(this.font.size * 0.5F * scale);
            float m00 = matrix.m00;
            float m10 = matrix.m10;
            float m01 = matrix.m01;
            float m11 = matrix.m11;
            float tx = matrix.tx;
            float ty = matrix.ty;
            float penX = 2.0F;
            float penY = 2.0F;
            float fit = 1.0F;
            if(this.overflow == 3) {
               // shrink the text to fit the available width
               float available = this.sourceWidth - 4.0F;
               // This mode treats sourceWidth as the box width; at width 104 the space available is
               // 100, so a textWidth of 200 gives fit 0.5.
               if(this.textWidth > available) {
                  fit = available / this.textWidth;
                  scale *= fit;
                  spaceWidth *= fit;
               }
            }

            // Align 1 centers the text in the box (in every mode: a box fitted to the text leaves
            // the pen at 2) and 2 pushes the pen toward the right edge, while other values keep it
            // at 2.
            if(this.align == 1) {
               penX = (this.getWidth() - 4.0F - this.textWidth * fit) / 2.0F + 2.0F;
            } else if(this.align == 2) {
               penX = this.getWidth() - 4.0F - this.textWidth * fit + 2.0F + 2.0F;
            }

            // Vertical placement uses textHeight times fit, with the same padding as the
            // horizontal case.
            if(this.valign == 1) {
               penY = (this.getHeight() - 4.0F - this.textHeight * fit) / 2.0F + 2.0F;
            } else if(this.valign == 2) {
               penY = this.getHeight() - 4.0F - this.textHeight * fit + 2.0F + 2.0F;
            }

            int quad = 0;
            int line = 0;

            for(int index = 0; index < this.textLength; ++index) {
               GlyphInfo glyph = this.glyphInfos[index];
               // lineHeight is the current line's stored height, used to put all glyphs on a
               // common bottom line.
               float lineHeight = this.lineHeights.items[line];
               if(glyph.code == 10) {
                  // The next line starts one scaled line height plus unscaled spacing lower, and x
                  // goes back to the left padding.
                  penY += lineHeight * scale + this.lineSpacing;
                  ++line;
                  penX = 2.0F;
               } else if(glyph.code == 32) {
                  // A space moves the pen without drawing.
                  penX = this.letterSpacing + spaceWidth + penX;
               } else {
                  float left = penX + glyph.offsetX * scale;
                  float top = (glyph.offsetY + lineHeight - glyph.lineHeight) * scale + penY;
                  float right = glyph.width * scale + left;
                  float bottom = glyph.height * scale + top;
                  int offset = quad * 4 * 5;
                  // Corners go top-left, top-right, bottom-right, bottom-left, each mapped as x' =
                  // m00*x + m01*y + tx and y' = m10*x + m11*y + ty, with shared products reused.
                  float leftX = m00 * left;
                  float topX = m01 * top;
                  verts[offset + 0] = leftX + topX + tx;
                  float leftY = m10 * left;
                  float topY = top * m11;
                  verts[offset + 1] = leftY + topY + ty;
                  float rightX = m00 * right;
                  verts[offset + 5] = rightX + topX + tx;
                  float rightY = right * m10;
                  verts[offset + 6] = topY + rightY + ty;
                  float bottomX = m01 * bottom;
                  verts[offset + 10] = rightX + bottomX + tx;
                  float bottomY = bottom * m11;
                  verts[offset + 11] = rightY + bottomY + ty;
                  verts[offset + 15] = leftX + bottomX + tx;
                  verts[offset + 16] = leftY + bottomY + ty;
                  DebugLog.applyColor(verts, offset, UiRoot.instance.shaders.debugColor);
                  // The pen moves from the glyph's offset left edge by its scaled advance plus
                  // letter spacing.
                  penX = glyph.advance * scale + left + this.letterSpacing;
                  ++quad;
               }
            }

         }
      }
   }

   /**
    * Only measuring is redone; glyphs keep their lookups, and needsRebuild makes clearDirty
    * rebuild the quads.
    */
   public void setFontSize(float size) {
      if(this.fontSize != size) {
         this.fontSize = size;
         this.needsRebuild = true;
         this.layoutText();
      }

   }

   @Override
   public void onDraw(DrawContext context) {
      // Nothing is drawn with no visible glyphs or no texture; the count is exactly glyphCount
      // quads even if the array is longer.
      if(this.glyphCount > 0 && this.texture != null) {
         context.useBatch(context.batch);
         context.batch.draw(this.texture, this.shader, this.srcBlend, this.dstBlend, this.vertices, this.glyphCount * 4 * 5);
      }

   }

   @Override
   public ShaderProgram loadShader(String shaderName) {
      // The cached shader is returned when given the same String object as last time; a null name
      // clears the shader.
      if(this.shaderName == shaderName) {
         return this.shader;
      } else {
         this.shaderName = shaderName;
         this.shader = shaderName == null?null:UiRoot.instance.shaders.get(shaderName);
         return this.shader;
      }
   }

   @Override
   protected void onDisabledChanged() {
      // While disabled the gray shader replaces the chosen one, and shaderName is kept so that
      // enabling restores it.
      if(this.disabled) {
         this.shader = UiRoot.instance.shaders.grayShader;
      } else {
         this.shader = this.shaderName == null?null:UiRoot.instance.shaders.get(this.shaderName);
      }

   }

   @Override
   public void setBlendMode(BlendMode mode) {
      // The factors are used by onDraw on each draw call.
      this.srcBlend = mode.source;
      this.dstBlend = mode.dest;
   }

   public Label applyTemplateValues() {
      // Each {name} in key is replaced with its value's toString, e.g. "Score: {n}" with n = 5
      // becomes "Score: 5".
      String result = this.key;
      Iterator iterator = this.templateValues.iterator();

      while(iterator.hasNext()) {
         ObjectMap.Entry entry = (ObjectMap.Entry)iterator.next();
         result = result.replace("{" + (String)entry.key + "}", entry.value.toString());
      }

      // updateText is called directly, skipping setText's equality check and localization.
      this.updateText(result == null?"":result);
      return this;
   }

   @Override
   public boolean applyLocalizedText(UiRoot.LocalizedText localized, boolean store) {
      // A null argument reuses the stored localized text; store keeps a new one and turns on
      // language updates.
      if(localized == null) {
         localized = this.localizedText;
      } else if(store) {
         this.localizedText = localized;
         this.enableLanguageUpdate();
      }

      if(localized != null) {
         String language = UiRoot.instance.getLanguage();
         String value = localized.values.get(language);
         // In mode 1 an entry in the common strings for key and the current language wins over the
         // text's own value.
         if(localized.modeFlag == 1 && UiRoot.instance.commonStrings != null && this.key != null) {
            ObjectMap<String, String> translations = UiRoot.instance.commonStrings.get(this.key);
            if(translations != null && translations.containsKey(language)) {
               value = translations.get(language);
            }
         }

         if(value != null) {
            // The localized font is applied before layout so the glyphs come from it.
            this.loadFont(UiRoot.instance.getLocalizedFont());
            // Outside mode 1 the translation becomes key, so templates substitute into translated
            // text.
            if(localized.modeFlag != 1) {
               this.key = value;
            }

            // Both branches lay the text out again through updateText, which does not come back
            // here.
            this.text = null;
            if(this.templated && this.templateValues != null) {
               this.applyTemplateValues();
            } else {
               this.updateText(value);
            }

            return true;
         }
      }

      // With no localized text or no value for the language, the text is left as it was.
      return false;
   }
}
