package com.taobao.trip.common.media.urlpolicy;

import android.net.Uri;

/**
 * Rewrites an image url to the quality that suits the current network.
 */
public interface UrlPolicy {

    /**
     * The quality suffix this policy appends, e.g. "q75".
     */
    String getQuality();

    String getUrl(Uri uri);
}
