// Stand-in for the stat-watcher analytics SDK's send priority (not on Maven Central).
package com.stat.watcher.model;

public enum Priority {
   common(0), now(1), lazy(2);

   private final int value;

   Priority(int value) {
      this.value = value;
   }

   public int getValue() {
      return value;
   }

   public static Priority fromValue(int value) {
      for (Priority p : values()) if (p.value == value) return p;
      return common;
   }
}
