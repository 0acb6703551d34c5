package com.taobao.trip.commonbusiness.commonmap.model.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the default suggestions of the map search page for a destination and POI.
 */
public class SuggestDefaultNet {

    public static class SuggestDefaultRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.spoi.suggestDefault";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String destId;
        public String poiId;
    }

    public static class SuggestDefaultResponse extends BaseOutDo {
        private SuggestDefaultResult data;

        public void setData(SuggestDefaultResult data) {
            this.data = data;
        }

        @Override
        public SuggestDefaultResult getData() {
            return data;
        }
    }
}
