/*
 * Hosts a RateCellWidget as a RecyclerView row. getInstance creates the widget with full-width,
 * wrap-height RecyclerView params and wraps it in this holder. bindData calls the base bindData
 * and then the widget's own bindData with the same arguments.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.RateCellWidget;

public class RateCellViewHolder extends BaseCommonRateViewHolder {

    private Context mContext;
    private BaseRateWidget mWidget;

    private RateCellViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // Kept as a BaseRateWidget so bindData can delegate without knowing the concrete cell
        // type.
        mWidget = (BaseRateWidget) itemView;
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context) {
        RateCellWidget rateCellWidget = new RateCellWidget(context);
        // The params type must be RecyclerView.LayoutParams because the widget is added straight
        // to the RecyclerView.
        rateCellWidget.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new RateCellViewHolder(rateCellWidget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        // The base binding runs first; the widget binding uses the same position and model.
        super.bindData(position, widgetModel);
        if (mWidget != null) {
            mWidget.bindData(position, widgetModel);
        }
    }
}
