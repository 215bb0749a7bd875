/*
 * After the loader sets its image, centres the loaded content by putting its middle pivot at half
 * the item's width and height.
 */
package unnamed;

import com.ui.ImageLoader;
import com.ui.Widget;

/**
 * A plane icon node (component "PlaneUnlockItem"): a loader whose plane image, set by url, sits
 * centred in the item's box.
 */
public class PlaneUnlockItem extends ImageLoader {
   @Override
   public void applyIcon(String url) {
      super.applyIcon(url);
      Widget content = getContent();
      // With no content, nothing is moved.
      if (content != null) {
         content.setPivotEnabled(0.5f, 0.5f, true);
         content.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
      }
   }
}
