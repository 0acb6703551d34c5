/*
 * Binds one review row of a rate list: the reviewer header, the star score, expandable text, the
 * photo or video grid, merchant replies, comment and like actions, the source and a linked
 * commodity card. A host calls bindData with a model and an adapter position; it fills every child
 * view, so a recycled widget shows no leftovers. Each section's visibility is set from the model.
 * Expand and like state is written back into the model so later binds restore it. Every visible
 * part reports an exposure event, and taps report a click event keyed by spmB and the row index.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.photobrowser.bean.CommonuiJumpInfo;
import com.zenvelix.commonui.photobrowser.bean.ZenvelixPhotoBrowserBean;
import com.zenvelix.commonui.photobrowser.utils.ZenvelixPhotoBrowserBundleUtils;
import com.zenvelix.commonui.photobrowser.utils.ZenvelixPhotoBrowserUtils;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;
import com.taobao.trip.commonbusiness.commonrate.adapter.CommentPhotosViewAdapter;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateCellWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.LikeOperateUtils;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUiUtil;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonbusiness.commonrate.view.BaseExpandStateChangeListener;
import com.taobao.trip.commonbusiness.commonrate.view.ExpandGridView;
import com.taobao.trip.commonbusiness.commonrate.view.ZenvelixGradientTextView;
import com.taobao.trip.commonbusiness.commonrate.view.VideoPlayView;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Built once per row through initView. bindData may run many times on the same instance, so it
 * sets every view's state and listener again on each call and does not add to them.
 */
public class RateCellWidget extends BaseRateWidget {

    /**
     * Compared with the model's spmB field. When they match, the row index comes from indexInPoi
     * and the main image grid is capped at three images instead of nine.
     */
    public static final String POI_SPMB = "9659619";
    private ZenvelixImageView mMemberLabel;
    private ZenvelixImageView mAvatar;
    private TextView mTvSubText;
    ZenvelixGradientTextView mFgtvContentInfo;
    private ExpandGridView mGvPhotos;
    private TextView mTvNickName;
    private ZenvelixRatingBar mFrbRateStar;
    private TextView mTvScore;
    private ZenvelixImageView mFivCommodityIcon;
    private TextView mTvCommodityText;
    private TextView mTvCommodityTipText;
    private TextView mTvCommodityTitle;
    private TextView mTvCommodityPrice;
    private IconFontTextView mIftvCommodityArrow;
    private RelativeLayout mRlMainImagesContainer;
    private TextView mTvImageNum;
    IconFontTextView mFlvLike;
    TextView mTvLikeNum;
    private TextView mIftvCommentNum;
    private LinearLayout mLlRatingContainer;
    private LinearLayout mLlNickContainer;
    private LinearLayout mLlLikeLayout;
    private LinearLayout mLlCommentLayout;
    private FrameLayout mLlCommentContainer;
    private ZenvelixImageView mCommonbizRateIconTop;

    private ZenvelixImageView mFivSourceIcon; //来源图标
    private TextView mTvSourceText; //来源文案
    private LinearLayout mLlSourceInfo;
    /**
     * Adapters for the main and follow-up image grids. Each is created once in initView and
     * refilled with setData or setVideoCoverImg on each bind.
     */
    private CommentPhotosViewAdapter mGridAdapter;
    private CommentPhotosViewAdapter mReviewGridAdapter;
    private RelativeLayout mRlCommodityItem;

    /* 主评论相关的控件*/
    private LinearLayout mLlReplyContainerForMain;
    /**
     * Reply views that sit under the main review. They are fed from the model's ForMain fields,
     * while mFgtvHotelReply and mFgtvStoreReply below use the plain reply fields.
     */
    private ZenvelixGradientTextView mFgtvHotelReplyForMain;
    private ZenvelixGradientTextView mFgtvStoreReplyForMain;

    /* 追评相关的控件*/
    private TextView mTvReviewTitle;

    /* 商家回复相关的控件*/
    private LinearLayout mLlReplyContainer;
    private ZenvelixGradientTextView mFgtvHotelReply;
    private ZenvelixGradientTextView mFgtvStoreReply;

    /*评论和点赞相关组件*/
    private RelativeLayout mCommentAndLikeContainer;
    private IconFontTextView mIftvComment;

    /*入驻时间和来源*/
    private TextView mTvInjection;

    /*追评图片*/
    private RelativeLayout mRlReviewImagesContainer;
    private ExpandGridView mGvPhotosReview;
    private TextView mTvImageNumReview;
    private ZenvelixGradientTextView mFgtvContentInfoReview;

    /*用于此组件的公共属性*/
    private PhenixOptions mPhenixOptions = new PhenixOptions();
    private View mRootView;
    Context mContext;

    /**
     * Reused across image taps from both grids. Each tap clears it and fills it again before the
     * photo browser opens, so it only holds the most recent tap's images.
     */
    private ArrayList<ZenvelixPhotoBrowserBean> photoBrowserBeanList = new ArrayList<>();

    /**
     * Each constructor passes its arguments to the superclass and then calls initView. Every child
     * field is therefore assigned before bindData can run.
     */
    public RateCellWidget(Context context) {
        super(context);
        initView(context);
    }

