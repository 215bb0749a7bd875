/*
 * Render stage that resets the colour and stencil buffers to opaque black when the draw context
 * begins it. The depth buffer is not cleared.
 */
package com.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * The first render stage: clears the screen to black each frame.
 */
public class StageClear implements DrawContext.Stage {
   @Override
   public void begin(DrawContext context) {
      Gdx.gl.glClearColor(0, 0, 0, 1);
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
   }
}
