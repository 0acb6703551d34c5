/*
 * Buffers events per name in memory and keeps per-name timestamps for throttling. addEvent,
 * dumpList and getSize are synchronized on the instance and share the events map of LinkedLists.
 * dumpList hands back a copy and empties the stored list, so each added entry is returned by at
 * most one dump. The time methods use a separate ConcurrentHashMap without the lock: recordTime
 * stamps a name, and isTimeGapInvalid checks whether the configured min-gap seconds have not yet
 * passed since that stamp.
 */
package com.taobao.highway.storage;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.highway.bean.HighwayEventBean;
import com.taobao.highway.config.HighwayConfigManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 高速通道存储器
 *
 */
public class HighwayEventStorage {

    /** 日志标识 **/
    private static final String TAG = "HighwayEventStorage";

    /** 事件列表 **/
    private Map<String, List<HighwayEventBean>> events = new HashMap<>();

    /** 记录时间 **/
    private Map<String, Long> recordTimes = new ConcurrentHashMap<>();

    /**
     * 添加事件
     *
     * @param eventName eventName
     * @param event event
     */
    public synchronized void addEvent(String eventName, HighwayEventBean event) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "addEvent: eventName is empty");
            return;
        }

        // 拿到事件列表
        List<HighwayEventBean> eventList = events.get(eventName);
        // Lists are created on first add; dumpList clears them but leaves them in the map, so
        // entries are never removed.
        if (eventList == null) {
            eventList = new LinkedList<>();
            events.put(eventName, eventList);
        }

        // 放入事件
        eventList.add(event);
    }

    /**
     * 转储
     *
     * @param eventName eventName
     * @return 转储出的事件列表
     */
    public synchronized List<HighwayEventBean> dumpList(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "dumpList: eventName is empty");
            return null;
        }

        // 拿到现在的事件列表，并将其放入新的事件列表中
        List<HighwayEventBean> dumpEventList = events.get(eventName);
        // Null means nothing was ever added under this name; after a dump with no new adds, an
        // empty list is returned instead.
        if (dumpEventList == null) {
            return null;
        }

        // 将事件列表转储
        List<HighwayEventBean> newEventList = new LinkedList<>();
        // Copying and clearing happen under the same lock, so no concurrent addEvent can slip in
        // between and be lost.
        newEventList.addAll(dumpEventList);

        // 将原始的列表置空
        dumpEventList.clear();

        return newEventList;
    }

    /**
     * 拿到事件列表大小
     *
     * @param eventName eventName
     * @return 事件列表大小
     */
    public synchronized int getSize(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "getSize: eventName is empty");
            return 0;
        }

        // 拿到事件列表
        List<HighwayEventBean> eventList = events.get(eventName);

        return eventList != null ? eventList.size() : 0;
    }

    /**
     * 判断距上次记录的时间是否还未超过配置的间隔
     *
     * @param eventName eventName
     * @return 间隔未到时返回true
     */
    public boolean isTimeGapInvalid(String eventName) {
        // An empty name is reported as still inside the gap.
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "isTimeGapInvalid: eventName is empty");
            return true;
        }

        // 拿到记录时间
        Long recordTime = recordTimes.get(eventName);
        // A name that was never recorded is never throttled.
        if (recordTime == null || recordTime == 0) {
            return false;
        }

        // 拿配置时间
        long timeGap = (long)(HighwayConfigManager.getInstance().getMinGap(eventName) * 1000);
        long gap = System.currentTimeMillis() - recordTime;
        if (gap < timeGap) {
            Log.d(TAG, "isTimeGapInvalid: time gap is invalid - " + timeGap);
            return true;
        }

        return false;
    }

    /**
     * 向外提供一个方法来记录时间
     *
     * @param eventName eventName
     */
    public void recordTime(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "recordTime: eventName is empty");
            return;
        }

        // Each call overwrites the previous stamp, so the gap is always measured from the latest
        // record.
        recordTimes.put(eventName, System.currentTimeMillis());
    }

}
