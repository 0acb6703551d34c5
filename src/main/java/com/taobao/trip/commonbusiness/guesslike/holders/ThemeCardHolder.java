/*
 * Shows a themed card in the guess-like list with a picture, a background image, a title, a
 * subtitle and a sub tag. A click on the card opens its link with its track args, and each bind
 * refreshes tracking on the card.
 */
package com.taobao.trip.commonbusiness.guesslike.holders;

import android.view.View;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.ThemeCardData;
import com.taobao.trip.commonui.util.UIUtils;

public class ThemeCardHolder extends GuessLikeListAdapter.BaseViewHolder<ThemeCardData> {

    private ZenvelixImageView mIconView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private TextView mSubTagView;
    private ZenvelixImageView mBgView;

    public ThemeCardHolder(View itemView) {
        super(itemView);

        mIconView = itemView.findViewById(2131362528);
        // The height is half of the screen width less 27 dip, the same formula NormalItemHolder
        // uses for its picture.
        mIconView.getLayoutParams().height = (int) ((UIUtils.getScreenWidth(itemView.getContext()) - UIUtils.dip2px(27)) / 2f);
        mIconView.setPlaceHoldImageResId(2131231942);
        mTitleView = itemView.findViewById(2131362531);
        mSubTitleView = itemView.findViewById(2131362530);
        mSubTagView = itemView.findViewById(2131362529);
        mBgView = itemView.findViewById(2131362527);
        // The background uses its own placeholder, which differs from the one set on the picture.
        mBgView.setPlaceHoldImageResId(2131231436);
    }

    @Override
    public void onBindViewHolder(int position, final ThemeCardData data) {
        mIconView.setImageUrl(data.imgUrl);
        bindTextData(mTitleView, data.title);
        bindTextData(mSubTitleView, data.subTitle);
        bindTextData(mSubTagView, data.subTag);
        mBgView.setImageUrl(data.bgUrl);
        // A new listener on each bind keeps the click tied to the data of that bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl(v, data.linkUrl, data.trackArg);
            }
        });
        refreshTrackArgs(itemView, data.trackArg);
    }
}
