/*
 * Keeps one TouchPointer per pointer id and routes the root's events through it. touchDown
 * rebuilds the draw-ordered list of entries, searches it from the top and, on a hit, captures the
 * pointer with a chain of entries. touchDragged and touchUp then go only to that chain, and a
 * release or a cancel detaches it. An entry's pointer field and the pointer's entries list mirror
 * each other, which lets a removed or disabled entry reach its running touch.
 */
package com.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Sends the root's touches to the widgets' touch entries. A touch down goes to the topmost visible,
 * enabled entry whose widget is hit and whose listener accepts it, then bubbles to the entries of
 * its ancestors; those entries then get the drags and the release, or a cancel. Coordinates are
 * unprojected into stage space.
 */
public class TouchDispatcher implements TouchListener {
   /** Set when a widget's z order changes; the order is taken afresh from the tree on each down. */
   public boolean orderDirty = true;
   /**
    * Scratch list that collect fills for one touchDown. It is cleared at the end of that call.
    */
   private final Array<TouchEntry> ordered = new Array<>(TouchEntry.class);
   /**
    * Pointers stay in the map after release and are reused by the next down with the same id.
    */
   private final IntMap<TouchPointer> pointers = new IntMap<>();
   /**
    * Scratch vector for unprojection, reused so that events do not allocate.
    */
   private final Vector2 position = new Vector2();
   /**
    * Set at construction, so before any touch it reports when the dispatcher was made.
    */
   private long lastTouchTime = System.currentTimeMillis();
   /**
    * Grows on every down, so each touch gets a number larger than every earlier touch.
    */
   private int sequence;

   /** Registers listener for widget, replacing the widget's earlier entry. */
   public TouchEntry add(Widget widget, TouchListener listener, boolean around) {
      // Removing first cancels any touch the old entry held, so a widget never keeps two entries.
      remove(widget);
      TouchEntry entry = new TouchEntry(widget, listener, around);
      widget.touchEntry = entry;
      orderDirty = true;
      return entry;
   }

   /** Drops the widget's entry; a touch it takes part in is cancelled. */
   public void remove(Widget widget) {
      TouchEntry entry = widget.touchEntry;
      if (entry != null) {
         // touchEntry is cleared before the cancel, so a listener that runs during the cancel
         // already sees the widget as unregistered.
         widget.touchEntry = null;
         orderDirty = true;
         if (entry.pointer != null) {
            entry.pointer.cancel();
         }
      }
   }

   /** Once a frame, before act: the just-pressed and just-released flags last one frame. */
   public void update(UiRoot root) {
      // Every pointer is cleared here, so a flag set by an event after this call stays visible for
      // the rest of that frame only.
      for (TouchPointer p : pointers.values()) {
         p.justPressed = false;
         p.justReleased = false;
      }
   }

   public boolean touchDown(Viewport viewport, UiRoot root, int x, int y, int pointer, int button) {
      lastTouchTime = System.currentTimeMillis();
      // The pointer record is created on the first down of an id.
      TouchPointer p = pointers.get(pointer);
      if (p == null) {
         p = new TouchPointer();
         p.pointId = pointer;
         pointers.put(pointer, p);
      }
      // A touch still held under this id (its up was lost) ends as cancelled.
      p.cancel();
      // Screen coordinates are turned into stage coordinates in place, in position.
      viewport.unproject(position.set(x, y));
      // A reused pointer still carries the previous touch, so every per-touch field is reset
      // before the search.
      p.button = button;
      p.x = position.x;
      p.y = position.y;
      p.deltaX = p.deltaY = 0;
      p.moved = p.cancelled = false;
      p.justPressed = p.pressedDown = true;
      p.sequence = ++sequence;
      p.target = null;

      // collect refills ordered from the root, so the list matches the tree at this moment.
      collect(root);
      orderDirty = false;
      TouchEntry[] items = ordered.items;
      // Walking backwards tries the topmost entry first. A hit entry that declines passes the
      // touch to the entries beneath it, unless it is exclusive. An exclusive entry ends the
      // search with nothing begun.
      for (int i = ordered.size - 1; i >= 0; i--) {
         TouchEntry entry = items[i];
         if (!entry.enabled || !entry.widget.hitTest(p.x, p.y)) {
            continue;
         }
         if (entry.listener.canTouch(p)) {
            begin(p, entry);
            break;
         }
         if (entry.exclusive) {
            break;
         }
      }
      // Clearing drops the entry references until the next down.
      ordered.clear();
      return p.captured;
   }

   /** Puts the visible, enabled entries of the tree in draw order: the last one is on top. */
   private void collect(Widget widget) {
      // A hidden or disabled widget hides its whole subtree, so no descendant entry is collected.
      if (!widget.visible || widget.disabled) {
         return;
      }
      if (widget.touchEntry != null) {
         ordered.add(widget.touchEntry);
      }
      // Each parent is added before its children, and children in list order. Later children
      // therefore count as drawn above earlier siblings and above their parent.
      Widget[] children = widget.children.items;
      for (int i = 0, n = widget.children.size; i < n; i++) {
         collect(children[i]);
      }
   }

