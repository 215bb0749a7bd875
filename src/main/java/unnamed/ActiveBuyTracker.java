/*
 * Lets a conversion event that carries the active_buy key through only when its attribution
 * differs from the last one seen. The last URL, media source, campaign and channel are loaded from
 * SharedPreferences at construction and compared in updateAttribution. Whenever a new combination
 * arrives, they are rewritten to both the fields and the preferences, so the suppression survives
 * restarts. Events without active_buy always pass and leave the stored state untouched.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

/**
 * Tracker class to suppress multiple identical active buy attributions. If a valid attribution is detected,
 * additional attributions with the same attribution details are ignored until new attribution is identified.
 *
 */
public class ActiveBuyTracker implements ItemFilter {
    private SharedPreferences prefs;
    private TrackerSettings settings;
    private String lastUrl, lastCampaign, lastMediaSource, lastChannel;


    public ActiveBuyTracker(TrackerSettings settings) {
        prefs = settings.getPrefs();
        this.settings = settings;
        // Missing keys default to the empty string, the same value that blank incoming fields are
        // normalized to below, so stored and incoming values compare on equal terms.
        lastUrl = prefs.getString("last_active_buy_url", "");
        lastMediaSource = prefs.getString("last_active_buy_media_source", "");
        lastCampaign = prefs.getString("last_active_buy_campaign", "");
        lastChannel = prefs.getString("last_active_buy_channel", "");
    }

    /**
     * Returns true and records the new values only when at least one of the four fields differs
     * from the stored ones. Identical repeats return false and write nothing.
     */
    boolean updateAttribution(ConversionInfo conversionInfo) {
        String url = conversionInfo.getAttributes().get("attr_url");
        // The URL comes from the event's own attributes, but media source, campaign and channel
        // are read from the settings' conversion info rather than from the argument.
        ConversionValues convValues = settings.getConversionInfo().getValues();
        String mediaSource = convValues.get("media_source");
        String campaign = convValues.get("campaign");
        String channel = convValues.get("channel");

        // Null and empty values are both collapsed to the empty string, so the equals checks below
        // never see null.
        if (TextUtils.isEmpty(url)) url = "";
        if (TextUtils.isEmpty(mediaSource)) mediaSource = "";
        if (TextUtils.isEmpty(campaign)) campaign = "";
        if (TextUtils.isEmpty(channel)) channel = "";

        if (lastUrl.equals(url) && lastMediaSource.equals(mediaSource) && lastCampaign.equals(campaign) && lastChannel.equals(channel)) {
            return false;
        } else {
            lastUrl = url;
            lastMediaSource = mediaSource;
            lastCampaign = campaign;
            lastChannel = channel;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_active_buy_url", url);
            editor.putString("last_active_buy_media_source", mediaSource);
            editor.putString("last_active_buy_campaign", campaign);
            editor.putString("last_active_buy_channel", channel);
            // commit writes synchronously and apply writes in the background. The in-memory fields
            // are already updated either way, so the next call compares against the new values at
            // once.
            if (Build.VERSION.SDK_INT < 9) {
                editor.commit();
            } else {
                editor.apply();
            }
            return true;
        }
    }

    @Override
    public boolean accept(ConversionInfo conversionInfo) {
        if (!conversionInfo.has("active_buy")) return true;
        return updateAttribution(conversionInfo);
    }
}
