package com.taobao.trip;

import android.content.Context;

import mivevan.android.executor.GlobalExecutorService;

import java.util.ArrayList;

/**
 * Publishes the app's launcher shortcuts once the app has started.
 */
public class AppShortcutSetup {

    /**
     * Reads the shortcut config and publishes it off the calling thread (see ShortcutConfigTask).
     */
    public static void setup(Context context) {
        GlobalExecutorService.getInstance().execute(new ShortcutConfigTask());
    }

    /**
     * The built-in shortcuts used when the config holds none: train, flight, hotel and search.
     */
    public static AppShortcutData getDefaultData() {
        AppShortcutData appShortcutData = new AppShortcutData();
        ArrayList<AppShortcutItem> arrayList = new ArrayList<AppShortcutItem>();
        appShortcutData.shortcuts = arrayList;
        arrayList.add(createItem("ic_sc_train", "shortcut_train", "\u706b\u8f66\u7968", "\u98de\u732a\u706b\u8f66\u7968", "page://train_home"));
        arrayList.add(createItem("ic_sc_flight", "shortcut_flight", "\u673a\u7968", "\u98de\u732a\u673a\u7968", "page://flight_home"));
        arrayList.add(createItem("ic_sc_hotel", "shortcut_hotel", "\u9152\u5e97", "\u98de\u732a\u9152\u5e97", "page://hotel_home"));
        arrayList.add(createItem("ic_sc_search", "shortcut_search", "\u641c\u7d22", "\u98de\u732a\u641c\u7d22", "https://h5.m.taobao.com/trip/search/home/index.html?titleBarHidden=1"));
        return appShortcutData;
    }

    private static AppShortcutItem createItem(String iconResName, String id, String longLabel, String shortLabel, String url) {
        AppShortcutItem item = new AppShortcutItem();
        item.iconResName = iconResName;
        item.iconUrl = "";
        item.id = id;
        item.longLabel = longLabel;
        item.shortLabel = shortLabel;
        item.url = url;
        item.disabledMessage = "\u4e0d\u53ef\u7528\uff0c\u5982\u679c\u662f\u5feb\u6377\u65b9\u5f0f\u8bf7\u5220\u9664";
        item.ttid = "shortcut";
        return item;
    }
}
