package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.BaseCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;

/**
 * Drives the card over the bottom of the map (POI, hotel or journey card).
 */
public interface IPoiInfoCardBiz {
    void disableClose();

    void hidePoiCard();

    boolean isCardShowing();

    void refreshOpeartionBox();

    void requestJourneyCardData(String sPoiId, PoiInfoCardBiz.JourneyDataCallBack callBack);

    void showJourneyCard(JourneyCardDataModel journeyData, String poiId, PoiInfoCardBiz.JourneyCardChangeListener listener);

    void showPoiCard(BaseCardDataModel cardData);
}
