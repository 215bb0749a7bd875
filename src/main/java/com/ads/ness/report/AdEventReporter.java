package com.ads.ness.report;

import android.text.TextUtils;

import com.dalralor.ness.data.AdRequest;
import com.dalralor.ness.data.AdStyle;

import defpackage.BaseReporter;

import unnamed.AdStateListener;
import unnamed.AdUnit;

public class AdEventReporter extends BaseReporter {

    protected void reportEvent(AdStateListener event, AdRequest request, AdUnit adUnit) {
        if (request != null) {
            event.put("module_id", request.getModuleId())
                    .put("position_id", request.getPositionId())
                    .put("configure_id", request.getConfigureId())
                    .put("user_trace_id", request.getUserTraceId());
        }
        if (adUnit != null) {
            event.put("ads_source", adUnit.getSource().getSourceId())
                    .put("ads_unit_id", adUnit.getUnitId())
                    .put("ads_style", adUnit.getSource().getName());
        }
        if (request != null && request.getElapsedTime() > 0) {
            event.put("consume_time", request.getElapsedTime());
        }
        if (request != null && request.style != null && !TextUtils.isEmpty(AdStyle.getBannerName(request.style))) {
            event.put("ads_style", AdStyle.getBannerName(request.style));
        }
        event.submit();
    }

}
