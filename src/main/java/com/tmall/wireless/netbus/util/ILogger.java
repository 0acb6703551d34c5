/*
 * Contract Logger delegates to: a per-level check and a tagged write.
 */
package com.tmall.wireless.netbus.util;

/**
 * 日志打印接口
 * 
 */
public interface ILogger {
    
    boolean isLoggable(String tag, int level);
    
    void log(String tag, String message);

}
