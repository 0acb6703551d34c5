/*
 * Binds an icon-font view and a text view from an inflated layout into public fields, for callers
 * to set and toggle. This is the same icon-plus-text shape as CheckedBoxWidget.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class SyncWidget extends LinearLayout {
    public IconFontTextView mIftvSyncIcon;
    public TextView mTvSyncText;

    public SyncWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(R.layout.
                publish_self_dynamic_widget_sync, this);
        // Both lookups need their ids in the inflated layout. A missing id leaves the field null,
        // with no error until the field is first used.
        mIftvSyncIcon = containerView.findViewById(R.id.iftv_sync_icon);
        mTvSyncText = containerView.findViewById(R.id.tv_sync_text);
        // A negative elevation keeps this widget beneath siblings with a higher z.
        setElevation(-100);
    }

    public SyncWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SyncWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
