/*
 * In-app push banner that inflates R.layout.zenvelix_real_time_push into itself and, through
 * setData, binds a title, content text, an optional round logo and one click handler.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.R;

public class ZenvelixRealTimePushView extends FrameLayout {

    private View mRootView;

    private ZenvelixImageView mIconIv;

    private TextView mTitleTv;

    private TextView mContentTv;

    private void initView(Context context) {
        // With this view as root, the layout is attached as a child and inflate returns this view,
        // so the listener set in setData covers the whole banner.
        mRootView = LayoutInflater.from(context).inflate(R.layout.zenvelix_real_time_push, this);
        mIconIv = mRootView.findViewById(R.id.iv_real_time_push_logo);
        mTitleTv = mRootView.findViewById(R.id.tv_real_time_push_title);
        mContentTv = mRootView.findViewById(R.id.tv_real_time_push_content);
    }

    public void setData(String title, String content, String logoUrl, OnClickListener onClickListener) {
        // A null or empty logo URL hides the icon at once. Otherwise the image is fetched
        // asynchronously, and the icon keeps its layout state until one of the listeners fires.
        if (!TextUtils.isEmpty(logoUrl)) {
            PhenixCreator creator = Phenix.instance().load(logoUrl);
            // The fetched bitmap is cropped to a circle before it reaches the listener.
            creator.bitmapProcessors(new CropCircleBitmapProcessor());
            creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    // Intermediate images are ignored, so the icon is shown only with the final
                    // bitmap.
                    if (succPhenixEvent.getDrawable() != null && !succPhenixEvent.isIntermediate()) {
                        BitmapDrawable drawable = succPhenixEvent.getDrawable();
                        mIconIv.setVisibility(View.VISIBLE);
                        mIconIv.setImageBitmap(drawable.getBitmap());
                    }
                    return true;
                }
            });
            creator.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    // A failed fetch hides the icon, so no empty slot remains.
                    mIconIv.setVisibility(GONE);
                    return true;
                }
            });
            creator.fetch();
        } else {
            mIconIv.setVisibility(GONE);
        }

        // Texts and listener are set right away and do not wait for the logo fetch.
        mTitleTv.setText(title);
        mContentTv.setText(content);
        mRootView.setOnClickListener(onClickListener);
    }


    public ZenvelixRealTimePushView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ZenvelixRealTimePushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZenvelixRealTimePushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
