package com.fui.tween;

import com.badlogic.gdx.utils.LongMap;

/**
 * What a tween moves: com.ui.Widget extends it, and its public accessors are these (also read by
 * DebugLog's layout helpers). tweens holds the tweens TweenManager runs on this target, by id.
 */
public abstract class TweenTarget {
   public LongMap<Tween> tweens = null;

   public abstract float getX();

   public abstract float getY();

   public abstract void setPosition(float x, float y);

   public abstract float getScaleX();

   public abstract float getScaleY();

   public abstract void setScaleXY(float scaleX, float scaleY);

   public abstract float getAlpha();

   public abstract void setAlpha(float alpha);

   public abstract float getRotation();

   public abstract void setRotation(float rotation);

   public abstract float getWidth();

   public abstract float getHeight();

   public abstract void setSize(float width, float height);

   /** Pivot as a fraction of the size; 0 when the pivot is not the anchor. */
   public abstract float getPivotX();

   public abstract float getPivotY();

   public abstract void dispose();

   /** Fill of a progress bar or filled image; targets without one ignore it. */
   public float getFillAmount() {
      return 0;
   }

   public void setFillAmount(float amount) {
   }
}
