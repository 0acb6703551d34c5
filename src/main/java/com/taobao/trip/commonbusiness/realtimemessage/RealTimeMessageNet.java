/*
 * Sends the real-time message network request and hands the reply to
 * ZenvelixRealTimeMessageManager. request serves SQL rule hits: it applies the rule's show-count
 * limit, packs the rule id, UT args and SQL result into extraParams, and builds the spm from the
 * rule id and lastActionSPM. requestWithSpm serves python results and sends only the given spm and
 * utArgs. Both wrap a RealTimeMessageRequest in an MTopNetTaskMessage and dispatch it on
 * FusionBus. A response is turned into a RealTimeMessageModel from the first result item's config
 * string, and a network failure is tracked as code 1002.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.RealTimeDataBean;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 实时消息接口请求
 */
public class RealTimeMessageNet {

    /**
     * 发起请求
     */
    public static void request(final Context context, final String ruleConfigId, RealTimeDataBean realTimeDataBean) {
        // A missing bean or missing rule data is tracked as 1001 and stops here, so the code below
        // can read getRuleData() without a null check.
        if (realTimeDataBean == null || realTimeDataBean.getRuleData() == null) {
            RealTimeTrackUtils.errorTrack("1001", null);
            return;
        } else {
            // A null showNumbers means no limit. Otherwise isOverShowCount also counts this
            // attempt, before any request is sent. Example: with showNumbers 2, the first two hits
            // for a rule id go ahead, and the third is tracked as 1003 with ruleId and showNumber
            // and dropped.
            Integer showNumbers = realTimeDataBean.getRuleData().showNumbers;
            //此处增加次数控制
            if (showNumbers != null && ZenvelixRealTimeMessageManager.getInstance().isOverShowCount(ruleConfigId, showNumbers)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ruleId", ruleConfigId);
                jsonObject.put("showNumber", realTimeDataBean.getRuleData().showNumbers);
                RealTimeTrackUtils.errorTrack("1003", jsonObject);
                return;
            }
        }
        RealTimeRequestExtraParams requestExtraParams = new RealTimeRequestExtraParams();
        requestExtraParams.ruleId = ruleConfigId;
        // Parsing turns the args string into a JSONObject so it nests as an object when
        // extraParams is serialized; a null or empty string gives a null utArgs.
        requestExtraParams.utArgs = JSON.parseObject(realTimeDataBean.getArgsJsonStr());
        requestExtraParams.sqlResult = realTimeDataBean.getRuleData();
        //构造mtop请求
        RealTimeMessageRequest mtopParams = new RealTimeMessageRequest();
        // All business data travels as this one JSON string field.
        mtopParams.extraParams = JSON.toJSONString(requestExtraParams);
        // Example: rule id "r1" and lastActionSPM "a.b" give spm "r1.a.b"; a null lastActionSPM is
        // appended as the text "null".
        mtopParams.spm = new StringBuilder().append(ruleConfigId).append(".").append(realTimeDataBean.getRuleData().lastActionSPM).toString();
        FusionMessage fusionMessage = new MTopNetTaskMessage<RealTimeMessageRequest>(mtopParams,
                RealTimeMessageResponse.class);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // Success is tracked as soon as the call returns, before the response type or
                // content is checked.
                RealTimeTrackUtils.successTrack("1002");
                if (message == null || !(message.getResponseData() instanceof RealTimeMessageResponse)) {
                    return;
                }
                RealTimeMessageResponse clientResponse = (RealTimeMessageResponse) message.getResponseData();
                // A missing data object, or an empty or unparseable result list, gives a null
                // model, which the manager's execute ignores.
                RealTimeMessageModel model = clientResponse.getData() == null ? null
                        : clientResponse.getData().getRealTimeConfig();
                //最后分发给manager，进行具体业务处理
                ZenvelixRealTimeMessageManager.getInstance().execute(model);
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                RealTimeTrackUtils.errorTrack("1002", String.valueOf(message.getErrorCode()),
                        message.getErrorMsg(), message.getErrorDesp());
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);
    }

    /**
     * 主动触发方式
     */
    public static void requestWithSpm(final Context context, final String spm, JSONObject mParamsJson) {
        // Without an spm nothing is sent and nothing is tracked.
        if (TextUtils.isEmpty(spm)) {
            return;
        }

        //构造mtop请求
        RealTimeMessageRequest mtopParams = new RealTimeMessageRequest();
        JSONObject finalParamsJson = new JSONObject();
        // Only utArgs is sent, with no ruleId or sqlResult, and this path calls no show-count
        // check.
        finalParamsJson.put("utArgs", mParamsJson);
        mtopParams.extraParams = finalParamsJson.toJSONString();
        mtopParams.spm = spm;
        FusionMessage fusionMessage = new MTopNetTaskMessage<>(mtopParams, RealTimeMessageResponse.class);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                RealTimeTrackUtils.successTrack("1002");
                if (message == null || !(message.getResponseData() instanceof RealTimeMessageResponse)) {
                    return;
                }
                RealTimeMessageResponse clientResponse = (RealTimeMessageResponse) message.getResponseData();
                RealTimeMessageModel model = clientResponse.getData().getRealTimeConfig();
                //最后分发给manager，进行具体业务处理
                ZenvelixRealTimeMessageManager.getInstance().execute(model);
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                RealTimeTrackUtils.errorTrack("1002", String.valueOf(message.getErrorCode()),
                        message.getErrorMsg(), message.getErrorDesp());
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);
    }

    /**
     * Request body given to MTopNetTaskMessage; only extraParams and spm are set per call, and the
     * other fields keep these fixed values.
     */
    private static class RealTimeMessageRequest implements IMTOPDataObject {
        public String extraParams;

        public String spm;

        public String API_NAME = "mtop.trip.operate.h5resources";

        public String VERSION = "1.0";

        public boolean NEED_SESSION = true;

        public boolean NEED_ECODE = true;

        public String channelType = "LX";
    }

    /**
     * Response class passed to MTopNetTaskMessage; the instanceof checks in both onFinish
     * callbacks match against it.
     */
    private static class RealTimeMessageResponse extends BaseOutDo {
        public RealTimeResponseData data;

        @Override
        public RealTimeResponseData getData() {
            return data;
        }
    }

    private static class RealTimeResponseData implements Serializable {

        private static final long serialVersionUID = 6507132798557024609L;
        private List<RealTimeResponseItem> result;

        public List<RealTimeResponseItem> getResult() {
            return result;
        }

        public void setResult(List<RealTimeResponseItem> result) {
            this.result = result;
        }

        /**
         * Only the first result item is used, and its config field is itself JSON text parsed into
         * RealTimeMessageModel. A null or empty list gives null, and a parse error is printed and
         * also gives null.
         */
        public RealTimeMessageModel getRealTimeConfig() {
            try {
                if (result != null && result.size() > 0) {
                    return JSON.parseObject(result.get(0).getConfig(), RealTimeMessageModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * One result entry; config holds a JSON document as a string.
     */
    private static class RealTimeResponseItem implements Serializable {
        private static final long serialVersionUID = -8529393778861514889L;

        private String config;

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }
    }
}
