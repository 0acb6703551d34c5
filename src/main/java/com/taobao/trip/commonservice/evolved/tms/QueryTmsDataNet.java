package com.taobao.trip.commonservice.evolved.tms;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Queries the TMS content of one or more resource holders. The data is a JSON object keyed by
 * resource holder name.
 */
public class QueryTmsDataNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.tms.queryResources";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        private String[] resourceHolderNames;
        private String extraParams;

        public String[] getResourceHolderNames() {
            return resourceHolderNames;
        }

        public void setResourceHolderNames(String[] resourceHolderNames) {
            this.resourceHolderNames = resourceHolderNames;
        }

        public String getExtraParams() {
            return extraParams;
        }

        public void setExtraParams(String extraParams) {
            this.extraParams = extraParams;
        }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }
    }
}
