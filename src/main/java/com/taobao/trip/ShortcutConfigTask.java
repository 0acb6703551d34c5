/*
 * Runs on a background executor, reads the enable flag and the shortcut JSON from the
 * "zenvelix_app_shortcuts" config, and hands the resulting list to AppShortcutsManager. The list
 * comes from parsing the JSON, or from four built-in items when the JSON is empty. If the JSON
 * cannot be parsed, the list stays null, and setShortcuts then removes every dynamic shortcut.
 */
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
final class ShortcutConfigTask implements Runnable {
        @Override
        public void run() {
            // Both values are read and logged before the flag check, so the raw JSON is logged
            // even when the feature is off.
            boolean enable = UniApi.getConfig().getBoolean("zenvelix_app_shortcuts", "enable", false);
            String json = UniApi.getConfig().getString("zenvelix_app_shortcuts", "shortcutsData", "");
            UniApi.getLogger().d("AppShortcutSetup", "enable：" + enable + ", app shortcut data:" + json);
            if (!enable) {
                return;
            }
            // Stays null if parsing throws or the parsed data has no shortcuts; setShortcuts
            // treats null like an empty list and clears all shortcuts.
            List<AppShortcutItem> list = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Only the shortcuts field of the parsed AppShortcutData is used.
                    list = JSON.parseObject(json, AppShortcutData.class).shortcuts;
                }
                catch (Throwable e) {
                    UniApi.getLogger().e("AppShortcutSetup", e);
                }
            } else {
                // No configured shortcuts: fall back to the built-in defaults
                AppShortcutData appShortcutData = new AppShortcutData();
                // These four items repeat the values AppShortcutSetup.getDefaultData builds
                // through createItem, so changing one set needs the same change in the other.
                ArrayList<AppShortcutItem> defaultShortcuts = new ArrayList<AppShortcutItem>();
                appShortcutData.shortcuts = defaultShortcuts;
                AppShortcutItem trainShortcut = new AppShortcutItem();
                trainShortcut.iconResName = "ic_sc_train";
                trainShortcut.iconUrl = "";
                trainShortcut.id = "shortcut_train";
                trainShortcut.longLabel = "\u706b\u8f66\u7968";
                trainShortcut.shortLabel = "\u98de\u732a\u706b\u8f66\u7968";
                trainShortcut.url = "page://train_home";
                trainShortcut.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
                trainShortcut.ttid = "shortcut";
                defaultShortcuts.add(trainShortcut);
                AppShortcutItem flightShortcut = new AppShortcutItem();
                flightShortcut.iconResName = "ic_sc_flight";
                flightShortcut.iconUrl = "";
                flightShortcut.id = "shortcut_flight";
                flightShortcut.longLabel = "\u673a\u7968";
                flightShortcut.shortLabel = "\u98de\u732a\u673a\u7968";
                flightShortcut.url = "page://flight_home";
                flightShortcut.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
                flightShortcut.ttid = "shortcut";
                defaultShortcuts.add(flightShortcut);
                AppShortcutItem hotelShortcut = new AppShortcutItem();
                hotelShortcut.iconResName = "ic_sc_hotel";
                hotelShortcut.iconUrl = "";
                hotelShortcut.id = "shortcut_hotel";
                hotelShortcut.longLabel = "\u9152\u5e97";
                hotelShortcut.shortLabel = "\u98de\u732a\u9152\u5e97";
                hotelShortcut.url = "page://hotel_home";
                hotelShortcut.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
                hotelShortcut.ttid = "shortcut";
                defaultShortcuts.add(hotelShortcut);
                AppShortcutItem searchShortcut = new AppShortcutItem();
                searchShortcut.iconResName = "ic_sc_search";
                searchShortcut.iconUrl = "";
                searchShortcut.id = "shortcut_search";
                searchShortcut.longLabel = "\u641c\u7d22";
                searchShortcut.shortLabel = "\u98de\u732a\u641c\u7d22";
                // Unlike the other items this is an https url; it contains no '%', so setShortcuts
                // URL-encodes it in full, query string included.
                searchShortcut.url = "https://h5.m.taobao.com/trip/search/home/index.html?titleBarHidden=1";
                searchShortcut.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
                searchShortcut.ttid = "shortcut";
                defaultShortcuts.add(searchShortcut);
                list = appShortcutData.shortcuts;
            }
            // Passing null makes the manager use StaticContext.getContext(), because this task
            // holds no Context of its own.
            new AppShortcutsManager(null).setShortcuts(list);
        }
    }
