/*
 * Extends the timed tip panel with one line of text: setData keeps data[1], and onLayout writes it
 * into the template's "text" label after the parent has laid out the rest. setData must therefore
 * run before layout.
 */
package unnamed;

import com.ui.Label;

/** The "buff obtained" tip: an icon and its text, gone after a second (see SpecialPlaneTipPanel). */
public class BuffTipDialog extends SpecialPlaneTipPanel {
   private String text;

   public BuffTipDialog() {
      super("space_main/界面/获得BUFF提示");
   }

   /** data[0] is the icon url, data[1] the text. */
   @Override
   public void setData(Object[] data) {
      super.setData(data);
      text = (String) data[1];
   }

   @Override
   protected void onLayout() {
      super.onLayout();
      ((Label) findChild("text")).setText(text);
   }
}
