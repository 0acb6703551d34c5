package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

/**
 * Turns a model into the data of its exposure commit.
 */
public interface ITrackDataConverter<T> {
    TrackData converter(T data);
}
