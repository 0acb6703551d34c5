/*
 * Shows a product entry in the guess-like list. The constructor finds every subview once and sizes
 * the picture. Each bind fills the views from a NormalItemData: text fields, a price or score
 * block, a distance row, an optional info background and split line, a one-line row of outlined
 * tags, and two click targets. The nested DescAdapter builds the tag views. One holder is bound to
 * many entries in turn, so the optional blocks handled here get their visibility set on every
 * bind.
 */
package com.taobao.trip.commonbusiness.guesslike.holders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikeListAdapter;
import com.taobao.trip.commonbusiness.guesslike.holders.data.NormalItemData;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class NormalItemHolder extends GuessLikeListAdapter.BaseViewHolder<NormalItemData> {

    private ZenvelixImageView mIconView;
    private TextView mTitleView;
    private TextView mSubTagView;
    private View mPriceLayout;
    private TextView mPriceNameView;
    private TextView mPriceView;
    private View mScoreNumLayout;
    private TextView mScoreNumView;
    private TextView mSoldCountView;
    private TextView mSameBtnView;
    private ImageView mInfoBgView;
    private IconFontTextView mLocationView;
    private TextView mDistanceView;
    private TextView mInfoDescView;
    private FilggyAutoTagView mTagView;
    private DescAdapter mTagAdapter;
    private TextView mSubTitleView;
    private View mSplitLineView;

    public NormalItemHolder(View itemView) {
        super(itemView);

        mIconView = itemView.findViewById(2131362510);
        mIconView.setPlaceHoldImageResId(2131231942);
        // The picture's height is half of the screen width less 27 dip in pixels. On a 1080-pixel
        // screen at density 3 that is (1080 - 81) / 2 = 499 pixels.
        mIconView.getLayoutParams().height = (int) ((UIUtils.getScreenWidth(itemView.getContext()) - UIUtils.dip2px(27)) / 2f);
        mTitleView = itemView.findViewById(2131362526);
        mSubTagView = itemView.findViewById(2131362523);
        mPriceLayout = itemView.findViewById(2131362516);
        mPriceNameView = itemView.findViewById(2131362517);
        mPriceView = itemView.findViewById(2131362515);
        mScoreNumLayout = itemView.findViewById(2131362520);
        mScoreNumView = itemView.findViewById(2131362519);
        mSoldCountView = itemView.findViewById(2131362522);
        mSameBtnView = itemView.findViewById(2131362518);
        mInfoBgView = itemView.findViewById(2131362511);
        mLocationView = itemView.findViewById(2131362513);
        mDistanceView = itemView.findViewById(2131362509);
        mInfoDescView = itemView.findViewById(2131362512);
        mTagView = itemView.findViewById(2131362525);
        mTagAdapter = new DescAdapter(itemView.getContext());
        // The tag row is limited to one line and draws its items through mTagAdapter, which each
        // bind refills.
        mTagView.setMaxLine(1);
        mTagView.setAdapter(mTagAdapter);
        mSubTitleView = itemView.findViewById(2131362524);
        mSplitLineView = itemView.findViewById(2131362514);
    }

    @Override
    public void onBindViewHolder(int position, final NormalItemData data) {
        mIconView.setImageUrl(data.imgUrl);
        mSubTagView.setTextColor(data.titleColor);

        bindTextData(mTitleView, data.title);
        bindTextData(mSubTagView, data.subTag);

        // A price wins over a score. The score block appears only when there is no price, and both
        // are hidden when neither is set.
        if (!TextUtils.isEmpty(data.price)) {
            mPriceLayout.setVisibility(View.VISIBLE);
            mScoreNumLayout.setVisibility(View.GONE);
            bindTextData(mPriceNameView, data.priceName);
            mPriceView.setText(data.price);
        } else if (!TextUtils.isEmpty(data.scoreNum)) {
            mPriceLayout.setVisibility(View.GONE);
            mScoreNumLayout.setVisibility(View.VISIBLE);
            mScoreNumView.setText(data.scoreNum);
        } else {
            mPriceLayout.setVisibility(View.GONE);
            mScoreNumLayout.setVisibility(View.GONE);
        }
        bindTextData(mSoldCountView, data.soldCountDesc);
        bindTextData(mSameBtnView, data.btnDesc);
        mInfoBgView.setVisibility(data.showInfoBg ? View.VISIBLE : View.GONE);
        // The location icon follows the distance text, so the two are shown or hidden together.
        if (!TextUtils.isEmpty(data.distance)) {
            mDistanceView.setVisibility(View.VISIBLE);
            mDistanceView.setText(data.distance);
            mLocationView.setVisibility(View.VISIBLE);
        } else {
            mDistanceView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.GONE);
        }
        bindTextData(mInfoDescView, data.infoDesc);
        mSplitLineView.setVisibility(data.showSplitLine ? View.VISIBLE : View.GONE);

        // A null or empty tag list hides the whole row and does not clear the adapter, so the old
        // tags stay in it until the next non-empty list.
        if (data.tagList != null && data.tagList.size() > 0) {
            mTagView.setVisibility(View.VISIBLE);
            mTagAdapter.setDatas(data.tagList);
        } else {
            mTagView.setVisibility(View.GONE);
        }

        bindTextData(mSubTitleView, data.subTitle);

        // The button and the row lead to different places: the button uses btnLinkUrl with
        // sameTrackArg, and the row uses linkUrl with trackArg.
        mSameBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl(v, data.btnLinkUrl, data.sameTrackArg);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpUrl(v, data.linkUrl, data.trackArg);
            }
        });

        // Only the row's track args are refreshed here. sameTrackArg is used only when the button
        // is clicked.
        refreshTrackArgs(itemView, data.trackArg);
    }

    /**
     * Builds each tag as a small outlined label: a transparent fill, a one-pixel orange border
     * with 2 dip corners, and 9 dip text in the same orange.
     */
    private static class DescAdapter extends BaseTagAdapter<String> {

        private final float corner = UIUtils.dip2px(2);
        /**
         * Eight values, one x and one y radius for each of the four corners, all the same.
         */
        private final float cornerRadii[] = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        private final int strokeWidth = 1;
        private final int color = Color.parseColor("#FCA500");
        private final int padding = UIUtils.dip2px(2);

        DescAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, int position, View parent) {
            // Styling is applied only when a new TextView is made. A reused view keeps its styling
            // and only gets its text and visibility set below.
            if (convertView == null) {
                TextView textView = new TextView(parent.getContext());
                convertView = textView;
                // Vertical padding is half the horizontal padding by integer division, so 5 pixels
                // across gives 2 above and 2 below.
                textView.setPadding(padding, padding / 2, padding, padding / 2);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadii(cornerRadii);
                drawable.setStroke(strokeWidth, color);
                drawable.setColor(Color.TRANSPARENT);

                textView.setBackgroundDrawable(drawable);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                textView.setTextColor(color);
            }

            TextView textView = (TextView) convertView;
            final String data = getItem(position);
            // An empty tag string hides its label instead of showing an empty outline.
            if (TextUtils.isEmpty(data)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(data);
            }

            return convertView;
        }
    }
}
