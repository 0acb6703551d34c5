package com.taobao.trip.merchant.update;

/**
 * What a check found: whether a newer version exists, and where and how to get it.
 */
public class UpdateInfo {
    public boolean hasUpdate = false;
    public boolean isForce = false;
    public boolean isIgnorable = true;
    public String updateContent;
    public String url;
    /**
     * In bytes.
     */
    public long size;
    public String versionName;
    public int versionCode;
    public String md5;
}