    public RateCellWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RateCellWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        this.mContext = context;
        // Inflating with this widget as the root attaches the layout's children directly to it.
        // The returned root is the widget itself, so the lookups below search its own tree.
        mRootView = LayoutInflater.from(context).inflate(R.layout.commonbiz_rate_detail_cell_wiget, this);
        mLlCommentContainer = mRootView.findViewById(R.id.ll_comment_container);
        mAvatar = mRootView.findViewById(R.id.avatar);
        mLlNickContainer = mRootView.findViewById(R.id.ll_nick_container);
        mTvNickName = mRootView.findViewById(R.id.tv_nick_name);
        mMemberLabel = mRootView.findViewById(R.id.member_label);
        mLlRatingContainer = mRootView.findViewById(R.id.ll_rating_container);
        mFrbRateStar = mRootView.findViewById(R.id.frb_rate_star);
        mTvScore = mRootView.findViewById(R.id.tv_score);
        mTvSubText = mRootView.findViewById(R.id.tv_sub_text);
        mFgtvContentInfo = mRootView.findViewById(R.id.fgtv_content_info);
        mRlMainImagesContainer = mRootView.findViewById(R.id.rl_main_images_container);
        mRlReviewImagesContainer = mRootView.findViewById(R.id.rl_review_images_container);
        mGvPhotos = mRootView.findViewById(R.id.gv_photos);
        mTvImageNum = mRootView.findViewById(R.id.tv_image_num);
        /* 追评相关的控件*/
        mTvReviewTitle = mRootView.findViewById(R.id.tv_review_title);
        mFgtvContentInfoReview = mRootView.findViewById(R.id.fgtv_content_info_review);
        mGvPhotosReview = mRootView.findViewById(R.id.gv_photos_review);
        mTvImageNumReview = mRootView.findViewById(R.id.tv_image_num_review);

        /* 主评论相关的控件*/
        mLlReplyContainerForMain = mRootView.findViewById(R.id.ll_reply_container_for_main);
        mFgtvHotelReplyForMain = mRootView.findViewById(R.id.fgtv_hotel_reply_for_main);
        mFgtvStoreReplyForMain = mRootView.findViewById(R.id.fgtv_store_reply_for_main);
        /* 商家回复相关的控件*/
        mLlReplyContainer = mRootView.findViewById(R.id.ll_reply_container);
        mFgtvHotelReply = mRootView.findViewById(R.id.fgtv_hotel_reply);
        mFgtvStoreReply = mRootView.findViewById(R.id.fgtv_store_reply);
        /*评论和点赞相关组件*/
        mCommentAndLikeContainer = mRootView.findViewById(R.id.comment_and_like_container);
        /*入驻时间和来源*/
        mTvInjection = mRootView.findViewById(R.id.tv_injection);
        mLlCommentLayout = mRootView.findViewById(R.id.ll_comment_layout);
        mIftvComment = mRootView.findViewById(R.id.iftv_comment);
        mIftvCommentNum = mRootView.findViewById(R.id.iftv_comment_num);
        mLlLikeLayout = mRootView.findViewById(R.id.ll_like_layout);
        mFlvLike = mRootView.findViewById(R.id.flv_like);
        mTvLikeNum = mRootView.findViewById(R.id.tv_like_num);
        mRlCommodityItem = mRootView.findViewById(R.id.rl_commodity_item);
        mFivCommodityIcon = mRootView.findViewById(R.id.fiv_commodity_icon);
        mTvCommodityText = mRootView.findViewById(R.id.tv_commodity_text);
        mTvCommodityTitle = mRootView.findViewById(R.id.tv_commodity_title);
        mTvCommodityPrice = mRootView.findViewById(R.id.tv_commodity_price);
        mTvCommodityTipText = mRootView.findViewById(R.id.tv_commodity_tip_text);
        mCommonbizRateIconTop = mRootView.findViewById(R.id.commonbiz_rate_icon_top);

        mFivSourceIcon = mRootView.findViewById(R.id.fiv_source_icon);
        mTvSourceText = mRootView.findViewById(R.id.tv_source_text);
        mLlSourceInfo = mRootView.findViewById(R.id.ll_source_info);

