/*
 * Checks the ad module's event reporting: install attribution after a tracked click, the request
 * and failure reporters, and two network senders whose errors must reach their callbacks. Every
 * test records into the AdEventTracker singleton's sent list, which setUp clears, and uses one
 * AdRequest and AdUnit whose fields the asserts look for in event params.
 */
package com.tornerio.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.ads.ness.report.AdError;
import com.ads.ness.report.AdLoadReporter;
import com.ads.ness.report.AdRequestReporter;
import com.dalralor.ness.data.AdRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AdEventTracker;
import unnamed.AdSource;
import unnamed.AdStateListener;
import unnamed.AdUnit;
import unnamed.ControlInfo;
import unnamed.ControlInfoCallback;
import unnamed.ResponseCallback;
import unnamed.SecureRequestSender;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdServerAndAttributionTest {
   private Context context;
   private AdRequest request;
   private AdUnit unit;

   @Before
   public void setUp() {
      context = RuntimeEnvironment.getApplication();
      // A fixed ANDROID_ID, so the install event's android_id param can be compared.
      Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
      // Module 7, position p3, configure c4 and trace u5 reappear as params of the events below.
      request = new AdRequest.Builder(context, 7, null).setPositionId("p3").setConfigureId("c4").setUserTraceId("u5").build();
      unit = new AdUnit(new AdSource(2, "fb"), "unit-9");
      // The singleton outlives each test, so events from earlier tests are dropped here.
      AdEventTracker.getInstance().sent.clear();
   }

   private AdStateListener lastEvent() {
      return AdEventTracker.getInstance().sent.get(AdEventTracker.getInstance().sent.size() - 1);
   }

   @Test
   public void installAfterTrackedClickSendsInstallEvent() {
      // The click is tied to the package name; an install of that same package then sends
      // ad_install carrying the click's request and unit fields.
      AdInstallTracker.trackOfflineClick("com.example.game", request, unit);
      AdInstallTracker.trackInstall(context, "com.example.game");

      AdStateListener event = lastEvent();
      assertEquals("ad_install", event.getName());
      assertEquals(7, event.getParams().get("module_id"));
      assertEquals("p3", event.getParams().get("position_id"));
      assertEquals(2, event.getParams().get("ads_source"));
      assertEquals("unit-9", event.getParams().get("ads_unit_id"));
      assertEquals("a1b2", event.getParams().get("android_id"));
      // the click is used up
      AdInstallTracker.trackInstall(context, "com.example.game");
      // Still one event: the second install found no click left.
      assertEquals(1, AdEventTracker.getInstance().sent.size());
   }

   @Test
   public void installLongAfterClickOrWithoutClickSendsNothing() {
      AdInstallTracker.trackOfflineClick("com.example.old", request, unit);
      // Backdates the stored click by 31 minutes through its preferences file and click_timestamp
      // key; commit writes it before trackInstall reads it.
      context.getSharedPreferences("ap_awk_click_com.example.old", Context.MODE_PRIVATE).edit()
            .putLong("click_timestamp", System.currentTimeMillis() - 31 * 60 * 1000L).commit();
      AdInstallTracker.trackInstall(context, "com.example.old");
      // A package that never had a tracked click.
      AdInstallTracker.trackInstall(context, "com.example.never");

      assertTrue(AdEventTracker.getInstance().sent.isEmpty());
   }

   @Test
   public void reportersSendTheirEventsToTheRecorder() {
      new AdRequestReporter().onRequest(request, unit);
      new AdRequestReporter().reportShowFail(AdError.NO_FILL, request, unit);
      // A null unit, so the load-failure event has no ads_unit_id.
      new AdLoadReporter().reportLoadFail(request, AdError.SERVER_ERROR.withMessage("503"), null);

      assertEquals(3, AdEventTracker.getInstance().sent.size());
      // Events are recorded in call order, so index 0 is the request.
      AdStateListener req = AdEventTracker.getInstance().sent.get(0);
      assertEquals("ad_request", req.getName());
      assertEquals("c4", req.getParams().get("configure_id"));
      assertEquals("u5", req.getParams().get("user_trace_id"));
      // ads_style carries the source's name, while ads_source in the install test carries its
      // number.
      assertEquals("fb", req.getParams().get("ads_style"));
      AdStateListener showFail = AdEventTracker.getInstance().sent.get(1);
      assertEquals("ad_show_fail", showFail.getName());
      AdStateListener loadFail = lastEvent();
      assertEquals("ad_load_fail", loadFail.getName());
      assertEquals(false, loadFail.getParams().containsKey("ads_unit_id"));
   }

   /** The header name is a hidden string: okhttp refuses it, the error reaches the callback and nothing is sent. */
   @Test
   public void adRequesterReportsHiddenHeaderErrorToCallback() throws Exception {
      final AtomicInteger hits = new AtomicInteger();
      // A local server on a free port counts every request, proving that none reached it.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange -> {
         hits.incrementAndGet();
         // Length -1 answers with no body.
         exchange.sendResponseHeaders(200, -1);
         exchange.close();
      });
      server.start();
      try {
         // The callback may run on another thread; poll waits up to 5 s for its single answer.
         final BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
         new AdRequester().sendRequest(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/ad",
               Collections.singletonMap("slot", "1"), new ResponseCallback() {
                  public void onSuccess(String response) { answers.add("ok " + response); }
                  public void onError(String error) { answers.add("error " + error); }
               });
         String answer = answers.poll(5, TimeUnit.SECONDS);
         // The header is rejected with IllegalArgumentException before any connection is made, so
         // hits stays 0.
         assertTrue(answer, answer.startsWith("error java.lang.IllegalArgumentException"));
         assertEquals(0, hits.get());
      } finally {
         // Stopped in finally so a failed assert does not leave the port open.
         server.stop(0);
      }
   }

   @Test
   public void secureRequestSenderWithHiddenAddressReportsError() throws Exception {
      final BlockingQueue<AdError> errors = new ArrayBlockingQueue<>(1);
      // Only the error path is exercised: the error must carry INTERNAL_ERROR's code and an
      // IllegalArgumentException in its message.
      SecureRequestSender.sendRequest(context, request, new ControlInfoCallback() {
         public void onControlInfoLoaded(AdRequest r, ControlInfo info) { }
         public void onControlInfoError(String message, AdError error) { errors.add(error); }
      });
      AdError error = errors.poll(5, TimeUnit.SECONDS);
      assertEquals(AdError.INTERNAL_ERROR.getErrorCode(), error.getErrorCode());
      assertTrue(error.getErrorMessage(), error.getErrorMessage().contains("IllegalArgumentException"));
   }
}
