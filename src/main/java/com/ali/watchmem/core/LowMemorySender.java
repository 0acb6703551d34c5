package com.ali.watchmem.core;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.watchmem.global.Global;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * @title: LowMemorySender
 * @description:
 *         <p>
 *         LowMemorySender class. Sends a local broadcast on low memory
 */
public class LowMemorySender {
    /**
     * ipChange
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(238710660);
    }

    /**
     * from picks the first action: "java" or "native". Any other value gets only the final
     * broadcast. The general low-memory action is then always sent.
     */
    public static void send(String from, WatchmemLevel level) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;Lcom/ali/watchmem/core/WatchmemLevel;)V", new Object[]{from, level});
            return;
        }
        if("java".equals(from)){
            broadcast("com.taobao.taobao.JAVA_LOW_MEMORY_ACTION", level);
        }else if("native".equals(from)){
            broadcast("com.taobao.taobao.NATIVE_LOW_MEMORY_ACTION", level);
        }
        broadcast("com.taobao.taobao.LOW_MEMORY_ACTION", level);
    }

    /**
     * sendBroadcastSync runs every receiver on this thread before it returns. The level is sent as
     * its toString under the extra "level", so a null level throws. The Global context must
     * already be set.
     */
    private static void broadcast(String action, WatchmemLevel level) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b.(Ljava/lang/String;Lcom/ali/watchmem/core/WatchmemLevel;)V", new Object[]{action, level});
            return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(Global.getInstance().getContext());
        Intent it = new Intent(action);
        it.putExtra("level", level.toString());
        manager.sendBroadcastSync(it);
    }
}
