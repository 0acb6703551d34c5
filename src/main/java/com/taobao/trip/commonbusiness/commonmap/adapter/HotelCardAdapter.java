/*
 * Builds and fills the hotel card shown in the map's bottom area. genRootView must run first: it
 * inflates the layout, caches the child views, and wires the card, navigation and phone taps to
 * listeners. Those listeners hold this adapter and read mContext and mCardData when tapped.
 * bindData stores the bean through refreshCardData, shows or hides each field depending on whether
 * its data is present, and then tags the hotel name for exposure logging.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonui.OnSingleClickListener;

public class HotelCardAdapter extends BaseBottomCardAdapter<PoiListViewBean.PoiListItemBean> {

    /**
     * Package-visible, like mCardData, so the click listeners in this package can read them.
     */
    Context mContext;
    private View mRootView;
    PoiListViewBean.PoiListItemBean mCardData;
    private TextView tvHotelCardCommentCount;
    private TextView tvHotelCardScore;
    private View tvHotelCardScoreEnd;
    private LinearLayout llCommentScore;
    private TextView tvHotelCardDistance;
    private TextView tvHotelCardAddress;
    private TextView tvHotelName;
    private FrameLayout rlCardNavigation;
    private LinearLayout rlHotelCardContainer;
    private CornerMaskZenvelixImageView ivHotelImageIcon;
    private View tvTel;

    public HotelCardAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View genRootView() {
        View view = View.inflate(mContext, R.layout.map_hotel_card_layout, null);
        mRootView = view;
        ivHotelImageIcon = view.findViewById(R.id.iv_hotel_image_icon);
        tvHotelName = view.findViewById(R.id.tv_hotel_name);
        tvHotelCardScore = view.findViewById(R.id.tv_hotel_card_score);
        // The field named for the comment count is bound to the view id tv_hotel_card_price; the
        // text shown there is commentCounts.
        tvHotelCardCommentCount = view.findViewById(R.id.tv_hotel_card_price);
        tvHotelCardScoreEnd = view.findViewById(R.id.tv_hotel_card_score_end);
        llCommentScore = view.findViewById(R.id.ll_hotel_card_comment_score);
        tvHotelCardDistance = view.findViewById(R.id.tv_hotel_card_distance);
        tvHotelCardAddress = view.findViewById(R.id.tv_hotel_card_address);
        rlHotelCardContainer = view.findViewById(R.id.rl_hotel_card_container);
        rlCardNavigation = view.findViewById(R.id.rl_card_navigation);
        tvTel = view.findViewById(R.id.tv_hotel_card_calling);
        rlHotelCardContainer.setOnClickListener(new CardClickListener(this));
        rlCardNavigation.setOnClickListener(new NavigationClickListener(this));
        tvTel.setOnClickListener(new TelClickListener(this));
        return mRootView;
    }

    /**
     * Requires genRootView to have run, since every cached view is dereferenced here; cardItemBean
     * must also be non-null.
     */
    public void refreshCardData(PoiListViewBean.PoiListItemBean cardItemBean) {
        this.mCardData = cardItemBean;
        mRootView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(cardItemBean.imagesPath)) {
            ivHotelImageIcon.setVisibility(View.GONE);
        } else {
            ivHotelImageIcon.setImageUrl(cardItemBean.imagesPath);
            ivHotelImageIcon.setVisibility(View.VISIBLE);
        }
        tvHotelName.setText(cardItemBean.imageTitle);
        // score stays 0 when the string is null or not a number, because Double.valueOf throws and
        // the catch only prints the trace. For example, "4.7" shows the score row with the raw
        // text 4.7, while "abc" or "0" hide the row.
        double score = 0;
        try {
            score = Double.valueOf(cardItemBean.score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (score > 0) {
            llCommentScore.setVisibility(View.VISIBLE);
            tvHotelCardScore.setText(cardItemBean.score);
            tvHotelCardScoreEnd.setVisibility(View.VISIBLE);
        } else {
            llCommentScore.setVisibility(View.GONE);
        }

        // The comment count is hidden when commentCounts is empty.
        if (!TextUtils.isEmpty(cardItemBean.commentCounts)) {
            tvHotelCardCommentCount.setVisibility(View.VISIBLE);
            tvHotelCardCommentCount.setText(cardItemBean.commentCounts);
        } else {
            tvHotelCardCommentCount.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cardItemBean.address)) {
            tvHotelCardAddress.setText(cardItemBean.address);
            tvHotelCardAddress.setVisibility(View.VISIBLE);
        } else {
            tvHotelCardAddress.setVisibility(View.GONE);
        }
        // Distance is inserted into the map_poi_list_distance format string. When it is empty the
        // text is cleared but the view stays visible, unlike the address and comment count, which
        // are hidden.
        if (!TextUtils.isEmpty(cardItemBean.distance)) {
            tvHotelCardDistance.setText(String.format(mContext.getString(R.string.map_poi_list_distance), cardItemBean.distance));
        } else {
            tvHotelCardDistance.setText("");
        }

        // Only visibility depends on tel here; the number itself is read by TelClickListener when
        // tapped.
        if (!TextUtils.isEmpty(cardItemBean.tel)) {
            tvTel.setVisibility(View.VISIBLE);
        } else {
            tvTel.setVisibility(View.GONE);
        }

        // A listener with an empty body is set on the root on every refresh, which makes taps on
        // the root outside the child views do nothing.
        mRootView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {

            }
        });
    }

    @Override
    public void bindData(PoiListViewBean.PoiListItemBean data) {
        refreshCardData(data);
        setExposureLogging(tvHotelName, "map_hotel_card", "card");
    }

    private HotelCardAdapter() {

    }
}
