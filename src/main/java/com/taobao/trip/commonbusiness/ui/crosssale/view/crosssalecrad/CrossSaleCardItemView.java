/*
 * Builds one tile of a cross-sale card from a CrossMarketingCardItem. The three-argument
 * constructor inflates the item layout, fills the image, title, subtitle and recommend-reason
 * views, and forwards taps to a CrossSaleCardItemClickListener. The boolean constructor instead
 * inflates the "more" tile layout, with no data or listener. When the item's trackArgs JSON holds
 * trackShow set to the string "1", the tile is bound for exposure tracking through RealTrackUtils.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.R;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.ITrackDataConverter;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.RealTrackUtils;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.TrackData;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.callback.CrossSaleCardItemClickListener;

import android.view.View;

import java.util.HashMap;

public class CrossSaleCardItemView extends RelativeLayout {

    /**
     * Only the one-argument and three-argument constructors set this; the boolean constructor
     * leaves it null.
     */
    private Context mContext;
    CrossMarketingCardItem mCrossMarketingCardItem;
    CrossSaleCardItemClickListener mCallback;
    private ZenvelixImageView mCrosssaleImageview;
    private TextView mCrosssaleCardTtileTextview;
    private TextView mCrosssaleCardSubTileTextview;
    private TextView mRecommendReason;

    public CrossSaleCardItemView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * When isMore is false nothing is inflated, so the result is an empty layout.
     */
    public CrossSaleCardItemView(Context context, boolean isMore) {
        super(context);
        if (isMore) {
            LayoutInflater.from(context).inflate(R.layout.crosssale_more_itemview, this);
        }
    }

    public CrossSaleCardItemView(Context context, CrossMarketingCardItem item, CrossSaleCardItemClickListener callback) {
        super(context);
        mCrossMarketingCardItem = item;
        mCallback = callback;
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.crosssale_itemview, this);
        mCrosssaleImageview = findViewById(R.id.crosssale_imageview);
        mCrosssaleCardTtileTextview = findViewById(R.id.crosssale_card_ttile_textview);
        mCrosssaleCardSubTileTextview = findViewById(R.id.crosssale_card_sub_ttile_textview);
        mRecommendReason = findViewById(R.id.recommend_reason);

        setClickable(true);

        // The listener reads the fields at click time, so a null callback turns taps into a no-op,
        // and a null item is passed through as is.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onItemClick(mCrossMarketingCardItem);
                }
            }
        });
        // With a null item the child views keep their layout defaults, yet the tile stays
        // clickable.
        if (mCrossMarketingCardItem != null) {
            mCrosssaleImageview.setImageUrl(item.picUrl);
            mCrosssaleCardTtileTextview.setText(item.title);
            mCrosssaleCardSubTileTextview.setText(item.subTitle);

            if (TextUtils.isEmpty(mCrossMarketingCardItem.recommendReason)) {
                // INVISIBLE still reserves the view's space in the layout, unlike GONE.
                mRecommendReason.setVisibility(INVISIBLE);
            } else {
                mRecommendReason.setText(mCrossMarketingCardItem.recommendReason);
            }
        }

        HashMap<String,String> hashMap = null;
        if (mCrossMarketingCardItem != null) {
            // A RuntimeException from fastjson, for example on malformed JSON, is swallowed and
            // leaves hashMap null, so tracking is skipped rather than failing construction.
            try {
                hashMap = JSON.parseObject(mCrossMarketingCardItem.trackArgs,HashMap.class);
            } catch (RuntimeException e) {
                hashMap = null;
            }
        }
        // The value must be the string "1": {"trackShow":"1"} binds, but {"trackShow":1} parses to
        // an Integer, so equals fails and nothing is bound.
        if(hashMap!=null && hashMap.containsKey("trackShow") && "1".equals(hashMap.get("trackShow"))){
            // The anonymous converter is invoked at once, so a TrackData holding uvTrackName and
            // trackArgs is built a single time here. The item is non-null at this point because
            // hashMap can only be set when it is.
            RealTrackUtils.bindRealTrack(mContext, this, new ITrackDataConverter<CrossMarketingCardItem>() {
                @Override
                public TrackData converter(CrossMarketingCardItem data) {
                    TrackData result = new TrackData();
                    result.uvTrackName = data.uvTrackName;
                    result.trackArgs = data.trackArgs;
                    return result;
                }
            }.converter(mCrossMarketingCardItem));
        }

    }
}
