/*
 * Adapts a FoldedRatesEntranceWidget to a RecyclerView row. The static factory creates the widget
 * from a context, sizes it to full width and wrapped height, and wraps it. bindData forwards the
 * position and model to it after the base class has bound them.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;
import com.taobao.trip.commonbusiness.commonrate.widget.FoldedRatesEntranceWidget;

public class FoldedRateEntranceViewHolder extends BaseCommonRateViewHolder {

    private Context mContext;
    private BaseRateWidget mWidget;

    private FoldedRateEntranceViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // This cast is safe for holders from getInstance, whose item view is the entrance widget
        // itself.
        mWidget = (BaseRateWidget) itemView;
    }

    public static BaseCommonRateViewHolder getInstance(ViewGroup parent, Context context) {
        FoldedRatesEntranceWidget foldedRatesEntranceWidget = new FoldedRatesEntranceWidget(context);
        // The row spans the RecyclerView's width, and its height follows the widget's inflated
        // content.
        foldedRatesEntranceWidget.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new FoldedRateEntranceViewHolder(foldedRatesEntranceWidget, context);
    }

    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        // The base class binds first. The widget then decides from the model's type whether to
        // draw anything.
        super.bindData(position, widgetModel);
        if (mWidget != null) {
            mWidget.bindData(position, widgetModel);
        }
    }
}
