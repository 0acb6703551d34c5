package com.taobao.trip.h5container.ui.poplayer;

import android.text.TextUtils;

/**
 * A pop layer to show: its page URL, how many times it may show and when (threshold). Two
 * configs are equal when all of these are.
 */
public class PoplayerConfig {
    public String url;
    public String threshold;
    public int times;

    /**
     * Whether the layer may still be shown: it has a page and times left.
     */
    public boolean isCheck() {
        return !TextUtils.isEmpty(url) && times > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PoplayerConfig)) {
            return false;
        }
        PoplayerConfig other = (PoplayerConfig) o;
        return times == other.times
                && TextUtils.equals(url, other.url) && TextUtils.equals(threshold, other.threshold);
    }

    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (threshold != null ? threshold.hashCode() : 0);
        return 31 * result + times;
    }
}
