// Replacement for the downloader SDK's global settings: the hooks the app plugs in before the first download.
package com.taobao.downloader;

import android.content.Context;

import com.taobao.downloader.adapter.CloundConfigAdapterImpl;
import com.taobao.downloader.adapter.DnsServiceImpl;
import com.taobao.downloader.adpater.BizPriManager;
import com.taobao.downloader.adpater.Logger;
import com.taobao.downloader.adpater.Monitor;
import com.taobao.downloader.adpater.ThreadExecutor;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.manager.PriorityTaskManager;

public class Configuration {
    public static Context sContext;
    public static boolean logDebugEnabled;
    public static BizPriManager bizPriManager;
    public static ThreadExecutor threadExecutor;
    public static Logger logger;
    public static Monitor monitor;
    public static DnsServiceImpl dnsService;
    public static CloundConfigAdapterImpl cloundConfigAdapter;
    public static Class<? extends DLConnection> dlConnectionClazz;
    public static PriorityTaskManager taskManager;
    /** network type seen by the last download; 0 when unknown */
    public static int networkType;
}
