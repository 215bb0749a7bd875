/*
 * A draw stage that turns the stencil test off as the widgets start to draw, then resets stencil
 * and colour-mask state once they are done.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.ui.DrawContext;

/**
 * The render stage for masked widgets (Widget.drawMasked, the guide layer's hole): a masked draw
 * leaves the stencil test, its write mask and clear value behind, so after the widgets are drawn
 * each frame this puts them back, and the next frame's clears reach the stencil buffer again.
 */
public class MaskLayer implements DrawContext.Stage {
   @Override
   public void begin(DrawContext context) {
      Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
   }

   @Override
   public void end(DrawContext context) {
      // Flushes batched draws first, so they still render with the masked state before it is
      // reset.
      context.flush();
      Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
      // Write mask 0xFF lets a later stencil clear touch every bit, and 0 is the value that clear
      // writes.
      Gdx.gl.glStencilMask(0xFF);
      Gdx.gl.glClearStencil(0);
      Gdx.gl.glColorMask(true, true, true, true);
   }
}
