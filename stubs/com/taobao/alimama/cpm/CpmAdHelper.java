// Replacement for the ad SDK's ad checks: an ad is valid with a slot id and, when images are checked, an image or
// animation; ads read from the local cache are marked as such.
package com.taobao.alimama.cpm;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class CpmAdHelper {

    /**
     * Drops entries without an ad or a slot id.
     */
    public static void prepareBundle(CpmAdvertiseBundle bundle) {
        if (bundle == null || bundle.advertises == null) {
            return;
        }
        Iterator<Map.Entry<String, CpmAdvertise>> it = bundle.advertises.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CpmAdvertise> entry = it.next();
            if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue().pid)) {
                it.remove();
            }
        }
    }

    public static boolean isValid(CpmAdvertise ad, boolean checkImage) {
        if (ad == null || TextUtils.isEmpty(ad.pid)) {
            return false;
        }
        return !checkImage || ad.bitmap != null || ad.animatedDrawable != null;
    }

    public static boolean isAllValid(Collection<CpmAdvertise> advertises, boolean checkImage) {
        if (advertises == null || advertises.isEmpty()) {
            return false;
        }
        for (CpmAdvertise ad : advertises) {
            if (!isValid(ad, checkImage)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFromCache(CpmAdvertise ad) {
        return ad != null && ad.fromCache;
    }
}
