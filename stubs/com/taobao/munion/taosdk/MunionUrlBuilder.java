// Replacement for the ad SDK's landing url builder: appends the ad parameters to the target url.
package com.taobao.munion.taosdk;

import android.net.Uri;

public class MunionUrlBuilder {

    /**
     * targetUrl with eurl, etype and epid added as query parameters.
     */
    public static String appendEparamsToTargetUrl(String targetUrl, String eurl, String etype, String epid) {
        return Uri.parse(targetUrl).buildUpon()
                .appendQueryParameter("eurl", eurl)
                .appendQueryParameter("etype", etype)
                .appendQueryParameter("epid", epid)
                .build().toString();
    }
}
