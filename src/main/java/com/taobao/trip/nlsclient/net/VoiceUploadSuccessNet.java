/*
 * Reports that a voice upload finished by sending the given id and info over MTOP. The message
 * goes onto FusionBus with no callback and no timeout set, and the method returns nothing, so the
 * caller gets no result back. The response mapping still extracts the data field, or null for any
 * other reply type.
 */
package com.taobao.trip.nlsclient.net;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class VoiceUploadSuccessNet {
    public static void reportUploadSuccess(String id, JSONObject info) {
        Request request = new Request();
        request.id = id;
        request.info = info;
        FusionBus.getInstance().dispatch(new MTopNetTaskMessage<Request>(request, Response.class) {
            private static final long serialVersionUID = -9107140691546739806L;

            @Override
            public Object convertToNeedObject(Object response) {
                if (response instanceof Response) {
                    return ((Response) response).getData();
                }
                return null;
            }
        });
    }

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.alitrip.zenvelix.channel.ai.upload.tott";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        /**
         * Fixed for every request; unlike the other fields it is private and final, so callers
         * cannot change it.
         */
        private final String scene = "voice2text";
        public String id;
        public JSONObject info;

    }

    public static class Response extends BaseOutDo {
        public JSONObject data;

        @Override
        public JSONObject getData() {
            return this.data;
        }
    }
}
