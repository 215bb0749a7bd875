/*
 * Stat event that measures elapsed time with a lazily created StopWatch and reports it as
 * "event_duration". resume starts the watch at the current millisecond time and pause stops it,
 * and the paused flag lets resumeIfPaused and pauseIfRunning skip repeated calls. The static
 * helpers and reportDefault choose a Reporter channel. Reporting stores the duration, stops
 * tracking and sends the event when enabled, then in every case adds it to the ReportQueue and
 * sets the upload flag to true.
 */
package unnamed;

import com.stat.watcher.report.ReportType;
import com.stat.watcher.report.Reporter;
import com.ully.android.Logger2;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 计时事件
 */
public class TimedStatEvent extends StatEvent {
    private StopWatch timer;
    /**
     * Starts true, so the first resumeIfPaused starts the timer.
     */
    private boolean paused = true;
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    public TimedStatEvent(int eventType, String eventName) {
        super(eventType, eventName);
    }

    private StopWatch getTimer() {
        // Created on first use with timeUnit, so getDuration before any resume reads a new,
        // unstarted watch.
        if (timer == null) timer = new StopWatch(timeUnit);
        return timer;
    }

    public void resume() {
        getTimer().start(System.currentTimeMillis());
        paused = false;
        if (Logger2.isEnabled()) {
            Logger2.log(ReportQueue.TAG, "计时器", eventName, "恢复");
        }
    }

    public void resumeIfPaused() {
        if (paused) resume();
    }

    /**
     * 以毫秒进行返回
     */
    public long getDuration() {
        return getTimer().elapsed();
    }

    public void pauseIfRunning() {
        if (!paused) pause();
    }

    public void pause() {
        if (Logger2.isEnabled()) {
            Logger2.log(ReportQueue.TAG, "计时器", eventName, "暂停");
        }
        getTimer().pause();
        paused = true;
    }

    /**
     * 延迟上报
     */
    public static void reportLazy(TimedStatEvent event) {
        event.report(ReportType.lazy);
    }

    /**
     * 立刻上报，立刻发送
     */
    public static void reportNow(TimedStatEvent event) {
        event.report(ReportType.now);
    }

    public static void reportCommon(TimedStatEvent event) {
        event.report(ReportType.common);
    }

    /**
     * 以默认的形式，进行上报
     */
    public void reportDefault() {
        report(null);
    }

    private void report(ReportType reportType) {
        if (isEnabled()) {
            // The duration is read and stored before stopTracking runs.
            put("event_duration", getDuration());
            stopTracking();

            // A null type uses the plain report method, the three named types map to their
            // matching methods, and any other value sends nothing.
            if (reportType == null) {
                Reporter.getInstance().report(this);
            } else if (reportType == ReportType.common) {
                Reporter.getInstance().reportCommon(this);
            } else if (reportType == ReportType.now) {
                Reporter.getInstance().reportNow(this);
            } else if (reportType == ReportType.lazy) {
                Reporter.getInstance().reportLazy(this);
            }
        }
        // Queued and flagged for upload even when isEnabled is false.
        ReportQueue.getInstance().add(this);
        put(true);
    }

    /**
     * These overrides only narrow the return type so that chained put calls keep the
     * TimedStatEvent type.
     */
    @Override
    public TimedStatEvent put(String key, Number value) {
        super.put(key, value);
        return this;
    }

    @Override
    public TimedStatEvent put(String key, String value) {
        super.put(key, value);
        return this;
    }

    @Override
    public TimedStatEvent put(String key, Date date) {
        super.put(key, date);
        return this;
    }

    @Override
    public TimedStatEvent put(boolean isUpload) {
        super.put(isUpload);
        return this;
    }

    @Override
    public JSONObject toJson() {
        return super.toJson();
    }
}
