/*
 * Carries one rate as a tree of serializable beans: the top-level class keeps the rate's own
 * fields, and static nested beans hold its like state, source, product, videos, tags, old-style
 * score dimensions and cost. Some members are public fields read and written directly, the rest
 * private behind plain getters and setters. None of the accessors check or convert anything, so
 * text-encoded fields stay raw until a reader parses them.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One rate: the reviewer, the text, score (out of 10), media, tags, replies and what it was about.
 * mediaInfo and scoreDetail are JSON arrays in text form.
 */
public class PictureRateItem implements Serializable {
    /**
     * Fixed stream identifier; changing it makes Java serialization reject rates written with the
     * old value.
     */
    private static final long serialVersionUID = -3905170243187451829L;

    /**
     * The public fields from here to attributeMap have no accessors; each object field is null
     * until assigned.
     */
    public TripJumpInfo userJumpInfo;
    public TripJumpInfo moreReplyJumpInfo;
    /**
     * Null when unset, so a reader must check it before reading count or voted.
     */
    public LikeBean like;
    public String userLevel;
    public String userLevelIcon;
    public SourceInfoBean sourceInfo;
    public AuctionBean auction;
    public List<VideoInfoBean> videos;
    /**
     * Check-in tags and rate tags share TabInfoBean, which carries only a name.
     */
    public List<TabInfoBean> checkIns;
    public List<TabInfoBean> tabInfo;
    public AttributeMapBean attributeMap;
    /**
     * Both ids are strings, so they are compared as text rather than as numbers.
     */
    private String itemId;
    private String itemRateId;
    private String userIcon;
    private String userNick;
    private String topStatusImg;
    private TripJumpInfo jumpInfo;
    /**
     * Defaults to 0; it is a stored count, not derived from the size of itemReplies.
     */
    private int replyCount;
    /**
     * Both creation times are plain strings; nothing here converts one into the other.
     */
    private String gmtCreate;
    private String gmtCreateTxt;
    private String content;
    private String sourceTypeName;
    /**
     * A double with no range check; a value outside 0 to 10 is stored as given.
     */
    private double totalScore;
    /**
     * The getter returns the raw JSON text, so each reader must parse it and handle null or
     * malformed text itself.
     */
    private String mediaInfo;
    private String scoreDetail;
    /**
     * Kept as an unparsed string, like mediaInfo.
     */
    private String travelSubItemInfo;
    /**
     * Null until set; the getter returns the stored list itself, so changes through it show in
     * this rate.
     */
    private List<ItemReplies> itemReplies;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemRateId() {
        return itemRateId;
    }

    public void setItemRateId(String itemRateId) {
        this.itemRateId = itemRateId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getTopStatusImg() {
        return topStatusImg;
    }

    public void setTopStatusImg(String topStatusImg) {
        this.topStatusImg = topStatusImg;
    }

    public TripJumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(TripJumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtCreateTxt() {
        return gmtCreateTxt;
    }

    public void setGmtCreateTxt(String gmtCreateTxt) {
        this.gmtCreateTxt = gmtCreateTxt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public String getScoreDetail() {
        return scoreDetail;
    }

    public void setScoreDetail(String scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public String getTravelSubItemInfo() {
        return travelSubItemInfo;
    }

    public void setTravelSubItemInfo(String travelSubItemInfo) {
        this.travelSubItemInfo = travelSubItemInfo;
    }

    public List<ItemReplies> getItemReplies() {
        return itemReplies;
    }

    public void setItemReplies(List<ItemReplies> itemReplies) {
        this.itemReplies = itemReplies;
    }

    /**
     * count and voted are primitives defaulting to 0 and false, so an unset like reads as no likes
     * and not voted.
     */
    public static class LikeBean implements Serializable {
        private static final long serialVersionUID = 5516340720812295537L;

        private String bizType;
        private String targetId;
        private int count;
        private boolean voted;

        public String getBizType() {
            return bizType;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean getVoted() {
            return voted;
        }

        public void setVoted(boolean voted) {
            this.voted = voted;
        }
    }

    /**
     * Public fields only, with no accessors.
     */
    public static class SourceInfoBean implements Serializable {
        private static final long serialVersionUID = -1474609913402387763L;

        public String sourceIcon;
        public String sourceName;
    }

    /**
     * The product the rate was written for; price is in cents.
     */
    public static class AuctionBean implements Serializable {
        private static final long serialVersionUID = 8082193313716000561L;

        private String icon;
        private String iconLabel;
        private String title;
        /**
         * Cents as a long: 12900 stands for 129.00, so a reader divides by 100 for display.
         */
        private long price;
        private TripJumpInfo jumpInfo;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconLabel() {
            return iconLabel;
        }

        public void setIconLabel(String iconLabel) {
            this.iconLabel = iconLabel;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public TripJumpInfo getJumpInfo() {
            return jumpInfo;
        }

        public void setJumpInfo(TripJumpInfo jumpInfo) {
            this.jumpInfo = jumpInfo;
        }
    }

    /**
     * canPlay defaults to false when the data leaves it out; errorMsg sits beside it as plain
     * text.
     */
    public static class VideoInfoBean implements Serializable {
        private static final long serialVersionUID = 3945306251728940186L;

        private String playUrl;
        private String coverImg;
        private boolean canPlay;
        private String errorMsg;

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public boolean isCanPlay() {
            return canPlay;
        }

        public void setCanPlay(boolean canPlay) {
            this.canPlay = canPlay;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }

    public static class TabInfoBean implements Serializable {
        private static final long serialVersionUID = -6742316105268703392L;

        private String tabName;

        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }
    }

    /**
     * One dimension of the old-style score; score is out of 10.
     */
    public static class ScoreDetailItem implements Serializable {
        private static final long serialVersionUID = 2368130564427812036L;

        public String dimensionName;
        /**
         * A string, unlike ScoreItem's double score, so a reader must parse it and handle text
         * that is not numeric.
         */
        public String score;
    }

    /**
     * Holds one public field, kept as text with no parsing.
     */
    public static class AttributeMapBean implements Serializable {
        private static final long serialVersionUID = -8174903316570621195L;

        /**
         * Cost per person.
         */
        public String cost;
    }
}
