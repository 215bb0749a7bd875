/*
 * Feeds install-referrer intents straight to GaReferReceiver.onReceive and checks the static
 * ReferrerState, the ReferrerStore, the intent passed on to AnalyticsReceiver and the callback
 * calls recorded in a list. ReferrerState is static and shared between tests, so each test resets
 * it first. The delayed fallback is released by idling Robolectric's paused main looper for a set
 * number of milliseconds.
 */
package com.ralronex.wheel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.AnalyticsReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import unnamed.ReferrerCallback;
import unnamed.ReferrerState;
import unnamed.ReferrerStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GaReferReceiverTest {

   /**
    * With its keys hidden (""), the referrer extra is read under "", the UTM check matches and
    * applies a primary referrer; the store keeps the referrer, the callback hears of it, the
    * fallback follows 5 s later and GA's receiver gets the intent.
    */
   @Test
   public void referrerIntentSetsStateStoresAndPostsFallback() {
      ReferrerState.reset();
      final List<String> calls = new ArrayList<>();
      GaReferReceiver.setReferrerCallback(new ReferrerCallback() {
         public void onReferrerReceived() { calls.add("received"); }
         public void onCampaignParams(String a, String b, String c, String d, String e, String f, String g) { calls.add("campaign"); }
         public void onFallback() { calls.add("fallback"); }
      });
      Context context = RuntimeEnvironment.getApplication();
      // The two extras carry different strings, so the asserts can tell the one kept in the store
      // from the one passed on to AnalyticsReceiver.
      Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
            .putExtra("", "utm_source=store&utm_medium=cpc").putExtra("referrer", "utm_source=store");

      new GaReferReceiver().onReceive(context, intent);

      assertTrue(ReferrerState.hasPrimary());
      assertEquals("primary", ReferrerState.getStatus());
      assertEquals("utm_source=store&utm_medium=cpc", ReferrerStore.load(context));
      assertEquals("utm_source=store", AnalyticsReceiver.lastReferrer);
      // Only onReferrerReceived has run so far; onCampaignParams would have added campaign.
      assertEquals("[received]", calls.toString());
      // 4900 ms is just short of the fallback's 5 s delay and another 200 ms passes it, pinning
      // the delay between the two.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
      assertEquals("[received]", calls.toString());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      assertEquals("[received, fallback]", calls.toString());
   }

   /** A finalized referrer ignores later intents: nothing is stored and no callback runs. */
   @Test
   public void finalizedReferrerIgnoresLaterIntents() {
      ReferrerState.reset();
      // Finalized before the intent arrives, so onReceive must drop it.
      ReferrerState.setFinalized(true);
      final List<String> calls = new ArrayList<>();
      GaReferReceiver.setReferrerCallback(new ReferrerCallback() {
         public void onReferrerReceived() { calls.add("received"); }
         public void onCampaignParams(String a, String b, String c, String d, String e, String f, String g) { }
         public void onFallback() { calls.add("fallback"); }
      });
      Context context = RuntimeEnvironment.getApplication();

      new GaReferReceiver().onReceive(context, new Intent().putExtra("", "utm_source=x"));

      // Six seconds is past the 5 s fallback delay, so a scheduled fallback would already have
      // run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
      assertEquals(null, ReferrerStore.load(context));
      assertTrue(calls.isEmpty());
   }
}
