/*
 * Starts the Android app under Robolectric and checks that the manifest launches MainApp and that
 * its label equals the app_name string from R.
 */
package com.norrivex.merge.plane.tycoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalranix.drawable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {
   @Test
   public void manifestStartsMainAppAndItsLabelResolvesThroughR() {
      Application app = RuntimeEnvironment.getApplication();
      assertTrue(app instanceof MainApp);
      assertEquals(app.getString(R.string.app_name),
            app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString());
   }
}
