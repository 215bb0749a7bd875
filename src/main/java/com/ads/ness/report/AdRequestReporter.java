package com.ads.ness.report;

import com.dalralor.ness.data.AdRequest;

import unnamed.AdRequestCallback;
import unnamed.AdResult;
import unnamed.AdStateListener;
import unnamed.AdUnit;
import unnamed.AdEventTracker;

public class AdRequestReporter extends AdEventReporter implements AdRequestCallback {

    private static AdStateListener createEvent(String type) {
        return AdEventTracker.getInstance().getEvent(type);
    }

    private static AdStateListener createLogEvent(String type) {
        return AdEventTracker.getInstance().getEventWithParams(type);
    }

    @Override
    public void onRequest(AdRequest request, AdUnit adResolver) {
        reportEvent(createEvent("ad_request"), request, adResolver);
    }

    @Override
    public void onRequestRetry(AdRequest request, AdResult failedAd, AdUnit adResolver) {
        reportEvent(createEvent("ad_request_re"), request, adResolver);
    }

    @Override
    public void onRequestFail(AdRequest request, String error, AdUnit adResolver) {
        reportEvent(createEvent("ad_request_fail").put("msg", error), request, adResolver);
    }

    @Override
    public void onRequestTimeout(AdRequest request, AdUnit adResolver) {
        reportEvent(createEvent("ad_request_out"), request, adResolver);
    }

    @Override
    public void onShow(AdRequest request, AdUnit adResolver) {
        reportEvent(createEvent("ad_show"), request, adResolver);
    }

    @Override
    public void onClientShow(AdRequest request, AdUnit adResolver) {
        reportEvent(createEvent("ad_client_show"), request, adResolver);
    }

    @Override
    public void onClick(AdRequest request, AdUnit adResolver) {
        reportEvent(createEvent("ad_click"), request, adResolver);
    }

    @Override
    public void onClose(AdRequest request, AdUnit adResolver) {
        reportEvent(createEvent("ad_close"), request, adResolver);
    }

    @Override
    public void onRewarded(AdRequest request, AdUnit adResolver) {
        reportEvent(createEvent("ad_rewarded"), request, adResolver);
    }

    @Override
    public void reportShowFail(AdError adError, AdRequest request, AdUnit adResolver) {
        AdStateListener statusListener = createLogEvent("ad_show_fail");
        statusListener.put("error_code", adError.getErrorCode());
        statusListener.put("msg", adError.getErrorMessage());

        reportEvent(statusListener, request, adResolver);
    }

}
