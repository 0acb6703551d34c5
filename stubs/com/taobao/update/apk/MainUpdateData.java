// Replacement for the app-update SDK's description of a new main APK (version, download addresses, checksum, size, reminder policy).
package com.taobao.update.apk;

public class MainUpdateData {
    public String version;
    public String info;
    public String downloadUrl;
    public String httpsUrl;
    public String packageUrl;
    public String md5;
    public String etag;
    public String channelNum;
    public long size;
    public int remindCount;
    public int remindStrategy;
}
