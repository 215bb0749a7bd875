/*
 * Owns the shaders that widgets draw with. init builds the batch's default shader and a grayscale
 * shader that shares its vertex source, and stores both by name for get. dispose frees them. get
 * returns null until init has run with a GL context. After dispose, defaultShader is null again,
 * so the next init compiles both shaders anew.
 */
package com.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The widgets' shaders, by name ("default", "gray"), compiled on first use. A widget with a null
 * shader draws with the batch's default one; a disabled widget draws with grayShader.
 */
public class ShaderRegistry {
   /**
    * Fragment source for grayShader. It multiplies the vertex colour by the texel, then replaces
    * rgb with a weighted luminance of it and keeps the alpha.
    */
   private static final String GRAY_FRAGMENT = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
         + "varying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\n"
         + "void main() {\n  vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
         + "  float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n  gl_FragColor = vec4(g, g, g, c.a);\n}\n";
   public ShaderProgram defaultShader;
   public ShaderProgram grayShader;
   /** When set, Label tints every glyph quad with it (a debug aid). */
   public Color debugColor;
   /** When set, the nine-slice image logs its quads (a debug aid). */
   public boolean quadLog;
   private final ObjectMap<String, ShaderProgram> shaders = new ObjectMap<>();

   /** Compiles the two shaders; needs a GL context, so the DrawContext calls it on first begin. */
   void init() {
      // The null check means only the first call after construction or after dispose compiles
      // anything. Later calls do nothing.
      if (defaultShader == null) {
         defaultShader = SpriteBatch.createDefaultShader();
         grayShader = new ShaderProgram(defaultShader.getVertexShaderSource(), GRAY_FRAGMENT);
         // A failed compile throws with the driver's log before either shader is put in the map,
         // so get finds neither shader.
         if (!grayShader.isCompiled()) {
            throw new GdxRuntimeException("gray shader: " + grayShader.getLog());
         }
         shaders.put("default", defaultShader);
         shaders.put("gray", grayShader);
      }
   }

   public ShaderProgram get(String name) {
      return shaders.get(name);
   }

   public void dispose() {
      for (ShaderProgram shader : shaders.values()) {
         shader.dispose();
      }
      shaders.clear();
      defaultShader = grayShader = null;
   }
}
