// Stand-in for the event fast-lane SDK (uploads events to a remote service): events are kept in the local event
// storage and, when a batch or scene is sent, taken out and logged, since there is no upload server here.
package com.taobao.highway;

import android.util.Log;

import com.taobao.highway.bean.HighwayEventBean;
import com.taobao.highway.storage.HighwayEventStorage;

import org.json.JSONObject;

import java.util.List;

public class Highway {
    private static final String TAG = "Highway";
    private static final Highway INSTANCE = new Highway();
    private final HighwayEventStorage storage = new HighwayEventStorage();

    public static Highway getInstance() {
        return INSTANCE;
    }

    public void sendData(String eventName, JSONObject data) {
        if (storage.isTimeGapInvalid(eventName)) {
            return;
        }
        storage.recordTime(eventName);
        storage.addEvent(eventName, new HighwayEventBean(eventName, data));
    }

    public void sendDataWithInstant(String eventName, boolean instant, JSONObject data) {
        sendData(eventName, data);
        if (instant) {
            sendBatchEvents(eventName);
        }
    }

    public void sendBatchEvents(String eventName) {
        List<HighwayEventBean> events = storage.dumpList(eventName);
        if (events != null && !events.isEmpty()) {
            Log.d(TAG, "no upload server: dropped " + events.size() + " events of " + eventName);
        }
    }

    public void sendSceneEvents(String sceneName) {
        Log.d(TAG, "no upload server: scene " + sceneName + " not sent");
    }
}
