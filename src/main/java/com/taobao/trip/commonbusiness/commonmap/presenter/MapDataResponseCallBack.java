package com.taobao.trip.commonbusiness.commonmap.presenter;

import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * What a map page implements to turn its responses into map data: the response type of its
 * requests, the conversion (run off the main thread), and the outcome of each request.
 */
public interface MapDataResponseCallBack {
    /**
     * An instance of the response type the map requests are parsed into.
     */
    BaseOutDo getMapDataResponseClass();

    MapUIDataModel convertData2CommonMap(BaseOutDo response, int requestCode);

    void onRequestSuccess(MapUIDataModel mapUIDataModel, int requestCode);

    void onRequestFail(String msg, String code);
}
