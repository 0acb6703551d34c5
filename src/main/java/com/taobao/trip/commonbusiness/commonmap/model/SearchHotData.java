package com.taobao.trip.commonbusiness.commonmap.model;

import java.io.Serializable;

/**
 * A suggested search of the map search page; isHot ones are highlighted.
 */
public class SearchHotData implements Serializable {
    public String name;
    public String destId;
    public String poiId;
    public String isAbroad;
    public boolean isHot;
}
