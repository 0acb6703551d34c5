/*
 * Collects the photo browser's arguments in one Bundle under fixed string keys. Each setter writes
 * one key and returns this, so calls can be chained. create hands back that same Bundle.
 */
package com.zenvelix.commonui.photobrowser.utils;

import android.os.Bundle;

import com.zenvelix.commonui.photobrowser.bean.ZenvelixPhotoBrowserBean;

import java.util.ArrayList;

/**
 * Builds the arguments of the photo browser page.
 */
public class ZenvelixPhotoBrowserBundleUtils {
    /**
     * Every setter writes into this one Bundle, so setting a key twice keeps only the later value.
     */
    private final Bundle bundle = new Bundle();

    /**
     * Whether the large picture sits at the top instead of the centre.
     */
    public ZenvelixPhotoBrowserBundleUtils setLargePicTop(boolean largePicTop) {
        bundle.putBoolean("largePicTop", largePicTop);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setAdjustWidthHeight(boolean adjustWidthHeight) {
        bundle.putBoolean("adjustWidthHeight", adjustWidthHeight);
        return this;
    }

    /**
     * The page shown first.
     */
    public ZenvelixPhotoBrowserBundleUtils setIndex(int index) {
        bundle.putInt("index", index);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setPageName(String pageName) {
        bundle.putString("pageName", pageName);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setDataBean(ArrayList<ZenvelixPhotoBrowserBean> dataBean) {
        // The list is stored as a Serializable, so its items are serialized along with it whenever
        // the Bundle is parcelled.
        bundle.putSerializable("dataBean", dataBean);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setType(int type) {
        bundle.putInt("type", type);
        return this;
    }

    public ZenvelixPhotoBrowserBundleUtils setTranslucent(boolean translucent) {
        bundle.putBoolean("translucent", translucent);
        return this;
    }

    /**
     * Returns the builder's own Bundle rather than a copy, so setters called after create still
     * change it.
     */
    public Bundle create() {
        return bundle;
    }
}
