/*
 * Draws one buff's chip: the icon, with the multiplier at its top-right and the time left centred
 * below it. The constructor finds the icon through the buff box metas whose key equals buffKey,
 * then sizes the chip to the icon so the labels can be placed against its edges. updateCountdown
 * reads the player's live BuffBoxData each time it is called, and nothing here schedules it, so
 * the owner must call it to keep the time current.
 */
package unnamed;

import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.PlaneGame;
import com.norrivex.merge.plane.tycoon.Player;
import com.ui.DebugLog;
import com.ui.ImageObject;
import com.ui.Label;
import com.ui.Widget;

/** The HUD chip of one buff (a BuffType name): its icon, its multiplier and the time left. */
public class BuffBoxWidget extends Widget {
   private final String buffKey;
   private final Player player;
   private final Label multipleText;
   final Label timeText;

   public BuffBoxWidget(String buffKey) {
      this.buffKey = buffKey;
      player = ((PlaneGame) stage).player;
      String icon = null;
      // The first meta with a matching key supplies the icon file name.
      for (JsonMeta.BuffBoxMeta meta : player.metaData.buffBoxMetas.values()) {
         if (buffKey.equals(meta.key)) {
            icon = meta.icon;
            break;
         }
      }
      ImageObject image = new ImageObject("space_main/img/盒子系统/" + icon);
      addChild(image);
      setSize(image.getWidth(), image.getHeight());
      // The manager places the chip by its centre, 40 px in from the right edge.
      setPivotEnabled(0.5f, 0.5f, true);
      multipleText = new Label("space_font/default", "");
      multipleText.setFontSize(18);
      // Pivot (1, 0) at (width, 0) pins the label's top-right corner to the chip's top-right, so
      // longer text grows leftward.
      multipleText.setPivotEnabled(1f, 0f, true);
      multipleText.setPosition(getWidth(), 0);
      addChild(multipleText);
      timeText = new Label("space_font/default", "");
      timeText.setFontSize(18);
      timeText.setPivotEnabled(0.5f, 0f, true);
      // Centred horizontally and hung from the chip's bottom edge, so the time sits just under the
      // icon.
      timeText.setPosition(getWidth() * 0.5f, getHeight());
      addChild(timeText);
      // Called once here so both labels show text before the first outside update.
      updateCountdown();
   }

   /** Shows the buff's time left as mm:ss and its multiplier. */
   public void updateCountdown() {
      Player.BuffBoxData data = player.gameData.buffBoxDataMap.get(buffKey);
      // Missing data or a negative duration both show as 0 seconds.
      int seconds = data != null ? Math.max(data.duration, 0) : 0;
      timeText.setText(DebugLog.format(seconds, "m:s"));
      multipleText.setText("x" + (data != null ? data.multiple : 1));
   }
}
