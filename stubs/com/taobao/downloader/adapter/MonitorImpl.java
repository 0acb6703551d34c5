// Stand-in for the downloader SDK's monitoring upload: figures are only logged in debug mode.
package com.taobao.downloader.adapter;

import android.util.Log;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.adpater.Monitor;
import com.taobao.downloader.util.MonitorUtil;

public class MonitorImpl implements Monitor {
    @Override
    public void monitorCount(String module, String point, String args, int value) {
        log(module + "." + point + " count " + value + " " + args);
    }

    @Override
    public void monitorSuccess(String module, String point, String args) {
        log(module + "." + point + " success " + args);
    }

    @Override
    public void monitorFail(String module, String point, String args, String errorCode, String errorMsg) {
        log(module + "." + point + " fail " + errorCode + " " + errorMsg + " " + args);
    }

    @Override
    public void stat(MonitorUtil.DownloadStat stat, String biz) {
        log("stat " + biz + " " + stat.url + " success " + stat.success);
    }

    private static void log(String msg) {
        if (Configuration.logDebugEnabled) {
            Log.d("Downloader.Monitor", msg);
        }
    }
}
