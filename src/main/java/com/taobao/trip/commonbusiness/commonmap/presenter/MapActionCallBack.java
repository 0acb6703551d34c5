package com.taobao.trip.commonbusiness.commonmap.presenter;

import com.zenvelix.map.api.camera.CameraPosition;

/**
 * Told what happens on the map page: the map is ready (or failed), the camera stopped moving, a
 * marker was tapped, and the data of a request was drawn.
 */
public interface MapActionCallBack {
    void onMapReady(boolean inited);

    void onCameraChangeFinish(CameraPosition cameraPosition);

    void clickMarker();

    void afterMapDataRander(int requestCode);
}
