/*
 * Rewrites an image Uri for Wi-Fi by adding the UrlPolicyConfig.quality_WIFI token, obtained via
 * getQuality, and logs the final URL.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.api.ImageUtils;
import com.taobao.trip.common.media.urlpolicy.UrlPolicy;

import mivevan.android.uniapi.UniApi;

import app.bridge.KeyBuilder;
import app.bridge.PrefixedBuilderFactory;
import app.bridge.ConcatStringBuilder;

public class UrlPolicyWifi implements UrlPolicy {

    @Override
    public String getQuality() {
        return UrlPolicyConfig.quality_WIFI;
    }

    @Override
    public String getUrl(Uri uri) {
        String urlString = uri.toString();
        // The KeyBuilder.build call with "_.webp" runs only when the URL contains neither ".png"
        // nor "_.webp".
        if (!urlString.contains(".png") && !urlString.contains("_.webp")) {
            urlString = KeyBuilder.build(urlString, "_.webp");
        }

        String suffixS = ImageUtils.getSuffixFromUrl(urlString);
        String suffixT = getQuality();
        // The checks run in order and only the first match applies. A detected suffix is extended
        // with the token at each occurrence. Else the token is placed before "_.webp". Else a .png
        // or .jpg ending receives "_" and the token. Other URLs are returned unchanged.
        if(!TextUtils.isEmpty(suffixS)){
            urlString = urlString.replace(suffixS, PrefixedBuilderFactory.newBuilder(suffixS).append(suffixT).toString());
        } else if(urlString.contains("_.webp")){
            urlString = urlString.replace("_.webp", PrefixedBuilderFactory.newBuilder("_").append(suffixT).append("_.webp").toString());
        } else if(urlString.endsWith(".png")||urlString.endsWith(".jpg")){
            urlString = ConcatStringBuilder.concatBuilder(urlString, "_").append(suffixT).toString();
        }
        UniApi.getLogger().d("UrlPolicyWifi", urlString);
        return urlString;
    }
}
