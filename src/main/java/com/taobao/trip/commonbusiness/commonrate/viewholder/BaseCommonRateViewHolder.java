/*
 * Keeps the row's message callback and the model it was last bound to, for subclasses to pass on
 * to their widget. The adapter sets the callback before each bindData call.
 */
package com.taobao.trip.commonbusiness.commonrate.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.widget.BaseRateWidget;

/**
 * Holder of one rate list row. Subclasses bind the base first and then their widget.
 */
public class BaseCommonRateViewHolder extends RecyclerView.ViewHolder {
    protected BaseRateWidget.CellMsgCallback cellMsgCallback;
    protected BaseRateWidgetModel mWidgetModel;

    public BaseCommonRateViewHolder(View itemView) {
        super(itemView);
    }

    public void setCellMsgCallback(BaseRateWidget.CellMsgCallback callback) {
        cellMsgCallback = callback;
    }

    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        mWidgetModel = widgetModel;
    }
}
