package unnamed;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** A class for tracking, pausing, resuming and restarting requests. */
public class RequestTracker {
    // Requests are held weakly; pending requests are held strongly until they are resumed.
    private final Set<Request> requests =
            Collections.newSetFromMap(new WeakHashMap<Request, Boolean>());
    private final List<Request> pendingRequests = new ArrayList<>();
    private boolean paused;

    /** Starts tracking the given request. */
    public void addRequest(Request request) {
        requests.add(request);
        if (!paused) {
            request.begin();
        } else {
            // A request was added while paused. We want to make sure the request does not restart
            // until we resume.
            pendingRequests.add(request);
        }
    }

    /** Stops tracking the given request. */
    public void removeRequest(Request request) {
        requests.remove(request);
        pendingRequests.remove(request);
    }

    /** Pause all executing requests and prevent new requests from starting. */
    public void pauseRequests() {
        paused = true;
        for (Request request : Util.getSnapshot(requests)) {
            if (request.isRunning()) {
                // Keep the paused request so that it can be resumed later.
                request.pause();
                pendingRequests.add(request);
            }
        }
    }

    /** Resumes requests that have not finished and are not running, and allows new requests to start. */
    public void resumeRequests() {
        paused = false;
        for (Request request : Util.getSnapshot(requests)) {
            if (!request.isComplete() && !request.isCancelled() && !request.isRunning()) {
                request.begin();
            }
        }
        pendingRequests.clear();
    }

    /** Clears all tracked requests and the pending list. */
    public void clearRequests() {
        for (Request request : Util.getSnapshot(requests)) {
            request.clear();
        }
        pendingRequests.clear();
    }

    /**
     * Restarts requests that have not finished, or keeps them pending while paused.
     *
     */
    public void runRequests() {
        for (Request request : Util.getSnapshot(requests)) {
            if (!request.isComplete() && !request.isCancelled()) {
                request.pause();
                if (!paused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }
}
