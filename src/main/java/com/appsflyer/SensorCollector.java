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

final class SensorCollector {
   private static volatile SensorCollector instance;
   private static final BitSet SENSOR_TYPES = new BitSet(6);
   private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
   private final Map<QsRIe, QsRIe> listeners;
   private final Map<QsRIe, Map<String, Object>> sensorData = new HashMap(SENSOR_TYPES.size());
   private final SensorManager sensorManager;
   final Handler handler;
   final Object lock = new Object();
   private boolean registered;
   // unregisters the listeners and registers them again after 30 minutes
   final Runnable stopTask = new Runnable() {
      public final void run() {
         synchronized(SensorCollector.this.lock) {
            SensorCollector.this.unregisterListeners();
            SensorCollector.this.handler.postDelayed(SensorCollector.this.startTask, 1800000L);
         }
      }
   };
   // registers the listeners and unregisters them again after 500 ms
   final Runnable startTask = new Runnable() {
      public final void run() {
         synchronized(SensorCollector.this.lock) {
            SensorCollector.this.registerListeners();
            SensorCollector.this.handler.postDelayed(SensorCollector.this.stopTask, 500L);
            SensorCollector.this.started = true;
         }
      }
   };
   boolean started;
   final Runnable cancelTask = new Runnable() {
      public final void run() {
         synchronized(SensorCollector.this.lock) {
            if (SensorCollector.this.started) {
               SensorCollector.this.handler.removeCallbacks(SensorCollector.this.startTask);
               SensorCollector.this.handler.removeCallbacks(SensorCollector.this.stopTask);
               SensorCollector.this.unregisterListeners();
               SensorCollector.this.started = false;
            }

         }
      }
   };

   private SensorCollector(SensorManager sensorManager, Handler handler) {
      this.listeners = new HashMap(SENSOR_TYPES.size());
      this.sensorManager = sensorManager;
      this.handler = handler;
   }

   static SensorCollector getInstance(Context context) {
      return getInstance((SensorManager)context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE), MAIN_HANDLER);
   }

   private static SensorCollector getInstance(SensorManager sensorManager, Handler handler) {
      if (instance == null) {
         synchronized(SensorCollector.class) {
            if (instance == null) {
               instance = new SensorCollector(sensorManager, handler);
            }
         }
      }

      return instance;
   }

   final void registerListeners() {
      try {
         List sensors = this.sensorManager.getSensorList(Sensor.TYPE_ALL);
         Iterator iterator = sensors.iterator();

         while(iterator.hasNext()) {
            Sensor sensor = (Sensor)iterator.next();
            int type = sensor.getType();
            if (type >= 0 && SENSOR_TYPES.get(type)) {
               QsRIe listener = QsRIe.PVvaQ(sensor);
               if (!this.listeners.containsKey(listener)) {
                  this.listeners.put(listener, listener);
               }

               listener = this.listeners.get(listener);
               this.sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
         }
      } catch (Throwable e) {
         ;
      }

      this.registered = true;
   }

   final void unregisterListeners() {
      try {
         if (!this.listeners.isEmpty()) {
            Iterator iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
               QsRIe listener = (QsRIe)iterator.next();
               this.sensorManager.unregisterListener(listener);
               listener.PVvaQ(this.sensorData);
            }
         }
      } catch (Throwable e) {
         ;
      }

      this.registered = false;
   }

   final List<Map<String, Object>> getSensorData() {
      synchronized(this.lock) {
         if (!this.listeners.isEmpty() && this.registered) {
            Iterator iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
               QsRIe listener = (QsRIe)iterator.next();
               listener.OUSbv(this.sensorData);
            }
         }

         return this.sensorData.isEmpty() ? Collections.emptyList() : new ArrayList(this.sensorData.values());
      }
   }

   // accelerometer, magnetic field and gyroscope
   static {
      SENSOR_TYPES.set(Sensor.TYPE_ACCELEROMETER);
      SENSOR_TYPES.set(Sensor.TYPE_MAGNETIC_FIELD);
      SENSOR_TYPES.set(Sensor.TYPE_GYROSCOPE);
   }
}
