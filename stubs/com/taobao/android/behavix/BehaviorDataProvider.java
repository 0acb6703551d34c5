// Replacement for the newer behaviour data query: the same in-memory action log as ActionDataProvider.
package com.taobao.android.behavix;

import com.taobao.android.behavix.calback.GetBridgeActionCallback;

public class BehaviorDataProvider {

    public static void getUserPageViewActions(String scene, String bizId, String[] actionTypes, String[] actionNames,
                                              int backwardStep, String backwardScene, String backwardBizId,
                                              int limitCount, long startTimestamp, long endTimestamp, int sort,
                                              GetBridgeActionCallback callback) {
        ActionDataProvider.getUserPageViewActions(scene, bizId, actionTypes, actionNames, backwardStep, backwardScene,
                backwardBizId, limitCount, startTimestamp, endTimestamp, sort, callback);
    }
}
