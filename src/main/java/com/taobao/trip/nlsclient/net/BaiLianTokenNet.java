/*
 * Requests a token over MTOP and hands the reply's data object to a caller-supplied callback.
 * requestToken fills a Request with the scene and an expiry, wraps it in a message that maps the
 * parsed Response to its data field, and dispatches it on the shared FusionBus with a 3000 ms
 * timeout.
 */
package com.taobao.trip.nlsclient.net;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BaiLianTokenNet {
    public static void requestToken(String scene, FusionCallBack fusionCallBack) {
        Request request = new Request();
        // 1800 seconds asks for a token lifetime of 30 minutes.
        request.expireInSeconds = 1800;
        request.scene = scene;
        FusionMessage message = new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = 2359682382426530753L;

            @Override
            public Object convertToNeedObject(Object response) {
                // Any reply that is not a Response yields null instead of a cast failure, so the
                // callback receives either the data JSONObject or null.
                if (response instanceof Response) {
                    return ((Response) response).getData();
                }
                return null;
            }
        };
        message.setFusionCallBack(fusionCallBack);
        message.setTimeouts(3000L);
        FusionBus.getInstance().dispatch(message);
    }

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.alitrip.zenvelix.bailian.token";
        public long expireInSeconds;
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String scene = "wen_yi_wen";

    }

    public static class Response extends BaseOutDo {
        public JSONObject data;

        @Override
        public JSONObject getData() {
            return this.data;
        }
    }
}
