// Replacement for the downloader SDK's request settings.
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    /** directory the files are written to; empty uses the app cache dir */
    public String fileStorePath;
    /** networks allowed, as a bit mask */
    public int network = 7;
    public int priority;
    public boolean foreground;
    public int callbackCondition;
    public int retryTimes;
    public int downloadStrategy;
}
