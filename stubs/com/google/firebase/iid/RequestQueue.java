// Stand-in for Firebase IID's connection to the Google Play services IPC service (renamed
// internals of MessengerIpcClient; not on Maven Central). It binds the service on its first
// request, sends each request as a Message and ends it with the answer carrying its id. When
// the service can't be bound, goes away or a request times out, the queue fails what it holds
// and takes no more (add answers false, so the client starts a new one).
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

final class RequestQueue implements ServiceConnection {
   private static final int IDLE = 0, CONNECTING = 1, CONNECTED = 2, DEAD = 3;

   private final IpcClient client;
   private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
         onResponse(msg);
      }
   });
   private final Queue<Request<?>> waiting = new ArrayDeque<>();
   private final Map<Integer, Request<?>> sent = new HashMap<>();
   private int state = IDLE;
   private Messenger service;

   RequestQueue(IpcClient client) {
      this.client = client;
   }

   synchronized boolean add(Request<?> request) {
      if (state == DEAD) return false;
      waiting.add(request);
      if (state == IDLE) {
         state = CONNECTING;
         Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gms");
         if (!client.appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            fail("Unable to bind to service");
         }
      } else if (state == CONNECTED) {
         sendWaiting();
      }
      return true;
   }

   @Override
   public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
      if (state != CONNECTING) return;
      service = new Messenger(binder);
      state = CONNECTED;
      sendWaiting();
   }

   @Override
   public synchronized void onServiceDisconnected(ComponentName name) {
      fail("Service disconnected");
   }

   private void sendWaiting() {
      Request<?> request;
      while ((request = waiting.poll()) != null) {
         final int id = request.id;
         sent.put(id, request);
         client.scheduler.schedule(new Runnable() {
            @Override
            public void run() {
               timeout(id);
            }
         }, 30, TimeUnit.SECONDS);
         Message msg = Message.obtain();
         msg.what = request.what;
         msg.arg1 = id;
         msg.replyTo = replyTo;
         Bundle data = new Bundle();
         data.putString("pkg", client.appContext.getPackageName());
         data.putBundle("data", request.data);
         msg.setData(data);
         try {
            service.send(msg);
         } catch (RemoteException e) {
            fail("Remote call failed: " + e.getMessage());
            return;
         }
      }
   }

   private synchronized void onResponse(Message msg) {
      Request<?> request = sent.remove(msg.arg1);
      if (request == null) return;
      if (msg.getData().getBoolean("unsupported", false)) {
         request.fail(new IOException("Not supported by GmsCore"));
      } else {
         request.handleResponse(msg.getData());
      }
   }

   private synchronized void timeout(int id) {
      Request<?> request = sent.remove(id);
      if (request != null) request.fail(new IOException("Timed out waiting for response"));
   }

   private void fail(String reason) {
      if (state == CONNECTING || state == CONNECTED) {
         try {
            client.appContext.unbindService(this);
         } catch (IllegalArgumentException ignored) {
            // never bound
         }
      }
      state = DEAD;
      IOException e = new IOException(reason);
      for (Request<?> request : waiting) request.fail(e);
      for (Request<?> request : sent.values()) request.fail(e);
      waiting.clear();
      sent.clear();
   }
}
