/*
 * Drives one widget property per TrackActionType. setRange makes the command a tween between two
 * settings objects, and setFinal makes it a jump to a single value. applyAt interpolates the
 * numeric kinds linearly and fires the one-shot kinds only at progress 1.
 */
package com.ui;

/** The single-property track types: size, pivot, alpha, rotation, visible, sound, text, icon. */
class ValueCommand extends Command {
   final TrackActionType type;
   Object from;
   Object to;
   boolean tween;

   ValueCommand(TrackActionType type) {
      this.type = type;
   }

   @Override
   void setRange(Object from, Object to) {
      this.from = from;
      this.to = to;
      this.tween = true;
   }

   @Override
   void setFinal(Object value) {
      this.to = value;
   }

   @Override
   void applyAt(Widget widget, float p) {
      // A command that is not a tween does nothing until progress reaches 1.
      if (!tween && p < 1) {
         return;
      }
      switch (type) {
      case Size: {
         // Without a tween, a and b are the same value, so any p gives that value. Example: width
         // 100 to 300 at p 0.25 gives 150.
         SizeSettings a = (SizeSettings) (tween ? from : to), b = (SizeSettings) to;
         widget.setSize(a.width + (b.width - a.width) * p, a.height + (b.height - a.height) * p);
         break;
      }
      case Pivot: {
         PivotSettings a = (PivotSettings) (tween ? from : to), b = (PivotSettings) to;
         widget.setPivot(a.x + (b.x - a.x) * p, a.y + (b.y - a.y) * p);
         break;
      }
      case Alpha: {
         float a = ((AlphaSettings) (tween ? from : to)).alpha, b = ((AlphaSettings) to).alpha;
         widget.setAlpha(a + (b - a) * p);
         break;
      }
      case Rotation: {
         float a = ((RotationSettings) (tween ? from : to)).rotation, b = ((RotationSettings) to).rotation;
         widget.setRotation(a + (b - a) * p);
         break;
      }
      // The one-shot kinds act only at exactly 1, which TweenTrack passes at or after endTime.
      case Visible:
         if (p == 1) widget.setVisible(((VisibleSettings) to).visible);
         break;
      case Sound:
         if (p == 1) widget.stage.soundPlayer.playSound(((SoundSettings) to).name);
         break;
      case Text:
         if (p == 1) widget.applyText(((TextSettings) to).text);
         break;
      // Any type not listed above lands here and is treated as an icon, with a cast to
      // IconSettings.
      default:
         if (p == 1) widget.applyIcon(((IconSettings) to).name);
         break;
      }
   }
}
