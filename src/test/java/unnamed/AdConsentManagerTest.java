package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.facebook.internal.PVvaQ;
import com.ully.android.ConsentNotifier;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdConsentManagerTest {

   /**
    * No GDPR answer from the (absent) ad SDK and a locale without a country: the consent dialog
    * shows on resume, and the user's answer is kept and broadcast.
    */
   @Test
   @Config(qualifiers = "en")
   public void consentDialogStoresTheUsersAnswer() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      AdConsentManager.getInstance().init(RuntimeEnvironment.getApplication());
      AdConsentManager.onActivityResumed(activity);
      shadowOf(Looper.getMainLooper()).idle();

      AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      assertTrue(AdConsentManager.isConsentRequired());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();

      assertFalse(AdConsentManager.isConsentRequired());
      assertTrue(AdConsentManager.isPersonalized());
      assertEquals(true, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getBooleanExtra("consent", false));
      assertEquals(ConsentNotifier.ACTION, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
      // once answered it is not asked again
      AdConsentManager.onActivityResumed(Robolectric.buildActivity(Activity.class).setup().get());
      assertEquals(dialog, ShadowAlertDialog.getLatestDialog());
   }

   /** The ad SDK's once-a-day check: only the first call of the day says so. */
   @Test
   public void theFirstCheckOfTheDayIsTheFirstOnly() throws Exception {
      PVvaQ.init(RuntimeEnvironment.getApplication());
      assertTrue(CooldownStore.isFirstCheckToday("dayCheck"));
      // the day is stored on the SDK's background thread
      CountDownLatch stored = new CountDownLatch(1);
      BackgroundExecutor.execute(stored::countDown);
      stored.await(5, TimeUnit.SECONDS);
      assertFalse(CooldownStore.isFirstCheckToday("dayCheck"));
   }
}
