/*
 * Keeps a list of timed entries that update advances by dt. Each entry gathers time and fires its
 * action when it reaches interval, counting repeat down and dropping out on its last run. A key
 * lets schedule replace an entry and lets remove cancel it.
 */
package com.ui;

import com.badlogic.gdx.utils.Array;

/**
 * Runs actions after a delay, optionally again every delay seconds. A named action replaces one
 * of the same name and can be removed by it. Each update runs an action at most once.
 */
public class ActionQueue {
   /**
    * Ordered, so entries fire in the order they were scheduled; built with Entry.class so that
    * toArray in update returns a real Entry[].
    */
   private final Array<Entry> entries = new Array<Entry>(true, 8, Entry.class);

   public interface Action {
      void run();
   }

   private static class Entry {
      float interval;
      float time;
      Action action;
      String key;
      /** Runs left; -1 runs forever. */
      int repeat;
   }

   public void schedule(float delay, Action action) {
      schedule(delay, action, null, 1);
   }

   public void schedule(float delay, Action action, String key) {
      schedule(delay, action, key, 1);
   }

   /** Runs action every interval seconds, repeat times (-1: until removed). */
   public void schedule(float interval, Action action, String key, int repeat) {
      if (key != null) {
         // Replacing by key also stops an entry still waiting in a running update's snapshot,
         // because remove sets its repeat to 0.
         remove(key);
      }
      Entry entry = new Entry();
      entry.interval = interval;
      entry.action = action;
      entry.key = key;
      entry.repeat = repeat;
      entries.add(entry);
   }

   public void remove(String key) {
      for (int i = entries.size - 1; i >= 0; i--) {
         // key must not be null.
         if (key.equals(entries.get(i).key)) {
            entries.get(i).repeat = 0;
            entries.removeIndex(i);
         }
      }
   }

   public void update(float dt) {
      // Actions scheduled while running wait for the next update; removed ones no longer run.
      Entry[] items = entries.toArray();
      for (Entry entry : items) {
         if (entry.repeat == 0) {
            continue;
         }
         entry.time += dt;
         // Only one interval is subtracted per update: with interval 0.5 and dt 1.2, the action
         // runs once and 0.7 carries over.
         if (entry.time >= entry.interval) {
            entry.time -= entry.interval;
            if (entry.repeat > 0 && --entry.repeat == 0) {
               // The entry leaves the list before its action runs, so the action may schedule a
               // new entry under the same key.
               entries.removeValue(entry, true);
            }
            entry.action.run();
         }
      }
   }
}
