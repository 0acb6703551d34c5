/*
 * Holds the guess-you-like reply as a two-level tree of serializable beans: GuessLikeData has a
 * list of TabData, and each TabData has a list of ItemData. Every field is public and has a
 * matching getter but no setter, so a deserializer or caller fills the fields directly. Nothing
 * here checks, converts or defaults any value.
 */
package com.taobao.trip.commonbusiness.guesslike.data.net;

import java.io.Serializable;
import java.util.List;

/**
 * Guess-you-like data as the server sends it: tabs, each with its item cards. An item's type
 * ("ENTRANCE", "POI", "ITEM", "HOTEL" or "COUPON") decides the card it becomes.
 */
public class GuessLikeData implements Serializable {
    /**
     * May be null when the reply carries no tabs.
     */
    public List<TabData> tabList;

    public List<TabData> getTabList() {
        return tabList;
    }

    public static class TabData implements Serializable {
        public String id;
        public String title;
        public String titleType;
        public String type;
        public String clickUrl;
        /**
         * Tracking text for the tab itself, separate from each item's own trackInfo.
         */
        public String trackInfo;
        /**
         * The tab's cards; a reference that may be null or empty, which readers must check before
         * iterating.
         */
        public List<ItemData> itemList;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleType() {
            return titleType;
        }

        public String getType() {
            return type;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getTrackInfo() {
            return trackInfo;
        }

        public List<ItemData> getItemList() {
            return itemList;
        }
    }

    public static class ItemData implements Serializable {
        public String type;
        public String title;
        public String subTitle;
        /**
         * A single string, not a list; how several tags are separated within it is not defined
         * here.
         */
        public String subTags;
        public String picUrl;
        public String topicBackPic;
        public String clickUrl;
        public String priceName;
        /**
         * Price and its label stay display text; nothing parses them into numbers.
         */
        public String price;
        public String sameTitle;
        public String sameUrl;
        public String soldRecent;
        /**
         * The only array field; it may be null, so check before reading its length.
         */
        public String[] showLabels;
        public String distance;
        /**
         * grade and gradeDesc are stored as text side by side; no numeric range is enforced.
         */
        public String grade;
        public String gradeDesc;
        public String trackInfo;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getSubTags() {
            return subTags;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTopicBackPic() {
            return topicBackPic;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getPriceName() {
            return priceName;
        }

        public String getPrice() {
            return price;
        }

        public String getSameTitle() {
            return sameTitle;
        }

        public String getSameUrl() {
            return sameUrl;
        }

        public String getSoldRecent() {
            return soldRecent;
        }

        public String[] getShowLabels() {
            return showLabels;
        }

        public String getDistance() {
            return distance;
        }

        public String getGrade() {
            return grade;
        }

        public String getGradeDesc() {
            return gradeDesc;
        }

        public String getTrackInfo() {
            return trackInfo;
        }
    }
}
