/*
 * Data types for the bus arrival city suggestion call. The request sends the typed input and the
 * departure city, and the response data holds a list of suggestions with name and py strings.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Bus arrival, for routes from depCity city suggestion.
 */
public class CityBusArrSuggestNet {

    /**
     * The upper-case fields follow the MTOP request convention of naming the API and its version
     * and saying whether encoding or a session is needed; here both flags are false.
     */
    public static class CityBusArrSuggestRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.bus.arrCitySuggest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * depCity narrows suggestions to arrivals reachable from that departure city; input is the
         * text typed so far.
         */
        public String input;
        public String depCity;
    }

    /**
     * Overrides getData with a typed return value, so callers get CityBusArrSuggestData without a
     * cast.
     */
    public static class CityBusArrSuggestResponse extends BaseOutDo implements IMTOPDataObject {
        private CityBusArrSuggestData data;

        @Override
        public CityBusArrSuggestData getData() {
            return data;
        }

        public void setData(CityBusArrSuggestData data) {
            this.data = data;
        }
    }

    public static class CityBusArrSuggestData implements Serializable {
        /**
         * Null when the response carries no suggestions field.
         */
        private List<Suggestion> suggestions;

        public List<Suggestion> getSuggestions() {
            return suggestions;
        }

        public void setSuggestions(List<Suggestion> suggestions) {
            this.suggestions = suggestions;
        }
    }

    public static class Suggestion implements Serializable {
        public String name;
        public String py;
    }
}
