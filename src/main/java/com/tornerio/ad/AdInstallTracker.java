package com.tornerio.ad;

import android.content.Context;

import com.dalralor.ness.data.AdRequest;
import com.ully.android.DeviceIdentifiers;
import com.ully.android.Logger2;
import com.ully.android.StatsRecorder;

import unnamed.AdEventTracker;
import unnamed.AdStateListener;
import unnamed.AdUnit;

public class AdInstallTracker {
    // installs within half an hour of the ad click are reported
    private static final long INSTALL_INTERVAL = 30 * 60 * 1000;

    private static StatsRecorder statsRecorder;

    public static void trackInstall(Context context, String pkg) {
        statsRecorder = new StatsRecorder(context, clickEventName(pkg));
        long clickTimestamp = statsRecorder.getLong("click_timestamp", -1);
        if (clickTimestamp == -1) {
            statsRecorder.clear();
            Logger2.info("LoadManager", pkg + " 不是点击广告的安装应用，不处理");
            return;
        }
        long diff = System.currentTimeMillis() - clickTimestamp;
        if (diff <= INSTALL_INTERVAL) {
            Logger2.info("LoadManager", "广告点击半小时内安装了" + pkg + ", 上传安装统计");
            AdStateListener event = AdEventTracker.getInstance().getEvent("ad_install");
            event.put("module_id", statsRecorder.getInt("module_id", -1));
            event.put("position_id", statsRecorder.getString("position_id", ""));
            event.put("configure_id", statsRecorder.getString("configure_id", ""));
            event.put("user_trace_id", statsRecorder.getString("user_trace_id", ""));
            event.put("ads_source", statsRecorder.getInt("ads_source", -1));
            event.put("ads_unit_id", statsRecorder.getString("ads_unit_id", ""));
            event.put("ads_style", statsRecorder.getString("ads_style", ""));
            event.put("android_id", DeviceIdentifiers.getAndroidId(context));
            event.send();
        } else {
            Logger2.info("LoadManager", "广告点击" + pkg + ",安装时间超过半小时，不上传安装统计");
        }

        statsRecorder.clear();
    }


    public static void trackOfflineClick(String packageName, AdRequest request, AdUnit unit) {
        Logger2.info("LoadManager", "点击了离线广告，包名为:" + packageName);
        statsRecorder = new StatsRecorder(request.getContext(), clickEventName(packageName));
        statsRecorder.put("click_timestamp", System.currentTimeMillis());
        statsRecorder.put("module_id", request.getModuleId());
        statsRecorder.put("position_id", request.getPositionId());
        statsRecorder.put("configure_id", request.getConfigureId());
        statsRecorder.put("user_trace_id", request.getUserTraceId());
        statsRecorder.put("ads_source", unit.getSource().getSourceId());
        statsRecorder.put("ads_unit_id", unit.getUnitId());
        statsRecorder.put("ads_style", unit.getSource().getName());
    }


    private static final String clickEventName(String packageName) {
        return "ap_awk_click_" + packageName;
    }
}
