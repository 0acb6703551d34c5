/*
 * Extends TUrlImageView so that an image URL can come from the first styleable attribute in XML,
 * and sets skip-auto-size from the URL: URLs ending in .gif skip it, all others keep it.
 * Exceptions from layout and from URL setting are caught and handed to UniApi.c() with TAG rather
 * than thrown.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.trip.merchant.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import mivevan.android.uniapi.UniApi;

public class ZenvelixImageView extends TUrlImageView {
    public static final String TAG = "ZenvelixImageView";

    /**
     * The context-only constructor reads no attributes, so no URL is set from XML.
     */
    public ZenvelixImageView(Context context) {
        super(context);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    public ZenvelixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.ZenvelixImageView);
            String url = t.getString(0);
            if (!TextUtils.isEmpty(url)) {
                setImageUrl(url);
            }
            t.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            UniApi.c().e(TAG, e);
        }
    }

    @Override
    public void setImageUrl(String url) {
        try {
            // A null or empty URL goes straight to the superclass and leaves the skip-auto-size
            // setting unchanged.
            if (TextUtils.isEmpty(url)) {
                super.setImageUrl(url);
                return;
            }
            // The suffix check is case-sensitive, so a URL ending in .GIF keeps auto-sizing.
            if (url.endsWith(".gif")) {
                setSkipAutoSize(true);
            } else {
                setSkipAutoSize(false);
            }
            UniApi.c().d(TAG, "url=" + url);
            super.setImageUrl(url);
        } catch (Exception e) {
            UniApi.c().e(TAG, e);
        }
    }

    /**
     * Sets the flag explicitly whatever the extension; unlike setImageUrl, this and the next
     * method catch any Throwable, errors included.
     */
    public void setImageUrlForceAutoSize(String url) {
        try {
            setSkipAutoSize(false);
            super.setImageUrl(url);
        } catch (Throwable throwable) {
            UniApi.c().w(TAG, throwable);
        }
    }

    public void setImageUrlSkipAutoSize(String url) {
        try {
            setSkipAutoSize(true);
            super.setImageUrl(url);
        } catch (Throwable throwable) {
            UniApi.c().w(TAG, throwable);
        }
    }

}
