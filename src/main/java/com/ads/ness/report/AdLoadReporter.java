package com.ads.ness.report;

import com.dalralor.ness.data.AdRequest;

import unnamed.AdLoadCallback;
import unnamed.AdStateListener;
import unnamed.AdUnit;
import unnamed.AdEventTracker;

public class AdLoadReporter extends AdEventReporter implements AdLoadCallback {

    private static AdStateListener createEvent(String type) {
        return AdEventTracker.getInstance().getEventWithParams(type);
    }

    @Override
    public void reportLoadSuccess(AdRequest request, AdUnit adUnit) {
        reportEvent(createEvent("ad_load_suc"), request, adUnit);
    }

    @Override
    public void reportLoadFail(AdRequest request, AdError adError, AdUnit adUnit) {
        reportEvent(createEvent("ad_load_fail")
                        .put("error_code", adError.getErrorCode())
                        .put("msg", adError.toString()),
                request,
                adUnit);
    }

}
