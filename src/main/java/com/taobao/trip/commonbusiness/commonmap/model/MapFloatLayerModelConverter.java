/*
 * Copies one POI from a map search response into the row bean that the POI list and its card use.
 * There is no logic beyond copying fields and renaming two of them.
 */
package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.net.MapTabData;

/**
 * Turns the POI beans of the map responses into the rows and cards of the float layer.
 */
public class MapFloatLayerModelConverter {

    /**
     * A null picture gives a null row, so callers must check the result. The picture's name
     * becomes imageTitle and its picUrl becomes imagesPath.
     */
    public static PoiListViewBean.PoiListItemBean convertNetBean2ItemBean(MapTabData.RichPicture picture) {
        if (picture == null) {
            return null;
        }
        // Fields the picture lacks keep their defaults: markerIndex stays -1 (no marker),
        // mCardType stays 0, and the tags and measured title width stay empty.
        PoiListViewBean.PoiListItemBean item = new PoiListViewBean.PoiListItemBean();
        item.poiId = picture.poiId;
        item.destId = picture.destId;
        item.destType = picture.destType;
        item.poiType = picture.poiType;
        item.imageTitle = picture.name;
        item.imagesPath = picture.picUrl;
        item.desc = picture.desc;
        item.address = picture.address;
        item.score = picture.score;
        item.commentCounts = picture.commentCounts;
        item.distance = picture.distance;
        item.openTime = picture.openTime;
        item.tel = picture.tel;
        item.latitude = picture.latitude;
        item.longitude = picture.longitude;
        item.jumpInfo = picture.jumpInfo;
        return item;
    }
}
