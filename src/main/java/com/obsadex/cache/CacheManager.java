package com.obsadex.cache;

import android.content.Context;

import com.mintegral.msdk.base.common.e.a;
import com.mintegral.msdk.base.common.e.b;

import java.lang.ref.WeakReference;

import unnamed.ErrorReporter;

public class CacheManager {
    public static final String TAG = "com.obsadex.i.c";
    private static volatile CacheManager INSTANCE = null;
    private EventSender eventSender;
    private LoggerProvider loggerProvider;

    private CacheManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public static CacheManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (CacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheManager(context);
                }
            }
        }

        return INSTANCE;
    }

    public final synchronized EventSender getEventSender() {
        if (this.eventSender == null) {
            this.eventSender = new EventSender();
        }
        return this.eventSender;
    }

    public final synchronized LoggerProvider getLoggerProvider() {
        if (this.loggerProvider == null) {
            this.loggerProvider = new LoggerProvider();
        }
        return this.loggerProvider;
    }

    private WeakReference<Context> contextRef;

    public class LoggerProvider {
        private b logger;

        public final b getLogger() {
            if (this.logger == null) {
                synchronized (LoggerProvider.class) {
                    if (this.logger == null) {
                        Context context = CacheManager.this.contextRef.get();
                        if (context != null) {
                            this.logger = new b(context, 5);
                        }
                    }
                }
            }

            return this.logger;
        }
    }

    public final class EventSender {
        private b logger;

        public final synchronized void logEvent(a event) {
            try {
                if (this.logger == null) {
                    Context context = CacheManager.this.contextRef.get();
                    if (context != null) {
                        this.logger = new b(context, (byte) 0);
                    }
                }

                this.logger.b(event);
            } catch (NullPointerException e) {
                // the logger stays null once the context has been collected
                ErrorReporter.report(e);
            }

        }

        public final synchronized void logEventWithCallback(a deliverable, a.b callback) {
            try {
                if (this.logger == null) {
                    Context context = CacheManager.this.contextRef.get();
                    if (context != null) {
                        this.logger = new b(context, (byte) 0);
                    }
                }

                this.logger.a(deliverable, callback);
            } catch (NullPointerException e) {
                // the logger stays null once the context has been collected
                ErrorReporter.report(e);
            }

        }
    }

}
