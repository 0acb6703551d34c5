/*
 * Base for navigation-bar buttons built on one press-feedback frame layout, with a badge view
 * pinned to its right edge. Subclasses insert their content at index 0, so the badge always draws
 * on top. Scroll progress arrives through onRangeChange. It fades the optional circular background
 * as the offset grows and passes the offset on to the badge. Setters that change click state or
 * forced white text call onRangeChange again with the current offset, so subclasses repaint at
 * once. updateTheme only switches the badge between its normal and white models.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvelix.commonui.R;
import com.zenvelix.commonui.navbar.base.BaseNavBarComponent;
import com.zenvelix.commonui.presslayout.ZenvelixPressFrameLayout;
import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.commonui.widget.ZenvelixBadgeView;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

public abstract class AbstractLayoutComponent extends BaseNavBarComponent {
    /**
     * Root view returned by getView. FrameLayout children stack in index order, and a higher index
     * draws above a lower one.
     */
    protected final ZenvelixPressFrameLayout mLayout;

    protected final Context mContext;

    /**
     * Starts GONE. It becomes visible only through setBadgeCount or showRedPointWithoutNum, and
     * hideRedPoint hides it again.
     */
    protected ZenvelixBadgeView mBadgeView;

    private boolean clickEnable = true;

    public AbstractLayoutComponent(Context context) {
        this.mContext = context;
        mLayout = new ZenvelixPressFrameLayout(mContext);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Press feedback stays off until setOnClickListener turns it on, so buttons without a
        // listener give no pressed state.
        mLayout.setEnablePressAction(false);
        mBadgeView = new ZenvelixBadgeView(context);
        mBadgeView.setVisibility(View.GONE);
        // The 6.5dp minimum on both sides keeps the badge a visible dot even when it carries no
        // number.
        int minSize = UIDataTools.dip2px(mContext, 6.5f);
        mBadgeView.setMinimumWidth(minSize);
        mBadgeView.setMinimumHeight(minSize);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mBadgeView.setNeedAutoOffset(true);
        mLayout.addView(mBadgeView, lp);
    }

    @Override
    public View getView() {
        return mLayout;
    }

    public void hideRedPoint() {
        mBadgeView.setVisibility(View.GONE);
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        if (backgroundView != null) {
            // The background fades as the bar scrolls: offset 0 gives alpha 1, offset 0.4 gives
            // 0.6, and offset 1 makes it fully transparent.
            backgroundView.setAlpha(1 - offset);
        }
        mBadgeView.onColorChange(offset);
    }

    public void setBadgeCount(int count) {
        mBadgeView.setBadgeCount(count);
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
        mLayout.setClickable(clickEnable);
        // Replays the current offset so subclasses redraw with the new click state; for example,
        // the icon-font subclass sets its alpha to 0.6 when clicks are disabled.
        onRangeChange(getCurOffset());
    }

    /**
     * Created on the first call that enables the background and only toggled between VISIBLE and
     * GONE after that. It stays null until then, which is why onRangeChange checks it.
     */
    private View backgroundView = null;

    @Override
    public void setEnableButtonBackground(boolean enableButtonBackground) {
        mBadgeView.setEnableButtonBackgroundState(enableButtonBackground);
        if (enableButtonBackground) {
            if (backgroundView == null) {
                backgroundView = new View(mContext);
                backgroundView.setBackgroundResource(R.drawable.navbar_circle_bg);
                int dpValue = UIUtils.dip2px(mContext, 30);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpValue, dpValue);
                lp.gravity = Gravity.CENTER;
                // Index 0 puts the circle beneath any content already added and beneath the badge.
                mLayout.addView(backgroundView, 0, lp);
            }
            backgroundView.setVisibility(View.VISIBLE);
        } else if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        super.setEnableForceWhiteText(enableForceWhiteText);
        mBadgeView.setEnableForceWhiteText(enableForceWhiteText);
        onRangeChange(getCurOffset());
    }

    public void setOnClickListener(OnSingleClickListener listener) {
        mLayout.setEnablePressAction(true);
        mLayout.setOnClickListener(listener);
    }

    public void showRedPointWithoutNum() {
        mBadgeView.showRedPointWithoutNum();
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        // Falls back to the normal model when there is no theme or no net theme. It also falls
        // back when reading the flag throws; the exception is logged, not rethrown.
        boolean useWhiteIcon = false;
        if (theme != null && theme.hasNetTheme()) {
            try {
                useWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.c().w("AbstractLayoutComponent", e);
            }
        }
        mBadgeView.switchModel(useWhiteIcon);
    }
}
