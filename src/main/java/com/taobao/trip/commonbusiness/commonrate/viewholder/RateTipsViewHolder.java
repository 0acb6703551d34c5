/*
 * Wraps a RateTipsWidget in a RecyclerView view holder. getInstance creates the widget with
 * full-width, wrap-height params. bindData delegates to the base class and then to the widget with
 * the same position and model.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.RateTipsWidget;

public class RateTipsViewHolder extends BaseCommonRateViewHolder {

    private Context mContext;
    private BaseRateWidget mWidget;

    private RateTipsViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // The holder keeps the widget under its base type; the cast matches the widget built by
        // the factory.
        mWidget = (BaseRateWidget) itemView;
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context) {
        RateTipsWidget rateTipsWidget = new RateTipsWidget(context);
        // These params let the RecyclerView lay the tips row out at full width.
        rateTipsWidget.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new RateTipsViewHolder(rateTipsWidget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        // Base binding first, then the widget renders the same model at the same position.
        super.bindData(position, widgetModel);
        if (mWidget != null) {
            mWidget.bindData(position, widgetModel);
        }
    }
}
