/*
 * Data types for the online train station suggestion call. The request sends one keyword, and the
 * response data wraps a stationSuggest list whose entries each hold only a station name. The
 * upper-case request fields follow the MTOP convention for API name and version, with encoding and
 * session both off.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Online station suggestion for the train search box, used when the local station table fails.
 */
public class CityTrainSuggestNet {

    /**
     * All four convention fields are public and initialised per instance, so every request object
     * carries the same API name and version.
     */
    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.train.stationSuggest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * Text typed in the train search box.
         */
        public String keyword;
    }

    /**
     * The typed getData override returns CityTrainSuggestData without a cast.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private CityTrainSuggestData data;

        @Override
        public CityTrainSuggestData getData() {
            return data;
        }

        public void setData(CityTrainSuggestData data) {
            this.data = data;
        }
    }

    public static class CityTrainSuggestData implements Serializable {
        /**
         * Null when the response omits the list. Entries come back in the server's order, and
         * nothing here sorts or filters them.
         */
        private List<CityTrainSuggest> stationSuggest;

        public List<CityTrainSuggest> getStationSuggest() {
            return stationSuggest;
        }

        public void setStationSuggest(List<CityTrainSuggest> stationSuggest) {
            this.stationSuggest = stationSuggest;
        }
    }

    /**
     * Only the station name is mapped; any other fields in each entry are not kept.
     */
    public static class CityTrainSuggest implements Serializable {
        private String stationName;

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }
    }
}
