package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;

/**
 * Results of the map search suggestions.
 */
public class CommonSuggestSearchResult implements Serializable {

    /**
     * One suggestion: its id, the name with the query highlighted (hlName), a subtitle, the type
     * ("POI" or "DEST") and subtype, and "1" when abroad.
     */
    public static class QueryData implements Serializable {
        public String id;
        public String hlName;
        public String subName;
        public String type;
        public String subType;
        public String isAbroad;
    }
}
