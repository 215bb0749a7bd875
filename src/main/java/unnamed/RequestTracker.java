package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** A class for tracking, pausing, resuming and restarting requests. */
public class RequestTracker {
    // Requests are held weakly; pending requests are held strongly until they are resumed.
    private final Set<com.bumptech.glide.request.OUSbv> requests =
            Collections.newSetFromMap(new WeakHashMap<com.bumptech.glide.request.OUSbv, Boolean>());
    private final List<com.bumptech.glide.request.OUSbv> pendingRequests = new ArrayList<>();
    private boolean paused;

    /** Starts tracking the given request. */
    public void addRequest(com.bumptech.glide.request.OUSbv request) {
        requests.add(request);
        if (!paused) {
            request.OUSbv();
        } else {
            // A request was added while paused. We want to make sure the request does not restart
            // until we resume.
            pendingRequests.add(request);
        }
    }

    /** Stops tracking the given request. */
    public void removeRequest(com.bumptech.glide.request.OUSbv request) {
        requests.remove(request);
        pendingRequests.remove(request);
    }

    /** Pause all executing requests and prevent new requests from starting. */
    public void pauseRequests() {
        paused = true;
        for (com.bumptech.glide.request.OUSbv request : CollectionUtils.copyOf(requests)) {
            if (request.VPWSe()) {
                // Keep the paused request so that it can be resumed later.
                request.gGRky();
                pendingRequests.add(request);
            }
        }
    }

    /** Resumes requests that have not finished and are not running, and allows new requests to start. */
    public void resumeRequests() {
        paused = false;
        for (com.bumptech.glide.request.OUSbv request : CollectionUtils.copyOf(requests)) {
            if (!request.cSska() && !request.nstfY() && !request.VPWSe()) {
                request.OUSbv();
            }
        }
        pendingRequests.clear();
    }

    /** Clears all tracked requests and the pending list. */
    public void clearRequests() {
        for (com.bumptech.glide.request.OUSbv request : CollectionUtils.copyOf(requests)) {
            request.ktYyG();
        }
        pendingRequests.clear();
    }

    /**
     * Restarts requests that have not finished, or keeps them pending while paused.
     *
     */
    public void runRequests() {
        for (com.bumptech.glide.request.OUSbv request : CollectionUtils.copyOf(requests)) {
            if (!request.cSska() && !request.nstfY()) {
                request.gGRky();
                if (!paused) {
                    request.OUSbv();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }
}
