package com.fui.tween;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.function.Consumer;

/**
 * Makes tweens. Durations are in seconds; To kinds end at the given value, By kinds add it to the
 * value read when the tween begins. A tween is run by adding it to a target
 * (Widget.addTween).
 */
public class TweenFactory {
   private static final int POSITION = 0, SCALE = 1, ALPHA = 2, ROTATION = 3, SIZE = 4, FILL = 5;

   public static Tween moveTo(float duration, float x, float y) {
      return moveTo(duration, x, y, EaseType.Linear);
   }

   public static Tween moveTo(float duration, float x, float y, EaseType ease) {
      return new Property(POSITION, false, duration, x, y, ease);
   }

   public static Tween moveBy(float duration, float dx, float dy) {
      return moveBy(duration, dx, dy, EaseType.Linear);
   }

   public static Tween moveBy(float duration, float dx, float dy, EaseType ease) {
      return new Property(POSITION, true, duration, dx, dy, ease);
   }

   public static Tween scaleTo(float duration, float scale) {
      return scaleTo(duration, scale, scale, EaseType.Linear);
   }

   public static Tween scaleTo(float duration, float scale, EaseType ease) {
      return scaleTo(duration, scale, scale, ease);
   }

   public static Tween scaleTo(float duration, float scaleX, float scaleY, EaseType ease) {
      return new Property(SCALE, false, duration, scaleX, scaleY, ease);
   }

   public static Tween scaleBy(float duration, float amount) {
      return new Property(SCALE, true, duration, amount, amount, EaseType.Linear);
   }

   public static Tween fadeTo(float duration, float alpha) {
      return fadeTo(duration, alpha, EaseType.Linear);
   }

   public static Tween fadeTo(float duration, float alpha, EaseType ease) {
      return new Property(ALPHA, false, duration, alpha, 0, ease);
   }

   public static Tween rotateTo(float duration, float degrees) {
      return rotateTo(duration, degrees, EaseType.Linear);
   }

   public static Tween rotateTo(float duration, float degrees, EaseType ease) {
      return new Property(ROTATION, false, duration, degrees, 0, ease);
   }

   /** Turns to degrees after delay seconds. */
   public static Tween rotateTo(float duration, float degrees, float delay) {
      return rotateTo(duration, degrees).setDelay(delay);
   }

   public static Tween rotateBy(float duration, float degrees) {
      return new Property(ROTATION, true, duration, degrees, 0, EaseType.Linear);
   }

   /** Turns by degrees after delay seconds. */
   public static Tween rotateBy(float duration, float delay, float degrees) {
      return rotateBy(duration, degrees).setDelay(delay);
   }

   public static Tween size(float duration, float width, float height, EaseType ease) {
      return new Property(SIZE, false, duration, width, height, ease);
   }

   /** Tweens the fill of a progress bar or filled image. */
   public static Tween fillTo(float duration, float amount) {
      return fillTo(duration, amount, EaseType.Linear);
   }

   public static Tween fillTo(float duration, float amount, EaseType ease) {
      return new Property(FILL, false, duration, amount, 0, ease);
   }

   /** Scales up by amount and back, along a half sine. */
   public static Tween pulse(float duration, final float amount) {
      return new Tween(duration, amount, amount, EaseType.Linear) {
         @Override
         protected void begin() {
            startX = host.getScaleX();
            startY = host.getScaleY();
         }

         @Override
         protected void apply(float p) {
            float k = p >= 1 ? 0 : (float) Math.sin(Math.PI * p);
            host.setScaleXY(startX + valueX * k, startY + valueY * k);
         }
      };
   }

   /** Shakes the position by up to amplitudeX, amplitudeY, fading out, and ends where it began. */
   public static Tween shake(float duration, float amplitudeX, float amplitudeY) {
      return new Tween(duration, amplitudeX, amplitudeY, EaseType.Linear) {
         @Override
         protected void begin() {
            startX = host.getX();
            startY = host.getY();
         }

         @Override
         protected void apply(float p) {
            float k = 1 - p;
            host.setPosition(startX + MathUtils.random(-valueX, valueX) * k, startY + MathUtils.random(-valueY, valueY) * k);
         }
      };
   }

   /** Quadratic Bezier move from the current position through control point (cx, cy). */
   public static Tween bezierTo(float duration, float cx, float cy, float x, float y) {
      return new Bezier(duration, Float.NaN, Float.NaN, cx, cy, Float.NaN, Float.NaN, x, y);
   }

   /** Cubic Bezier move from the current position. */
   public static Tween bezierTo(float duration, Vector2 control1, Vector2 control2, Vector2 end) {
      return new Bezier(duration, Float.NaN, Float.NaN, control1.x, control1.y, control2.x, control2.y, end.x, end.y);
   }

   /**
    * Cubic Bezier from (x0, y0) to (x1, y1). Each control point lies at a fraction (along1,
    * along2) of the straight line, pushed sideways by a fraction (side1, side2) of its length, to
    * the left of the direction of travel for sign 1 and to the right for -1.
    */
   public static Tween curveTo(float duration, float x0, float y0, float x1, float y1, float along1, float side1,
         float along2, float side2, int sign) {
      float dx = x1 - x0, dy = y1 - y0;
      return new Bezier(duration, x0, y0, x0 + dx * along1 - dy * side1 * sign, y0 + dy * along1 + dx * side1 * sign,
            x0 + dx * along2 - dy * side2 * sign, y0 + dy * along2 + dx * side2 * sign, x1, y1);
   }

