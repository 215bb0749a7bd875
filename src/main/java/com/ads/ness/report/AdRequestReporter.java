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
    public void onRequest(AdRequest request, AdUnit adUnit) {
        reportEvent(createEvent("ad_request"), request, adUnit);
    }

    @Override
    public void onRequestRetry(AdRequest request, AdResult failedAd, AdUnit adUnit) {
        reportEvent(createEvent("ad_request_re"), request, adUnit);
    }

    @Override
    public void onRequestFail(AdRequest request, String error, AdUnit adUnit) {
        reportEvent(createEvent("ad_request_fail").put("msg", error), request, adUnit);
    }

    @Override
    public void onRequestTimeout(AdRequest request, AdUnit adUnit) {
        reportEvent(createEvent("ad_request_out"), request, adUnit);
    }

    @Override
    public void onShow(AdRequest request, AdUnit adUnit) {
        reportEvent(createEvent("ad_show"), request, adUnit);
    }

    @Override
    public void onClientShow(AdRequest request, AdUnit adUnit) {
        reportEvent(createEvent("ad_client_show"), request, adUnit);
    }

    @Override
    public void onClick(AdRequest request, AdUnit adUnit) {
        reportEvent(createEvent("ad_click"), request, adUnit);
    }

    @Override
    public void onClose(AdRequest request, AdUnit adUnit) {
        reportEvent(createEvent("ad_close"), request, adUnit);
    }

    @Override
    public void onRewarded(AdRequest request, AdUnit adUnit) {
        reportEvent(createEvent("ad_rewarded"), request, adUnit);
    }

    @Override
    public void reportShowFail(AdError adError, AdRequest request, AdUnit adUnit) {
        AdStateListener event = createLogEvent("ad_show_fail");
        event.put("error_code", adError.getErrorCode());
        event.put("msg", adError.getErrorMessage());

        reportEvent(event, request, adUnit);
    }

}
