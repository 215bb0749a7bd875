/*
 * Holds GL source and destination blend factors; NORMAL mixes by source alpha, result = src × a +
 * dst × (1 − a).
 */
package com.ui;

import com.badlogic.gdx.graphics.GL20;

/**
 * A pair of GL blend factors for source and destination colour.
 */
public class BlendMode {
   public static final BlendMode NORMAL = new BlendMode(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
   public final int source;
   public final int dest;

   public BlendMode(int source, int dest) {
      this.source = source;
      this.dest = dest;
   }
}
