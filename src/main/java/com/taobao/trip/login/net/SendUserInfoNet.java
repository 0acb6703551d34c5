/*
 * Defines the MTOP request and response objects for the push user-info message API. The request
 * carries a location string, needs a session and asks for no ecode; the response wraps an untyped
 * payload.
 */
package com.taobao.trip.login.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendUserInfoNet {
    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.push.sendUserInfoMessage";

        public String VERSION = "1.0";

        public boolean NEED_SESSION = true;

        public boolean NEED_ECODE = false;

        private String location;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        /**
         * The payload is kept as a plain Object, so callers must cast it to whatever shape they
         * expect.
         */
        private Object data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