   /** Gives p to entry and, while the entries bubble, to the accepting entries of its ancestors. */
   private void begin(TouchPointer p, TouchEntry entry) {
      p.target = entry.widget;
      p.captured = true;
      // The dispatcher makes itself the pointer's capture listener. Its onTouchCancel below fans
      // the cancel out to the whole chain.
      p.captureListener = this;
      p.entries.add(entry);
      // entry moves to each ancestor that accepts, so the walk stops after the first accepting
      // entry that does not bubble. Ancestors that decline are skipped without stopping the walk.
      // Example: a bubbling child, a parent that declines and a grandparent that accepts but does
      // not bubble give the chain child, grandparent.
      for (Widget w = entry.widget.parent; w != null && entry.bubbles; w = w.parent) {
         TouchEntry up = w.touchEntry;
         if (up != null && up.enabled && up.listener.canTouch(p)) {
            p.entries.add(up);
            entry = up;
         }
      }
      // The whole chain gets its pointer before any callback. A listener that cancels the touch in
      // onTouchBegin therefore detaches every entry, not just those already begun.
      TouchEntry[] chain = p.entries.toArray();
      for (TouchEntry e : chain) {
         e.pointer = p;
      }
      for (TouchEntry e : chain) {
         // Skips entries that an earlier entry's onTouchBegin has detached.
         if (e.pointer == p) {
            e.listener.onTouchBegin(p);
         }
      }
   }

   /** The captured touch under pointer, moved to (x, y) in stage space; null if none is captured. */
   private TouchPointer moveCaptured(Viewport viewport, int x, int y, int pointer) {
      lastTouchTime = System.currentTimeMillis();
      TouchPointer p = pointers.get(pointer);
      // Returns null for a pointer never pressed and for one whose touch has ended or whose
      // entries all dropped off.
      if (p == null || !p.captured) {
         return null;
      }
      viewport.unproject(position.set(x, y));
      // Deltas are measured from the previous event, not from the down point. Moving to x 105 and
      // then 110 gives 5 each time.
      p.deltaX = position.x - p.x;
      p.deltaY = position.y - p.y;
      p.x = position.x;
      p.y = position.y;
      return p;
   }

   public boolean touchDragged(Viewport viewport, UiRoot root, int x, int y, int pointer) {
      TouchPointer p = moveCaptured(viewport, x, y, pointer);
      if (p == null) {
         return false;
      }
      p.moved = true;
      // Loops over a copy, because around entries are removed from p.entries inside the loop.
      for (TouchEntry e : p.entries.toArray()) {
         if (e.pointer != p) {
            continue;
         }
         // An around entry's touch is cancelled when it leaves the widget.
         if (e.around && !e.widget.hitTest(p.x, p.y)) {
            p.entries.removeValue(e, true);
            e.pointer = null;
            e.listener.onTouchCancel(p);
         } else {
            e.listener.onTouchMove(p);
         }
      }
      // Once every entry has dropped off, the pointer is no longer captured, and later drags
      // return false.
      if (p.entries.size == 0) {
         p.captured = false;
      }
      return true;
   }

   public boolean touchUp(Viewport viewport, UiRoot root, int x, int y, int pointer, int button) {
      TouchPointer p = moveCaptured(viewport, x, y, pointer);
      if (p == null) {
         return false;
      }
      p.pressedDown = false;
      p.justReleased = true;
      // captured is cleared before onTouchEnd, so listeners see a finished touch.
      p.captured = false;
      // Only entries still in the chain hear onTouchEnd. Around entries cancelled by an earlier
      // drag do not.
      for (TouchEntry e : release(p)) {
         e.listener.onTouchEnd(p);
      }
      return true;
   }

   /** The captured pointer's cancel: every entry of the touch hears onTouchCancel. */
   @Override
   public void onTouchCancel(TouchPointer p) {
      // These flags are set before the callbacks, so each listener sees the cancelled state.
      p.cancelled = true;
      p.pressedDown = false;
      for (TouchEntry e : release(p)) {
         e.listener.onTouchCancel(p);
      }
   }

   /** Detaches the touch from its entries first, so a listener may remove or re-add entries. */
   private TouchEntry[] release(TouchPointer p) {
      TouchEntry[] chain = p.entries.toArray();
      // The entries are cleared and their pointers set to null before any callback runs, so a
      // listener that re-adds or removes entries does not change which entries are notified.
      p.entries.clear();
      for (TouchEntry e : chain) {
         e.pointer = null;
      }
      return chain;
   }

   public void cancelTouches(UiRoot root) {
      // Cancels every pointer the dispatcher has seen, whether or not it still holds a touch.
      for (TouchPointer p : pointers.values()) {
         p.cancel();
      }
   }

   /** Time of the latest touch down, drag or up, in milliseconds since 1970. */
   public long getLastTouchTime() {
      return lastTouchTime;
   }
}
