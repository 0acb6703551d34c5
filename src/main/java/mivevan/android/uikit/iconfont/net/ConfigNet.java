/*
 * Request and response types for fetching static configuration data: the request carries the API
 * name, version and data id, and the response holds the returned JSON object.
 */
package mivevan.android.uikit.iconfont.net;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigNet {

    public static class ConfigRequest implements IMTOPDataObject, Serializable {
        public static final String API_NAME = "mtop.trip.fcecore.api.getstaticdata";
        public static final String VERSION = "1.0";
        public String dataId = "17058";
    }

    public static class ConfigResponse extends BaseOutDo {
        /**
         * Null until setData runs; getData returns it as is.
         */
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override // mtopsdk.mtop.domain.BaseOutDo
        public JSONObject getData() {
            return this.data;
        }
    }
}
