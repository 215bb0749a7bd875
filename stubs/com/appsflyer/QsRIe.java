// Stand-in for AppsFlyer's obfuscated sensor listener com.appsflyer.QsRIe (not in the served
// af-android-sdk 6.9.0): one per sensor; keeps the sensor's latest values and hands them out as a map.
package com.appsflyer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class QsRIe implements SensorEventListener {
   private final int type;
   private final String name;
   private float[] values;
   private long timestamp;

   private QsRIe(int type, String name) {
      this.type = type;
      this.name = name;
   }

   static QsRIe PVvaQ(Sensor sensor) {
      return new QsRIe(sensor.getType(), sensor.getName());
   }

   @Override
   public synchronized void onSensorChanged(SensorEvent event) {
      values = event.values.clone();
      timestamp = event.timestamp;
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   private synchronized Map<String, Object> snapshot() {
      Map<String, Object> data = new HashMap<>();
      data.put("sT", type);
      data.put("sN", name);
      data.put("sV", values == null ? null : Arrays.toString(values));
      data.put("sTs", timestamp);
      return data;
   }

   /** Keeps this sensor's last data in out (on unregister). */
   void PVvaQ(Map<QsRIe, Map<String, Object>> out) {
      if (values != null) out.put(this, snapshot());
   }

   /** Puts this sensor's current data in out. */
   void OUSbv(Map<QsRIe, Map<String, Object>> out) {
      if (values != null) out.put(this, snapshot());
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof QsRIe && ((QsRIe) o).type == type && ((QsRIe) o).name.equals(name);
   }

   @Override
   public int hashCode() {
      return 31 * type + name.hashCode();
   }
}
