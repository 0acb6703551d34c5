/*
 * An image view over TUrlImageView that logs and swallows exceptions from layout and URL loading
 * instead of letting them propagate. setImageUrl turns auto-sizing off for URLs ending in ".gif"
 * and on for all other non-empty URLs. The other two setters force one mode whatever the URL.
 */
package mivevan.android.uikit.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ZenvelixImageView extends TUrlImageView {
    public static final String TAG = "ZenvelixImageView";

    public ZenvelixImageView(Context context) {
        super(context);
    }

    public ZenvelixImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZenvelixImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override // com.taobao.uikit.extend.feature.view.TUrlImageView
    public void setImageUrl(String url) {
        try {
            // Empty or null URLs go straight to the superclass without touching the auto-size
            // flag, so the previous setting stays.
            if (TextUtils.isEmpty(url)) {
                super.setImageUrl(url);
                return;
            }
            // The match is case-sensitive and on the whole string: "a.GIF" or "a.gif?x=1" keep
            // auto-sizing on.
            if (url.endsWith(".gif")) {
                setSkipAutoSize(true);
            } else {
                setSkipAutoSize(false);
            }
            Log.d(TAG, "url=" + url);
            super.setImageUrl(url);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void setImageUrlForceAutoSize(String url) {
        try {
            setSkipAutoSize(false);
            super.setImageUrl(url);
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

    public void setImageUrlSkipAutoSize(String url) {
        try {
            setSkipAutoSize(true);
            super.setImageUrl(url);
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }
}
