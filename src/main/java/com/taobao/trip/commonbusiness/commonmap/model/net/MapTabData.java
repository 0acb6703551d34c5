package com.taobao.trip.commonbusiness.commonmap.model.net;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;

/**
 * The POI map search result: either a single hot POI (moduleData) or the business data of the
 * tabs (bizData), which the page converts itself.
 */
public class MapTabData implements Serializable {
    public ModuleData moduleData;
    private JSONObject bizData;

    public JSONObject getBizData() {
        return bizData;
    }

    public void setBizData(JSONObject bizData) {
        this.bizData = bizData;
    }

    public static class ModuleData implements Serializable {
        private SingleHotPoiModule singleHotPoiModule;

        public SingleHotPoiModule getSingleHotPoiModule() {
            return singleHotPoiModule;
        }

        public void setSingleHotPoiModule(SingleHotPoiModule singleHotPoiModule) {
            this.singleHotPoiModule = singleHotPoiModule;
        }
    }

    public static class SingleHotPoiModule implements Serializable {
        private RichPicture richPicture;

        public RichPicture getRichPicture() {
            return richPicture;
        }

        public void setRichPicture(RichPicture richPicture) {
            this.richPicture = richPicture;
        }
    }

    /**
     * The POI found: names, picture, score, comments, distance, address, position and where a tap
     * goes.
     */
    public static class RichPicture implements Serializable {
        public String poiId;
        public String destId;
        public String destType;
        public String poiType;
        public String name;
        public String picUrl;
        public String desc;
        public String address;
        public String score;
        public String commentCounts;
        public String distance;
        public String openTime;
        public String tel;
        public String latitude;
        public String longitude;
        public TripJumpInfo jumpInfo;
    }
}
