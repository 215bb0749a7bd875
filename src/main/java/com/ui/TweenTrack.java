/*
 * Binds a stored ActionTrack to a command. init creates the command and gives it either the tween
 * range or the final value. begin points the command at the target and applies the start values.
 * applyProgress turns the clock into eased progress on each call.
 */
package com.ui;

/** A transition track at run time: its command on its target, per ActorTween pass. */
class TweenTrack {
   Widget target;
   Object owner;
   /** 1 running, -1 done with this pass. */
   int state;
   TrackActionType actionType;
   ActionTrack data;
   Command command;

   void init(ActionTrack data) {
      this.data = data;
      this.actionType = data.actionType;
      this.command = Command.create(data.actionType);
      // The null checks below cover a track kind for which Command.create gives no command.
      this.owner = this.command;
      if (command != null) {
         if (data.transition != null) {
            command.setRange(data.transition.startValue, data.transition.endValue);
         } else {
            command.setFinal(data.value);
         }
      }
   }

   /** Readies the track for a pass: it runs again and its command takes its start values. */
   void begin() {
      state = 1;
      if (command != null) {
         command.target = target;
         command.apply(target);
      }
   }

   void applyProgress(ActorTween tween, float time) {
      // Before its start time a track changes nothing and stays running.
      if (time < data.startTime) {
         return;
      }
      if (command != null) {
         float p = 1;
         // Progress is 1 for tracks that are not tweens and once endTime is reached, so the last
         // frame lands exactly on the end value. Example: start 1, duration 2 and time 2 give 0.5
         // before easing.
         if (data.transition != null && time < data.endTime) {
            p = data.transition.easeFunction.apply((time - data.startTime) / data.duration);
         }
         command.applyAt(target, p);
      }
      if (time >= data.endTime) {
         state = -1;
      }
   }

   /** Ends a shake; shake tracks are not played (no command), so nothing is left to undo. */
   void shake() {
   }
}
