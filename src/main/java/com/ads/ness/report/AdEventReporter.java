package com.ads.ness.report;

import android.text.TextUtils;

import com.dalralor.ness.data.AdRequest;
import com.dalralor.ness.data.AdStyle;

import defpackage.BaseReporter;

import unnamed.AdStateListener;
import unnamed.AdUnit;

public class AdEventReporter extends BaseReporter {

    protected void reportEvent(AdStateListener statusListener, AdRequest request, AdUnit adResolver) {
        if (request != null) {
            statusListener.put("module_id", request.getModuleId())
                    .put("position_id", request.getPositionId())
                    .put("configure_id", request.getConfigureId())
                    .put("user_trace_id", request.getUserTraceId());
        }
        if (adResolver != null) {
            statusListener.put("ads_source", adResolver.getSource().getSourceId())
                    .put("ads_unit_id", adResolver.getUnitId())
                    .put("ads_style", adResolver.getSource().getName());
        }
        if (request != null && request.getElapsedTime() > 0) {
            statusListener.put("consume_time", request.getElapsedTime());
        }
        if (request != null && request.style != null && !TextUtils.isEmpty(AdStyle.getBannerName(request.style))) {
            statusListener.put("ads_style", AdStyle.getBannerName(request.style));
        }
        statusListener.submit();
    }

}
