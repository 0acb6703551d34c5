/*
 * Wraps a FilterAndRankWidget in a RecyclerView view holder. getInstance builds the widget with
 * the hosting fragment and full-width layout params. bindData runs the base binding first, then
 * passes the same position and model to the widget.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.FilterAndRankWidget;

public class FilterAndRankViewHolder extends BaseCommonRateViewHolder {

    private Context mContext;
    private BaseRateWidget mWidget;

    private FilterAndRankViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // The item view is always the widget built in getInstance, so this cast holds for every
        // holder that getInstance creates.
        mWidget = (BaseRateWidget) itemView;
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context, BaseCommonRateFragment fragment) {
        // The fragment goes into the widget's constructor, which stores it before it builds its
        // popup helper.
        FilterAndRankWidget filterAndRankWidget = new FilterAndRankWidget(context, fragment);
        // RecyclerView.LayoutParams are used because the widget becomes a direct row of the
        // RecyclerView: it fills the width and wraps its content height.
        filterAndRankWidget.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new FilterAndRankViewHolder(filterAndRankWidget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        // The base binding runs before the widget binding, so anything the base class records for
        // this position is already set when the widget draws.
        super.bindData(position, widgetModel);
        if (mWidget != null) {
            mWidget.bindData(position, widgetModel);
        }
    }
}
