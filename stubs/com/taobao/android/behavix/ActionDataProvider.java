// Replacement for the behaviour data query: answers from the in-memory action log kept by UserActionTrack.
package com.taobao.android.behavix;

import com.taobao.android.behavix.calback.GetBridgeActionCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionDataProvider {

    /**
     * The newest actions first (oldest first when sort is 1) that match scene, bizId, types and
     * names (null means any) and fall between the timestamps (-1 means open), at most limitCount.
     */
    public static void getUserPageViewActions(String scene, String bizId, String[] actionTypes, String[] actionNames,
                                              int backwardStep, String backwardScene, String backwardBizId,
                                              int limitCount, long startTimestamp, long endTimestamp, int sort,
                                              GetBridgeActionCallback callback) {
        List<UserActionTrack.Action> snapshot;
        synchronized (UserActionTrack.ACTIONS) {
            snapshot = new ArrayList<>(UserActionTrack.ACTIONS);
        }
        JSONArray result = new JSONArray();
        int from = sort == 1 ? 0 : snapshot.size() - 1;
        int step = sort == 1 ? 1 : -1;
        for (int i = from; i >= 0 && i < snapshot.size(); i += step) {
            UserActionTrack.Action action = snapshot.get(i);
            if (scene != null && !scene.equals(action.scene)) {
                continue;
            }
            if (bizId != null && !bizId.equals(action.bizId)) {
                continue;
            }
            if (actionTypes != null && !Arrays.asList(actionTypes).contains(action.actionType)) {
                continue;
            }
            if (actionNames != null && !Arrays.asList(actionNames).contains(action.actionName)) {
                continue;
            }
            if (startTimestamp > 0 && action.timestamp < startTimestamp) {
                continue;
            }
            if (endTimestamp > 0 && action.timestamp > endTimestamp) {
                continue;
            }
            try {
                JSONObject item = new JSONObject();
                item.put("scene", action.scene);
                item.put("actionType", action.actionType);
                item.put("actionName", action.actionName);
                item.put("bizId", action.bizId);
                item.put("bizArgs", action.args != null && action.args.length > 0 ? action.args[0] : null);
                item.put("createTime", action.timestamp);
                result.put(item);
            } catch (Exception ignored) {
            }
            if (limitCount > 0 && result.length() >= limitCount) {
                break;
            }
        }
        if (callback != null) {
            callback.onBridgeDataBack(result);
        }
    }
}
