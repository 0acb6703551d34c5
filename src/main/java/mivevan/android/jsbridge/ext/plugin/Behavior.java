/*
 * Exposes user-behaviour tracking and on-device compute to JS callers through the bridge method
 * userAction. execute checks the bridge method, reads the sub-action from param's action key and
 * hands it to excuteProcess, which dispatches by exact string match to one private handler per
 * action. Each tracking handler reads keys from the same JSONObject, requires a non-empty scene,
 * forwards to UserActionTrack and answers the JS callback directly. The query and compute handlers
 * instead answer from a library callback, so their boolean return only reports that the request
 * was started, not its outcome.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.auto.service.AutoService;
import com.taobao.android.behavix.ActionDataProvider;
import com.taobao.android.behavix.BehaviorDataProvider;
import com.taobao.android.behavix.UserActionTrack;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.calback.GetBridgeActionCallback;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAIIosCallback;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(
    method = "userAction",
    securityLevel = 0
)
@AutoService({JsApiPlugin.class})
public class Behavior extends JsApiPlugin {

    public Behavior() {
    }

    // Records a page enter. An empty or missing scene is answered with HY_PARAM_ERR and returns
    // false without tracking anything. biz_args is wrapped as a one-element array even when the
    // key is absent, so the tracker then receives an array holding null rather than an empty
    // array. Any exception is logged, answered with a bare error and recorded to BehaviXMonitor
    // under its own tag, and the method returns false.
    private static boolean commitEnter(JSONObject param, Object context, JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String bizId = param.getString("biz_id");
            String arg = param.getString("biz_args");
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                UserActionTrack.commitEnter(scene, bizId, context, new String[]{arg});
                callBack.success();
                return true;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            BehaviXMonitor.recordThrowable("JSCommitEnterException", null, null, e);
            return false;
        }
    }

    // Uses the same validation and failure handling as commitEnter, and also forwards request_id,
    // which may be null, between bizId and the page context.
    private static boolean commitLeave(JSONObject param, Object context, JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String bizId = param.getString("biz_id");
            String arg = param.getString("biz_args");
            String requestId = param.getString("request_id");
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                UserActionTrack.commitLeave(scene, bizId, requestId, context, new String[]{arg});
                callBack.success();
                return true;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            BehaviXMonitor.recordThrowable("JSCommitLeaveException", null, null, e);
            return false;
        }
    }

    // Follows the commitEnter pattern but needs no page context: scene, action_name and request_id
    // go to UserActionTrack.commitRequest, with biz_args as the one-element varargs array.
    private static boolean commitRequest(JSONObject param, JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String requestId = param.getString("request_id");
            String arg = param.getString("biz_args");
            String actionName = param.getString("action_name");
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                UserActionTrack.commitRequest(scene, actionName, requestId, new String[]{arg});
                callBack.success();
                return true;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            BehaviXMonitor.recordThrowable("JSCommitRequestException", null, null, e);
            return false;
        }
    }

    // Follows the commitEnter pattern; the arguments are passed on in the order scene,
    // action_name, action_args, biz_id, which differs from the order in which the keys are read.
    private static boolean commitTap(JSONObject param, JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String bizId = param.getString("biz_id");
            String arg = param.getString("biz_args");
            String actionArg = param.getString("action_args");
            String actionName = param.getString("action_name");
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                UserActionTrack.commitTap(scene, actionName, actionArg, bizId, new String[]{arg});
                callBack.success();
                return true;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            BehaviXMonitor.recordThrowable("JSCommitTapException", null, null, e);
            return false;
        }
    }

    // Queries recorded page-view actions and returns them to JS as a JSON array string. Here the
    // business id is read from the camelCase key bizId, not biz_id. Absent optional numbers fall
    // back to defaults: backward_steps 0, limit_count 1, and start_timestamp, end_timestamp and
    // action_limit_count all -1. The method returns true as soon as the provider call is made; the
    // data reaches JS only through the callback.
    private static boolean getUserPageViewActions(JSONObject param, final JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String bizId = param.getString("bizId");
            JSONArray actionTypes = param.getJSONArray("action_types");
            JSONArray actionNames = param.getJSONArray("action_names");
            int backwardStep = 0;
            // The first getInteger call only checks presence, so unboxing the second call cannot
            // hit null.
            if (param.getInteger("backward_steps") != null) {
                backwardStep = param.getInteger("backward_steps");
            }

            String backwardScene = param.getString("backward_scene");
            String backwardBizId = param.getString("backward_bizId");
            int limitCount = 1;
            if (param.get("limit_count") != null) {
                limitCount = param.getInteger("limit_count");
            }

            long startTimestamp = -1L;
            long endTimestamp = -1L;
            int sort = -1;
            if (param.get("start_timestamp") != null) {
                startTimestamp = param.getLongValue("start_timestamp");
            }

            if (param.get("end_timestamp") != null) {
                endTimestamp = param.getLongValue("end_timestamp");
            }

            // The action_limit_count value is stored in sort and passed as the argument right
            // after endTimestamp.
            if (param.get("action_limit_count") != null) {
                sort = param.getInteger("action_limit_count");
            }

            // Validation runs only after every optional value has been read, so a malformed number
            // throws and is caught even when scene is empty.
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                String[] typesArray = null;
                String[] namesArray = null;
                // Absent and empty lists both reach the provider as null rather than as a
                // zero-length array. Elements that are not Strings make toArray throw, and the
                // catch turns that into an error.
                if (actionTypes != null && actionTypes.size() > 0) {
                    typesArray = actionTypes.toArray(new String[actionTypes.size()]);
                }

                if (actionNames != null && actionNames.size() > 0) {
                    namesArray = actionNames.toArray(new String[actionNames.size()]);
                }

                // The switch picks which provider answers; both branches pass identical arguments
                // and format the result the same way.
                if (BehaviXSwitch.isEnableReadNewTable()) {
                    BehaviorDataProvider.getUserPageViewActions(scene, bizId, typesArray, namesArray,
                            backwardStep, backwardScene, backwardBizId, limitCount, startTimestamp,
                            endTimestamp, sort, new GetBridgeActionCallback() {
                                @Override
                                public void onBridgeDataBack(org.json.JSONArray jsonArray) {
                                    String result = "";
                                    // A null or empty array is sent as an empty string, not "[]",
                                    // so JS receives "" when there is no data.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        result = jsonArray.toString();
                                    }

                                    callBack.success(result);
                                }
                            });

                } else {
                    ActionDataProvider.getUserPageViewActions(scene, bizId, typesArray, namesArray,
                            backwardStep, backwardScene, backwardBizId, limitCount, startTimestamp,
                            endTimestamp, sort, new GetBridgeActionCallback() {
                                @Override
                                public void onBridgeDataBack(org.json.JSONArray jsonArray) {
                                    String result = "";
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        result = jsonArray.toString();
                                    }

                                    callBack.success(result);
                                }
                            });
                }

                return true;
            }

        } catch (Exception e) {
            // Failures here are logged and answered with an error but, unlike the tracking
            // handlers, are not recorded to BehaviXMonitor.
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            return false;
        }

    }

    // Dispatches a sub-action name to its handler by exact, case-sensitive match. Unknown names
    // return false without touching the callback. The two compute actions yield true here whatever
    // their outcome, while the other actions pass on their handler's result. The page context
    // comes in as a parameter because the method is static.
    public static boolean excuteProcess(String method, JSONObject param, final Object context, final JsCallBackContext callBack) {
        if ("getUserPageViewActions".equals(method)) {
            return getUserPageViewActions(param, callBack);
        } else if ("commitEnter".equals(method)) {
            return commitEnter(param, context, callBack);
        } else if ("commitLeave".equals(method)) {
            return commitLeave(param, context, callBack);
        } else if ("commitTap".equals(method)) {
            return commitTap(param, callBack);
        } else if ("commitRequest".equals(method)) {
            return commitRequest(param, callBack);
        } else if ("trackScrollStart".equals(method)) {
            return trackScrollStart(param, callBack);
        } else if ("trackScrollEnd".equals(method)) {
            return trackScrollEnd(param, callBack);
        } else if ("trackAppear".equals(method)) {
            return trackAppear(param, callBack);
        } else if ("trackDisappear".equals(method)) {
            return trackDisappear(param, callBack);
        } else if ("runComputeByName".equals(method)) {
            runComputeByName(param, callBack);
            return true;
        } else if ("runComputeByAlias".equals(method)) {
            runComputeByAlias(param, callBack);
            return true;
        } else {
            return false;
        }
    }

    // Runs a compute task by alias. alias and page_name are both required, otherwise HY_PARAM_ERR
    // is sent. input_args, when present, must be a JSON object string and is parsed into a
    // HashMap, so "{\"k\":1}" becomes {k=1}; when absent, the task gets a null input map.
    // page_name travels separately, in a map under _walle_bizname. The result map is serialised
    // with org.json and sent as success or error text according to the success flag. Throwable is
    // caught, so the method returns true whether or not the call worked.
    private static boolean runComputeByAlias(JSONObject param, final JsCallBackContext callback) {
        try {
            String aliasName = param.getString("alias");
            String pageName = param.getString("page_name");
            String inputArg = param.getString("input_args");
            if (!TextUtils.isEmpty(aliasName) && !TextUtils.isEmpty(pageName)) {
                Map inputMap = null;
                if (inputArg != null) {
                    // A string that is not a JSON object makes parseObject throw, and the catch
                    // below handles it.
                    inputMap = (Map) JSON.parseObject(inputArg, new TypeReference<HashMap<String, Object>>() {
                    });
                }

                Map scriptMap = new HashMap();
                scriptMap.put("_walle_bizname", pageName);
                DAI.runComputeByAlias(aliasName, inputMap, new DAIIosCallback() {
                    @Override
                    public void onResult(boolean success, Map<String, Object> map) {
                        String result = (new org.json.JSONObject(map)).toString();
                        if (success) {
                            callback.success(result);
                        } else {
                            callback.error(result);
                        }

                    }
                }, scriptMap);
            } else {
                callback.error("HY_PARAM_ERR");
            }

            return true;
        } catch (Throwable e) {
            BehaviXMonitor.recordThrowable("runComputeByAlias_Exception", null, null, e);
            callback.error();
            return true;
        }
    }

    // Follows the same flow as runComputeByAlias, but requires page_name and task_name and calls
    // DAI.runCompute with the task name. It catches Exception rather than Throwable, so an Error
    // thrown here propagates to the caller.
    private static boolean runComputeByName(JSONObject param, final JsCallBackContext callback) {
        try {
            String pageName = param.getString("page_name");
            String taskName = param.getString("task_name");
            String inputArg = param.getString("input_args");
            if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(taskName)) {
                Map inputMap = null;
                if (inputArg != null) {
                    inputMap = (Map) JSON.parseObject(inputArg, new TypeReference<HashMap<String, Object>>() {
                    });
                }

                Map scriptMap = new HashMap();
                scriptMap.put("_walle_bizname", pageName);
                DAI.runCompute(taskName, inputMap, new DAIIosCallback() {
                    @Override
                    public void onResult(boolean success, Map<String, Object> map) {
                        String result = (new org.json.JSONObject(map)).toString();
                        if (success) {
                            callback.success(result);
                        } else {
                            callback.error(result);
                        }

                    }
                }, scriptMap);
            } else {
                callback.error("HY_PARAM_ERR");
            }

            return true;
        } catch (Exception e) {
            BehaviXMonitor.recordThrowable("runComputeByName_Exception", null, null, e);
            callback.error();
            return true;
        }
    }

    // Follows the commitEnter pattern: scene is required, action_name, biz_id and biz_args are
    // forwarded, and null is passed in the fourth position.
    private static boolean trackAppear(JSONObject param, JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String actionName = param.getString("action_name");
            String bizId = param.getString("biz_id");
            String arg = param.getString("biz_args");
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                UserActionTrack.trackAppear(scene, actionName, bizId, null, new String[]{arg});
                callBack.success();
                return true;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            BehaviXMonitor.recordThrowable("JSTrackAppearException", null, null, e);
            return false;
        }
    }

    // Mirrors trackAppear, forwarding the same arguments to UserActionTrack.trackDisAppear.
    private static boolean trackDisappear(JSONObject param, JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String actionName = param.getString("action_name");
            String bizId = param.getString("biz_id");
            String arg = param.getString("biz_args");
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                UserActionTrack.trackDisAppear(scene, actionName, bizId, null, new String[]{arg});
                callBack.success();
                return true;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            BehaviXMonitor.recordThrowable("JSTrackDisappearException", null, null, e);
            return false;
        }
    }

    // Reports the end of a scroll, with offsets read from current_offsetX and current_offsetY,
    // each 0 when absent. These snake_case keys differ from the camelCase ones trackScrollStart
    // reads, so JS must use a different spelling for each call.
    private static boolean trackScrollEnd(JSONObject param, JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String actionName = param.getString("action_name");
            int currentOffsetX = param.getInteger("current_offsetX") == null ? 0 : param.getInteger("current_offsetX");
            int currentOffsetY = param.getInteger("current_offsetY") == null ? 0 : param.getInteger("current_offsetY");
            String args = param.getString("biz_args");
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                UserActionTrack.trackScrollEnd(scene, actionName, currentOffsetX, currentOffsetY, new String[]{args});
                callBack.success();
                return true;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            BehaviXMonitor.recordThrowable("JSTrackScrollEndException", null, null, e);
            return false;
        }
    }

    // Reports the start of a scroll, with offsets taken from currentOffsetX and currentOffsetY and
    // 0 when absent. A value that is present but cannot be converted to an integer throws and is
    // answered with an error.
    private static boolean trackScrollStart(JSONObject param, JsCallBackContext callBack) {
        try {
            String scene = param.getString("scene");
            String actionName = param.getString("action_name");
            int currentOffsetX = param.getInteger("currentOffsetX") == null ? 0 : param.getInteger("currentOffsetX");
            int currentOffsetY = param.getInteger("currentOffsetY") == null ? 0 : param.getInteger("currentOffsetY");
            String args = param.getString("biz_args");
            if (TextUtils.isEmpty(scene)) {
                callBack.error("HY_PARAM_ERR");
                return false;
            } else {
                UserActionTrack.trackScrollStart(scene, actionName, currentOffsetX, currentOffsetY, new String[]{args});
                callBack.success();
                return true;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("behavix_track", "UserActionBridge", e, new Object[0]);
            callBack.error();
            BehaviXMonitor.recordThrowable("JSTrackScrollStartException", null, null, e);
            return false;
        }

    }

    // Only the bridge method userAction is handled; a null param or a missing or empty action
    // returns false without any callback. Otherwise the plugin's mContext is passed down as the
    // page context used by commitEnter and commitLeave, so {"action":"commitTap","scene":"s"} runs
    // commitTap.
    @Override
    protected boolean execute(String method, JSONObject param, JsCallBackContext callBack) {
        if (!TextUtils.equals("userAction", method)) {
            return false;
        } else if (param != null) {
            String action = param.getString("action");
            return TextUtils.isEmpty(action) ? false : excuteProcess(action, param, this.mContext, callBack);
        } else {
            return false;
        }
    }

}
