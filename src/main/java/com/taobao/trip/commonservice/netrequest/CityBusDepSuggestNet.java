/*
 * Data types for the bus departure city suggestion call. The request sends a single key, and the
 * response data holds a list of suggestions. Each suggestion has a name, py and preSellDay, all
 * kept as strings.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Bus departure city suggestion.
 */
public class CityBusDepSuggestNet {

    /**
     * The MTOP convention fields name the API and its version; no encoding or session is
     * requested.
     */
    public static class CityBusDepSuggestRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.bus.depCitySuggest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * The only parameter: the text typed in the departure box.
         */
        public String key;
    }

    /**
     * The typed getData override returns CityBusDepSuggestData directly.
     */
    public static class CityBusDepSuggestResponse extends BaseOutDo implements IMTOPDataObject {
        private CityBusDepSuggestData data;

        @Override
        public CityBusDepSuggestData getData() {
            return data;
        }

        public void setData(CityBusDepSuggestData data) {
            this.data = data;
        }
    }

    public static class CityBusDepSuggestData implements Serializable {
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
        /**
         * Kept as the server's string; nothing here parses it into a number.
         */
        public String preSellDay;
    }
}
