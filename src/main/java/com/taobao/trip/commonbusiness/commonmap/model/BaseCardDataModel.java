package com.taobao.trip.commonbusiness.commonmap.model;

import java.io.Serializable;

/**
 * Data of a bottom card of the map. mCardType picks the card: 19 a POI, 20 a journey plan, 21 a
 * hotel.
 */
public class BaseCardDataModel implements Serializable {
    public int mCardType;
}
