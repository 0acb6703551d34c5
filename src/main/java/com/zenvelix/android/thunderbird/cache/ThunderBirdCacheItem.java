/*
 * Carries one cache result, a data string plus an error code, and can rebuild it from JSON text
 * with fastjson through fromString. The JSON parser fills an instance using the no-arg constructor
 * and the setters. The getters expose the values.
 */
package com.zenvelix.android.thunderbird.cache;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class ThunderBirdCacheItem implements Serializable {
    public static transient volatile IpChange $ipChange;
    private String data = null;
    /**
     * Starts at -1, the value of NOT_CACHED, so an item built with the no-arg constructor, or
     * parsed from JSON that has no errorCode key, reads as not cached; OK is 0.
     */
    private int errorCode = -1;

    static {
        ReportUtil.a(20933922);
        ReportUtil.a(1028243835);
    }

    public ThunderBirdCacheItem() {
    }

    public ThunderBirdCacheItem(String data, int errorCode) {
        this.data = data;
        this.errorCode = errorCode;
    }

    public String getData() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("getData.()Ljava/lang/String;", new Object[]{this});
        }
        return data;
    }

    public int getErrorCode() {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("getErrorCode.()I", new Object[]{this})).intValue();
        }
        return errorCode;
    }

    public void setData(String data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setData.(Ljava/lang/String;)V", new Object[]{this, data});
            return;
        }
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("setErrorCode.(I)V", new Object[]{this, new Integer(errorCode)});
            return;
        }
        this.errorCode = errorCode;
    }

    public static ThunderBirdCacheItem fromString(@NonNull String s) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (ThunderBirdCacheItem) ipChange.ipc$dispatch("fromString.(Ljava/lang/String;)Lcom/zenvelix/android/thunderbird/cache/ThunderBirdCacheItem;", new Object[]{s});
        }
        // Field values come from the matching JSON keys, so {"data":"x","errorCode":0} gives data
        // x and errorCode 0; malformed text makes fastjson throw.
        return JSON.parseObject(s, ThunderBirdCacheItem.class);
    }
}
