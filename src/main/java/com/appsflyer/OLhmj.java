package com.appsflyer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class OLhmj {
   private static volatile OLhmj nstfY;
   private static final BitSet cSska = new BitSet(6);
   private static final Handler PLBIS = new Handler(Looper.getMainLooper());
   private final Map<QsRIe, QsRIe> sJsGL;
   private final Map<QsRIe, Map<String, Object>> qcpyU = new HashMap(cSska.size());
   private final SensorManager szHPz;
   final Handler PVvaQ;
   final Object OUSbv = new Object();
   private boolean SZbua;
   final Runnable ktYyG = new OLhmj$3(this);
   // registers the listeners and unregisters them again after 500 ms
   final Runnable gGRky = new Runnable() {
      public final void run() {
         synchronized(OLhmj.this.OUSbv) {
            OLhmj.this.PVvaQ();
            OLhmj.this.PVvaQ.postDelayed(OLhmj.this.ktYyG, 500L);
            OLhmj.this.uWvEY = true;
         }
      }
   };
   boolean uWvEY;
   final Runnable VPWSe = new Runnable() {
      public final void run() {
         synchronized(OLhmj.this.OUSbv) {
            if (OLhmj.this.uWvEY) {
               OLhmj.this.PVvaQ.removeCallbacks(OLhmj.this.gGRky);
               OLhmj.this.PVvaQ.removeCallbacks(OLhmj.this.ktYyG);
               OLhmj.this.OUSbv();
               OLhmj.this.uWvEY = false;
            }

         }
      }
   };

   private OLhmj(SensorManager sensorManager, Handler handler) {
      this.sJsGL = new HashMap(cSska.size());
      this.szHPz = sensorManager;
      this.PVvaQ = handler;
   }

   static OLhmj PVvaQ(Context context) {
      return PVvaQ((SensorManager)context.getApplicationContext().getSystemService("sensor"), PLBIS);
   }

   private static OLhmj PVvaQ(SensorManager sensorManager, Handler handler) {
      if (nstfY == null) {
         synchronized(OLhmj.class) {
            if (nstfY == null) {
               nstfY = new OLhmj(sensorManager, handler);
            }
         }
      }

      return nstfY;
   }

   final void PVvaQ() {
      try {
         List sensors = this.szHPz.getSensorList(-1);
         Iterator iterator = sensors.iterator();

         while(iterator.hasNext()) {
            Sensor sensor = (Sensor)iterator.next();
            int type = sensor.getType();
            if (type >= 0 && cSska.get(type + 0)) {
               QsRIe listener = QsRIe.PVvaQ(sensor);
               if (!this.sJsGL.containsKey(listener)) {
                  this.sJsGL.put(listener, listener);
               }

               listener = (QsRIe)this.sJsGL.get(listener);
               this.szHPz.registerListener(listener, sensor, 0);
            }
         }
      } catch (Throwable e) {
         ;
      }

      this.SZbua = true;
   }

   final void OUSbv() {
      try {
         if (!this.sJsGL.isEmpty()) {
            Iterator iterator = this.sJsGL.values().iterator();

            while(iterator.hasNext()) {
               QsRIe listener = (QsRIe)iterator.next();
               this.szHPz.unregisterListener(listener);
               listener.PVvaQ(this.qcpyU);
            }
         }
      } catch (Throwable e) {
         ;
      }

      this.SZbua = false;
   }

   final List<Map<String, Object>> uWvEY() {
      synchronized(this.OUSbv) {
         if (!this.sJsGL.isEmpty() && this.SZbua) {
            Iterator iterator = this.sJsGL.values().iterator();

            while(iterator.hasNext()) {
               QsRIe listener = (QsRIe)iterator.next();
               listener.OUSbv(this.qcpyU);
            }
         }

         return this.qcpyU.isEmpty() ? Collections.emptyList() : new ArrayList(this.qcpyU.values());
      }
   }

   // accelerometer, magnetic field and gyroscope
   static {
      cSska.set(1);
      cSska.set(2);
      cSska.set(4);
   }
}
