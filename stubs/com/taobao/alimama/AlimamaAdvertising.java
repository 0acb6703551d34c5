// Stand-in for the Alimama advertising SDK: no ad service is reached; ad urls pass through unchanged and exposures are only recorded locally.
package com.taobao.alimama;

import android.app.Application;
import android.content.Context;

import com.taobao.alimama.cpm.ifs.IfsBuilder;

import java.util.HashMap;

public class AlimamaAdvertising {

    private static final AlimamaAdvertising INSTANCE = new AlimamaAdvertising();

    private Application application;

    public static AlimamaAdvertising instance() {
        return INSTANCE;
    }

    public void init(Application application, HashMap<String, Object> config) {
        this.application = application;
    }

    /** the url is returned unchanged: no click id is added */
    public String handleAdUrl(String url, boolean isOpenPage) {
        return url;
    }

    public IfsBuilder buildIfsExposure(Context context, String ifsUrl) {
        return new IfsBuilder(ifsUrl);
    }

    public void commitTaokeInfo(String url, long sellerId, long itemId, boolean isClick) {
    }
}
