package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for search suggestions of the map search page, a page at a time.
 */
public class CommonSuggestSearchNet {

    public static class SuggestSearchRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.spoi.suggestSearch";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String query;
        public String cityId;
        public String pageNo;
        public String pageSize;
        /**
         * A JSON array of the kinds wanted, such as ["POI","DEST"].
         */
        public String destPoiTypes;
    }

    public static class SuggestSearchResponse extends BaseOutDo {
        private ResponseData data;

        public void setData(ResponseData data) {
            this.data = data;
        }

        @Override
        public ResponseData getData() {
            return data;
        }

        public static class ResponseData implements Serializable {
            public boolean hasMore;
            private List<CommonSuggestSearchResult.QueryData> data;

            public List<CommonSuggestSearchResult.QueryData> getData() {
                return data;
            }

            public void setData(List<CommonSuggestSearchResult.QueryData> data) {
                this.data = data;
            }
        }
    }
}
