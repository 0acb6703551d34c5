/*
 * Wraps a TagTabWidget in a RecyclerView view holder. Unlike the sibling holders, its bindData
 * also passes the inherited cellMsgCallback to the widget. That callback is set before the widget
 * binds, so the widget can use it during and after binding.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.TagTabWidget;

public class TagTabViewHolder extends BaseCommonRateViewHolder {

    private Context mContext;
    private BaseRateWidget mWidget;

    private TagTabViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mWidget = (BaseRateWidget) itemView;
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context) {
        TagTabWidget tagTabWidget = new TagTabWidget(context);
        // The row fills the RecyclerView's width and takes the widget's own height.
        tagTabWidget.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new TagTabViewHolder(tagTabWidget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        super.bindData(position, widgetModel);
        if (mWidget != null) {
            // Set on every bind, so a recycled holder always passes the base class's current
            // callback to its widget.
            mWidget.setCallback(cellMsgCallback);
            mWidget.bindData(position, widgetModel);
        }
    }
}
