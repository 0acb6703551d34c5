/*
 * Holds the look of a tab-bar badge (its kind, text, background, border and text colours) and
 * pushes each change to the badge view while that view is still alive. Background and border
 * setters rebuild the whole background drawable through BottomTabBarHelper.getBadgeDrawable, which
 * is handed this item to read the colours back from. Text-colour setters only recolour the
 * TextView. Each colour can come from a resource id, a string code or a plain int, and the getters
 * resolve them in that order. The point type only takes effect on the view when showAnimation
 * runs.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarHelper;
import com.taobao.trip.commonbusiness.utils.ColorUtils;

public class BadgePointItem extends BaseComponent {
    /**
     * Fallback background colour, used when no resource id, colour code or non-zero int is set.
     */
    private static final int DEFAULTBACKGROUDNCOLOR = 0xffff5533;
    /**
     * NULL means no badge; showAnimation hides the view for it.
     */
    private PointType mPointType = PointType.NULL;
    private CharSequence mText;
    private int mBackgroundColor = 0xffff5533;
    private String mBackgroundColorCode;
    private int mBorderColor = 0xffffffff;
    private String mBorderColorCode;
    private int mBorderWidth = 0;
    private int mBackgroundColorResource;
    private int mBorderColorResource;
    private int mTextColor = Color.WHITE;
    private String mTextColorCode;
    private int mTextColorResource;

    /**
     * Rebuilds the background from the current fields. If the view was never set or has been
     * collected, the new value is only stored and shows the next time a background is built.
     */
    private void refreshBackground() {
        if (isWeakReferenceValid()) {
            View view = mViewRef.get();
            view.setBackground(BottomTabBarHelper.getBadgeDrawable(BadgePointItem.this, view.getContext()));
        }
    }

    /**
     * Resolves in priority order: resource id, then colour string, then the int colour, then the
     * default. A zero int counts as unset, so setBackgroundColor(0) yields 0xffff5533 rather than
     * transparent. Setting one source never clears the others, so once a resource id is set it
     * keeps winning over later string or int values.
     */
    public int getBackgroundColor(Context mContext) {
        if (mBackgroundColorResource != 0) {
            return mContext.getResources().getColor(mBackgroundColorResource);
        }
        if (!TextUtils.isEmpty(mBackgroundColorCode)) {
            return ColorUtils.parseColor(mBackgroundColorCode);
        }

        if (mBackgroundColor != 0) {
            return mBackgroundColor;
        }

        return DEFAULTBACKGROUDNCOLOR;
    }

    /**
     * Uses the same order as the background but has no default: the int colour is returned as it
     * is, including 0.
     */
    public int getBorderColor(Context mContext) {
        if (mBorderColorResource != 0) {
            return mContext.getResources().getColor(mBorderColorResource);
        }
        if (!TextUtils.isEmpty(mBorderColorCode)) {
            return Color.parseColor(mBorderColorCode);
        }
        return mBorderColor;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public PointType getPointType() {
        return mPointType;
    }

    public CharSequence getText() {
        return mText;
    }

    /**
     * Uses the same order as the border colour; the int colour starts as white.
     */
    public int getTextColor(Context mContext) {
        if (mTextColorResource != 0) {
            return mContext.getResources().getColor(mTextColorResource);
        }
        if (!TextUtils.isEmpty(mTextColorCode)) {
            return Color.parseColor(mTextColorCode);
        }
        return mTextColor;
    }

    /**
     * Returns null when the bound view is not a TextView, so callers must check the result.
     */
    public TextView getTextView() {
        View view = getView();
        if (view instanceof TextView) {
            return (TextView) view;
        } else {
            return null;
        }
    }

    @Override public void hideAnimation(View view) {
        view.setVisibility(View.GONE);
    }

    public BaseComponent setBackgroundColor(@ColorInt int backgroundColor) {
        mBackgroundColor = backgroundColor;
        refreshBackground();
        return this;
    }

    public BaseComponent setBackgroundColor(@Nullable String backgroundColorCode) {
        mBackgroundColorCode = backgroundColorCode;
        refreshBackground();
        return this;
    }

    public BaseComponent setBackgroundColorResource(@ColorRes int colorResId) {
        mBackgroundColorResource = colorResId;
        refreshBackground();
        return this;
    }

    public BaseComponent setBorderColor(@ColorInt int borderColor) {
        mBorderColor = borderColor;
        refreshBackground();
        return this;
    }

    public BaseComponent setBorderColor(@Nullable String borderCode) {
        mBorderColorCode = borderCode;
        refreshBackground();
        return this;
    }

    public BaseComponent setBorderColorResource(@ColorRes int colorResId) {
        mBorderColorResource = colorResId;
        refreshBackground();
        return this;
    }

    public BaseComponent setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        refreshBackground();
        return this;
    }

    /**
     * A null type is stored as NULL, so getPointType never returns null. The view is not updated
     * here, only on the next animated show.
     */
    public void setPointTpye(PointType type) {
        if (type != null) {
            mPointType = type;
        } else {
            mPointType = PointType.NULL;
        }
    }

    /**
     * The text is always stored, but only non-empty text reaches the TextView, so passing null or
     * "" leaves the old text on screen.
     */
    public BadgePointItem setText(@Nullable CharSequence text) {
        mText = text;
        if (isWeakReferenceValid()) {
            TextView textView = getTextView();
            if (!TextUtils.isEmpty(text) && textView != null) {
                textView.setText(text);
            }
        }
        return this;
    }

    public BadgePointItem setTextColor(@ColorInt int textColor) {
        mTextColor = textColor;
        setTextColor();
        return this;
    }

    public BadgePointItem setTextColor(@Nullable String textColorCode) {
        mTextColorCode = textColorCode;
        setTextColor();
        return this;
    }

    public BadgePointItem setTextColorResource(@ColorRes int textColorRes) {
        mTextColorResource = textColorRes;
        setTextColor();
        return this;
    }

    /**
     * Reached through show(true). The badge is visible for POINT, TEXT and NUM and gone for NULL.
     */
    @Override public void showAnimation(View view) {
        if (mPointType == PointType.NULL) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies getTextColor to the live TextView. Does nothing when the view is gone or is not a
     * TextView.
     */
    public void setTextColor() {
        if (isWeakReferenceValid()) {
            TextView textView = getTextView();
            if (textView != null) {
                textView.setTextColor(getTextColor(textView.getContext()));
            }
        }
    }

    public enum PointType {
        POINT,
        TEXT,
        NUM,
        NULL
    }
}
