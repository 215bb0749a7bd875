package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mopub.common.XFHfypSU;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdSceneTest {

   /**
    * Under the manifest's MainApp, the reward scene (ad 22007) and the system scene (ad 22016),
    * configured and switched on, get the unlock broadcast: the reward scene enters (the invisible
    * activity starts), the system scene requests an ad. With no ad service the request ends as
    * "not loaded" through its listener, so nothing more is shown or scheduled.
    */
   @Test
   public void unlockRunsTheScenesToNoAd() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      for (int id : new int[] {7, 22007, 22016}) {
         ConfigRepository.getInstance().put(id, new com.mopub.mobileads.a(new JSONObject("{\"state\":1}")));
      }
      AdSlotController.getInstance().configure(7, null, null, false);
      SysSceneManager.getInstance().configure(7, null, null, false);

      app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

      assertEquals(XFHfypSU.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      assertNull(shadowOf(app).getNextStartedActivity());
      assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
   }
}
