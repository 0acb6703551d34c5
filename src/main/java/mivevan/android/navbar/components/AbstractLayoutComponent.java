/*
 * Wraps a nav-bar component in a press-feedback frame that holds a small badge and, once
 * requested, a centered highlight behind it. Scroll progress that arrives in onRangeChange fades
 * the highlight inversely and passes the same value on to the badge, while theme updates switch
 * the badge between its two models. Setters that change appearance, such as force-white text and
 * click enable, re-run onRangeChange with the stored offset so the new state is drawn at the
 * current scroll position. Subclasses supply the content and read the shared flags kept in
 * BaseNavBarComponent.
 */
package mivevan.android.navbar.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.R;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.widget.ZenvelixBadgeView;
import mivevan.android.navbar.widget.presslayout.ZenvelixPressFrameLayout;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

abstract public class AbstractLayoutComponent extends BaseNavBarComponent {

    private static final String TAG = AbstractLayoutComponent.class.getSimpleName();

    public  final Context mContext;
    /**
     * Root view returned by getView; press feedback stays off until setOnClickListener turns it
     * on.
     */
    public final ZenvelixPressFrameLayout mLayout;
    /**
     * Created lazily on the first enable and reused on every later call.
     */
    private View highlightView = null;
    private boolean clickable = true; // 是否可以点击
    public ZenvelixBadgeView mBadgeView;

    public AbstractLayoutComponent(Context ctx) {
        mContext = ctx;
        mLayout = new ZenvelixPressFrameLayout(mContext);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.setEnablePressAction(false);
        // 小红点创建
        mBadgeView = new ZenvelixBadgeView(mContext);
        mBadgeView.setVisibility(View.GONE);
        int badgeSize = UiUtils.dip2px(mContext, 6.5f); // 6.5dp的小红点大小
        mBadgeView.setMinimumWidth(badgeSize);
        mBadgeView.setMinimumHeight(badgeSize);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        mBadgeView.setNeedAutoOffset(true);
        mLayout.addView(mBadgeView, layoutParams);
    }

    public void setOnClickListener(OnSingleClickListener listener) {
        // Press feedback is turned on only here, so a component that has no listener shows no
        // press feedback.
        mLayout.setEnablePressAction(true);
        mLayout.setOnClickListener(listener);
    }

    @Override
    public void setEnableButtonBackground(boolean enable) {
        mBadgeView.setEnableButtonBackgroundState(enable);
        if (enable) {
            // Later enables only toggle visibility, so the highlight view is added to the layout
            // once.
            if (highlightView == null) {
                highlightView = new View(mContext);
                highlightView.setBackgroundResource(R.drawable.icon);
                int size = UiUtils.dip2px(mContext, 30.f);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                layoutParams.gravity = Gravity.CENTER;
                // Index 0 puts the highlight behind the badge already in the mLayout.
                mLayout.addView(highlightView, 0, layoutParams);
            }
            highlightView.setVisibility(View.VISIBLE);
        } else if (highlightView != null) {
            highlightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnableForceWhiteText(boolean visible) {
        super.setEnableForceWhiteText(visible);
        mBadgeView.setEnableForceWhiteText(visible);
        // Reapplies the stored offset so the badge colors follow the new flag right away instead
        // of waiting for the next scroll.
        onRangeChange(getCurOffset());
    }

    @Override
    public View getView() {
        return mLayout;
    }

    @Override
    public void onRangeChange(float alpha) {
        super.onRangeChange(alpha);
        if (highlightView != null) {
            // Inverse of scroll progress: a progress of 0.25 leaves the highlight at alpha 0.75,
            // and at 1 its alpha reaches 0.
            highlightView.setAlpha(1 - alpha);
        }
        mBadgeView.onColorChange(alpha);
    }

    @Override
    public void updateTheme(IZenvelixTheme theme) {
        // Stays false when the theme is null or inactive, or when isEnabled throws; the throwable
        // is logged, not rethrown.
        boolean isTransparent = false;
        if (theme != null && theme.isThemeActive()) {
            try {
                isTransparent = theme.isEnabled();
            } catch (Throwable throwable) {
                UniApi.getLogger().error(TAG, throwable);
            }
        }
        mBadgeView.switchModel(isTransparent);
    }

    public void showRedPointWithoutNum() {
        mBadgeView.showRedPointWithoutNum();
    }

    /**
     * Stores the flag, updates the mLayout and reapplies the current alpha.
     */
    public void setClickEnable(boolean clickable) {
        this.clickable = clickable;
        mLayout.setClickable(clickable); // 让容器能点
        onRangeChange(getCurOffset());
    }

    public boolean isClickEnable() {
        return this.clickable;
    }
}
