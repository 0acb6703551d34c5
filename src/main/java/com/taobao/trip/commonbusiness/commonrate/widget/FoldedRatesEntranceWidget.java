/*
 * Shows a one-line entrance to folded or hidden reviews and opens a URL when it is tapped.
 * bindData reads the hide-rate info from a FoldedRateEntranceWidgetModel and fills the tip text.
 * It also attaches a click handler that logs the click and jumps to the info's URL. When the info
 * is absent, the tip becomes invisible and the handler is cleared. An exposure is logged for every
 * model of the right type, whether or not info is present.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.commonmap.utils.JumpUtils;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FoldedRateEntranceWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import com.taobao.trip.commonui.OnSingleClickListener;

public class FoldedRatesEntranceWidget extends BaseRateWidget {

    /**
     * inflate with this widget as root and attachToRoot true returns the widget itself, so clicks
     * are caught over the whole widget.
     */
    private View mRootView;
    private TextView mTvTips;

    public FoldedRatesEntranceWidget(Context context) {
        super(context);
        initView(context);
    }

    public FoldedRatesEntranceWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FoldedRatesEntranceWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        // Models of any other type are ignored, and the widget keeps whatever it showed before.
        if (widgetModel instanceof FoldedRateEntranceWidgetModel) {
            FoldedRateEntranceWidgetModel foldedRateEntranceWidgetModel = (FoldedRateEntranceWidgetModel) widgetModel;
            PictureRateListReview.HideRateInfoBean info = foldedRateEntranceWidgetModel.data;
            if (info != null) {
                mTvTips.setText(info.getHideRateShowMsg());
                mTvTips.setVisibility(VISIBLE);
                // Copied into finals so the listener uses this bind's URL and spmB, even after the
                // widget is rebound.
                final String hideRateJumpUrl = info.getHideRateJumpUrl();
                final String spmB = ((FoldedRateEntranceWidgetModel) widgetModel).spmB;
                // The listener is replaced on each bind so the URL and spmB match the current
                // model. When info is null, the listener is cleared.
                if (mRootView != null) {
                    mRootView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            RateUserTrackUtil.uploadClick(view, "folded_rate_entrance", "181." + spmB + ".folded_rate_entrance.d0");
                            JumpUtils.jumpbyUrl(FoldedRatesEntranceWidget.this.getContext(), hideRateJumpUrl, null);
                        }
                    });
                }
            } else {
                // INVISIBLE rather than GONE keeps the tip's space, so the row height does not
                // change when there is nothing to show.
                mTvTips.setVisibility(INVISIBLE);
                if (mRootView != null) {
                    mRootView.setOnClickListener(null);
                }
            }

            // This runs in both branches, so the entrance is logged as exposed even when its text
            // is hidden.
            RateUserTrackUtil.exposureLogging(mTvTips, "181." + ((FoldedRateEntranceWidgetModel) widgetModel).spmB + ".folded_rate_entrance.d0");



        }
    }

    @Override
    public void initView(Context context) {
        // The layout is added as children of this widget, and the tip is then found among them.
        mRootView = LayoutInflater.from(context).inflate(2131558647, this);
        mTvTips = findViewById(2131364965);
    }
}
