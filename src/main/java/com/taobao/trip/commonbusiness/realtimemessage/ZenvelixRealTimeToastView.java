/*
 * Simple toast body that inflates R.layout.zenvelix_real_time_toast into itself and shows one line
 * of text set through setToastData.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;

public class ZenvelixRealTimeToastView extends FrameLayout {

    private TextView mContentTv;

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_real_time_toast, this);
        mContentTv = rootView.findViewById(R.id.content_text);
    }

    public void setToastData(String content) {
        // Relies on initView having found content_text, which each constructor does before
        // returning; the content is shown unchanged.
        mContentTv.setText(content);
    }


    public ZenvelixRealTimeToastView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public ZenvelixRealTimeToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZenvelixRealTimeToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
