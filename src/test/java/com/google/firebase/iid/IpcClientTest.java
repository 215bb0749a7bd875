/*
 * Runs IpcClient against a fake Messenger service that Robolectric binds, idling the main looper
 * to deliver messages. The fake records each request's type and replies with a token unless the
 * request data carries the hold flag. That lets the test leave one request unanswered, drop the
 * connection, and then check both the failure and the reconnection.
 */
package com.google.firebase.iid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IpcClientTest {

   /**
    * A request goes to the Play services IPC service as a message of its type, and its task ends
    * with the answer's data.
    * When the service goes away, the pending request fails, and the next one goes out on a new
    * connection.
    */
   @Test
   public void requestsGetTheServiceAnswerAndANewConnectionAfterALostOne() {
      Application app = RuntimeEnvironment.getApplication();
      ArrayList<Integer> types = new ArrayList<>();
      // The handler runs on the main looper, so requests are handled only when the test idles it.
      Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            types.add(msg.what);
            // A held request gets no reply, so its task stays pending until the connection is
            // lost.
            if (msg.getData().getBundle("data").getBoolean("hold")) return;
            Bundle data = new Bundle();
            data.putString("token", "ok");
            Message reply = Message.obtain();
            // The reply echoes the request's arg1 and puts its payload under "data", the same key
            // the request payload was read from.
            reply.arg1 = msg.arg1;
            reply.getData().putBundle("data", data);
            try {
               msg.replyTo.send(reply);
            } catch (RemoteException e) {
               throw new AssertionError(e);
            }
         }
      });
      // Robolectric answers a bind for this intent with the fake service's binder.
      Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
            new ComponentName("com.google.android.gms", "Register"), service.getBinder());
      IpcClient client = IpcClient.getInstance(app);

      Task<Bundle> answered = client.send(2, new Bundle());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("ok", answered.getResult().getString("token"));
      // Exactly one message, of type 2, reached the service.
      assertEquals("[2]", types.toString());

      Bundle hold = new Bundle();
      hold.putBoolean("hold", true);
      Task<Bundle> lost = client.send(2, hold);
      shadowOf(Looper.getMainLooper()).idle();
      // The loop iterates over a copy, so it is unaffected if a disconnect callback unbinds. Every
      // bound connection is told the service went away.
      for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
         connection.onServiceDisconnected(null);
      }
      // The held request's task fails with IOException.
      assertTrue(lost.getException() instanceof IOException);

      // A fresh send must bind again and still get its answer.
      Task<Bundle> next = client.send(2, new Bundle());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals("ok", next.getResult().getString("token"));
   }
}
