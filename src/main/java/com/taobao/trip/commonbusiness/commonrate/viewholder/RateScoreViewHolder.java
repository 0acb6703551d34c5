/*
 * Holds a RateScoreWidget as a RecyclerView row. The factory builds the widget, gives it
 * match-parent width and wrap-content height, and wraps it. On each bind the base class is updated
 * first, and then the widget renders the score model.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.RateScoreWidget;

public class RateScoreViewHolder extends BaseCommonRateViewHolder {

    private Context mContext;
    private BaseRateWidget mWidget;

    private RateScoreViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // The item view passed in is always the score widget from getInstance, so the cast
        // succeeds.
        mWidget = (BaseRateWidget) itemView;
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context) {
        RateScoreWidget rateScoreWidget = new RateScoreWidget(context);
        // The height is wrap-content because the widget switches between two layouts of different
        // height.
        rateScoreWidget.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new RateScoreViewHolder(rateScoreWidget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        // The base binding comes first. The widget ignores models that are not
        // RateScoreWidgetModel.
        super.bindData(position, widgetModel);
        if (mWidget != null) {
            mWidget.bindData(position, widgetModel);
        }
    }
}
