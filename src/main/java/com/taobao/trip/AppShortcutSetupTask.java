/*
 * Reads the enable flag and shortcutsData from the "zenvelix_app_shortcuts" config group and, only
 * when enabled, passes a shortcut list to an AppShortcutsManager built from the context field.
 * Non-empty data is parsed as AppShortcutData JSON; empty data falls back to AppShortcutSetup's
 * default list.
 */
package com.taobao.trip;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.TLog;

import java.util.List;

public final class AppShortcutSetupTask implements Runnable {

    public static transient volatile IpChange $ipChange;

    /**
     * Must be assigned before run, since it goes to the AppShortcutsManager constructor.
     */
    public Context context;

    @Override
    public void run() {

        IpChange ipChange = $ipChange;
        // A non-null $ipChange takes over the call, and the body below is skipped.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
            return;
        }

        List<AppShortcutItem> shortcutItems = null;
        boolean enable = TripConfigCenter.getInstance().getBoolean("zenvelix_app_shortcuts", "enable", false);
        String data = TripConfigCenter.getInstance().getString("zenvelix_app_shortcuts", "shortcutsData", "");
        TLog.d("AppShortcutSetup","enable：" + enable + ", app shortcut data:" + data);
        if (enable) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    // If parsing throws, the error is logged and shortcutItems stays null, yet
                    // setShortcuts is still called with it.
                    shortcutItems = JSON.parseObject(data, AppShortcutData.class).shortcuts;
                } catch (Throwable e) {
                    TLog.e("AppShortcutSetup", e);
                }
            } else {
                shortcutItems = AppShortcutSetup.getDefaultData().shortcuts;
            }
            new AppShortcutsManager(context).setShortcuts(shortcutItems);
        }

    }
}
