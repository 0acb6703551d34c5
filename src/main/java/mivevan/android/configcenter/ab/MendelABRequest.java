/*
 * Describes the request and response objects for the Mtop A/B bucket call that ZenvelixABSupport
 * dispatches. Request carries the API name, the version and fixed client fields. Response holds
 * the returned JSON, whose "bucketMap" is read later.
 */
package mivevan.android.configcenter.ab;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 实验中台接口Mtop Request & Response 的对象封装
 * 「mtop.alitrip.tripabtest.checkabtest」
 *
 */
public class MendelABRequest {

    /**
     * Mtop接口的Request对象
     */
    public static class Request implements IMTOPDataObject {
        public final String API_NAME = "mtop.alitrip.tripabtest.checkabtest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        /**
         * requestBuckets sets none of these fields, so every request it builds carries these
         * defaults, with experimentId left at 0.
         */
        public long experimentId;
        public String appName = "qua_common";
        public String clientType = "Android";
        public String group = "zenvelix_android_fast_group";

        public Request() {
        }
    }

    /**
     * Response对象
     */
    public static class Response extends BaseOutDo {
        /**
         * Raw response data. ZenvelixABSupport reads its "bucketMap" object.
         */
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return this.data;
        }
    }

}
