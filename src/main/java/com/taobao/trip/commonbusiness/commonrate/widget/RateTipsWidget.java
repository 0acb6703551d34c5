/*
 * Renders a tip for hidden or folded reviews from a RateTipsWidgetModel, and makes the whole
 * widget a link. bindData builds one styled text from the model's hide info. The title becomes a
 * bold first line, and the message follows with only its last SUFFIX_NUM characters colored. Each
 * bind also logs an exposure and installs a click listener that logs a click and opens the
 * hide-info link. Both tracking calls use the same key built from the model's spmB.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.RateTipsWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;

import app.bridge.PrefixedBuilderFactory;

public class RateTipsWidget extends BaseRateWidget {
    private View mRootView;
    private TextView mTvTipsText;

    public RateTipsWidget(Context context) {
        super(context);

        initView(context);
    }

    public RateTipsWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);

    }

    public RateTipsWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

    }

    @Override
    public void initView(Context context) {
        // The layout is inflated with this widget as its root, so it is attached here and
        // mRootView is the widget itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.tips_widget_layout, this);
        mTvTipsText = mRootView.findViewById(R.id.tv_preview_text);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel model) {
        // Models of any other type are ignored, so the view keeps whatever text and listener it
        // had before.
        if (model instanceof RateTipsWidgetModel) {
            RateTipsWidgetModel model1 = (RateTipsWidgetModel) model;
            final PictureRateListReview.HideRateInfoBean hideRateInfo = model1.data;
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // The title gets a trailing newline so the message starts on its own line. Both spans
            // cover the full length, newline included.
            if (!TextUtils.isEmpty(hideRateInfo.getHidePageHeaderTitle())) {
                SpannableString spannableString = new SpannableString(hideRateInfo.getHidePageHeaderTitle() + "\n");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#5C5F66"));
                spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }

            if (!TextUtils.isEmpty(hideRateInfo.getHidePageHeaderMsg())) {
                SpannableString spannableString = new SpannableString(hideRateInfo.getHidePageHeaderMsg());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00A2FF"));
                // Only messages longer than SUFFIX_NUM get the colored suffix. For a 10-character
                // message the span runs from 6 to 10; a message of exactly 4 characters stays
                // uncolored.
                if (spannableString.length() > SUFFIX_NUM) {
                    spannableString.setSpan(colorSpan, spannableString.length() - SUFFIX_NUM, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(spannableString);
            }

            mTvTipsText.setText(builder);

            // The listener is replaced on every bind, so a clicked link always belongs to the
            // latest bound model.
            mRootView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    RateUserTrackUtil.uploadClick(v, "folded_tips", PrefixedBuilderFactory.newBuilder("181.").append( model1.spmB).append(".folded_tips.d0").toString());
                    JumpUtils.jumpbyUrl(getContext(), hideRateInfo.getHidePageHeaderLink(), null);
                }
            });

            // Exposure is logged on each bind, and it uses the same key as the click above.
            RateUserTrackUtil.exposureLogging(mRootView, PrefixedBuilderFactory.newBuilder("181.").append( model1.spmB).append(".folded_tips.d0").toString());
        }
    }

    private static final int SUFFIX_NUM = 4;
}
