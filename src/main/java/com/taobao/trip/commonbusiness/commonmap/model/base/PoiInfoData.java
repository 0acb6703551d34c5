package com.taobao.trip.commonbusiness.commonmap.model.base;

import com.taobao.trip.commonbusiness.commonmap.model.net.MapTabData;
import com.zenvelix.map.api.position.LatLng;

import java.io.Serializable;

/**
 * A single POI to mark on the map: its id, name, type and position.
 */
public class PoiInfoData implements Serializable {
    public String poiId;
    public String poiName;
    public String poiType;
    public LatLng latLng;

    /**
     * A POI whose coordinates do not parse gets no position.
     */
    public PoiInfoData(MapTabData.RichPicture picture) {
        if (picture == null) {
            return;
        }
        poiId = picture.poiId;
        poiName = picture.name;
        poiType = picture.poiType;
        try {
            latLng = new LatLng(Double.parseDouble(picture.latitude), Double.parseDouble(picture.longitude));
        } catch (Exception e) {
            latLng = null;
        }
    }
}
