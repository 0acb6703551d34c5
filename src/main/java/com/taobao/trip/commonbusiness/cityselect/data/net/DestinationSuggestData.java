package com.taobao.trip.commonbusiness.cityselect.data.net;

/**
 * A destination under a hotel suggestion, shown as a grid cell and chosen like any city entry.
 */
public class DestinationSuggestData extends CityEntryData {
    private static final long serialVersionUID = -1790351726830564221L;

    private String suggestName;

    public String getSuggestName() {
        return suggestName;
    }

    public void setSuggestName(String suggestName) {
        this.suggestName = suggestName;
    }
}
