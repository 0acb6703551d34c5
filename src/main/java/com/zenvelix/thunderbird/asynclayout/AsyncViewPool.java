/*
 * Keeps views in one static HashMap keyed by string. putView replaces any view already stored
 * under the same key, getView returns null for an absent key, and releaseView removes the entry.
 * Each method first passes the call to $ipChange's ipc$dispatch when one is set.
 */
package com.zenvelix.thunderbird.asynclayout;

import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class AsyncViewPool {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(716529687);
        mCacheView = new HashMap<>();
    }

    public static Map<String, View> mCacheView;


    public static void putView(String key, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // HashMap accepts a null key or view and stores it like any other.
            mCacheView.put(key, view);
        } else {
            ipChange.ipc$dispatch("putView.(Ljava/lang/String;Landroid/view/View;)V", new Object[]{key, view});
        }
    }

    public static View getView(String key){
        IpChange ipChange = $ipChange;
        return (View) ((ipChange == null || !(ipChange instanceof IpChange)) ? mCacheView.get(key) : ipChange.ipc$dispatch("getView.(Ljava/lang/String;)Landroid/view/View;", new Object[]{key}));
    }

    public static void releaseView(String key){
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            getView(key);

            mCacheView.remove(key);
        } else {
            ipChange.ipc$dispatch("releaseView.(Ljava/lang/String;)V", new Object[]{key});
        }
    }
}
