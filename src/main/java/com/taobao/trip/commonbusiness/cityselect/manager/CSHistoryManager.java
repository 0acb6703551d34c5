/*
 * Keeps a short list of recently chosen city entries for each key, cached in memory after the
 * first read and written back to shared preferences as a fastjson array after each change. One
 * manager exists per key, so every screen using that key shares the cache and the listener list.
 * Changes run under the manager's lock; listeners are then called after the lock is released, each
 * with a fresh copy of the list.
 */
package com.taobao.trip.commonbusiness.cityselect.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recently chosen cities of one history key (usually the biz type), newest first, kept in
 * SharedPreferences as JSON. Listeners hear about every change.
 */
public class CSHistoryManager {
    private static final String SP_NAME = "zenvelix_city_select_history";
    private static final int MAX_HISTORY_SIZE = 8;
    /**
     * One manager per history key, created on first request and never removed; access goes through
     * the class-wide lock of getInstance.
     */
    private static final Map<String, CSHistoryManager> sInstances = new HashMap<>();

    private final String mKey;
    private final List<HistoryChangeListener> mListeners = new ArrayList<>();
    /**
     * Null until the first getHistoryList call loads it; after that the preferences are only
     * written, never reread.
     */
    private List<CityEntryData> mHistoryList;

    public interface HistoryChangeListener {
        void onHistoryChange(List<CityEntryData> historyData);
    }

    private CSHistoryManager(String key) {
        mKey = key;
    }

    public static synchronized CSHistoryManager getInstance(String key) {
        CSHistoryManager manager = sInstances.get(key);
        if (manager == null) {
            manager = new CSHistoryManager(key);
            sInstances.put(key, manager);
        }
        return manager;
    }

    private SharedPreferences getPreferences() {
        return FSharedPreferences.getPreferences(SP_NAME);
    }

    public synchronized List<CityEntryData> getHistoryList() {
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
            // A missing or empty value, or JSON that fails to parse, leaves the cache empty; the
            // failure is logged and not rethrown.
            try {
                String json = getPreferences().getString(mKey, null);
                if (!TextUtils.isEmpty(json)) {
                    List<CityEntryData> list = JSON.parseArray(json, CityEntryData.class);
                    if (list != null) {
                        mHistoryList.addAll(list);
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().w("CitySelect", e);
            }
        }
        // Returns a copy so callers cannot change the cached list.
        return new ArrayList<>(mHistoryList);
    }

    /**
     * Moves the entry to the front, dropping an older entry with the same title, and keeps at most
     * MAX_HISTORY_SIZE entries.
     */
    public void addHistory(CityEntryData data) {
        if (data == null || TextUtils.isEmpty(data.getTitle())) {
            return;
        }
        synchronized (this) {
            getHistoryList();
            // Walks backwards so removing an element does not skip the next one. Null entries are
            // dropped too. Example: with titles [A, B, C], adding B gives [B, A, C].
            for (int i = mHistoryList.size() - 1; i >= 0; i--) {
                CityEntryData old = mHistoryList.get(i);
                if (old == null || TextUtils.equals(old.getTitle(), data.getTitle())) {
                    mHistoryList.remove(i);
                }
            }
            mHistoryList.add(0, data);
            // A new title added to a full list of 8 makes 9, and the last, oldest entry is
            // dropped.
            while (mHistoryList.size() > MAX_HISTORY_SIZE) {
                mHistoryList.remove(mHistoryList.size() - 1);
            }
            save();
        }
        // Called after the lock is released, so listener callbacks run without the manager's lock
        // held.
        notifyChange();
    }

    public void cleanHistory() {
        synchronized (this) {
            // Stores an empty array rather than removing the key, and the non-null cache keeps
            // later reads from going back to preferences.
            mHistoryList = new ArrayList<>();
            save();
        }
        notifyChange();
    }

    private void save() {
        getPreferences().edit().putString(mKey, JSON.toJSONString(mHistoryList)).apply();
    }

    public void registerListener(HistoryChangeListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterListener(HistoryChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private void notifyChange() {
        List<HistoryChangeListener> listeners;
        synchronized (mListeners) {
            // Copies the listeners so one can unregister itself during its callback without
            // disturbing the loop.
            listeners = new ArrayList<>(mListeners);
        }
        List<CityEntryData> historyList = getHistoryList();
        for (HistoryChangeListener listener : listeners) {
            listener.onHistoryChange(historyList);
        }
    }
}
