/*
 * Defers game events to the frame loop. post queues at most one pending entry per event type.
 * update delivers each queued event to its listeners in posting order, calling listeners in the
 * order they registered. Listeners are keyed per event by caller object, so one caller holds one
 * listener per event. While update is dispatching, register and unregister only record requests,
 * and update applies them after dispatch, removals first, so the listener maps are not changed
 * mid-delivery.
 */
package com.norrivex.merge.plane.tycoon;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

public class EventBus {
    /**
     * Maps event type to a caller-to-listener map; a caller registering twice for one event
     * replaces its earlier listener.
     */
    ObjectMap<GameEvent, OrderedMap<Object, EventListener>> listenersByEvent;
    Array<PendingRequest> pendingAdds;
    Array<PendingRequest> pendingRemoves;
    /**
     * True only inside the dispatch loop of update, where it routes register and unregister into
     * the pending lists.
     */
    boolean dispatching = false;
    /**
     * Ordered so events are delivered in the order their types were first posted; the value is the
     * params of the first post.
     */
    OrderedMap<GameEvent, Object[]> pendingEvents;

    public EventBus() {
        listenersByEvent = new OrderedMap<>();
        pendingAdds = new Array<PendingRequest>();
        pendingRemoves = new Array<PendingRequest>();
        pendingEvents = new OrderedMap<>();
    }

    public void register(GameEvent evt, Object caller, EventListener listener) {
        if (!this.dispatching) {
            if (!listenersByEvent.containsKey(evt)) {
                OrderedMap<Object, EventListener> objectEventListenerOrderedMap = new OrderedMap<>();
                objectEventListenerOrderedMap.put(caller, listener);
                this.listenersByEvent.put(evt, objectEventListenerOrderedMap);
            } else {
                listenersByEvent.get(evt).put(caller, listener);
            }
        }else {
            // Applied at the end of the update call that is currently dispatching.
            this.pendingAdds.add(new PendingRequest(evt, caller, listener));
        }
    }

    /**
     * Removes the caller from every event it registered for; event maps left empty stay in
     * listenersByEvent.
     */
    public void unregister(Object caller) {
        if (!dispatching) {
            for (ObjectMap.Entry<GameEvent, OrderedMap<Object, EventListener>> gameEventOrderedMapEntry : listenersByEvent) {
                gameEventOrderedMapEntry.value.remove(caller);
            }
        }else {
            // A null event marks this request as remove-from-all-events when update processes it.
            pendingRemoves.add(new PendingRequest(null,caller,null));
        }
    }

    public void post(GameEvent eventType, Object... params) {
        // A second post of a type that is still waiting is dropped, params included; e.g. posting
        // A(1) then A(2) before update delivers only A(1).
        if (!pendingEvents.containsKey(eventType)) pendingEvents.put(eventType, params);
    }

    public void update(float dt) {
        if (pendingEvents.size > 0) {
            dispatching = true;
            // Keys are copied so the loop covers only events queued before dispatch; a handler
            // posting a new type leaves it in pendingEvents for the next update, while a type
            // still queued, including the one being delivered, is dropped by post.
            Array<GameEvent> keysArray = new Array<>(pendingEvents.orderedKeys());
            for (int i = 0; i < keysArray.size; i++) {
                GameEvent eventType = keysArray.get(i);
                Object[] params = pendingEvents.get(eventType);
                OrderedMap<Object, EventListener> listeners = listenersByEvent.get(eventType);
                if (listeners != null) {
                    Array<Object> listenersKeys = listeners.orderedKeys();
                    for (int a = 0; a < listenersKeys.size; a++) {
                        listeners.get(listenersKeys.get(a)).handle(params);
                    }
                }
                // Removed only after its listeners ran, so a handler re-posting this same type
                // during delivery is ignored.
                pendingEvents.remove(eventType);
            }
            dispatching = false;
        }

        // Registrations and removals requested during dispatch are applied afterwards
        if (pendingRemoves.size > 0) {
            for (int i = 0; i < pendingRemoves.size; i++) {
                PendingRequest pendingRemove = pendingRemoves.get(i);
                // unregister queues a null event, which lands here and strips the target from
                // every event; a request with both event and target set removes the target from
                // that one event only.
                if (pendingRemove.event == null || pendingRemove.target == null) {
                    if (pendingRemove.target != null) {
                        for (ObjectMap.Entry<GameEvent, OrderedMap<Object, EventListener>> next : listenersByEvent) {
                            next.value.remove(pendingRemove.target);
                        }
                    }
                } else {
                    ObjectMap<Object, EventListener> eventListeners = listenersByEvent.get(pendingRemove.event);
                    if (eventListeners != null) {
                        eventListeners.remove(pendingRemove.target);
                    }
                }
            }
            pendingRemoves.clear();
        }

        // Adds run after removals, creating the event's map when none exists yet.
        if (this.pendingAdds.size > 0) {
            for (int j = 0; j < this.pendingAdds.size; j++) {
                PendingRequest objectEventListenerPendingRequest = this.pendingAdds.get(j);
                OrderedMap<Object, EventListener> objectEventListenerOrderedMap = this.listenersByEvent.get(objectEventListenerPendingRequest.event);
                if (objectEventListenerOrderedMap == null) {
                    objectEventListenerOrderedMap = new OrderedMap<>();
                    this.listenersByEvent.put(objectEventListenerPendingRequest.event, objectEventListenerOrderedMap);
                }
                if (!objectEventListenerOrderedMap.containsKey(objectEventListenerPendingRequest.event)) {
                    objectEventListenerOrderedMap.put(objectEventListenerPendingRequest.target, objectEventListenerPendingRequest.listener);
                }
            }
            this.pendingAdds.clear();
        }
    }

    /**
     * Receives the params array given to post for that event.
     */
    public interface EventListener {
        void handle(Object... params);
    }

    /**
     * Holds a register or unregister call made during dispatch; unregister leaves event and
     * listener null.
     */
    public static class PendingRequest {
        public GameEvent event;
        public Object target;
        public EventListener listener;

        public PendingRequest(GameEvent event, Object target, EventListener listener) {
            this.event = event;
            this.target = target;
            this.listener = listener;
        }

    }

}
