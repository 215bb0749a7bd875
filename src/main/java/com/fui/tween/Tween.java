package com.fui.tween;

/**
 * One tween on one target: a start delay, then passes of duration seconds, eased by ease. A
 * kind of tween reads its start values in begin() and writes the eased progress in apply(p).
 * loopLimit is the number of passes: 0 and 1 play once, -1 plays forever; the delay runs once.
 */
public class Tween {
   protected TweenTarget host;
   /** 0 idle or stopped, 1 running, -1 done. */
   protected int state;
   /** Delay still to wait before the first pass. */
   protected float delay;
   protected float time;
   protected int loopIndex;
   protected int loopLimit;
   /** Free for an owner that runs the tween by hand (ScrollableListView's page tween). */
   public int active;
   protected float duration;
   protected EaseType ease = EaseType.Linear;
   /** End values as given to the factory or setValues (absolute, or relative for the By kinds). */
   protected float valueX, valueY;
   /** Values read from the target when a pass begins. */
   protected float startX, startY;
   /** Set when the current pass has begun. */
   protected boolean begun;
   private float startDelay;
   long id;
   boolean added;

   public Tween() {
   }

   protected Tween(float duration, float valueX, float valueY, EaseType ease) {
      this.duration = duration;
      this.valueX = valueX;
      this.valueY = valueY;
      this.ease = ease;
   }

   public Tween setDelay(float delay) {
      this.delay = this.startDelay = delay;
      return this;
   }

   public Tween setRepeat(int plays) {
      this.loopLimit = plays;
      return this;
   }

   public void setTarget(TweenTarget target) {
      this.host = target;
   }

   /** New end values, used from the next pass on. */
   public void setValues(float... values) {
      this.valueX = values[0];
      if (values.length > 1) {
         this.valueY = values[1];
      }
   }

   public Tween start() {
      this.time = 0;
      this.state = 1;
      this.delay = this.startDelay;
      this.loopIndex = 0;
      this.begun = false;
      return this;
   }

   public void update(float dt) {
      step(dt);
   }

   /**
    * Runs dt seconds. Returns the time left over when the tween ends in this step, else -1.
    * Time left over at the end of a pass carries into the next one; a pass that takes no time
    * runs once per step.
    */
   protected float step(float dt) {
      if (state != 1) {
         return -1;
      }
      if (delay > 0) {
         delay -= dt;
         if (delay > 0) {
            return -1;
         }
         dt = -delay;
         delay = 0;
      }
      while (true) {
         float rest = pass(dt);
         if (rest < 0 || state != 1) {
            return -1;
         }
         if (loopLimit != -1 && ++loopIndex >= loopLimit) {
            loopIndex = 0;
            state = -1;
            return rest;
         }
         time = 0;
         begun = false;
         if (rest >= dt) {
            return -1;
         }
         dt = rest;
      }
   }

   /** Runs dt seconds of the current pass; returns the time left over once it ends, else -1. */
   protected float pass(float dt) {
      if (!begun) {
         begun = true;
         begin();
      }
      time += dt;
      if (time < duration) {
         apply(ease.apply(time / duration));
         return -1;
      }
      apply(1);
      return time - duration;
   }

   protected void begin() {
   }

   protected void apply(float p) {
   }

   public void reset() {
      this.state = 0;
      this.time = 0;
      this.loopIndex = 0;
      this.begun = false;
   }

   public void stop() {
      this.state = 0;
   }

   public boolean isCompleted() {
      return state == -1;
   }
}
