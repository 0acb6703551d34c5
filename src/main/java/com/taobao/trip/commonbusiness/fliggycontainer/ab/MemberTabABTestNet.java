/*
 * Defines the request and response types for one MTOP call and dispatches it on the FusionBus. The
 * caller's callback receives the result and reads the Response, whose data is a raw JSONObject.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.ab;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MemberTabABTestNet {


    public static class Response extends BaseOutDo {
        public JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }
    }

    //请求
    public static class Request implements IMTOPDataObject {
        /**
         * The upper-case fields hold the API name and API version and whether a session and ecode
         * are needed; version is filled with the app version in request().
         */
        public String API_NAME = "mtop.zenvelix.homepage.queryAtmosphere";
        public String VERSION = "1.0";
        public String version;
        public boolean NEED_SESSION = false;
        public boolean NEED_ECODE = true;
    }

    public static void request(FusionCallBack callBack) {
        final Request request = new Request();
        request.version = Utils.GetAppVersion(StaticContext.getContext());
        // The anonymous subclass only delegates convertToNeedObject to super, so conversion is
        // unchanged.
        FusionMessage netTaskMessage = new MTopNetTaskMessage<Request>(request, Response.class) {
            @Override
            public Object convertToNeedObject(Object responseObject) {
                return super.convertToNeedObject(responseObject);
            }

            private static final long serialVersionUID = 9105235657455791932L;
        };
        // The callback is attached before dispatch so that onFinish or onFailed reach the caller.
        netTaskMessage.setFusionCallBack(callBack);
        FusionBus.getInstance().dispatch(netTaskMessage);
    }
}