        // Applied once here rather than per bind, because the same options object is reused for
        // every avatar load.
        mPhenixOptions.a(new CropCircleBitmapProcessor());
        // Each grid gets its own adapter so that main and follow-up media never share data. The
        // adapters are attached once; binds only replace their contents.
        mGridAdapter = new CommentPhotosViewAdapter(mContext);
        mGvPhotos.setAdapter(mGridAdapter);
        mReviewGridAdapter = new CommentPhotosViewAdapter(mContext);
        mGvPhotosReview.setAdapter(mReviewGridAdapter);
    }

    /**
     * Builds the bizArgs tracking value as an unquoted JSON-like text that is then URL-encoded.
     * For example, poiId 12, rateId 34 and position 5 give "{poi_id:12,rate_id:34,index:5}",
     * encoded as "%7Bpoi_id%3A12%2Crate_id%3A34%2Cindex%3A5%7D". A null id is written out as the
     * text null.
     */
    private String buildBizArgs(RateCellWidgetModel rateCellWidgetModel, int position) {
        try {
            return URLEncoder.encode("{poi_id:" + rateCellWidgetModel.poiId
                    + ",rate_id:" + rateCellWidgetModel.rateId
                    + ",index:" + position + "}", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param coverUrl    视频封面的url
     * @param videoUrl    视频链接
     * @param imgUrlList  有多张图片时存放所有url的集合
     * @param photos      用于展示图片或者视频封面
     * @param photoCount  当有多张图片时，显示图片总数
     * @param rlContainer 上述组件所在容器Layout
     */
    private void bindMediaSection(String coverUrl,
                                  String videoUrl,
                                  List<String> imgUrlList,
                                  ExpandGridView photos,
                                  CommentPhotosViewAdapter photosAdapter,
                                  TextView photoCount,
                                  RelativeLayout rlContainer,
                                  RateCellWidgetModel rateCellWidgetModel,
                                  int position,
                                  boolean isMainSection
    ) {
        // A video takes priority over images, but only when both the video link and its cover are
        // non-empty. The grid then shows just the cover and the image count stays hidden. With
        // either one empty, the image list decides what is shown.
        if (!TextUtils.isEmpty(videoUrl) && (!TextUtils.isEmpty(coverUrl))) {
            photosAdapter.setVideoCoverImg(coverUrl);
            photos.setVisibility(VISIBLE);
            photoCount.setVisibility(GONE);
            rlContainer.setVisibility(VISIBLE);
            if (isMainSection) {
                logExposure(rateCellWidgetModel, photos, "video", position);
            }
        } else {
            if (CollectionUtils.isNotEmpty(imgUrlList)) {
                int photosNum = imgUrlList.size();
                // Caps the grid and shows the full total in photoCount. Take 12 images: with the
                // POI spmB, 3 are shown and the label reads "12图"; with any other spmB, 9 are
                // shown and it still reads "12图". Five images under the POI spmB show 3; five
                // under another spmB show all 5 with the label hidden.
                if (POI_SPMB.equals(rateCellWidgetModel.spmB) && photosNum > 3) {
                    ArrayList<String> imageList = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        imageList.add(imgUrlList.get(i));
                    }
                    photosAdapter.setData(imageList);
                    photoCount.setText(photosNum + "图");
                    photoCount.setVisibility(VISIBLE);
                } else if (photosNum > 9) {
                    ArrayList<String> imageList = new ArrayList<>();
                    for (int i = 0; i < 9; i++) {
                        imageList.add(imgUrlList.get(i));
                    }
                    photosAdapter.setData(imageList);
                    photoCount.setText(photosNum + "图");
                    photoCount.setVisibility(VISIBLE);
                } else {
                    photosAdapter.setData(imgUrlList);
                    photoCount.setVisibility(GONE);
                }
                photos.setVisibility(VISIBLE);
                rlContainer.setVisibility(VISIBLE);
                if (isMainSection) {
                    logExposure(rateCellWidgetModel, photos, "image", position);
                } else {
                    logExposure(rateCellWidgetModel, photos, "review_image", position);
                }
            } else {
                // With no video and no images, all three media views are hidden so a recycled row
                // shows nothing from its last bind.
                rlContainer.setVisibility(GONE);
                photoCount.setVisibility(GONE);
                photos.setVisibility(GONE);
            }
        }
        // Runs in every branch, so the grid lays itself out again after its adapter data or
        // visibility changes. Turning focus off keeps the grid from taking focus away from the
        // row's own click handling.
        photos.requestLayout();
        photos.setFocusable(false);
        // A new listener is set on each bind. It captures this call's model, URLs, position and
        // section flag, so taps always act on the current row's data.
        photosAdapter.setOnItemClickListener(new CommentPhotosViewAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(View view) {
                // Builds one browser entry from every URL in imgUrlList, not only the shown slice.
                // A nine-image grid over twelve URLs therefore opens a browser that holds all
                // twelve.
                photoBrowserBeanList.clear();
                if (CollectionUtils.isEmpty(imgUrlList)) {
                    return;
                }
                for (int i = 0; i < imgUrlList.size(); i++) {
                    String path = imgUrlList.get(i);
                    ZenvelixPhotoBrowserBean zenvelixPhotoBrowserBean = new ZenvelixPhotoBrowserBean();
                    zenvelixPhotoBrowserBean.url = path;
                    zenvelixPhotoBrowserBean.avatarUrl = rateCellWidgetModel.avatarUrl;
                    zenvelixPhotoBrowserBean.title = rateCellWidgetModel.nickName;
                    zenvelixPhotoBrowserBean.subTitle = rateCellWidgetModel.date;
                    zenvelixPhotoBrowserBean.detail = rateCellWidgetModel.mainContent;
                    // Only entries whose model has a detail jump get a footer link and its
                    // tracking fields. Without one, the browser entry carries no link or tracking
                    // parameters.
                    if (rateCellWidgetModel.jumpToDetailUrl != null) {
                        CommonuiJumpInfo commonuiJumpInfo = new CommonuiJumpInfo();
                        commonuiJumpInfo.setJumpH5Url(rateCellWidgetModel.jumpToDetailUrl.getJumpH5Url());
                        commonuiJumpInfo.setJumpNative(rateCellWidgetModel.jumpToDetailUrl.isJumpNative());
                        commonuiJumpInfo.setJumpNativeUrl(rateCellWidgetModel.jumpToDetailUrl.getJumpNativeUrl());
                        commonuiJumpInfo.setNativeVersion(rateCellWidgetModel.jumpToDetailUrl.getNativeVersion());
                        commonuiJumpInfo.setPageName(rateCellWidgetModel.jumpToDetailUrl.getPageName());
                        if (rateCellWidgetModel.jumpToDetailUrl.getParams() != null) {
                            commonuiJumpInfo.setParams(rateCellWidgetModel.jumpToDetailUrl.getParams());
                        }
                        zenvelixPhotoBrowserBean.contentJumpInfo = commonuiJumpInfo;
                        zenvelixPhotoBrowserBean.footerTextBlockName = "comment_image_text";
                        zenvelixPhotoBrowserBean.footerTextSpm = "181." + rateCellWidgetModel.spmB + ".comment_image_text.0";
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("bizArgs", buildBizArgs(rateCellWidgetModel, position));
                        zenvelixPhotoBrowserBean.utParams = hashMap;
                    }
                    // The tapped cell's screen rectangle is the start point of the browser's zoom
                    // animation. Without a view, the start point is a zero-sized rectangle at the
                    // screen's center.
                    if (view != null) {
                        int leftAndTop[] = ZenvelixPhotoBrowserUtils.getLeftAndTop(view, mContext);
                        zenvelixPhotoBrowserBean.left = leftAndTop[0];
                        zenvelixPhotoBrowserBean.top = leftAndTop[1];
                        zenvelixPhotoBrowserBean.height = view.getHeight();
                        zenvelixPhotoBrowserBean.width = view.getWidth();
                    } else {
                        zenvelixPhotoBrowserBean.left = UIDataTools.getScreenWidth(mContext) / 2;
                        zenvelixPhotoBrowserBean.top = UIDataTools.getScreenHeight(mContext) / 2;
                        zenvelixPhotoBrowserBean.height = 0;
                        zenvelixPhotoBrowserBean.width = 0;
                    }
                    photoBrowserBeanList.add(zenvelixPhotoBrowserBean);
                }
                if (isMainSection) {
                    trackClick(rateCellWidgetModel, view, "image", position);
                } else {
                    trackClick(rateCellWidgetModel, view, "review_image", position);
                }
                // The adapter stores the cell's index in a tag keyed by the view's own id. The
                // browser opens only when that tag exists and falls inside the list, for example
                // index 4 with 12 entries.
                if (view.getTag(view.getId()) != null) {
                    int current = (int) view.getTag(view.getId());
                    if (current < photoBrowserBeanList.size()) {
                        ZenvelixPhotoBrowserBundleUtils zenvelixPhotoBrowserBundleUtils = new ZenvelixPhotoBrowserBundleUtils();
                        Bundle bundle = zenvelixPhotoBrowserBundleUtils.setLargePicTop(true)
                                .setAdjustWidthHeight(true)
                                .setIndex(current)
                                .setPageName("photoselect")
                                .setDataBean(photoBrowserBeanList)
                                .setType(4)
                                .setTranslucent(true)
                                .create();
                        try {
                            // The translucent flag is set both through the builder and directly in
                            // the bundle before the photo browser page is opened.
                            bundle.putBoolean("window.translucent", true);
                            UniApi.e().n(mContext, "page://zenvelix_commonui_photobrowser", bundle);
                        } catch (OutOfMemoryError outOfMemoryError) {
                            UniApi.c().e("openpic", "点击图片放大内存溢出", outOfMemoryError);
                        }
                    }
                }
            }

            @Override
            public void onVideoClick(View view) {
                UniApi.c().d("RateCellWidget", "video is clicked");
                trackClick(rateCellWidgetModel, view, "video", position);

                // The play decision reads mainVideoCanPlay and mainVideoErrorMsg in both the main
                // and follow-up sections. Playback needs an Activity context; with any other
                // context the tap only records the click. When playback is refused, the error
                // message is shown as a toast.
                if (rateCellWidgetModel.mainVideoCanPlay || TextUtils.isEmpty(rateCellWidgetModel.mainVideoErrorMsg)) {
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        VideoPlayView videoPlayView = new VideoPlayView(activity);
                        videoPlayView.playVideo(videoUrl);
                    }
                } else {
                    UIHelper.showToast(mContext, rateCellWidgetModel.mainVideoErrorMsg, 0);
                }
            }
        });
    }

    /**
     * Binds the hotel and store replies for one section. isMainSection picks the ForMain fields or
     * the plain ones, and the same flag decides which model flag the expand listener updates.
     */
    private void bindReplies(final RateCellWidgetModel rateCellWidgetModel,
                             boolean isMainSection,
                             ZenvelixGradientTextView hotelReply,
                             ZenvelixGradientTextView storeReply,
                             LinearLayout replyContainer,
                             final int position) {

        boolean hasHotelReply = isMainSection ? rateCellWidgetModel.hasHotelReplyForMain : rateCellWidgetModel.hasHotelReply;
        boolean hasStoreReply = isMainSection ? rateCellWidgetModel.hasStoreReplyForMain : rateCellWidgetModel.hasStoreReply;
        // 酒店回复
        if (hasHotelReply) {
            String hotelReplyContent = isMainSection ? rateCellWidgetModel.hotelReplyContentForMain : rateCellWidgetModel.hotelReplyContent;
            String hotelReplyTitle = isMainSection ? rateCellWidgetModel.hotelReplyTitleForMain : rateCellWidgetModel.hotelReplyTitle;
            boolean hotelReplyIsExpand = isMainSection ? rateCellWidgetModel.hotelReplyIsExpandForMain : rateCellWidgetModel.hotelReplyIsExpand;
            // Passes the title with a colon added after it, plus the saved expand state. The view
            // then reopens already expanded if the reader expanded it before the row was recycled.
            hotelReply.setText(hotelReplyContent,
                    hotelReplyTitle + ":",
                    hotelReplyIsExpand);
            hotelReply.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpand) {
                    if (isExpand) {
                        trackClickWithAction(rateCellWidgetModel, hotelReply, "reply_expand", position, "expand");
                    } else {
                        trackClickWithAction(rateCellWidgetModel, hotelReply, "reply_expand", position, "collapse");
                    }
                    // Writes the new state back into the model. Without this, scrolling away and
                    // back would collapse a reply the reader had opened.
                    if (isMainSection) {
                        rateCellWidgetModel.hotelReplyIsExpandForMain = isExpand;
                    } else {
                        rateCellWidgetModel.hotelReplyIsExpand = isExpand;
                    }
                }
            });
            logExposure(rateCellWidgetModel, hotelReply, "reply_expand", position);
            hotelReply.setVisibility(VISIBLE);
        } else {
            hotelReply.setVisibility(GONE);
        }
        // 商家回复
        if (hasStoreReply) {
            String storeReplyContent = isMainSection ? rateCellWidgetModel.storeReplyContentForMain : rateCellWidgetModel.storeReplyContent;
            String storeReplyTitle = isMainSection ? rateCellWidgetModel.storeReplyTitleForMain : rateCellWidgetModel.storeReplyTitle;
            boolean storeReplyIsExpand = isMainSection ? rateCellWidgetModel.storeReplyIsExpandForMain : rateCellWidgetModel.storeReplyIsExpand;
            storeReply.setText(storeReplyContent,
                    storeReplyTitle + ":",
                    storeReplyIsExpand);
            storeReply.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(boolean isExpand) {
                    if (isExpand) {
                        trackClickWithAction(rateCellWidgetModel, storeReply, "reply_expand", position, "expand");
                    } else {
                        trackClickWithAction(rateCellWidgetModel, storeReply, "reply_expand", position, "collapse");
                    }
                    if (isMainSection) {
                        rateCellWidgetModel.storeReplyIsExpandForMain = isExpand;
                    } else {
                        rateCellWidgetModel.storeReplyIsExpand = isExpand;
                    }
                }
            });
            logExposure(rateCellWidgetModel, storeReply, "reply_expand", position);
            storeReply.setVisibility(VISIBLE);
            // The 9dp gap above the store reply is added only when the hotel reply is also
            // visible. Hotel visibility was set earlier in this same call, so the check reflects
            // the current model and not a stale bind.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) storeReply.getLayoutParams();
            if (storeReply.getVisibility() == VISIBLE && hotelReply.getVisibility() == VISIBLE) {
                layoutParams.topMargin = ScreenUtils.dpToPx(mContext, 9.0F);

            } else {
                layoutParams.topMargin = 0;
            }
            storeReply.setLayoutParams(layoutParams);
        } else {
            storeReply.setVisibility(GONE);
        }

        // The container stays visible when at least one of the two replies is present and hides
        // when both are absent.
        if (hasHotelReply || hasStoreReply) {
            replyContainer.setVisibility(VISIBLE);
        } else {
            replyContainer.setVisibility(GONE);
        }
    }

    /**
     * Builds the exposure control name as "181.<spmB>.rates.<name>_<index>". With spmB "x", name
     * "avatar" and index 2, that gives "181.x.rates.avatar_2". The same index also goes into the
     * index and bizArgs parameters.
     */
    private void logExposure(RateCellWidgetModel rateCellWidgetModel, View view, String strCtrlName, int index) {
        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("index", String.valueOf(index));
        utParams.put("bizArgs", buildBizArgs(rateCellWidgetModel, index));
        RateUserTrackUtil.exposureLogging(view, "181." + rateCellWidgetModel.spmB + ".rates." + strCtrlName + "_" + index,
                utParams);
    }

    /* 点击埋点*/
    private void trackClick(RateCellWidgetModel rateCellWidgetModel, View view, String strCtrlName, int index) {
        // Uses the same spm shape as logExposure and adds the argument "rate_<name>_<index>", for
        // example "rate_comment_3", as the click's control name.
        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("index", String.valueOf(index));
        utParams.put("bizArgs", buildBizArgs(rateCellWidgetModel, index));
        String ctrlName = strCtrlName + "_" + index;
        RateUserTrackUtil.uploadClick(view, "rate_" + ctrlName, "181." + rateCellWidgetModel.spmB + ".rates." + ctrlName, utParams);
    }

    /* 带操作类型（展开/收起、点赞/取消）的点击埋点*/
    private void trackClickWithAction(RateCellWidgetModel rateCellWidgetModel, View view, String strCtrlName, int index, String action) {
        // Differs from trackClick by adding an action parameter (such as expand, collapse, like or
        // unlike). It reports through uploadClickProps instead of RateUserTrackUtil.
        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("index", String.valueOf(index));
        utParams.put("action", action);
        utParams.put("bizArgs", buildBizArgs(rateCellWidgetModel, index));
        String ctrlName = strCtrlName + "_" + index;
        UniApi.f().uploadClickProps(view, "rate_" + ctrlName, utParams, "181." + rateCellWidgetModel.spmB + ".rates." + ctrlName);
    }


    @Override
    public void bindData(int position, BaseRateWidgetModel dataModel) {
        // Any model of another type hides the whole row instead of binding it, so the row never
        // shows partly filled views.
        if (dataModel instanceof RateCellWidgetModel) {
            final RateCellWidgetModel rateCellWidgetModel = (RateCellWidgetModel) dataModel;
            // All tracking in this bind uses this index, not the adapter position. Under the POI
            // spmB it is the model's indexInPoi; otherwise it is indexInList.
            final int currentPosition =
                    POI_SPMB.equals(rateCellWidgetModel.spmB) ?
                            rateCellWidgetModel.indexInPoi : rateCellWidgetModel.indexInList;
            mRootView.setVisibility(VISIBLE);
            // A tap anywhere on the row opens the detail page, but only when the model has a
            // detail jump. The tap also sends the same "rates.d<index>" click that content taps
            // send.
            mLlCommentContainer.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (rateCellWidgetModel.jumpToDetailUrl != null) {
                        HashMap<String, String> utParams = new HashMap<>();
                        utParams.put("index", String.valueOf(currentPosition));
                        utParams.put("bizArgs", buildBizArgs(rateCellWidgetModel, currentPosition));
                        RateUserTrackUtil.uploadClick(v, "rate_item",
                                "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition, utParams);
                        JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToDetailUrl);
                    }
                }
            });
            mAvatar.setImageUrl(rateCellWidgetModel.avatarUrl, mPhenixOptions);
            mAvatar.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // An avatar tap is tracked and opens a page only when avatarJumpInfo exists.
                    // Otherwise it does nothing.
                    if (rateCellWidgetModel.avatarJumpInfo != null) {
                        trackClick(rateCellWidgetModel, v, "avatar", currentPosition);
                        JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.avatarJumpInfo);
                    }
                }
            });
            logExposure(rateCellWidgetModel, mAvatar, "avatar", currentPosition);
            mTvNickName.setText(rateCellWidgetModel.nickName);
            if (!TextUtils.isEmpty(rateCellWidgetModel.userLevelIcon)) {
                // The level icon is loaded at a fixed 15dp height, and its width follows the
                // image's aspect ratio.
                RateUiUtil.loadImageByAdaptiveWidth(rateCellWidgetModel.userLevelIcon, mMemberLabel,
                        ScreenUtils.dpToPx(mContext, 15.0F));
                mMemberLabel.setVisibility(VISIBLE);
            } else {
                mMemberLabel.setVisibility(GONE);
            }
            // A starNum of zero hides the whole rating row. In that case the nickname gets a 9dp
            // top margin only when there is also no sub text. The margin is reset to zero when
            // stars show, because a recycled row may still carry the earlier margin.
            if (rateCellWidgetModel.starNum != 0) {
                mFrbRateStar.setStar(rateCellWidgetModel.starNum);
                mTvScore.setText(rateCellWidgetModel.score + "分");
                mFrbRateStar.setVisibility(VISIBLE);
                mTvScore.setVisibility(VISIBLE);
                mLlRatingContainer.setVisibility(VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlNickContainer.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mLlNickContainer.setLayoutParams(layoutParams);
            } else {
                mFrbRateStar.setVisibility(GONE);
                mTvScore.setVisibility(GONE);
                mLlRatingContainer.setVisibility(GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlNickContainer.getLayoutParams();
                layoutParams.setMargins(0, TextUtils.isEmpty(rateCellWidgetModel.subText) ? ScreenUtils.dpToPx(mContext, 9.0F) : 0, 0, 0);
                mLlNickContainer.setLayoutParams(layoutParams);
            }
            mCommonbizRateIconTop.setImageUrl(rateCellWidgetModel.topRateIconUrl);

            if (!TextUtils.isEmpty(rateCellWidgetModel.subText)) {
                mTvSubText.setText(rateCellWidgetModel.subText);
                mTvSubText.setVisibility(VISIBLE);
            } else {
                mTvSubText.setVisibility(GONE);
            }
            // Joins the labels, each followed by one space. For example, ["quiet", "clean"] become
            // "quiet clean ", which is passed to the content view as its leading text.
            StringBuilder sb = new StringBuilder();
            if (CollectionUtils.isNotEmpty(rateCellWidgetModel.labels)) {
                for (String string : rateCellWidgetModel.labels) {
                    sb.append(string);
                    sb.append(" ");
                }
            }
            mFgtvContentInfo.setText(rateCellWidgetModel.mainContent, sb.toString(), rateCellWidgetModel.mainContentIsExpand);
            // The content view is hidden only when both the body text and the joined labels are
            // empty. Labels alone keep it visible.
            if (TextUtils.isEmpty(rateCellWidgetModel.mainContent) && TextUtils.isEmpty(sb.toString())) {
                mFgtvContentInfo.setVisibility(GONE);
            } else {
                mFgtvContentInfo.setVisibility(VISIBLE);
            }
            mFgtvContentInfo.setExpandStateChangeListener(new BaseExpandStateChangeListener() {

                @Override
                public void onExpandStateChanged(boolean isExpand) {
                    if (isExpand) {
                        trackClickWithAction(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition, "expand");
                    } else {
                        trackClickWithAction(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition, "collapse");
                    }
                    rateCellWidgetModel.mainContentIsExpand = isExpand;
                }

                // Taps on the text itself are routed here. It repeats the row's detail jump and
                // click event, so text taps act the same as taps elsewhere on the row.
                @Override
                public void onContentClick(View v) {
                    if (rateCellWidgetModel.jumpToDetailUrl != null) {
                        HashMap<String, String> utParams = new HashMap<>();
                        utParams.put("index", String.valueOf(currentPosition));
                        utParams.put("bizArgs", buildBizArgs(rateCellWidgetModel, currentPosition));
                        RateUserTrackUtil.uploadClick(v, "rate_item",
                                "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition, utParams);
                        JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToDetailUrl);
                    }
                }
            });
            logExposure(rateCellWidgetModel, mFgtvContentInfo, "content_expand", currentPosition);

            /* 绑定主评论下的视频或图片*/
            bindMediaSection(rateCellWidgetModel.pictureUrl, rateCellWidgetModel.videoUrl, rateCellWidgetModel.imgUrlList,
                    mGvPhotos, mGridAdapter, mTvImageNum, mRlMainImagesContainer, rateCellWidgetModel, currentPosition, true);
            /* 绑定主评论下的酒店回复和商家回复*/
            bindReplies(rateCellWidgetModel, true, mFgtvHotelReplyForMain, mFgtvStoreReplyForMain, mLlReplyContainerForMain, currentPosition);
            /* 绑定追评*/
            if (rateCellWidgetModel.hasReview) {
                mTvReviewTitle.setText(rateCellWidgetModel.reviewAddTitle);
                // The follow-up text has no leading label text, and its expand state is kept in
                // the model's reviewContentIsExpand field.
                mFgtvContentInfoReview.setText(rateCellWidgetModel.reviewAddContent, null, rateCellWidgetModel.reviewContentIsExpand);
                mFgtvContentInfoReview.setExpandStateChangeListener(new BaseExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(boolean isExpand) {
                        if (isExpand) {
                            trackClickWithAction(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition, "expand");
                        } else {
                            trackClickWithAction(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition, "collapse");
                        }
                        rateCellWidgetModel.reviewContentIsExpand = isExpand;
                    }
                });
                mTvReviewTitle.setVisibility(VISIBLE);
                mFgtvContentInfoReview.setVisibility(VISIBLE);
                logExposure(rateCellWidgetModel, mFgtvContentInfoReview, "review_expand", currentPosition);
                /* 绑定追评下的视频或图片*/
                bindMediaSection(rateCellWidgetModel.reviewPictureUrl, rateCellWidgetModel.reviewVideoUrl, rateCellWidgetModel.reviewImgUrlList,
                        mGvPhotosReview, mReviewGridAdapter, mTvImageNumReview, mRlReviewImagesContainer, rateCellWidgetModel, currentPosition, false);
            } else {
                // Without a follow-up review, its title, text, media container and count are all
                // hidden. The follow-up adapter keeps its old data, but that data is not visible.
                mTvReviewTitle.setVisibility(GONE);
                mFgtvContentInfoReview.setVisibility(GONE);
                mRlReviewImagesContainer.setVisibility(GONE);
                mTvImageNumReview.setVisibility(GONE);
            }

            /* 绑定酒店回复和商家回复*/
            bindReplies(rateCellWidgetModel, false, mFgtvHotelReply, mFgtvStoreReply, mLlReplyContainer, currentPosition);

            /*入驻时间和来源绑定*/
            if (!TextUtils.isEmpty(rateCellWidgetModel.timeAndFrom)) {
                mTvInjection.setText(rateCellWidgetModel.timeAndFrom);
                mTvInjection.setVisibility(VISIBLE);
            } else {
                mTvInjection.setVisibility(GONE);
            }

            /* 评论和点赞*/
            /* 评论*/
            if (rateCellWidgetModel.showReplyView) {
                // A count of zero or less hides only the number, and INVISIBLE keeps its space so
                // the icon does not move.
                if (rateCellWidgetModel.replyCount > 0) {
                    mIftvCommentNum.setText(String.valueOf(rateCellWidgetModel.replyCount));
                    mIftvCommentNum.setVisibility(VISIBLE);
                } else {
                    mIftvCommentNum.setVisibility(INVISIBLE);
                }
                mLlCommentLayout.setVisibility(VISIBLE);
                mLlCommentLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // A comment tap is tracked and opens a page only when jumpToComment
                        // exists.
                        if (rateCellWidgetModel.jumpToComment != null) {
                            trackClick(rateCellWidgetModel, v, "comment", currentPosition);
                            JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.jumpToComment);
                        }
                    }
                });
                logExposure(rateCellWidgetModel, mLlCommentLayout, "comment", currentPosition);

            } else {
                mLlCommentLayout.setVisibility(GONE);
            }
            /*点赞*/
            if (rateCellWidgetModel.showLikeView && rateCellWidgetModel.like != null) {
                mTvLikeNum.setText(String.valueOf(rateCellWidgetModel.like.getCount()));
                // A zero count keeps its space but shows no number, matching the comment count
                // above.
                if (rateCellWidgetModel.like.getCount() == 0) {
                    mTvLikeNum.setVisibility(INVISIBLE);
                } else {
                    mTvLikeNum.setVisibility(VISIBLE);
                }

                // The icon glyph and color reflect the stored voted state. The success callbacks
                // below switch the same two glyph and color pairs.
                if (rateCellWidgetModel.like.getVoted()) {
                    mFlvLike.setText(getContext().getString(R.string.commonbiz_rate_like_icon));
                    mFlvLike.setTextColor(Color.parseColor("#FF401A"));
                } else {
                    mFlvLike.setText(getContext().getString(R.string.commonbiz_rate_unlike_icon));
                    mFlvLike.setTextColor(Color.parseColor("#0F131A"));
                }

                mLlLikeLayout.setOnClickListener(new OnSingleClickListener() {

                    @Override
                    public void onSingleClick(View v) {
                        if (rateCellWidgetModel.like == null) {
                            return;
                        }
                        // Each tap creates a new LikeOperateUtils. The current voted state decides
                        // whether it sends unlike or like, and the click is tracked against the
                        // content view with action "unlike" or "like".
                        final LikeOperateUtils likeOperateUtils = new LikeOperateUtils();
                        if (rateCellWidgetModel.like.getVoted()) {
                            trackClickWithAction(rateCellWidgetModel, mFgtvContentInfo, "like", currentPosition, "unlike");
                            likeOperateUtils.unlike(mContext, rateCellWidgetModel.like.getBizType(),
                                    rateCellWidgetModel.like.getTargetId());
                        } else {
                            trackClickWithAction(rateCellWidgetModel, mFgtvContentInfo, "like", currentPosition, "like");
                            likeOperateUtils.like(mContext, rateCellWidgetModel.like.getBizType(),
                                    rateCellWidgetModel.like.getTargetId(), "zenvelixPoiRate");
                        }

                        // The model and the view change only in these success callbacks, not when
                        // the tap happens. Liking adds one to the count, for example 4 to 5, and
                        // always shows the number. Unliking subtracts one and hides the number
                        // when the result is zero or below.
                        likeOperateUtils.addOperateSuccessListener(new LikeOperateUtils.LikeOperateSuccessListener() {
                            @Override
                            public void onLikeSuccess() {
                                rateCellWidgetModel.like.setVoted(true);
                                mFlvLike.setText(getContext().getString(R.string.commonbiz_rate_like_icon));
                                mFlvLike.setTextColor(Color.parseColor("#FF401A"));
                                try {
                                    rateCellWidgetModel.like.setCount(rateCellWidgetModel.like.getCount() + 1);
                                    mTvLikeNum.setText(rateCellWidgetModel.like.getCount() + "");
                                } catch (Exception e) {
                                    UniApi.c().e("RateCellWidget", e.toString());
                                }
                                mTvLikeNum.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onUnLikeSuccess() {
                                rateCellWidgetModel.like.setVoted(false);
                                mFlvLike.setText(getContext().getString(R.string.commonbiz_rate_unlike_icon));
                                mFlvLike.setTextColor(Color.parseColor("#0F131A"));
                                try {
                                    rateCellWidgetModel.like.setCount(rateCellWidgetModel.like.getCount() - 1);
                                    mTvLikeNum.setText(rateCellWidgetModel.like.getCount() + "");
                                    if (Integer.parseInt(mTvLikeNum.getText().toString()) <= 0) {
                                        mTvLikeNum.setVisibility(INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    UniApi.c().e("RateCellWidget", e.toString());
                                }
                            }
                        });
                    }
                });
                logExposure(rateCellWidgetModel, mLlLikeLayout, "like", currentPosition);
                mLlLikeLayout.setVisibility(VISIBLE);
            } else {
                mLlLikeLayout.setVisibility(GONE);
            }
            /*评论和点赞都不展示时隐藏容器*/
            if (rateCellWidgetModel.showReplyView || rateCellWidgetModel.showLikeView) {
                mCommentAndLikeContainer.setVisibility(VISIBLE);
                mCommentAndLikeContainer.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                    }
                });
            } else {
                mCommentAndLikeContainer.setVisibility(GONE);
            }

            //来源
            if (rateCellWidgetModel.sourceInfo == null) {
                mLlSourceInfo.setVisibility(GONE);
            } else {
                if (!TextUtils.isEmpty(rateCellWidgetModel.sourceInfo.sourceIcon)) {
                    mFivSourceIcon.setImageUrlSkipAutoSize(rateCellWidgetModel.sourceInfo.sourceIcon);
                    mFivSourceIcon.setVisibility(VISIBLE);
                } else {
                    mFivSourceIcon.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(rateCellWidgetModel.sourceInfo.sourceName)) {
                    mTvSourceText.setText(rateCellWidgetModel.sourceInfo.sourceName);
                    mTvSourceText.setVisibility(VISIBLE);
                } else {
                    mTvSourceText.setVisibility(GONE);
                }
                mLlSourceInfo.setVisibility(VISIBLE);
            }

            // A missing auction hides the commodity card. With one, its missing label and title
            // use INVISIBLE, so the card's layout keeps its shape.
            if (rateCellWidgetModel.auction == null) {
                mRlCommodityItem.setVisibility(GONE);
            } else {
                mFivCommodityIcon.setImageUrl(rateCellWidgetModel.auction.getIcon());
                if (!TextUtils.isEmpty(rateCellWidgetModel.auction.getIconLabel())) {
                    mTvCommodityText.setText(rateCellWidgetModel.auction.getIconLabel());
                    mTvCommodityText.setVisibility(VISIBLE);
                } else {
                    mTvCommodityText.setVisibility(INVISIBLE);
                }

                if (!TextUtils.isEmpty(rateCellWidgetModel.auction.getTitle())) {
                    // The title may carry HTML entities, so they are replaced with plain
                    // characters before display.
                    String repHtmlStr = repHtmlStr(rateCellWidgetModel.auction.getTitle());
                    mTvCommodityTitle.setText(repHtmlStr);
                    mTvCommodityTitle.setVisibility(VISIBLE);
                } else {
                    mTvCommodityTitle.setVisibility(INVISIBLE);
                }

                // The price text goes through transPrice, which divides by 100 and drops the
                // fraction before "￥" is added in front.
                String price = String.valueOf(rateCellWidgetModel.auction.getPrice());
                if (!TextUtils.isEmpty(price)) {
                    mTvCommodityPrice.setText("￥" + transPrice(price));
                    mTvCommodityPrice.setVisibility(VISIBLE);
                    mTvCommodityTipText.setVisibility(VISIBLE);
                } else {
                    mTvCommodityPrice.setVisibility(INVISIBLE);
                    mTvCommodityTipText.setVisibility(INVISIBLE);
                }

                // A commodity tap is always tracked and opens the auction's jump info. Unlike the
                // other handlers, it does not check the jump info for null first.
                mRlCommodityItem.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        trackClick(rateCellWidgetModel, v, "commodity", currentPosition);
                        JumpUtils.jumpWithTripJumpInfo(mContext, rateCellWidgetModel.auction.getJumpInfo());
                    }
                });
                mRlCommodityItem.setVisibility(VISIBLE);
                HashMap<String, String> utParams = new HashMap<>();
                utParams.put("index", String.valueOf(currentPosition));
                utParams.put("bizArgs", buildBizArgs(rateCellWidgetModel, currentPosition));
                String onlyCtrlName = "commodity_" + currentPosition;
                // The commodity exposure goes through trackExposure with an explicit page name
                // "Page_<pageName>", unlike the other exposures, which go through
                // RateUserTrackUtil.
                UniApi.f().trackExposure("181." + rateCellWidgetModel.spmB + ".rates." + onlyCtrlName,
                        "Page_" + rateCellWidgetModel.pageName,
                        "rate_" + onlyCtrlName,
                        utParams);
            }
            // The whole-row exposure uses the same "rates.d<index>" control as the row and content
            // clicks, so row views and row taps can be matched.
            HashMap<String, String> exposureParams = new HashMap<>();
            exposureParams.put("index", String.valueOf(currentPosition));
            exposureParams.put("bizArgs", buildBizArgs(rateCellWidgetModel, position));
            RateUserTrackUtil.exposureLogging(mRootView, "181." + rateCellWidgetModel.spmB + ".rates.d" + currentPosition, exposureParams);
        } else {
            mRootView.setVisibility(GONE);
        }
    }

    /**
     * Decodes a fixed set of six HTML entities in order. &amp; comes last so a double-encoded
     * input decodes only one level: "&amp;lt;" becomes "&lt;", not "<". replaceAll takes these
     * patterns as regexes, but none of them has a special character.
     */
    public static String repHtmlStr(String html) {
        String result = html.replaceAll("&middot;", "·");
        result = result.replaceAll("&quot;", "\"");
        result = result.replaceAll("&apos;", "'");
        result = result.replaceAll("&lt;", "<");
        result = result.replaceAll("&gt;", ">");
        result = result.replaceAll("&amp;", "&");
        return result;
    }

    /**
     * Treats the input as an amount in cents and returns whole units, rounded down. For example,
     * "12345" becomes 123.45 and then "123", and "99" becomes "0". Input that is not a number
     * returns null.
     */
    private String transPrice(String price) {
        String result = null;
        if (!TextUtils.isEmpty(price)) {
            try {
                BigDecimal bigDecimal = new BigDecimal(price);
                BigDecimal divNum = new BigDecimal(100);
                BigDecimal resultNum = bigDecimal.divide(divNum);
                result = resultNum.setScale(0, BigDecimal.ROUND_DOWN).toString();
            } catch (NumberFormatException e) {
                UniApi.c().e("transPrice", e.getStackTrace().toString());
            }
        }
        return result;
    }
}
