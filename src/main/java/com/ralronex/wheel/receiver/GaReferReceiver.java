/*
 * Reads the referrer extra from an incoming broadcast, works out what kind of referrer it is, and
 * records that into the shared ReferrerState through tiered setters. The setters are final,
 * primary, secondary and tertiary, and each tier decides whether a later referrer may overwrite an
 * earlier one. onReceive first tries a forced primary when UTM markers appear, then URL-decodes
 * the text and branches on its source, or else its medium, parameter. It then saves the raw text
 * through ReferrerStore, notifies the static ReferrerCallback, may post a delayed fallback notice,
 * and forwards the intent to the analytics receiver. setReferrerByType lets other code apply the
 * same tier rules from a type name alone.
 */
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

/**
 * Instances hold no fields, so every result outlives the broadcast only through ReferrerState,
 * ReferrerStore and the static callback.
 */
public class GaReferReceiver extends BroadcastReceiver {
    /**
     * Each key, marker, prefix and type value below is resolved once at class load through
     * StringDecoder, and all matching compares against them, so changing one changes which
     * referrers are recognised.
     */
    private static final String logTag = StringDecoder.decode("");
    private static final String secondaryKey = StringDecoder.decode("");
    private static final String referrerExtraKey = StringDecoder.decode("");
    /**
     * pairSeparator and valueSeparator are passed to String.split, which treats its argument as a
     * regular expression, so regex metacharacters in them act as patterns rather than literal
     * text.
     */
    private static final String pairSeparator = StringDecoder.decode("");
    private static final String sourceKey = StringDecoder.decode("");
    private static final String mediumKey = StringDecoder.decode("");
    private static final String altTypeValueB = StringDecoder.decode("");
    private static final String altTypeValueA = StringDecoder.decode("");
    private static final String termKey = StringDecoder.decode("");
    private static final String unusedKeyB = StringDecoder.decode("");
    private static final String valueSeparator = StringDecoder.decode("");
    /**
     * The three utmMarker values are matched in onReceive both as written and upper-cased.
     */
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
    /**
     * The type values from here down are what gets written to ReferrerState as the type.
     * emptyTypeValue and fallbackTypeValue act as placeholders that applyPrimaryReferrer lets any
     * different primary type replace.
     */
    public static final String typeValueA = StringDecoder.decode("");
    private static final String prefixA = StringDecoder.decode("");
    private static final String prefixB = StringDecoder.decode("");
    private static final String tokenMarker = StringDecoder.decode("");
    public static final String emptyTypeValue = StringDecoder.decode("");
    public static final String fallbackTypeValue = StringDecoder.decode("");
    public static final String currentTypeValue = StringDecoder.decode("");
    private static final String prefixC = StringDecoder.decode("");
    /**
     * Read once when the class loads, so changing the logger's debug setting later does not switch
     * this class's logging on or off.
     */
    private static final boolean debugEnabled = Logger2.isDebugEnabled();
    /**
     * Public and static, so it can be set directly or through setReferrerCallback; every use
     * null-checks it because it may be unset when a broadcast arrives.
     */
    public static ReferrerCallback referrerCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped completely, without even forwarding it to the analytics
        // receiver.
        if (intent == null) {
            return;
        }
        if (debugEnabled) {
            Logger2.log(logTag, StringDecoder.decode("") + intent.toString());
        }
        // Null when the intent carries no such extra; the code below copes with both null and
        // empty.
        String referrer = intent.getStringExtra(referrerExtraKey);
        if (debugEnabled) {
            Logger2.log(logTag, StringDecoder.decode("") + referrer);
        }
        // Once a final referrer exists, everything else is skipped, including the store save, the
        // callbacks, the fallback and the analytics forwarding.
        if (ReferrerState.isFinalized()) {
            Logger2.log(logTag, StringDecoder.decode(""));
            return;
        }
        // Becomes true only in the prefix branch, when the term value contains tokenMarker, and it
        // gates the campaign parameter callback below.
        boolean notifyCampaign = false;
        // Stays set unless a referrer could not be applied; then it falls back to the UTM result
        boolean scheduleFallback = true;
        // Records whether the forced UTM attempt succeeded; every later rejected setter copies it
        // into scheduleFallback.
        boolean utmApplied = false;
        if (!TextUtils.isEmpty(referrer)) {
            // Markers are matched only as written or fully upper-cased, so other mixed-case
            // spellings miss. The match runs on the still-encoded text. force=true lets it
            // overwrite an existing primary, though applyPrimaryReferrer still returns true or
            // false.
            if ((referrer.contains(utmMarkerA) || referrer.contains(utmMarkerA.toUpperCase()) || referrer.contains(utmMarkerB) || referrer.contains(utmMarkerB.toUpperCase()) || referrer.contains(utmMarkerC) || referrer.contains(utmMarkerC.toUpperCase())) && applyPrimaryReferrer(primarySourceMarker, referrer, "", "", "", "", "", true)) {
                utmApplied = true;
            }
        }
        if (referrer != null) {
            try {
                // Malformed percent escapes throw IllegalArgumentException; either failure is
                // reported and the referrer stays in its received, still-encoded form for all
                // parsing below.
                referrer = URLDecoder.decode(referrer, StringDecoder.decode(""));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                ErrorReporter.report(e);
            }
        }
        // The source value decides the tier. The branches are tested in order: exact store value,
        // the two prefixes, the third prefix, the two alternative values, then everything else.
        String source = extractSourceParam(referrer);
        if (source != null) {
            // Matching below uses this lower-cased copy, and that copy is also what gets stored as
            // the type in the prefix and catch-all branches.
            String lowerCase = source.toLowerCase();
            if (lowerCase.equalsIgnoreCase(playStoreValue)) {
                // The store value is the only source that locks the state through
                // setFinalReferrer, so a later broadcast returns early at the isFinalized check.
                if (!setFinalReferrer(playStoreValue, referrer, "", "", "", "", "")) {
                    // Example: if the UTM attempt succeeded (utmApplied true) and this setter
                    // refused, the fallback is still scheduled; if both failed, scheduleFallback
                    // becomes false.
                    scheduleFallback = utmApplied;
                }
            } else if (lowerCase.startsWith(prefixA) || lowerCase.startsWith(prefixB)) {
                // Extracted here so it can be checked for tokenMarker, and passed on so the setter
                // does not extract it a second time.
                String typeParam = extractTypeParam(referrer);
                if (setPrimaryReferrer(lowerCase, referrer, typeParam, "", "", "", "")) {
                    if (typeParam != null && typeParam.contains(tokenMarker)) {
                        notifyCampaign = true;
                    }
                } else {
                    scheduleFallback = utmApplied;
                }
            } else if (lowerCase.startsWith(prefixC)) {
                // This prefix earns only the secondary tier, so it never replaces a primary
                // referrer.
                if (!setSecondaryReferrer(lowerCase, referrer, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (lowerCase.equalsIgnoreCase(altTypeValueA)) {
                if (!setPrimaryReferrer(typeValueA, referrer, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (!lowerCase.equalsIgnoreCase(altTypeValueB)) {
                // Reached when the matched pair's second field is empty; such a source only gets
                // the tertiary tier, which gives way to any other tier.
                if (TextUtils.isEmpty(lowerCase)) {
                    if (!setTertiaryReferrer(lowerCase, referrer, "", "", "", "", "")) {
                        scheduleFallback = utmApplied;
                    }
                } else if (!setSecondaryReferrer(lowerCase, referrer, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (!setPrimaryReferrer(adNetworkMarker, referrer, "", "", "", "", "")) {
                scheduleFallback = utmApplied;
            }
            // The debug line runs after the branch, so it shows the state each branch left behind.
            if (debugEnabled) {
                Logger2.log(logTag, StringDecoder.decode("") + ReferrerState.isFinalized() + StringDecoder.decode("") + ReferrerState.getType() + StringDecoder.decode("") + ReferrerState.getStatus());
            }
        } else if (TextUtils.isEmpty(referrer)) {
            if (currentTypeValue.equalsIgnoreCase(ReferrerState.getType())) {
                if (!setPrimaryReferrer(emptyTypeValue, referrer, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (!TextUtils.isEmpty(ReferrerState.getType())) {
                // An existing type is left as it is, so the fallback depends only on whether the
                // UTM attempt succeeded.
                scheduleFallback = utmApplied;
            } else if (!setPrimaryReferrer(fallbackTypeValue, referrer, "", "", "", "", "")) {
                scheduleFallback = utmApplied;
            }
        } else {
            // Text exists but has no source pair, so the medium parameter is used instead; its
            // value only picks between two primary types.
            String medium = extractMediumParam(referrer);
            if (referrerSourceMarker.equalsIgnoreCase(medium)) {
                if (!setPrimaryReferrer(sourceMarkerA, referrer, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (currentTypeValue.equalsIgnoreCase(ReferrerState.getType())) {
                if (!setPrimaryReferrer(sourceMarkerB, referrer, "", "", "", "", "")) {
                    scheduleFallback = utmApplied;
                }
            } else if (!setPrimaryReferrer(mediumMarker, referrer, "", "", "", "", "")) {
                scheduleFallback = utmApplied;
            }
        }
        // Saved whether or not any setter accepted the referrer. Java string concatenation turns a
        // null referrer into the text null after the prefix.
        ReferrerStore.save(context, StringDecoder.decode("") + referrer);
        if (referrerCallback != null) {
            // Fired for every broadcast that got past the finalized check, accepted or not.
            referrerCallback.onReferrerReceived();
        }
        if (notifyCampaign && referrerCallback != null) {
            // Each extractor returns null when its key is missing, so the callback must accept
            // null arguments.
            referrerCallback.onCampaignParams(extractCampaignParam(referrer), extractContentParam(referrer), extractTermParam(referrer), extractGclidParam(referrer), extractAdNetworkParam(referrer), extractAdIdParam(referrer), extractTrackingParam(referrer));
        }
        if (scheduleFallback) {
            // Posted to the main looper with a 5000 ms delay. The callback field is read when the
            // task runs, so a callback set or cleared in the meantime is the one honoured.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GaReferReceiver.referrerCallback != null) {
                        GaReferReceiver.referrerCallback.onFallback();
                    }
                }
            }, 5000L);
        }
        // The same intent goes on to the analytics library's receiver so it records the install
        // too; its exceptions are only logged, so a failure there cannot break this broadcast.
        AnalyticsReceiver receiver = new AnalyticsReceiver();
        try {
            receiver.onReceive(context, intent);
        } catch (Exception e) {
            Logger2.logError(logTag, StringDecoder.decode(""), e);
        }
    }

    // Applies the referrer once and marks it final; later calls are rejected
    public static boolean setFinalReferrer(String type, String referrer, String typeParam, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra) {
        // Nothing, not even another final call, may replace a final referrer; the state is left
        // exactly as it was.
        if (ReferrerState.isFinalized()) {
            if (debugEnabled) {
                Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
            }
            return false;
        }
        if (debugEnabled) {
            Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
        }
        // All four extras are overwritten, with empty strings if those are what was passed, so
        // earlier extras do not survive.
        ReferrerState.setFinalized(true);
        ReferrerState.setType(type);
        ReferrerState.setFirstExtra(firstExtra);
        ReferrerState.setSecondExtra(secondExtra);
        ReferrerState.setThirdExtra(thirdExtra);
        ReferrerState.setFourthExtra(fourthExtra);
        // A passed term value wins; otherwise it is parsed from the referrer. setReferrerByType
        // passes an empty referrer, so only its own argument can count there.
        if (TextUtils.isEmpty(typeParam)) {
            typeParam = extractTypeParam(referrer);
        }
        // A null result leaves any earlier stored term value in place instead of clearing it.
        if (typeParam != null) {
            ReferrerState.setTypeParam(typeParam);
        }
        return true;
    }

    /**
     * Non-forced primary: it succeeds only if no primary is recorded yet or the stored type is a
     * placeholder.
     */
    public static boolean setPrimaryReferrer(String type, String referrer, String typeParam, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra) {
        return applyPrimaryReferrer(type, referrer, typeParam, firstExtra, secondExtra, thirdExtra, fourthExtra, false);
    }

    /**
     * Does not look at isFinalized, so it can change the type after a final referrer when reached
     * through setReferrerByType. Example: stored fallbackTypeValue and incoming mediumMarker give
     * force=true and the call is applied; stored mediumMarker with a primary flag and incoming
     * sourceMarkerA without force is rejected.
     */
    public static boolean applyPrimaryReferrer(String type, String referrer, String typeParam, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra, boolean force) {
        String currentType = ReferrerState.getType();
        if (TextUtils.equals(currentType, emptyTypeValue) || TextUtils.equals(currentType, fallbackTypeValue)) {
            // Offering the same placeholder again does not force, so the call goes through the
            // usual primary check.
            if (!TextUtils.equals(currentType, type)) {
                if (debugEnabled) {
                    Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
                }
                force = true;
            }
        }
        // A recorded primary blocks any non-forced attempt, so the first primary wins unless the
        // UTM path or a placeholder forces it.
        if (ReferrerState.hasPrimary() && !force) {
            if (debugEnabled) {
                Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
            }
            return false;
        }
        if (debugEnabled) {
            Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
        }
        // The primary flag is set without clearing the secondary or tertiary flags, and later
        // secondary and tertiary calls check it.
        ReferrerState.markPrimary();
        ReferrerState.setType(type);
        ReferrerState.setType(type);
        ReferrerState.setFirstExtra(firstExtra);
        ReferrerState.setSecondExtra(secondExtra);
        ReferrerState.setThirdExtra(thirdExtra);
        ReferrerState.setFourthExtra(fourthExtra);
        // Same term rule as the final setter: the argument wins, otherwise it is extracted, and a
        // null result keeps the previous value.
        if (TextUtils.isEmpty(typeParam)) {
            typeParam = extractTypeParam(referrer);
        }
        if (typeParam != null) {
            ReferrerState.setTypeParam(typeParam);
        }
        return true;
    }

    // Only applies when no primary or secondary referrer was set before
    public static boolean setSecondaryReferrer(String type, String referrer, String typeParam, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra) {
        // A secondary is accepted over an earlier tertiary but never over a primary or an earlier
        // secondary; the first secondary wins.
        if (!ReferrerState.hasPrimary() && !ReferrerState.hasSecondary()) {
            if (debugEnabled) {
                Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
            }
            ReferrerState.markSecondary();
            ReferrerState.setType(type);
            ReferrerState.setFirstExtra(firstExtra);
            ReferrerState.setSecondExtra(secondExtra);
            ReferrerState.setThirdExtra(thirdExtra);
            ReferrerState.setFourthExtra(fourthExtra);
            // The same term handling as the other tiers applies.
            if (TextUtils.isEmpty(typeParam)) {
                typeParam = extractTypeParam(referrer);
            }
            if (typeParam != null) {
                ReferrerState.setTypeParam(typeParam);
            }
            return true;
        }
        if (debugEnabled) {
            Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
        }
        return false;
    }

    // Only applies when no referrer of any tier was set before
    public static boolean setTertiaryReferrer(String type, String referrer, String typeParam, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra) {
        // Only the first referrer of any kind gets this tier; any recorded flag rejects it.
        if (!ReferrerState.hasPrimary() && !ReferrerState.hasSecondary() && !ReferrerState.hasTertiary()) {
            if (debugEnabled) {
                Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
            }
            ReferrerState.markTertiary();
            ReferrerState.setType(type);
            ReferrerState.setFirstExtra(firstExtra);
            ReferrerState.setSecondExtra(secondExtra);
            ReferrerState.setThirdExtra(thirdExtra);
            ReferrerState.setFourthExtra(fourthExtra);
            if (TextUtils.isEmpty(typeParam)) {
                typeParam = extractTypeParam(referrer);
            }
            if (typeParam != null) {
                ReferrerState.setTypeParam(typeParam);
            }
            return true;
        }
        if (debugEnabled) {
            Logger2.logDetail(logTag, StringDecoder.decode("") + type, StringDecoder.decode("") + ReferrerState.getType());
        }
        return false;
    }

    /**
     * Applies a referrer from a type name alone, with no referrer text; a null or empty type does
     * nothing. The case labels are String.hashCode values, and equals confirms each one. If a hash
     * matches but equals fails, or a constant's hash differs from its label, index stays -1 and
     * the type falls to the secondary tier.
     */
    public static void setReferrerByType(String type, String typeParam, String firstExtra, String secondExtra, String thirdExtra, String fourthExtra) {
        if (!TextUtils.isEmpty(type)) {
            int index = -1;
            switch (type.hashCode()) {
                case -1253640881:
                    if (type.equals(playStoreValue)) {
                        index = 4;
                        break;
                    }
                    break;
                case -1204461845:
                    if (type.equals(typeValueA)) {
                        index = 11;
                        break;
                    }
                    break;
                case -1130222490:
                    if (type.equals(contentMarker)) {
                        index = 1;
                        break;
                    }
                    break;
                case -1095396794:
                    if (type.equals(sourceMarkerA)) {
                        index = 10;
                        break;
                    }
                    break;
                case -1095155359:
                    if (type.equals(emptyTypeValue)) {
                        index = 6;
                        break;
                    }
                    break;
                case -886634403:
                    if (type.equals(prefixB)) {
                        index = 13;
                        break;
                    }
                    break;
                case -284840886:
                    if (type.equals(adNetworkMarker)) {
                        index = 5;
                        break;
                    }
                    break;
                case 3260:
                    if (type.equals(campaignMarker)) {
                        index = 0;
                        break;
                    }
                    break;
                case 96796:
                    if (type.equals(adIdMarker)) {
                        index = 3;
                        break;
                    }
                    break;
                case 3392903:
                    if (type.equals(fallbackTypeValue)) {
                        index = 7;
                        break;
                    }
                    break;
                case 98553659:
                    if (type.equals(gclidMarker)) {
                        index = 2;
                        break;
                    }
                    break;
                case 106069776:
                    if (type.equals(mediumMarker)) {
                        index = 8;
                        break;
                    }
                    break;
                case 410812022:
                    if (type.equals(sourceMarkerB)) {
                        index = 9;
                        break;
                    }
                    break;
                case 1192359699:
                    if (type.equals(prefixA)) {
                        index = 12;
                        break;
                    }
                    break;
            }
            // Indexes 0 to 4 lock the state as final, 5 to 13 are primary without force, and every
            // other type, including unknown ones, is secondary. Example: playStoreValue gives
            // index 4 and calls setFinalReferrer.
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // The empty referrer means the term value comes only from the typeParam
                    // argument.
                    setFinalReferrer(type, "", typeParam, firstExtra, secondExtra, thirdExtra, fourthExtra);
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
                    setPrimaryReferrer(type, "", typeParam, firstExtra, secondExtra, thirdExtra, fourthExtra);
                    return;
                default:
                    setSecondaryReferrer(type, "", typeParam, firstExtra, secondExtra, thirdExtra, fourthExtra);
                    return;
            }
        }
    }

    /**
     * Returns the second field of the first pair whose text contains sourceKey anywhere, not only
     * as its key, so the order of the pairs decides between several matches. Example: a pair that
     * splits into three fields returns the middle one, and a pair with no second field is skipped.
     * Returns null for null or empty input.
     */
    private String extractSourceParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(sourceKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Static because every tiered setter calls it to fill a missing term value; it uses the same
     * first-match rule on termKey.
     */
    private static String extractTypeParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(termKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    private String extractMediumParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            // The two other separators are first rewritten to the standard ones, so medium values
            // parse even from referrers using other delimiters. This normalisation happens only
            // here, not in the other extractors.
            String[] pairs = referrer.replace(StringDecoder.decode(""), pairSeparator).replace(StringDecoder.decode(""), valueSeparator).split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(mediumKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same first-match substring rule, keyed on termParamKey; this value goes only to the campaign
     * callback and is never stored.
     */
    private static String extractTermParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(termParamKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Because matching uses contains, a key that appears inside another pair's name or value can
     * select the wrong pair.
     */
    private static String extractCampaignParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(campaignKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The content value for the campaign callback, using the same first-match rule as the other
     * extractors.
     */
    private static String extractContentParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(contentKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first pair containing gclidKey supplies the value; any later pair containing the key is
     * ignored.
     */
    private static String extractGclidParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(gclidKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The same parse keyed on adIdKey; null if no pair contains the key or its pair has no second
     * field.
     */
    private static String extractAdIdParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(adIdKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keyed on adNetworkKey and used only for the campaign callback, not for choosing a tier.
     */
    private static String extractAdNetworkParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(adNetworkKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The last value handed to the campaign callback, found with the same parse.
     */
    private static String extractTrackingParam(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            String[] pairs = referrer.split(pairSeparator);
            if (pairs != null && pairs.length >= 0) {
                for (String pair : pairs) {
                    if (pair != null && pair.contains(trackingKey)) {
                        String[] keyValue = pair.split(valueSeparator);
                        if (keyValue != null && keyValue.length > 1) {
                            return keyValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same as assigning the public field. Passing null stops future notifications, including a
     * fallback already posted, because that task re-reads the field when it runs.
     */
    public static void setReferrerCallback(ReferrerCallback callback) {
        referrerCallback = callback;
    }
}
