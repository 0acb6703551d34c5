/*
 * Starts the real-time message flow once the app has launched, by subscribing to two config-center
 * entries. The first entry's text is loaded into RealTimeRuleManager as SQL rules, and each rule
 * hit goes to requestRealTimeData, which sends the request through RealTimeMessageNet. The second
 * entry is parsed as a BrModel tree. Each filter item whose bizType equals KEY_FLAG_REALTIME
 * registers a python-result callback for its scene. A finished python run returns JSON whose spm
 * and utArgs feed requestWithSpm. Rule and python failures are tracked as code 1001 through
 * reportRuleFailure.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.IRealTimeDataCallBack;
import com.taobao.trip.common.app.realtimedata.IRealTimePythonCallback;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;
import com.taobao.trip.common.app.realtimedata.RealTimePythonResultManager;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleManager;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrEventRuleModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrTaskItemModel;
import com.taobao.trip.commonbusiness.realtimemessage.model.BrTaskModel;

import mivevan.android.configcenter.ConfigUpdateCallback;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

/**
 * 实时消息服务启动任务
 */
public class RealTimeInitWork extends AppLaunchedCallback {

    private static final String TAG = "RealTimeInitWork";
    /**
     * A filter item is kept only when its bizType equals this value exactly; TextUtils.equals is
     * case-sensitive and accepts null.
     */
    private static final String KEY_FLAG_REALTIME = "dolphin";

    /**
     * 配置回调
     */
    private ConfigUpdateCallback callback = new ConfigUpdateCallback() {
        @Override
        public void update(String rules) {
            // Any throwable from parsing or adding rules is caught here and reported as a rule
            // failure with no details, so a bad config push does not reach the config center.
            try {
                onRuleConfigUpdate(rules);
            } catch (Throwable throwable) {
                reportRuleFailure(null);
            }
        }
    };

    private ConfigUpdateCallback brCallback = new ConfigUpdateCallback() {
        @Override
        public void update(String message) {
            // Needs no try here because onBrConfigUpdate catches every throwable itself.
            onBrConfigUpdate(message);
        }
    };

    private void onBrConfigUpdate(String message) {

        try {
            // fastjson returns null for a null or empty message, and the check below turns that
            // into a no-op; malformed JSON throws into the catch.
            BrModel brModel = JSON.parseObject(message, BrModel.class);
            UniApi.getLogger().w(TAG, "initRealTimeRule " + JSON.toJSONString(brModel));
            if (brModel == null || brModel.ruleModelList == null) {
                return;
            }
            // Walks rule, then task, then filter item. Null rules, null task arrays, tasks without
            // a pythonName and null filter items are skipped. Example: pythonName "p" with filters
            // [{bizType: KEY_FLAG_REALTIME, scene: "a"}, {bizType: "other", scene: "b"}] registers
            // only scene "a".
            for (BrEventRuleModel eventRuleModel : brModel.ruleModelList) {
                if (eventRuleModel != null && eventRuleModel.taskArray != null) {
                    for (BrTaskModel brTaskModel : eventRuleModel.taskArray) {
                        String pythonName = brTaskModel.pythonName;
                        if (TextUtils.isEmpty(pythonName)) {
                            continue;
                        }
                        if (brTaskModel.filter != null) {
                            for (BrTaskItemModel brTaskItemModel : brTaskModel.filter) {
                                if (brTaskItemModel != null) {
                                    if (TextUtils.equals(KEY_FLAG_REALTIME, brTaskItemModel.bizType)) {
                                        registerPythonCallback2(brTaskItemModel.scene, pythonName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 注册python回调监听
     */
    private void registerPythonCallback2(String scene, String pythonName) {
        // Both values must be non-empty; otherwise only a warning is logged and nothing is
        // registered.
        if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(pythonName)) {
            UniApi.getLogger().w(TAG, "registerPythonCallback scene " + scene + " pythonName " + pythonName);
            RealTimePythonResultManager.getInstance().registerPythonCallback(scene, pythonName, new IRealTimePythonCallback() {
                @Override
                public void onFinish(String scene, String pythonName, String result) {
                    UniApi.getLogger().w(TAG, "requestWithSpm scene " + scene + " pythonName " + pythonName);
                    // The raw result string is parsed as JSON in requestWithSpmResult, not here.
                    requestWithSpmResult(result);
                }

                @Override
                public void onFailed(String statusCode, String statusMsg) {
                    UniApi.getLogger().w(TAG, "onFailed scene " + scene + " pythonName " + pythonName
                            + " statusCode " + statusCode + " statusMsg " + statusMsg);
                    // Uses the same generic 1001 track as config errors; the status code and
                    // message are only logged.
                    reportRuleFailure(null);
                }
            });
        } else {
            UniApi.getLogger().w(TAG, "registerPythonCallback empty");
        }
    }

    private void onRuleConfigUpdate(String rules) {
        if (!TextUtils.isEmpty(rules)) {
            // Clearing first means each non-empty push replaces the whole rule set. An empty push
            // skips both calls and keeps the previous rules.
            RealTimeRuleManager.getInstance().clean();
            RealTimeRuleManager.getInstance().addSqlRuleConfig(rules, new IRealTimeDataCallBack() {
                @Override
                public void onFinish(String ruleId, RealTimeDataBean realTimeDataBean) {
                    // The rule id passed on here later keys the show-count limit in
                    // ZenvelixRealTimeMessageManager.
                    requestRealTimeData(ruleId, realTimeDataBean);
                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    reportRuleFailure(fusionMessage);
                }
            });
        }
    }

    /**
     * sql规则错误上报
     */
    private void reportRuleFailure(FusionMessage fusionMessage) {
        try {
            // A null message, as sent on config or python failures, tracks 1001 without detail
            // fields; otherwise its error code, message and description are attached.
            if (fusionMessage == null) {
                RealTimeTrackUtils.errorTrack("1001", null);
            } else {
                RealTimeTrackUtils.errorTrack("1001",
                        String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg(), fusionMessage.getErrorDesp());
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * 主动触发,python结果返回后发起实时消息请求
     */
    private void requestWithSpmResult(String response) {
        try {
            // A null response parses to null and the next line throws; that throwable is caught
            // and logged.
            JSONObject data = JSON.parseObject(response);
            String spm = data.getString("spm");
            JSONObject utArgs = data.getJSONObject("utArgs");

            RealTimeMessageNet.requestWithSpm(StaticContext.getContext(), spm, utArgs);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * sql命中之后，发起实时消息接口
     */
    private void requestRealTimeData(String ruleConfigId, RealTimeDataBean realTimeDataBean) {
        try {
            // Failures while building or dispatching are dropped; network errors are tracked
            // inside RealTimeMessageNet.
            RealTimeMessageNet.request(StaticContext.getContext(), ruleConfigId, realTimeDataBean);
        } catch (Throwable throwable) {
            // ignore
        }
    }

    /**
     * 应用启动完成后的回调
     */
    @Override
    public void execute(Context context) {
        //注册配置回调
        UniApi.getConfigCenter().getString("zenvelix_realtime_recommend_config", "message", "", callback);
        //注册配置回调
        UniApi.getConfigCenter().getString("zenvelix_behaviR_event_new_config", "BHREvents", "", brCallback);
    }
}
