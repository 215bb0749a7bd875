/*
 * create maps a TrackActionType to its command subclass. The subclass keeps the value or range it
 * is given and later writes it onto a Widget as a transition plays.
 */
package com.ui;

/**
 * What a transition track does to its target: setRange for a tween between two values, setFinal
 * for an instant value; apply runs when a pass begins, applyAt at each (eased) progress.
 */
abstract class Command {
   Object target;

   /**
    * These hooks do nothing here; each subclass overrides only the ones it needs.
    */
   void setRange(Object from, Object to) {
   }

   void setFinal(Object value) {
   }

   void apply(Widget widget) {
   }

   void applyAt(Widget widget, float progress) {
   }

   /** The command for a track type, or null for the types no command plays. */
   static Command create(TrackActionType type) {
      switch (type) {
      case XY: return new XYTween();
      case Scale: return new ScaleTween();
      case Animation: return new AnimationCommand();
      case Color: return new ColorTweenAction();
      case Size: case Pivot: case Alpha: case Rotation: case Visible: case Sound: case Text: case Icon:
         return new ValueCommand(type);
      default: return null;
      }
   }
}
