// Replacement for TLog's cross-process receiver: applies a flush, level or module-level change sent
// by another process of the app; broadcasts from this process are ignored.
package com.taobao.tao.log.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogController;
import com.taobao.tao.log.TLogNative;
import com.taobao.tao.log.TLogUtils;

import java.io.Serializable;
import java.util.Map;

public class TLogMultiProcessReceiver extends BroadcastReceiver {

    public static int a;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null
                || intent.getIntExtra("tlog_pid", -1) == android.os.Process.myPid()) {
            return;
        }
        try {
            switch (intent.getAction()) {
                case "com.taobao.tao.log.flush":
                    TLogNative.appenderFlushData(false);
                    break;
                case "com.taobao.tao.log.change.loglevel":
                    Serializable level = intent.getSerializableExtra("tlog_log_level");
                    if (level instanceof LogLevel) {
                        TLogController.e().g((LogLevel) level);
                    }
                    break;
                case "com.taobao.tao.log.change.modulelevel":
                    String moduleLevel = intent.getStringExtra("tlog_module_level");
                    if ("off".equals(moduleLevel)) {
                        TLogController.e().c();
                    } else {
                        Map<String, LogLevel> levels = TLogUtils.j(moduleLevel);
                        if (!levels.isEmpty()) {
                            TLogController.e().b(levels);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.w("TLogProcessReceiver", "bad broadcast", e);
        }
    }
}
