/*
 * Holds a media source, its timeline, a period uid and one renderer per period, and compares two
 * such holders period by period. isEquivalentTo requires equal period counts, then calls
 * isSameRendererAt for each index and stops at the first mismatch.
 */
package unnamed;

import com.google.android.exoplayer2.util.Util;

public final class MediaPeriodInfo {
    public final com.google.android.exoplayer2.source.szHPz mediaSource;
    public final Timeline timeline;
    public final Object periodUid;
    /**
     * Indexed by period index, so it needs at least timeline.periodCount entries or
     * isSameRendererAt throws.
     */
    public final com.google.android.exoplayer2.cHDpf[] renderers;

    public MediaPeriodInfo(
            com.google.android.exoplayer2.source.szHPz mediaSource,
            Timeline timeline,
            Object periodUid,
            com.google.android.exoplayer2.cHDpf[] renderers) {
        this.mediaSource = mediaSource;
        this.timeline = timeline;
        this.periodUid = periodUid;
        this.renderers = renderers;
    }

    /**
     * Returns whether this is equivalent to {@code other} for all periods.
     */
    public boolean isEquivalentTo(MediaPeriodInfo other) {
        if (other == null || other.timeline.periodCount != timeline.periodCount) {
            return false;
        }
        for (int i = 0; i < timeline.periodCount; i++) {
            if (!isSameRendererAt(other, i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether the period and renderer at {@code periodIndex} are equal to those of {@code other}.
     */
    public boolean isSameRendererAt(MediaPeriodInfo other, int periodIndex) {
        if (other == null) {
            return false;
        }
        // Util.areEqual treats two nulls as equal, so a period or renderer missing on both sides
        // still matches. mediaSource and periodUid take no part in the comparison.
        return Util.areEqual(
                timeline.getPeriod(periodIndex), other.timeline.getPeriod(periodIndex))
                && Util.areEqual(renderers[periodIndex], other.renderers[periodIndex]);
    }
}
