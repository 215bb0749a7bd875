// Stand-in for the ad SDK's GDPR consent dialog (not on Maven Central): asks the user and stores
// the answer through AdConsentManager. No privacy-policy button: its URL would come from the SDK
// config, which does not ship.
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentDialog {
   private final AlertDialog dialog;

   public ConsentDialog(final Activity activity) {
      dialog = new AlertDialog.Builder(activity)
            .setTitle("Personalized ads")
            .setMessage("Allow this app and its ad partners to use your data to show personalized ads?")
            .setCancelable(false)
            .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface d, int which) {
                  answer(true);
               }
            })
            .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface d, int which) {
                  answer(false);
               }
            })
            .create();
   }

   private static void answer(boolean accepted) {
      AdConsentManager.setDoNotSell(accepted);
      AdConsentManager.setPersonalized(accepted);
      AdConsentManager.setConsentShown(true);
   }

   public void show() {
      dialog.show();
   }
}
