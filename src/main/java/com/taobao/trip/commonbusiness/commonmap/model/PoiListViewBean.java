package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The POI list of one bottom tab: its type, the holder style of its rows (0 normal, 1 simple) and
 * the rows.
 */
public class PoiListViewBean implements Serializable {
    public String type;
    public int listViewHolderType;
    public ArrayList<PoiListItemBean> listData;

    /**
     * One POI of the list (and of its card): names, pictures, score, comments, distance, open time,
     * phone, position, tags, the marker it belongs to (-1 for none) and where a tap goes.
     */
    public static class PoiListItemBean extends BaseCardDataModel {
        public String poiId;
        public String destId;
        public String destType;
        public String poiType;
        public String imageTitle;
        public String imagesPath;
        public String desc;
        public String address;
        public String score;
        public String commentCounts;
        public String distance;
        public String openTime;
        public String tel;
        public String latitude;
        public String longitude;
        public int markerIndex = -1;
        /**
         * Width measured for the name on the first bind, reused on later binds.
         */
        public int poiTitleWidth;
        public PoiTagInfo poiTagInfo;
        public List<TagInfo> tagInfoList;
        public TripJumpInfo jumpInfo;

        public static class PoiTagInfo implements Serializable {
            /**
             * "true" when the POI can be booked (shows the order badge).
             */
            public String canBook;
            /**
             * "true" when a pass card gives a discount there (shows the pass card badge).
             */
            public String hasPassCardDis;
        }

        public static class TagInfo implements Serializable {
            public String text;
        }
    }
}
