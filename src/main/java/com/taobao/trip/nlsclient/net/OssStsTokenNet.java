/*
 * Requests an STS token over MTOP for the given scene and passes the reply's data object to a
 * caller-supplied callback. requestStsToken builds the Request, wraps it in a message that maps
 * the parsed Response to its data field, attaches the callback and a 3000 ms timeout, and
 * dispatches it on the shared FusionBus.
 */
package com.taobao.trip.nlsclient.net;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OssStsTokenNet {
    public static void requestStsToken(String scene, FusionCallBack fusionCallBack) {
        Request request = new Request();
        // The default scene is overwritten on every call, even when the argument is null.
        request.scene = scene;
        FusionMessage message = new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = -440436784498274236L;

            @Override
            public Object convertToNeedObject(Object response) {
                // A reply of any other type maps to null, so the callback sees either the data
                // JSONObject or null.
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
        public static final String API_NAME = "mtop.alitrip.zenvelix.ai.oss.sts.token";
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
