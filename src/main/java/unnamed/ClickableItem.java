/*
 * Ad record holding display text fields plus a click listener and an analytics key. bindClickViews
 * puts one click handler on each given view; a click reports the analytics key and then notifies
 * the listener, both only when a listener is set.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tornerio.ad.AdRecord;
import com.ads.ness.NessStringLookup;
import com.ully.android.Analytics;

import java.util.List;

public class ClickableItem extends AdRecord {

    private String label;
    private String subtitle;
    private String description;
    private String title;
    private String footer;
    private String actionUrl;
    /**
     * name, hint and analyticsKey have setters but no getters here; they are read only by toString
     * and click tracking.
     */
    private String name;
    private String hint;
    private String tag;
    private String analyticsKey;
    private String extra;

    private ClickListener clickListener;

    private List<View> views;

    /**
     * The listener is read at click time, so setClickListener may come before or after binding; a
     * later call replaces the stored list but leaves handlers on views bound earlier, and a null
     * list throws when iterated.
     */
    public void bindClickViews(final Context context, List<View> views) {
        this.views = views;

        for (View view : this.views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (clickListener != null) {
                        // Tracking runs before the listener, so the event is reported even if the
                        // listener throws.
                        Analytics.track(context, analyticsKey, true);
                        clickListener.onClick(ClickableItem.this);
                    }
                }
            });
        }
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setAnalyticsKey(String analyticsKey) {
        this.analyticsKey = analyticsKey;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // Joins every field except label, each preceded by a looked-up string and followed by a
        // quote character, then closes with a brace; null fields appear as the text null.
        return NessStringLookup.resolve("") + this.name + '\'' +
                NessStringLookup.resolve("") + this.title + '\'' +
                NessStringLookup.resolve("") + this.footer + '\'' +
                NessStringLookup.resolve("") + this.actionUrl + '\'' +
                NessStringLookup.resolve("") + this.description + '\'' +
                NessStringLookup.resolve("") + this.subtitle + '\'' +
                NessStringLookup.resolve("") + this.hint + '\'' +
                NessStringLookup.resolve("") + this.analyticsKey + '\'' +
                NessStringLookup.resolve("") + this.extra + '\'' +
                NessStringLookup.resolve("") + this.tag + '\'' +
                '}';
    }
}
