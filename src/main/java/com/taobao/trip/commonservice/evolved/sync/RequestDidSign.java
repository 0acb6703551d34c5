/*
 * Describes the MTOP call that asks for a login signature for a device. Request sends deviceId
 * without a session, and Response.getData returns the nonce, timestamp, signature and domain as a
 * typed Data.
 */
package com.taobao.trip.commonservice.evolved.sync;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RequestDidSign {

    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.trip.tsync.im.login";
        public static final String VERSION = "1.0";
        public static final boolean NEED_SESSION = false;
        public static final boolean NEED_ECODE = false;
        /**
         * The only instance field, so it is the only parameter sent.
         */
        public String deviceId;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private Data data;

        /**
         * Narrows the base return type to Data, so callers need no cast.
         */
        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }


        public static class Data implements Serializable {

            /**
             * "data": {
             "nonce":"0.6171390015979483",
             "timestamp":1470648333343,
             "domain":"XXXXX",
             "signature": "0xxxxxxxxxxxxxxxxxxxxxxxxxxxx"
             },
             */

            public String nonce;
            /**
             * Boxed Long, so it is null when the response omits it, and unboxing it without a
             * check throws.
             */
            public Long timestamp;
            public String signature;
            public String domain;

        }
    }
}
