package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mopub.common.XFHfypSU;
import com.orange.integral.kit.MainReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdSceneTest {

   /**
    * The reward scene (ad 22007), configured and switched on, gets the screen-on broadcast through
    * MainReceiver: it enters (the invisible activity starts) and requests an ad. With no ad
    * service the request ends as "not loaded" through its listener; the retry it schedules finds
    * no ad either, so nothing more is shown or scheduled.
    */
   @Test
   public void screenOnRunsTheRewardSceneToNoAd() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      com.facebook.internal.PVvaQ.init(app);
      ConfigRepository.getInstance().put(7, new com.mopub.mobileads.a(new JSONObject("{\"state\":1}")));
      ConfigRepository.getInstance().put(22007, new com.mopub.mobileads.a(new JSONObject("{\"state\":1}")));
      AdSlotController.getInstance().configure(7, null, null, false);

      new MainReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

      assertEquals(XFHfypSU.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      assertNull(shadowOf(app).getNextStartedActivity());
      assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
   }
}
