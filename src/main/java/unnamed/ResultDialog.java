/*
 * A CommonPromptPanel whose type is fixed when it is built. setResult turns a ResultCode into the
 * player's tip text and sends it through setMessage, so type 2 treats even a tip as an icon url.
 */
package unnamed;

import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.ResultCode;
import com.ui.Label;

/**
 * The result toast: a rising prompt with the tip text of a result code, or a given message and
 * title. Type 2 carries an image: its message is the url of the icon shown.
 */
public class ResultDialog extends CommonPromptPanel {
   private final int type;

   public ResultDialog() {
      // Type 0 shows the message as text.
      this(0);
   }

   public ResultDialog(int type) {
      this.type = type;
   }

   public void setResult(ResultCode code) {
      setMessage(((PlaneGame) stage).player.getTip(code));
   }

   @Override
   public void setMessage(String message) {
      // For type 2 the string goes to the icon loader, not to the text.
      if (type == 2) {
         findChild("icon").applyIcon(message);
      } else {
         super.setMessage(message);
      }
   }

   public void setTitle(String title) {
      ((Label) findChild("title")).setText(title);
   }
}
