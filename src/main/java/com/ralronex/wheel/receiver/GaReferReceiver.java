package com.ralronex.wheel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralronex.wheel.StringDecoder;
import com.google.android.apps.analytics.AnalyticsReceiver;
import com.ully.android.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.ErrorReporter;
import unnamed.ReferrerCallback;
import unnamed.ReferrerState;
import unnamed.ReferrerStore;

public class GaReferReceiver extends BroadcastReceiver {
    private static final String logTag = StringDecoder.decode("");
    private static final String secondaryKey = StringDecoder.decode("");
    private static final String referrerExtraKey = StringDecoder.decode("");
    private static final String pairSeparator = StringDecoder.decode("");
    private static final String sourceKey = StringDecoder.decode("");
    private static final String mediumKey = StringDecoder.decode("");
    private static final String altTypeValueB = StringDecoder.decode("");
    private static final String altTypeValueA = StringDecoder.decode("");
    private static final String termKey = StringDecoder.decode("");
    private static final String unusedKeyB = StringDecoder.decode("");
    private static final String valueSeparator = StringDecoder.decode("");
    public static final String referrerSourceMarker = StringDecoder.decode("");
    public static final String utmMarkerA = StringDecoder.decode("");
    public static final String utmMarkerB = StringDecoder.decode("");
    public static final String utmMarkerC = StringDecoder.decode("");
    private static final String campaignKey = StringDecoder.decode("");
    private static final String contentKey = StringDecoder.decode("");
    private static final String termParamKey = StringDecoder.decode("");
    private static final String gclidKey = StringDecoder.decode("");
    private static final String adNetworkKey = StringDecoder.decode("");
    private static final String adIdKey = StringDecoder.decode("");
    private static final String trackingKey = StringDecoder.decode("");
    public static final String campaignMarker = StringDecoder.decode("");
    public static final String contentMarker = StringDecoder.decode("");
    public static final String gclidMarker = StringDecoder.decode("");
    public static final String adIdMarker = StringDecoder.decode("");
    private static final String playStoreValue = StringDecoder.decode("");
    public static final String primarySourceMarker = StringDecoder.decode("");
    public static final String adNetworkMarker = StringDecoder.decode("");
    public static final String mediumMarker = StringDecoder.decode("");
    public static final String sourceMarkerB = StringDecoder.decode("");
    public static final String sourceMarkerA = StringDecoder.decode("");
    public static final String typeValueA = StringDecoder.decode("");
    private static final String prefixA = StringDecoder.decode("");
    private static final String prefixB = StringDecoder.decode("");
    private static final String tokenMarker = StringDecoder.decode("");
    public static final String emptyTypeValue = StringDecoder.decode("");
    public static final String fallbackTypeValue = StringDecoder.decode("");
    public static final String currentTypeValue = StringDecoder.decode("");
    private static final String prefixC = StringDecoder.decode("");
    private static final boolean debugEnabled = Logger2.isDebugEnabled();
    public static ReferrerCallback referrerCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (debugEnabled) {
            Logger2.log(logTag, StringDecoder.decode("") + intent.toString());
        }
        String stringExtra = intent.getStringExtra(referrerExtraKey);
        if (debugEnabled) {
            Logger2.log(logTag, StringDecoder.decode("") + stringExtra);
        }
        if (ReferrerState.isFinalized()) {
            Logger2.log(logTag, StringDecoder.decode(""));
            return;
        }
        boolean notifyCampaign = false;
        // Stays set unless a referrer could not be applied; then it falls back to the UTM result
        boolean scheduleFallback = true;
        boolean utmApplied = false;
        if (!TextUtils.isEmpty(stringExtra)) {
            if ((stringExtra.contains(utmMarkerA) || stringExtra.contains(utmMarkerA.toUpperCase()) || stringExtra.contains(utmMarkerB) || stringExtra.contains(utmMarkerB.toUpperCase()) || stringExtra.contains(utmMarkerC) || stringExtra.contains(utmMarkerC.toUpperCase())) && applyPrimaryReferrer(primarySourceMarker, stringExtra, "", "", "", "", "", true)) {
                utmApplied = true;
            }
        }
        if (stringExtra != null) {
            try {
                stringExtra = URLDecoder.decode(stringExtra, StringDecoder.decode(""));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                ErrorReporter.report(e);
            }
        }
        String extractSourceParam = extractSourceParam(stringExtra);
        if (extractSourceParam != null) {
            String lowerCase = extractSourceParam.toLowerCase();
            if (lowerCase.equalsIgnoreCase(playStoreValue)) {
                if (!setFinalReferrer(playStoreValue, stringExtra, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (lowerCase.startsWith(prefixA) || lowerCase.startsWith(prefixB)) {
                String extractTypeParam = extractTypeParam(stringExtra);
                if (setPrimaryReferrer(lowerCase, stringExtra, extractTypeParam, "", "", "", "")) {
                    if (extractTypeParam != null && extractTypeParam.contains(tokenMarker)) {
                        notifyCampaign = true;
                    }
                } else {
                    scheduleFallback = utmApplied;
                }
            } else if (lowerCase.startsWith(prefixC)) {
                if (!setSecondaryReferrer(lowerCase, stringExtra, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (lowerCase.equalsIgnoreCase(altTypeValueA)) {
                if (!setPrimaryReferrer(typeValueA, stringExtra, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (!lowerCase.equalsIgnoreCase(altTypeValueB)) {
                if (TextUtils.isEmpty(lowerCase)) {
                    if (!setTertiaryReferrer(lowerCase, stringExtra, "", "", "", "", "")) {
                        scheduleFallback = utmApplied;
                    }
                } else if (!setSecondaryReferrer(lowerCase, stringExtra, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (!setPrimaryReferrer(adNetworkMarker, stringExtra, "", "", "", "", "")) {
                scheduleFallback = utmApplied;
            }
            if (debugEnabled) {
                Logger2.log(logTag, StringDecoder.decode("") + ReferrerState.isFinalized() + StringDecoder.decode("") + ReferrerState.getType() + StringDecoder.decode("") + ReferrerState.getStatus());
            }
        } else if (TextUtils.isEmpty(stringExtra)) {
            if (currentTypeValue.equalsIgnoreCase(ReferrerState.getType())) {
                if (!setPrimaryReferrer(emptyTypeValue, stringExtra, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (!TextUtils.isEmpty(ReferrerState.getType())) {
                scheduleFallback = utmApplied;
            } else if (!setPrimaryReferrer(fallbackTypeValue, stringExtra, "", "", "", "", "")) {
                scheduleFallback = utmApplied;
            }
        } else {
            String extractMediumParam = extractMediumParam(stringExtra);
            if (referrerSourceMarker.equalsIgnoreCase(extractMediumParam)) {
                if (!setPrimaryReferrer(sourceMarkerA, stringExtra, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (currentTypeValue.equalsIgnoreCase(ReferrerState.getType())) {
                if (!setPrimaryReferrer(sourceMarkerB, stringExtra, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (!setPrimaryReferrer(mediumMarker, stringExtra, "", "", "", "", "")) {
                scheduleFallback = utmApplied;
            }
        }
        ReferrerStore.save(context, StringDecoder.decode("") + stringExtra);
        if (referrerCallback != null) {
            referrerCallback.onReferrerReceived();
        }
        if (notifyCampaign && referrerCallback != null) {
            referrerCallback.onCampaignParams(extractCampaignParam(stringExtra), extractContentParam(stringExtra), extractTermParam(stringExtra), extractGclidParam(stringExtra), extractAdNetworkParam(stringExtra), extractAdIdParam(stringExtra), extractTrackingParam(stringExtra));
        }
        if (scheduleFallback) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GaReferReceiver.referrerCallback != null) {
                        GaReferReceiver.referrerCallback.onFallback();
                    }
                }
            }, 5000L);
        }
        AnalyticsReceiver receiver = new AnalyticsReceiver();
        try {
            receiver.onReceive(context, intent);
        } catch (Exception e2) {
            Logger2.logError(logTag, StringDecoder.decode(""), e2);
        }
    }

    // Applies the referrer once and marks it final; later calls are rejected
    public static boolean setFinalReferrer(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        if (ReferrerState.isFinalized()) {
            if (debugEnabled) {
                Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
            }
            return false;
        }
        if (debugEnabled) {
            Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
        }
        ReferrerState.setFinalized(true);
        ReferrerState.setType(str);
        ReferrerState.setFirstExtra(str4);
        ReferrerState.setSecondExtra(str5);
        ReferrerState.setThirdExtra(str6);
        ReferrerState.setFourthExtra(str7);
        if (TextUtils.isEmpty(str3)) {
            str3 = extractTypeParam(str2);
        }
        if (str3 != null) {
            ReferrerState.setTypeParam(str3);
        }
        return true;
    }

    public static boolean setPrimaryReferrer(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        return applyPrimaryReferrer(str, str2, str3, str4, str5, str6, str7, false);
    }

    public static boolean applyPrimaryReferrer(String str, String str2, String str3, String str4, String str5, String str6, String str7, boolean z) {
        String currentType = ReferrerState.getType();
        if (TextUtils.equals(currentType, emptyTypeValue) || TextUtils.equals(currentType, fallbackTypeValue)) {
            if (!TextUtils.equals(currentType, str)) {
                if (debugEnabled) {
                    Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
                }
                z = true;
            }
        }
        if (ReferrerState.hasPrimary() && !z) {
            if (debugEnabled) {
                Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
            }
            return false;
        }
        if (debugEnabled) {
            Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
        }
        ReferrerState.markPrimary();
        ReferrerState.setType(str);
        ReferrerState.setType(str);
        ReferrerState.setFirstExtra(str4);
        ReferrerState.setSecondExtra(str5);
        ReferrerState.setThirdExtra(str6);
        ReferrerState.setFourthExtra(str7);
        if (TextUtils.isEmpty(str3)) {
            str3 = extractTypeParam(str2);
        }
        if (str3 != null) {
            ReferrerState.setTypeParam(str3);
        }
        return true;
    }

    // Only applies when no primary or secondary referrer was set before
    public static boolean setSecondaryReferrer(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        if (!ReferrerState.hasPrimary() && !ReferrerState.hasSecondary()) {
            if (debugEnabled) {
                Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
            }
            ReferrerState.markSecondary();
            ReferrerState.setType(str);
            ReferrerState.setFirstExtra(str4);
            ReferrerState.setSecondExtra(str5);
            ReferrerState.setThirdExtra(str6);
            ReferrerState.setFourthExtra(str7);
            if (TextUtils.isEmpty(str3)) {
                str3 = extractTypeParam(str2);
            }
            if (str3 != null) {
                ReferrerState.setTypeParam(str3);
            }
            return true;
        }
        if (debugEnabled) {
            Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
        }
        return false;
    }

    // Only applies when no referrer of any tier was set before
    public static boolean setTertiaryReferrer(String str, String str2, String str3, String str4, String str5, String str6, String str7) {
        if (!ReferrerState.hasPrimary() && !ReferrerState.hasSecondary() && !ReferrerState.hasTertiary()) {
            if (debugEnabled) {
                Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
            }
            ReferrerState.markTertiary();
            ReferrerState.setType(str);
            ReferrerState.setFirstExtra(str4);
            ReferrerState.setSecondExtra(str5);
            ReferrerState.setThirdExtra(str6);
            ReferrerState.setFourthExtra(str7);
            if (TextUtils.isEmpty(str3)) {
                str3 = extractTypeParam(str2);
            }
            if (str3 != null) {
                ReferrerState.setTypeParam(str3);
            }
            return true;
        }
        if (debugEnabled) {
            Logger2.logDetail(logTag, StringDecoder.decode("") + str, StringDecoder.decode("") + ReferrerState.getType());
        }
        return false;
    }

    public static void setReferrerByType(String str, String str2, String str3, String str4, String str5, String str6) {
        if (!TextUtils.isEmpty(str)) {
            int index = -1;
            switch (str.hashCode()) {
                case -1253640881:
                    if (str.equals(playStoreValue)) {
                        index = 4;
                        break;
                    }
                    break;
                case -1204461845:
                    if (str.equals(typeValueA)) {
                        index = 11;
                        break;
                    }
                    break;
                case -1130222490:
                    if (str.equals(contentMarker)) {
                        index = 1;
                        break;
                    }
                    break;
                case -1095396794:
                    if (str.equals(sourceMarkerA)) {
                        index = 10;
                        break;
                    }
                    break;
                case -1095155359:
                    if (str.equals(emptyTypeValue)) {
                        index = 6;
                        break;
                    }
                    break;
                case -886634403:
                    if (str.equals(prefixB)) {
                        index = 13;
                        break;
                    }
                    break;
                case -284840886:
                    if (str.equals(adNetworkMarker)) {
                        index = 5;
                        break;
                    }
                    break;
                case 3260:
                    if (str.equals(campaignMarker)) {
                        index = 0;
                        break;
                    }
                    break;
                case 96796:
                    if (str.equals(adIdMarker)) {
                        index = 3;
                        break;
                    }
                    break;
                case 3392903:
                    if (str.equals(fallbackTypeValue)) {
                        index = 7;
                        break;
                    }
                    break;
                case 98553659:
                    if (str.equals(gclidMarker)) {
                        index = 2;
                        break;
                    }
                    break;
                case 106069776:
                    if (str.equals(mediumMarker)) {
                        index = 8;
                        break;
                    }
                    break;
                case 410812022:
                    if (str.equals(sourceMarkerB)) {
                        index = 9;
                        break;
                    }
                    break;
                case 1192359699:
                    if (str.equals(prefixA)) {
                        index = 12;
                        break;
                    }
                    break;
            }
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    setFinalReferrer(str, "", str2, str3, str4, str5, str6);
                    return;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    setPrimaryReferrer(str, "", str2, str3, str4, str5, str6);
                    return;
                default:
                    setSecondaryReferrer(str, "", str2, str3, str4, str5, str6);
                    return;
            }
        }
    }

    private String extractSourceParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(sourceKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractTypeParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(termKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private String extractMediumParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.replace(StringDecoder.decode(""), pairSeparator).replace(StringDecoder.decode(""), valueSeparator).split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(mediumKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractTermParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(termParamKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractCampaignParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(campaignKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractContentParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(contentKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractGclidParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(gclidKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractAdIdParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(adIdKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractAdNetworkParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(adNetworkKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String extractTrackingParam(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(pairSeparator);
            if (split != null && split.length >= 0) {
                for (String str2 : split) {
                    if (str2 != null && str2.contains(trackingKey)) {
                        String[] split2 = str2.split(valueSeparator);
                        if (split2 != null && split2.length > 1) {
                            return split2[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    public static void setReferrerCallback(ReferrerCallback callback) {
        referrerCallback = callback;
    }
}
