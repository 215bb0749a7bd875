// Stand-in for an out-of-app ad SDK class hidden under Lottie's package name (not Lottie's; not on
// Maven Central): the hub that tells the scenes of device events. Which broadcasts the SDK used
// is hidden; here it registers a MainReceiver on the app context for the screen unlocked
// (USER_PRESENT) and the screen on and off, and takes them from it through ReceiverDispatcher.
package com.airbnb.lottie;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.orange.integral.kit.MainReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ReceiverDispatcher;

public class k {
   /** Told when the screen goes on (true) or off (false). */
   public interface VPWSe {
      void PVvaQ(boolean screenOn);
   }

   /** Told when the screen is unlocked. */
   public interface ktYyG {
      void uWvEY();
   }

   /** Told when the screen is unlocked. */
   public interface uWvEY {
      void PVvaQ();
   }

   private static k instance;
   private final List<VPWSe> screenListeners = new CopyOnWriteArrayList<>();
   private final List<ktYyG> unlockListeners = new CopyOnWriteArrayList<>();
   private final List<uWvEY> sceneListeners = new CopyOnWriteArrayList<>();

   private k() {
      ReceiverDispatcher.Handler handler = new ReceiverDispatcher.Handler() {
         @Override
         public void onReceive(BroadcastReceiver receiver, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
               for (ktYyG l : unlockListeners) l.uWvEY();
               for (uWvEY l : sceneListeners) l.PVvaQ();
            } else {
               for (VPWSe l : screenListeners) l.PVvaQ(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
            }
         }
      };
      ReceiverDispatcher.getInstance().register(Intent.ACTION_USER_PRESENT, handler);
      ReceiverDispatcher.getInstance().register(Intent.ACTION_SCREEN_ON, handler);
      ReceiverDispatcher.getInstance().register(Intent.ACTION_SCREEN_OFF, handler);
      IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
      filter.addAction(Intent.ACTION_SCREEN_ON);
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      com.facebook.internal.PVvaQ.OUSbv().registerReceiver(new MainReceiver(), filter);
   }

   public static synchronized k PVvaQ() {
      if (instance == null) {
         instance = new k();
      }
      return instance;
   }

   public void PVvaQ(VPWSe listener) {
      screenListeners.add(listener);
   }

   public void PVvaQ(ktYyG listener) {
      unlockListeners.add(listener);
   }

   public void PVvaQ(uWvEY listener) {
      sceneListeners.add(listener);
   }
}
