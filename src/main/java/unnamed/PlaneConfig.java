package unnamed;

import com.airbnb.lottie.model.DocumentData;

/** A text document of a text layer: text, font, size, justification, spacing and colours. */
public class PlaneConfig extends DocumentData {

   public PlaneConfig(String text, String fontName, double size, int justification, int tracking,
         double lineHeight, double baselineShift, int color, int strokeColor, int strokeWidth,
         boolean strokeOverFill) {
      super(text, fontName, size, justification, tracking, lineHeight, baselineShift, color,
            strokeColor, strokeWidth, strokeOverFill);
   }
}
