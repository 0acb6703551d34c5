/*
 * Builds and fills the bottom map card for a single POI. genRootView inflates the layout and
 * caches its child views in fields. refreshCardData, reached through bindData, writes one bean
 * into those fields, so genRootView must run first. Each optional part (score, booking and
 * pass-card badges, comment count, description) is shown or hidden per bean, because the same
 * views serve bean after bean. Taps on the card or the detail button log a click and follow the
 * bean's jump info. The navigation button passes the device location and the POI coordinates to an
 * external map app.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import mivevan.android.common.utils.CollectionUtils;

import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

public class PoiCardAdapter extends BaseBottomCardAdapter<PoiListViewBean.PoiListItemBean> {

    private View             mRootView;
    private CornerMaskZenvelixImageView mPoiIcon; // 标题图标
    private TextView         mPoiName;// 标题
    private TextView         mPoiScores;//评分 3.5
    private TextView         mPoiPrice;//评分文案：998评分
    private TextView         mPoiDesc;//固定描述文本：丽江古城 x股
    private ImageView        mPoiOrder;//是否可预定
    private ImageView        mPoiPasscard;// 门票优惠
    private TextView         mPoiAddress;//地址
    private TextView         mPoiDistance;//距离 2.0km
    private LinearLayout     mPoiCommentScoreLayout;

    private RelativeLayout   mPoi2Detail;//详情

    private RelativeLayout   mPoi2Navigation;//导航

    private RelativeLayout   mCardContainer;//卡片布局
    Context                  mContext;
    /**
     * The poiTagInfo flags are strings, and a badge shows only for an exact "true". "TRUE", "1" or
     * null all hide it.
     */
    private static final String TRUE = "true";

    public PoiCardAdapter(Context context) {
        mContext = context;
    }

    /**
     * The no-argument form leaves mContext null, while genRootView, the distance text and the
     * jumps all need it; callers use the Context constructor.
     */
    private PoiCardAdapter() {}

    @Override
    public View genRootView() {
        mRootView = View.inflate(mContext, R.layout.poi_card_info_layout, null);

        mPoiIcon = mRootView.findViewById(R.id.poi_icon);
        // 图片圆角处理
        mPoiIcon.setRadius(10);
        mPoiName = mRootView.findViewById(R.id.tv_title);
        mPoiScores = mRootView.findViewById(R.id.tv_scores);
        mPoiPrice = mRootView.findViewById(R.id.tv_price);
        mPoiDesc = mRootView.findViewById(R.id.tv_desc);
        mPoiOrder = mRootView.findViewById(R.id.tv_order);
        mPoiPasscard = mRootView.findViewById(R.id.tv_passcard);
        mPoiAddress = mRootView.findViewById(R.id.tv_address);
        mPoiDistance = mRootView.findViewById(R.id.tv_distance);
        mPoiCommentScoreLayout = mRootView.findViewById(R.id.scores_layout);
        mPoi2Detail = mRootView.findViewById(R.id.rl_poi_2_detail);
        mPoi2Navigation = mRootView.findViewById(R.id.rl_poi_2_navigation);
        mCardContainer = mRootView.findViewById(R.id.map_bottom_card_container);
        return mRootView;
    }

    /**
     * 刷新卡片展示内容
     */
    public void refreshCardData(final PoiListViewBean.PoiListItemBean bean){
        mRootView.setVisibility(View.VISIBLE);
        mPoiIcon.setImageUrl(bean.imagesPath);
        mPoiName.setText(bean.imageTitle);
        if(!TextUtils.isEmpty(bean.score)){
            mPoiScores.setText(bean.score);
            mPoiCommentScoreLayout.setVisibility(View.VISIBLE);
        }else{
            mPoiCommentScoreLayout.setVisibility(View.GONE);
        }
        // Without poiTagInfo, both badges are hidden.
        if (bean.poiTagInfo != null) {
            if (TRUE.equals(bean.poiTagInfo.canBook)) {
                mPoiOrder.setVisibility(View.VISIBLE);
                mPoiOrder.setImageResource(R.drawable.map_icon_card_order);
            } else {
                mPoiOrder.setVisibility(View.GONE);
            }
            if (TRUE.equals(bean.poiTagInfo.hasPassCardDis)) {
                mPoiPasscard.setVisibility(View.VISIBLE);
                mPoiPasscard.setImageResource(R.drawable.map_icon_ticket_optimize);
            } else {
                mPoiPasscard.setVisibility(View.GONE);
            }
        } else {
            mPoiOrder.setVisibility(View.GONE);
            mPoiPasscard.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(bean.commentCounts)){
            mPoiPrice.setVisibility(View.VISIBLE);

            mPoiPrice.setText(bean.commentCounts);
        }else{
            mPoiPrice.setVisibility(View.GONE);
        }

        // Tags take priority over the city description. For a city bean, desc is used only when
        // tagInfoList is empty.
        if (CollectionUtils.isNotEmpty(bean.tagInfoList)) {
            mPoiDesc.setVisibility(View.VISIBLE);

            // The reused view still holds the previous bean's text, so it is cleared before
            // appending.
            mPoiDesc.setText("");
            // At most three tags are joined, each followed by a space, and the first empty text
            // ends the run. Tags "A","B","","D" give "A B ". Tags "A","B","C","D" give "A B C ".
            for(int i = 0; i < bean.tagInfoList.size();i++){
                if(i >= 3){//展示前三
                    break;
                }
                if(TextUtils.isEmpty(bean.tagInfoList.get(i).text)){
                    break;
                }

                mPoiDesc.append(bean.tagInfoList.get(i).text+" ");
            }
        } else if ("city".equals(bean.destType)) {
            // Only null hides the view here, so an empty desc leaves a visible but blank line.
            if (bean.desc != null) {
                mPoiDesc.setVisibility(View.VISIBLE);
                mPoiDesc.setText(bean.desc);
            } else {
                mPoiDesc.setVisibility(View.GONE);
            }
        } else {
            mPoiDesc.setVisibility(View.GONE);
        }

        mPoiAddress.setText(bean.address);

        // The raw distance string is placed into the map_poi_distance format. An empty value
        // clears the text but keeps the view visible.
        if(!TextUtils.isEmpty(bean.distance)){
            mPoiDistance.setText(String.format(mContext.getString(R.string.map_poi_distance),bean.distance));
        }else{
            mPoiDistance.setText("");
        }
        // Listeners are replaced on every refresh, so each one captures the bean shown now, not an
        // earlier one.
        mCardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.jumpInfo != null) {
                    MapSpmHandler.uploadClickProps(view, "mapPoiCard", null, CommonMapUtils.generateSpm("map_poi_card", "card", -1));
                    JumpUtils.jumpWithTripJumpInfo(mContext, bean.jumpInfo);
                }
            }
        });
        mPoi2Detail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (bean.jumpInfo != null) {
                    MapSpmHandler.uploadClickProps(view, "poiCardDetailBtn", null, CommonMapUtils.generateSpm("poiCardDetailBtn", "detail_btn", -1));
                    JumpUtils.jumpWithTripJumpInfo(mContext, bean.jumpInfo);
                }
            }
        });

        mPoi2Navigation.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // City POIs while the map config is abroad make navigation do nothing, and no
                // click is logged.
                if ("city".equals(bean.destType) && CommonMapConfig.getInstance().getCommonMapConfig().isAbroad()) {
                    return;
                }
                MapSpmHandler.uploadClickProps(view, "poiCardNavBtn", null, CommonMapUtils.generateSpm("poiCardNavBtn", "map_poi_card", -1));
                LocationVO myLocVo = LocationManager.getInstance().getLocation();
                // Without a known device location, navigation stops after logging the click.
                if(myLocVo==null){
                    return;
                }
                LatLng myLocation=new LatLng(myLocVo.getLatitude(),myLocVo.getLongtitude());
                LatLng desLocation= null;
                // A null or non-numeric latitude or longitude throws here. The exception is
                // logged, desLocation stays null, and no map app is opened.
                try{
                    desLocation=new LatLng(Double.parseDouble(bean.latitude),Double.parseDouble(bean.longitude));
                }catch (Exception e){
                    UniApi.getLogger().e(PoiCardAdapter.class.getSimpleName(),e.getStackTrace().toString());
                }
                if (desLocation != null) {
                    CommonMapUtils.openMapApp(mContext, myLocation,
                            "我的位置", desLocation, bean.imageTitle);
                }
            }
        });
    }
    @Override
    public void bindData(final PoiListViewBean.PoiListItemBean info) {
        refreshCardData(info);
        // Exposure is registered on the title view after the content is filled.
        setExposureLogging(mPoiName, "map_poi_card", "card");
    }
}
