package com.taobao.trip.commonbusiness.commonrate.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;

/**
 * One row of the rate list. A subclass inflates its layout in initView, which every constructor of
 * the subclass calls, and shows a model in bindData.
 */
public abstract class BaseRateWidget extends FrameLayout {

    /**
     * Receives what a widget reports to the list, such as a tapped tag.
     */
    public interface CellMsgCallback {
        void onHandleCellMessage(BaseRateWidget widget, Message msg);
    }

    protected CellMsgCallback cellMsgCallback;

    public BaseRateWidget(Context context) {
        super(context);
    }

    public BaseRateWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRateWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initView(Context context);

    public abstract void bindData(int position, BaseRateWidgetModel widgetModel);

    public void setCallback(CellMsgCallback callback) {
        cellMsgCallback = callback;
    }
}
