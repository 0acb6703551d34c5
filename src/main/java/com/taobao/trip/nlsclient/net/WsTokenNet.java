/*
 * Fetches an ASR token over MTOP, optionally passing an access key and app key, and delivers the
 * reply's data object to a caller-supplied callback. requestAsrToken builds the Request, wraps it
 * in a message that maps the parsed Response to its data field or null, and sets a 3000 ms timeout
 * and GET as the HTTP method. It then dispatches the message on the shared FusionBus.
 */
package com.taobao.trip.nlsclient.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class WsTokenNet {
    public static void requestAsrToken(String accessKey, String appKey, FusionCallBack fusionCallBack) {
        Request request = new Request();
        // Both keys are set only together: if either is null or empty, both stay null. For
        // example, accessKey "k" with an empty appKey sends neither key.
        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(appKey)) {
            request.accessKey = accessKey;
            request.appKey = appKey;
        }
        MTopNetTaskMessage message = new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = -1483823051512454695L;

            @Override
            public Object convertToNeedObject(Object response) {
                if (response instanceof Response) {
                    return ((Response) response).getData();
                }
                return null;
            }
        };
        message.setFusionCallBack(fusionCallBack);
        message.setTimeouts(3000L);
        // Unlike the other token requests in this package, this one is sent as an HTTP GET.
        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET);
        FusionBus.getInstance().dispatch(message);
    }

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.taobao.hotel.marchant.ai.asr.token.get";
        public String VERSION = "1.0";
        public String accessKey;
        public String appKey;
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
    }

    public static class Response extends BaseOutDo {
        public JSONObject data;

        @Override
        public JSONObject getData() {
            return this.data;
        }
    }
}
