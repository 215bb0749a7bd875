/*
 * Keeps one shared client per process that wraps a type code and a Bundle in a numbered request,
 * queues it, and returns the request's Task for the reply. getInstance creates the instance on
 * first call, using the application context and a single-thread scheduled executor. send takes an
 * id from a synchronized counter and then calls enqueue, which adds the request to the current
 * RequestQueue under the instance lock. The id and the enqueue step each take the lock separately,
 * so ids are unique but need not match queue order.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.concurrent.GuardedBy;

public final class IpcClient {
    @GuardedBy("this")
    private RequestQueue queue = new RequestQueue(this);
    @GuardedBy("this")
    private int nextId = 1;
    final ScheduledExecutorService scheduler;
    final Context appContext;
    @GuardedBy("MessengerIpcClient.class")
    private static IpcClient instance;

    private IpcClient(Context context, ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
        // Keeps only the application context, so a passed Activity is not held past its own life.
        this.appContext = context.getApplicationContext();
    }

    private final synchronized int nextId() {
        return this.nextId++;
    }

    private final synchronized <T> Task<T> enqueue(Request<T> request) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG)) {
            String str = String.valueOf(request);
            Log.d("MessengerIpcClient", new StringBuilder(9 + String.valueOf(str).length()).append("Queueing ").append(str).toString());
        }
        // When add returns false, the old queue is dropped and a new one bound to this client
        // takes the request; either way the caller gets the Task from the request's own completion
        // source.
        if (!this.queue.add(request)) {
            this.queue = new RequestQueue(this);
            this.queue.add(request);
        }
        return request.completionSource.getTask();
    }

    public static synchronized IpcClient getInstance(Context context) {
        if (instance == null) {
            instance = new IpcClient(context, Executors.newSingleThreadScheduledExecutor());
        }
        return instance;
    }

    public final Task<Bundle> send(int type, Bundle bundle) {
        return enqueue(new BundleRequest(nextId(), type, bundle));
    }
}
