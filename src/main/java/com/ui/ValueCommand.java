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
      if (!tween && p < 1) {
         return;
      }
      switch (type) {
      case Size: {
         ScaleSettings a = (ScaleSettings) (tween ? from : to), b = (ScaleSettings) to;
         widget.setSize(a.startValue + (b.startValue - a.startValue) * p, a.endValue + (b.endValue - a.endValue) * p);
         break;
      }
      case Pivot: {
         PivotSettings a = (PivotSettings) (tween ? from : to), b = (PivotSettings) to;
         widget.setPivot(a.x + (b.x - a.x) * p, a.y + (b.y - a.y) * p);
         break;
      }
      case Alpha: {
         float a = ((TimeScaleReader) (tween ? from : to)).timeScale, b = ((TimeScaleReader) to).timeScale;
         widget.setAlpha(a + (b - a) * p);
         break;
      }
      case Rotation: {
         float a = ((FloatCopy) (tween ? from : to)).value, b = ((FloatCopy) to).value;
         widget.setRotation(a + (b - a) * p);
         break;
      }
      case Visible:
         if (p == 1) widget.setVisible(((ShapeConverter) to).visible);
         break;
      case Sound:
         if (p == 1) widget.stage.layoutManager.playSound(((NamedScale) to).name);
         break;
      case Text:
         if (p == 1) widget.onLoadStyle(((TextSettings) to).text);
         break;
      default:
         if (p == 1) widget.onNameSet(((SkinName) to).name);
         break;
      }
   }
}
