// Stand-in for the attribution SDK's base view (not on Maven Central): a view with a conversion
// config whose build() gives the values to send.
package unnamed;

import android.content.Context;
import android.view.View;

public class ThemeBaseView extends View {
   public static class Config {
      private final ConversionValues values = new ConversionValues();

      public ConversionValues build() {
         return values;
      }
   }

   private final Config config = new Config();

   public ThemeBaseView(Context context) {
      super(context);
   }

   public Config getConfig() {
      return config;
   }
}
