package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ImageCachesTest {
   @Test
   public void resourceCacheEvictsTheOldestBySizeAndTrims() {
      final List<Resource<?>> removed = new ArrayList<>();
      ResourceLruCache cache = new ResourceLruCache(10);
      cache.setResourceRemovedListener(removed::add);
      BytesResource first = new BytesResource(new byte[4]);
      BytesResource second = new BytesResource(new byte[4]);
      BytesResource third = new BytesResource(new byte[3]);
      cache.put(new StringSignature("a"), first);
      cache.put(new StringSignature("b"), second);
      cache.put(new StringSignature("c"), third);
      assertEquals(1, removed.size());
      assertSame(first, removed.get(0));
      assertNull(cache.get(new StringSignature("a")));
      assertSame(second, cache.get(new StringSignature("b")));
      assertEquals(7, cache.getCurrentSize());

      // Backgrounded: down to half the maximum; the least recently used goes first.
      cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
      assertSame(third, removed.get(1));
      assertEquals(4, cache.getCurrentSize());
      cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
      assertEquals(0, cache.getCurrentSize());
      assertSame(second, removed.get(2));
   }

   @Test
   public void mapCacheKeepsTheFirstValueAndIndexesEntries() {
      IndexedLinkedEntryMap<String, Integer> map = new IndexedLinkedEntryMap<>();
      assertNull(map.put("a", 1));
      assertNull(map.put("b", 2));
      assertNull(map.put("c", 3));
      assertEquals(Integer.valueOf(1), map.put("a", 9));
      assertEquals("a", map.getPreviousEntry("b").getKey());
      assertEquals(Integer.valueOf(2), map.remove("b"));
      assertFalse(map.containsKey("b"));
      assertNull(map.getPreviousEntry("b"));
      // The list is joined again around the removed entry.
      assertEquals(Integer.valueOf(1), map.getPreviousEntry("c").getValue());
      assertNull(map.remove("b"));
   }

   @Test
   public void trackerPausesResumesAndClearsRequests() {
      RequestTracker tracker = new RequestTracker();
      FakeRequest running = new FakeRequest();
      FakeRequest complete = new FakeRequest();
      tracker.addRequest(running);
      tracker.addRequest(complete);
      complete.running = false;
      complete.complete = true;
      tracker.pauseRequests();
      assertTrue(running.paused);
      assertFalse(complete.paused);

      FakeRequest addedWhilePaused = new FakeRequest();
      tracker.addRequest(addedWhilePaused);
      assertFalse(addedWhilePaused.running);

      tracker.resumeRequests();
      assertTrue(running.running);
      assertTrue(addedWhilePaused.running);
      assertEquals(1, complete.begun);

      tracker.removeRequest(addedWhilePaused);
      tracker.clearRequests();
      assertTrue(running.cleared);
      assertTrue(complete.cleared);
      assertFalse(addedWhilePaused.cleared);
   }

   @Test
   public void dispatcherTellsListenersTheStateAndItsChanges() {
      LifecycleDispatcher dispatcher = new LifecycleDispatcher();
      List<String> events = new ArrayList<>();
      List<String> lateEvents = new ArrayList<>();
      LifecycleListener listener = recorder(events);
      dispatcher.addListener(listener);
      dispatcher.onStart();
      dispatcher.onStop();
      dispatcher.onStart();
      // Listeners are held weakly; this one is kept in a variable.
      LifecycleListener late = recorder(lateEvents);
      dispatcher.addListener(late);
      dispatcher.onDestroy();
      assertEquals("[stop, start, stop, start, destroy]", events.toString());
      assertEquals("[start, destroy]", lateEvents.toString());
   }

   private static LifecycleListener recorder(final List<String> events) {
      return new LifecycleListener() {
         public void onStart() {
            events.add("start");
         }

         public void onStop() {
            events.add("stop");
         }

         public void onDestroy() {
            events.add("destroy");
         }
      };
   }

   private static class FakeRequest implements Request {
      boolean running, paused, complete, cleared;
      int begun;

      public void begin() {
         begun++;
         running = true;
         paused = false;
      }

      public void pause() {
         running = false;
         paused = true;
      }

      public void clear() {
         running = false;
         cleared = true;
      }

      public boolean isPaused() {
         return paused;
      }

      public boolean isRunning() {
         return running;
      }

      public boolean isComplete() {
         return complete;
      }

      public boolean isResourceSet() {
         return complete;
      }

      public boolean isCancelled() {
         return cleared;
      }

      public boolean isFailed() {
         return false;
      }

      public void recycle() {
      }
   }
}
