/*
 * Keeps lists of ad sessions and listeners and fans pause, resume, start and stop calls out to
 * them. The lists are Vectors, so each single add, remove or contains call is synchronized per
 * list. The broadcast loops also lock on the class object, which every instance shares. The add
 * methods skip entries already present, so each object is held at most once, and the remove
 * methods ignore null.
 */
package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.Vector;

public class AdSessionRegistry {

    private List<AdStateListener> adStateListeners;
    private List<TimedStatEvent> sessions;
    private List<ActivityListener> activityListeners;

    public AdSessionRegistry() {
        adStateListeners = new Vector<>();
        sessions = new Vector<>();
        activityListeners = new Vector<>();
    }

    /**
     * Calls {@link TimedStatEvent#pauseIfRunning()} on every registered session.
     */
    public void pauseSessions() {
        // Locking on the class means broadcasts from any instance run one at a time. Null entries
        // are skipped, not passed on.
        synchronized (AdSessionRegistry.class) {
            if (!sessions.isEmpty()) {
                for (TimedStatEvent timedStatEvent : sessions) {
                    if (timedStatEvent != null) {
                        timedStatEvent.pauseIfRunning();
                    }
                }
            }
        }
    }

    /**
     * Remove session timer from registry.
     */
    public void removeSession(TimedStatEvent session) {
        // Vector.remove matches by equals and removes only the first match. A session that is not
        // registered is simply ignored.
        if (session != null && !sessions.isEmpty()) {
            sessions.remove(session);
        }
    }

    /**
     * Notify all activity listeners that the activity stopped.
     */
    public void notifyActivityStopped(Activity activity) {
        synchronized (AdSessionRegistry.class) {
            if (!activityListeners.isEmpty()) {
                for (ActivityListener activityListener : activityListeners) {
                    if (activityListener != null) {
                        activityListener.onActivityStopped(activity);
                    }
                }
            }
        }
    }

    /**
     * Remove ad state listener.
     */
    public void removeAdStateListener(AdStateListener listener) {
        if (listener != null && !adStateListeners.isEmpty()) {
            adStateListeners.remove(listener);
        }
    }

    /**
     * Returns the first matching session in insertion order, or null when none matches or the list
     * is empty. Unlike the broadcasts, this method takes no class lock.
     */
    public TimedStatEvent findSession(int eventType, String eventName) {
        if (!sessions.isEmpty()) {
            for (TimedStatEvent session : sessions) {
                if (session.matches(eventType, eventName)) {
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * Calls {@link TimedStatEvent#resumeIfPaused()} on every registered session.
     */
    public void resumeSessions() {
        // Mirrors pauseSessions under the same class lock, so a pause and a resume from different
        // threads never interleave over the list.
        synchronized (AdSessionRegistry.class) {
            if (!sessions.isEmpty()) {
                for (TimedStatEvent timedStatEvent : sessions) {
                    if (timedStatEvent != null) {
                        timedStatEvent.resumeIfPaused();
                    }
                }
            }
        }
    }

    /**
     * Remove activity state listener.
     */
    public void removeActivityListener(ActivityListener listener) {
        if (listener != null && !activityListeners.isEmpty()) {
            activityListeners.remove(listener);
        }
    }

    /**
     * Add session timer to registry.
     */
    public void addSession(TimedStatEvent session) {
        // contains matches by equals, so a session equal to one already registered is not added a
        // second time.
        if (!sessions.contains(session)) {
            sessions.add(session);
        }
    }

    /**
     * Notify all activity listeners that the activity started.
     */
    public void notifyActivityStarted(Activity activity) {
        // The same class lock guards both activity broadcasts, so start and stop notifications are
        // delivered one whole pass at a time.
        synchronized (AdSessionRegistry.class) {
            if (!activityListeners.isEmpty()) {
                for (ActivityListener activityListener : activityListeners) {
                    if (activityListener != null) {
                        activityListener.onActivityStarted(activity);
                    }
                }
            }
        }
    }

    /**
     * Added ad state listener.
     */
    public void addAdStateListener(AdStateListener adStateListener) {
        // As with sessions, an equal listener is added only once.
        if (!adStateListeners.contains(adStateListener)) {
            adStateListeners.add(adStateListener);
        }
    }
}
