/*
 * Widgets are held in a doubly linked list of ListNodes, and update and dispatch reach them in the
 * order they were added. Nodes added during a walk join the tail and are reached in the same walk.
 */
package com.ui;

/**
 * A list of widgets to tell about frames (update runs their act) or a language change (dispatch
 * runs their localization hook). A removed node keeps its links, so a walk in progress goes on
 * past it, and is marked removed, which makes the walk skip it.
 */
public class EventHub {
   private ListNode head;
   private ListNode tail;

   /**
    * The flag and links are reset, so a removed node can be added again. A node still in the list
    * must not be added, because add does not unlink it first.
    */
   public void add(ListNode node) {
      node.removed = false;
      node.next = null;
      node.prev = tail;
      if (tail == null) {
         head = node;
      } else {
         tail.next = node;
      }
      tail = node;
   }

   public void remove(ListNode node) {
      // A second remove returns here, so the neighbours are never unlinked twice.
      if (node.removed) {
         return;
      }
      node.removed = true;
      // A node with no prev is the head, and one with no next is the tail.
      if (node.prev == null) {
         head = node.next;
      } else {
         node.prev.next = node.next;
      }
      if (node.next == null) {
         tail = node.prev;
      } else {
         node.next.prev = node.prev;
      }
   }

   public void update(float dt) {
      for (ListNode node = head; node != null; node = node.next) {
         // A node removed during this walk is still passed through its kept next link, but its act
         // is skipped.
         if (!node.removed) {
            node.target.act(dt);
         }
      }
   }

   public void dispatch() {
      for (ListNode node = head; node != null; node = node.next) {
         if (!node.removed) {
            node.target.applyLocalizedText(null, false);
         }
      }
   }
}
