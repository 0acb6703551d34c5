/*
 * Flattens one rate into public fields that the cell widget reads directly, with no accessors or
 * logic: identity and tracking values, the reviewer, the score, texts and media, the follow-up
 * review, four reply blocks and the like and reply controls. Each has flag is paired with its
 * title and content fields, and each expand flag defaults to false, so texts start folded until
 * set.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateItem;

import java.util.List;

/**
 * One rate as the cell shows it. The *ForMain replies answer the rate, the others its follow-up
 * review; the *IsExpand flags keep the folded texts as the user left them.
 */
public class RateCellWidgetModel extends BaseRateWidgetModel {
    private static final long serialVersionUID = 7693062830261151347L;

    /**
     * indexInList and indexInPoi are separate positions; both default to 0.
     */
    public int indexInList;
    public int indexInPoi;
    public String spmB;
    public String pageName;
    public String poiId;
    public String rateId;

    public String avatarUrl;
    public String nickName;
    public String userLevel;
    public String userLevelIcon;
    public String topRateIconUrl;
    public TripJumpInfo avatarJumpInfo;
    public TripJumpInfo jumpToDetailUrl;
    public TripJumpInfo jumpToComment;

    /**
     * starNum is a float while score is a separate string, so the two can disagree if only one is
     * set.
     */
    public float starNum;
    public String score;
    public String subText;
    public String timeAndFrom;
    public String date;
    public String from;
    public List<String> labels;
    public String mainContent;
    public boolean mainContentIsExpand;

    /**
     * A single picture and video URL sit beside imgUrlList; nothing here keeps them in step.
     */
    public String pictureUrl;
    public String videoUrl;
    public boolean mainVideoCanPlay;
    public String mainVideoErrorMsg;
    public List<String> imgUrlList;

    public boolean hasReview;
    public String reviewAddTitle;
    public String reviewAddContent;
    public boolean reviewContentIsExpand;
    public String reviewPictureUrl;
    public String reviewVideoUrl;
    public List<String> reviewImgUrlList;

    public boolean hasHotelReplyForMain;
    public String hotelReplyTitleForMain;
    public String hotelReplyContentForMain;
    public boolean hotelReplyIsExpandForMain;
    public boolean hasStoreReplyForMain;
    public String storeReplyTitleForMain;
    public String storeReplyContentForMain;
    public boolean storeReplyIsExpandForMain;
    public boolean hasHotelReply;
    public String hotelReplyTitle;
    public String hotelReplyContent;
    public boolean hotelReplyIsExpand;
    public boolean hasStoreReply;
    public String storeReplyTitle;
    public String storeReplyContent;
    public boolean storeReplyIsExpand;

    public boolean showLikeView;
    public boolean showReplyView;
    public int replyCount;
    public PictureRateItem.LikeBean like;
    public PictureRateItem.SourceInfoBean sourceInfo;
    public PictureRateItem.AuctionBean auction;
}
