// Replacement for the ad SDK's CPM ad: slot id, URLs, template and cache time from the answer, plus what is built on
// the device (image, animation, view, component kinds) and request extras.
package com.taobao.alimama.cpm;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.alimama.net.pojo.response.AlimamaZzAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CpmAdvertise {
    public String pid;
    public String ifs;
    public String clickUrl;
    public String imageUrl;
    public String tmpl;
    /**
     * Seconds.
     */
    public long cachetime;
    public Map<String, String> extras = new HashMap<>();

    public transient Bitmap bitmap;
    /**
     * The animated image (an AnimatedImageDrawable once loaded).
     */
    public transient BitmapDrawable animatedDrawable;
    public transient CpmView cpmView;
    public boolean isGifAd;
    public boolean notCacheComponent;
    public String componentTypes;
    /**
     * Set for ads read back from the local cache.
     */
    public boolean fromCache;

    public static CpmAdvertise from(AlimamaZzAd zzAd) {
        CpmAdvertise ad = new CpmAdvertise();
        ad.pid = zzAd.pid;
        ad.ifs = zzAd.ifs;
        ad.clickUrl = zzAd.eurl;
        ad.imageUrl = zzAd.tbgoodslink;
        ad.tmpl = zzAd.tmpl;
        ad.cachetime = zzAd.cachetime;
        return ad;
    }

    public void addExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * The same ad: same slot, impression URL, image and template.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CpmAdvertise)) {
            return false;
        }
        CpmAdvertise other = (CpmAdvertise) o;
        return Objects.equals(pid, other.pid) && Objects.equals(ifs, other.ifs) && Objects.equals(imageUrl, other.imageUrl)
                && Objects.equals(tmpl, other.tmpl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pid, ifs, imageUrl);
    }
}