   /** Moves to (x, y) in jumps hops of the given height (negative is up on screen). */
   public static Tween jumpTo(float duration, float x, float y, final float height, final int jumps) {
      return new Property(POSITION, false, duration, x, y, EaseType.Linear) {
         @Override
         protected void apply(float p) {
            float hop = (p * jumps) % 1;
            host.setPosition(startX + (valueX - startX) * p, startY + (valueY - startY) * p + height * 4 * hop * (1 - hop));
         }
      };
   }

   /** Moves to (x, y) swinging sideways by amplitude in waves whole sine waves. */
   public static Tween moveWave(float duration, float x, float y, final float amplitude, final int waves) {
      return new Property(POSITION, false, duration, x, y, EaseType.Linear) {
         @Override
         protected void apply(float p) {
            float dx = valueX - startX, dy = valueY - startY;
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            float k = p >= 1 || length == 0 ? 0 : amplitude * (float) Math.sin(2 * Math.PI * waves * p) / length;
            host.setPosition(startX + dx * p - dy * k, startY + dy * p + dx * k);
         }
      };
   }

   /** Waits duration seconds. */
   public static Tween delay(float duration) {
      return new Tween(duration, 0, 0, EaseType.Linear);
   }

   /** Calls back at once, with the callback tween. */
   public static Tween callback(final Consumer<Tween> callback) {
      return new Tween() {
         @Override
         protected void apply(float p) {
            callback.accept(this);
         }
      };
   }

   public static Tween callback(Runnable callback) {
      return callback(tween -> callback.run());
   }

   /** Calls back after delay seconds. */
   public static Tween delayCall(float delay, Consumer<Tween> callback) {
      return callback(callback).setDelay(delay);
   }

   public static Tween delayCall(float delay, Runnable callback) {
      return callback(callback).setDelay(delay);
   }

   /** Disposes of the target. */
   public static Tween remove() {
      return new Tween() {
         @Override
         protected void apply(float p) {
            host.dispose();
         }
      };
   }

   /** Runs the tweens one after another on the target. */
   public static Tween sequence(final Tween... tweens) {
      return new Tween() {
         int index;

         @Override
         protected float pass(float dt) {
            if (!begun) {
               begun = true;
               index = 0;
            }
            while (index < tweens.length) {
               Tween tween = tweens[index];
               if (tween.state != 1) {
                  tween.host = host;
                  tween.start();
               }
               dt = tween.step(dt);
               if (dt < 0 || state != 1) {
                  return -1;
               }
               index++;
            }
            return dt;
         }
      };
   }

   /** Runs the tweens together on the target; it ends with the last of them. */
   public static Tween parallel(final Tween... tweens) {
      return new Tween() {
         @Override
         protected float pass(float dt) {
            if (!begun) {
               begun = true;
               for (Tween tween : tweens) {
                  tween.host = host;
                  tween.start();
               }
            }
            float rest = dt;
            boolean running = false;
            for (Tween tween : tweens) {
               if (tween.state == 1) {
                  float left = tween.step(dt);
                  if (left < 0) {
                     running = true;
                  } else {
                     rest = Math.min(rest, left);
                  }
               }
            }
            return running || state != 1 ? -1 : rest;
         }
      };
   }

   /** Tweens one property of the target, to a value or by an amount. */
   private static class Property extends Tween {
      final int property;
      final boolean relative;
      float endX, endY;

      Property(int property, boolean relative, float duration, float valueX, float valueY, EaseType ease) {
         super(duration, valueX, valueY, ease);
         this.property = property;
         this.relative = relative;
      }

      @Override
      protected void begin() {
         switch (property) {
            case POSITION: startX = host.getX(); startY = host.getY(); break;
            case SCALE: startX = host.getScaleX(); startY = host.getScaleY(); break;
            case ALPHA: startX = host.getAlpha(); break;
            case ROTATION: startX = host.getRotation(); break;
            case SIZE: startX = host.getWidth(); startY = host.getHeight(); break;
            default: startX = host.getFillAmount(); break;
         }
         endX = relative ? startX + valueX : valueX;
         endY = relative ? startY + valueY : valueY;
      }

      @Override
      protected void apply(float p) {
         float x = startX + (endX - startX) * p;
         float y = startY + (endY - startY) * p;
         switch (property) {
            case POSITION: host.setPosition(x, y); break;
            case SCALE: host.setScaleXY(x, y); break;
            case ALPHA: host.setAlpha(x); break;
            case ROTATION: host.setRotation(x); break;
            case SIZE: host.setSize(x, y); break;
            default: host.setFillAmount(x); break;
         }
      }
   }

   /** Cubic Bezier move; a NaN start is the position when it begins, a NaN second control point
    * makes the curve quadratic. */
   private static class Bezier extends Tween {
      final float[] points;
      float c1x, c1y, c2x, c2y;

      Bezier(float duration, float... points) {
         super(duration, points[6], points[7], EaseType.Linear);
         this.points = points;
      }

      @Override
      protected void begin() {
         float[] p = points;
         startX = Float.isNaN(p[0]) ? host.getX() : p[0];
         startY = Float.isNaN(p[1]) ? host.getY() : p[1];
         if (Float.isNaN(p[4])) {
            c1x = startX + (p[2] - startX) * 2 / 3;
            c1y = startY + (p[3] - startY) * 2 / 3;
            c2x = valueX + (p[2] - valueX) * 2 / 3;
            c2y = valueY + (p[3] - valueY) * 2 / 3;
         } else {
            c1x = p[2];
            c1y = p[3];
            c2x = p[4];
            c2y = p[5];
         }
      }

      @Override
      protected void apply(float t) {
         float u = 1 - t;
         float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
         host.setPosition(a * startX + b * c1x + c * c2x + d * valueX, a * startY + b * c1y + c * c2y + d * valueY);
      }
   }
}
