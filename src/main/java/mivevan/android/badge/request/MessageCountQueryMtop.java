/*
 * Pairs the request and response data objects for the message-count call that
 * BadgeMtopRequestHelper.queryMessageCount sends.
 */
package mivevan.android.badge.request;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessageCountQueryMtop {

    public static class Request implements IMTOPDataObject {
        /**
         * Has no per-call parameter; besides the fixed upper-case fields it carries only
         * clientPlatform, which defaults to "android".
         */
        public String API_NAME = "mtop.trip.msgbox.queryCommonMsgCount";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String clientPlatform = "android";

        public String getClientPlatform() {
            return clientPlatform;
        }

        public void setClientPlatform(String clientPlatform) {
            this.clientPlatform = clientPlatform;
        }
    }

    public static class Response extends BaseOutDo {

        /**
         * Kept as a fastjson JSONObject, so readers pick out fields by key rather than through a
         * typed class.
         */
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }
}
