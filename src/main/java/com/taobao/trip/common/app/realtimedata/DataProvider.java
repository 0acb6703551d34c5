package com.taobao.trip.common.app.realtimedata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The last user action of each type ("pv" for a page enter, "leave", "expose") recorded on this
 * device by BehaviorUserTrack.
 */
public class DataProvider {

    public interface ActionsCallBack {
        /**
         * actions is null when no action of the type was recorded; otherwise one entry
         * {"actionType": type, "list": [{"scene": spm, "bizArgKVS": json}]}.
         */
        void onDataCallBack(JSONArray actions);
    }

    private static final Map<String, JSONObject> lastActions = new HashMap<String, JSONObject>();

    private DataProvider() {
    }

    public static void recordAction(String actionType, String scene, Map params) {
        JSONObject attributes = new JSONObject();
        attributes.put("scene", scene);
        attributes.put("bizArgKVS", params == null ? null : JSON.toJSONString(params));
        JSONArray list = new JSONArray();
        list.add(attributes);
        JSONObject action = new JSONObject();
        action.put("actionType", actionType);
        action.put("list", list);
        synchronized (lastActions) {
            lastActions.put(actionType, action);
        }
    }

    /**
     * The callback runs on the calling thread.
     */
    public static void getLastAction(String actionType, ActionsCallBack callBack) {
        JSONObject action;
        synchronized (lastActions) {
            action = lastActions.get(actionType);
        }
        JSONArray actions = null;
        if (action != null) {
            actions = new JSONArray();
            actions.add(action);
        }
        if (callBack != null) {
            callBack.onDataCallBack(actions);
        }
    }
}
