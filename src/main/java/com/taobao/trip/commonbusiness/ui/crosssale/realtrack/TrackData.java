package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

/**
 * What an exposure commit needs: the event name and the arguments as JSON text.
 */
public class TrackData {
    public String uvTrackName;
    public String trackArgs;
}
