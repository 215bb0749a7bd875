/*
 * Tests ActionQueue's delays, repeat counts, replacement and removal by name, including changes an
 * action makes while it runs.
 */
package com.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ActionQueueTest {
   @Test
   public void delaysRepeatsAndRemovalByName() {
      ActionQueue queue = new ActionQueue();
      int[] runs = new int[4];
      queue.schedule(0.5f, () -> runs[0]++);
      queue.schedule(0.2f, () -> runs[1]++, "tick", -1);
      queue.schedule(0.3f, () -> runs[2]++, null, 2);
      queue.schedule(0.1f, () -> runs[3]++, "once");
      // Scheduling under a name again replaces the earlier action.
      queue.schedule(0.1f, () -> runs[3] += 10, "once");

      // Ten 0.1 s updates make 1 s: the 0.5 s action runs once, the 0.2 s repeat-forever one five
      // times, the 0.3 s one its two repeats, and the replaced once action adds 10 a single time.
      for (int i = 0; i < 10; i++) {
         queue.update(0.1f);
      }
      assertEquals(1, runs[0]);
      assertEquals(5, runs[1]);
      assertEquals(2, runs[2]);
      assertEquals(10, runs[3]);

      queue.remove("tick");
      queue.update(1);
      assertEquals(5, runs[1]);
   }

   @Test
   public void anActionMayRemoveItselfOrScheduleMore() {
      ActionQueue queue = new ActionQueue();
      int[] runs = new int[2];
      queue.schedule(0.1f, () -> {
         if (++runs[0] == 3) {
            queue.remove("self");
            // Removing itself and scheduling a zero-delay action from inside its own run is
            // allowed; the new action runs exactly once.
            queue.schedule(0, () -> runs[1]++);
         }
      }, "self", -1);
      for (int i = 0; i < 10; i++) {
         queue.update(0.1f);
      }
      assertEquals(3, runs[0]);
      assertEquals(1, runs[1]);
   }
}
