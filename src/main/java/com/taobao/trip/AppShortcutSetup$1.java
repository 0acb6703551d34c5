package com.taobao.trip;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "zenvelix_app_shortcuts" config and publishes the resulting shortcut list. When the
 * switch is off, shortcuts published earlier are left as they are.
 */
final class AppShortcutSetup$1 implements Runnable {
        @Override
        public void run() {
            boolean enable = UniApi.getConfig().getBoolean("zenvelix_app_shortcuts", "enable", false);
            String json = UniApi.getConfig().getString("zenvelix_app_shortcuts", "shortcutsData", "");
            UniApi.getLogger().d("AppShortcutSetup", "enable：" + enable + ", app shortcut data:" + json);
            // Returning here skips setShortcuts entirely, so nothing is added or removed.
            if (!enable) {
                return;
            }
            // Stays null if parsing throws. setShortcuts treats null like an empty list and
            // removes every dynamic shortcut.
            List<AppShortcutItem> list = null;
            if (!TextUtils.isEmpty(json)) {
                // Parse or mapping errors are logged here instead of escaping the task.
                try {
                    list = JSON.parseObject(json, AppShortcutData.class).shortcuts;
                }
                catch (Throwable e) {
                    UniApi.getLogger().e("AppShortcutSetup", e);
                }
            } else {
                // No configured shortcuts: fall back to the built-in defaults
                AppShortcutData appShortcutData = new AppShortcutData();
                ArrayList<AppShortcutItem> arrayList = new ArrayList<AppShortcutItem>();
                appShortcutData.shortcuts = arrayList;
                AppShortcutItem appShortcutItem = new AppShortcutItem();
                appShortcutItem.iconResName = "ic_sc_train";
                // An empty iconUrl has no effect on display, because AppShortcutsManager resolves
                // icons only from iconResName.
                appShortcutItem.iconUrl = "";
                // Ids must be unique within the list, because the platform keys dynamic shortcuts
                // by id.
                appShortcutItem.id = "shortcut_train";
                appShortcutItem.longLabel = "\u706b\u8f66\u7968";
                appShortcutItem.shortLabel = "\u98de\u732a\u706b\u8f66\u7968";
                appShortcutItem.url = "page://train_home";
                appShortcutItem.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
                // ttid becomes the sctdid query parameter on the launch URI.
                appShortcutItem.ttid = "shortcut";
                arrayList.add(appShortcutItem);
                AppShortcutItem appShortcutItem2 = new AppShortcutItem();
                appShortcutItem2.iconResName = "ic_sc_flight";
                appShortcutItem2.iconUrl = "";
                appShortcutItem2.id = "shortcut_flight";
                appShortcutItem2.longLabel = "\u673a\u7968";
                appShortcutItem2.shortLabel = "\u98de\u732a\u673a\u7968";
                appShortcutItem2.url = "page://flight_home";
                appShortcutItem2.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
                appShortcutItem2.ttid = "shortcut";
                arrayList.add(appShortcutItem2);
                AppShortcutItem appShortcutItem3 = new AppShortcutItem();
                appShortcutItem3.iconResName = "ic_sc_hotel";
                appShortcutItem3.iconUrl = "";
                appShortcutItem3.id = "shortcut_hotel";
                appShortcutItem3.longLabel = "\u9152\u5e97";
                appShortcutItem3.shortLabel = "\u98de\u732a\u9152\u5e97";
                appShortcutItem3.url = "page://hotel_home";
                appShortcutItem3.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
                appShortcutItem3.ttid = "shortcut";
                arrayList.add(appShortcutItem3);
                AppShortcutItem appShortcutItem4 = new AppShortcutItem();
                appShortcutItem4.iconResName = "ic_sc_search";
                appShortcutItem4.iconUrl = "";
                appShortcutItem4.id = "shortcut_search";
                appShortcutItem4.longLabel = "\u641c\u7d22";
                appShortcutItem4.shortLabel = "\u98de\u732a\u641c\u7d22";
                // This url contains '?' and '=' but no '%', so it gets URL-encoded before it is
                // embedded as the url parameter.
                appShortcutItem4.url = "https://h5.m.taobao.com/trip/search/home/index.html?titleBarHidden=1";
                appShortcutItem4.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
                appShortcutItem4.ttid = "shortcut";
                arrayList.add(appShortcutItem4);
                list = appShortcutData.shortcuts;
            }
            new AppShortcutsManager(null).setShortcuts(list);
        }
    }
