/*
 * Keeps the game clock in Unix seconds and persists last time, first time, tick count and an
 * offset as one encrypted comma-separated string in preferences. After load, requestServerTime
 * reads the local clock 0.2 s later through the player's scheduler, and applyTime passes that
 * value to setCurrentTime. From then on, each tick advances the clock by one second.
 * setCurrentTime records the time on the player, measures time away on the first sync, and fires
 * day and week resets when their local midnight boundaries are crossed. Saves happen when the tick
 * countdown expires or when save is called directly.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ui.DebugLog;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.Player;

import java.util.Calendar;

public class ServerTimeManager {

    private final Player player;
    private final Preferences prefs;

    private SyncState state;
    private int saveCountdown = 10;
    private long timeOffset = 0L;
    private long lastTime = 0L;
    private boolean needsSave;
    private long currentTime;
    class SyncState {
        long savedTime = 1555100000L;
        long firstTime = 0L;
        int tickCount = 0;
        long offsetSeconds = 0L;

        void loadFromPrefs(){
            // The default used when nothing is stored has the same four fields; a malformed record
            // makes the parse throw.
            String raw = player.decrypt(prefs.getString("data", "1555100000,0,0,0"));
            String[] parts = raw.split(",");
            savedTime = Long.parseLong(parts[0]);
            firstTime = Long.parseLong(parts[1]);
            tickCount = Integer.parseInt(parts[2]);
            offsetSeconds = Long.parseLong(parts[3]);
        }

        void saveToPrefs(){
            String data = savedTime + "," + firstTime + "," + tickCount + "," + offsetSeconds;
            prefs.putString("data", player.encrypt(data));
        }
    }

    public ServerTimeManager(Player player) {
        this.player = player;
        this.prefs = Gdx.app.getPreferences("SoleData");
        this.state = new SyncState();
    }
    private long nextDayReset;
    private long nextWeekReset;
    private int elapsedSeconds;
    private long secondsToNextDay;
    private long secondsToNextWeek;

    public void load() {
        state.loadFromPrefs();
        currentTime = state.savedTime;
        DebugLog.logTime((int) state.savedTime, "Y/M/D h:m:s");
        // Boundaries come from the last saved time, so a first sync after an offline midnight
        // fires onNewDay at once.
        nextDayReset = calcDayBoundary(state.savedTime, 0);
        DebugLog.logTime((int) nextDayReset, "Y/M/D h:m:s");
        nextWeekReset = calcWeekBoundary(state.savedTime, 0);
    }

    public void dispose() {

    }

    public void requestServerTime() {
        player.scheduler.schedule(0.2f, ()-> syncFromLocalClock(), "sendGetTimeRequest");
    }

    void syncFromLocalClock() {
        long unixTime = System.currentTimeMillis() / 1000L;
        applyTime(unixTime);
    }

    void applyTime(long unixTime) {
        // 早于基准时间的时间戳视为无效
        if (unixTime < 1_555_100_000L) return;
        // 防止时间回跳（不允许客户端把时间往回拨）
        if (lastTime != 0 && lastTime > unixTime) return;
        setCurrentTime(unixTime + timeOffset);
    }

    public void tick() {
        // Until the first sync sets lastTime, ticks do not advance the clock or the play count,
        // but the save countdown still runs.
        if (lastTime != 0) {
            state.tickCount++;
            setCurrentTime(lastTime + 1 + timeOffset);
        }
        saveCountdown--;
        if (needsSave && saveCountdown <= 0) {
            saveCountdown = 10;
            save();
        }
    }

    public void save() {
        currentTime = state.savedTime;
        state.saveToPrefs();
        prefs.flush();
        saveCountdown = 10;
        needsSave = false;
    }

    void setCurrentTime(long unixTime) {
        // While savedTime still holds the base value, there is no earlier time, so currentTime
        // takes the new time and elapsedSeconds becomes 0.
        if (state.savedTime == 1_555_100_000L) {
            currentTime = unixTime;
        }

        long previousTime = currentTime;

        // 只在首次同步时计算与上次保存时间的差值
        if (lastTime == 0) {
            // Measured against the time kept by the last save or load, e.g. saved at 1000 and
            // synced at 4600 gives 3600 seconds away.
            elapsedSeconds = (int) (unixTime - previousTime);
        }

        if (state.firstTime == 0L) {
            state.firstTime = state.savedTime;
        }

        lastTime = unixTime;
        state.savedTime = unixTime;
        needsSave = true;

        player.setLoginTime(unixTime);

        secondsToNextDay = nextDayReset - unixTime;
        secondsToNextWeek = nextWeekReset - unixTime;
        if (unixTime >= nextDayReset) {
            onNewDay();
        }
        if (unixTime >= nextWeekReset) {
            updateWeekReset();
        }
    }
    private void updateWeekReset() {
        nextWeekReset = calcWeekBoundary(lastTime, 0);
        secondsToNextWeek = nextWeekReset - lastTime;
    }
    private void onNewDay() {
        // Recomputed from the new time, so a gap of several days fires the new day only once.
        nextDayReset = calcDayBoundary(lastTime, 0);
        secondsToNextDay = nextDayReset - lastTime;

        player.onNewDay();

        player.eventBus.post(GameEvent.new_day_coming);
    }

    private long calcDayBoundary(long unixTime, int hour) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(unixTime * 1000L);  // 转为毫秒
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            long result= calendar.getTimeInMillis() / 1000L;  // 转回秒
        // With hour 0, the local midnight of the same day is never later than unixTime, so the
        // next midnight is returned; e.g. 15:00 gives the following 00:00.
        if (unixTime >= result) {
            return result + 86400L;
        }
        return result;
    }


    private long calcWeekBoundary(long unixTime, int hour) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(unixTime * 1000L);  // 转为毫秒
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            long result = calendar.getTimeInMillis() / 1000L;  // 转回秒
            // DAY_OF_WEEK counts Sunday as 1 and Monday as 2. Sunday therefore adds one day,
            // Monday adds none, and other days add 9 minus the day number, e.g. Wednesday (4) adds
            // 5, giving Monday at the given hour.
            if(dayOfWeek==1)
            result += 86400L;
            else if (dayOfWeek != 2)
                result += (7 - dayOfWeek + 2) * 86400;


        // Any time on Monday from 00:00 on is already past that boundary, so a week is added to
        // give the following Monday.
        if (unixTime >=result) {
            return result + 604800L;
        }
        return result;
    }
    public void reset() {
        // Clearing lastTime pauses ticks and makes the next sync measure elapsedSeconds again.
        lastTime = 0;
        player.setLoginTime(0);
        requestServerTime();
    }


    public int getElapsedSeconds() { return elapsedSeconds; }
    /**
     * Seconds counted by ticks after sync, kept across sessions in the saved record.
     */
    public int getPlaySeconds() { return state.tickCount; }
}
