/*
 * Base for center nav-bar content whose alpha follows scroll progress only while the title-bar
 * background is transparent and keepOpaque is false, and stays at 1.0 otherwise. Subclasses add
 * their own reaction in applyScrollOffset.
 */
package mivevan.android.navbar.components;

import android.view.View;

public abstract class BaseCenterComponent extends BaseNavBarComponent {
    // 为true时控件始终不透明
    public boolean keepOpaque = false;
    private boolean active = false;

    public BaseCenterComponent() {
    }

    @Override
    public void setEnableButtonBackground(boolean enable) {
        // Re-renders only when the flag actually changes, so repeated calls with the same value do
        // nothing.
        if (this.active != enable) {
            this.active = enable;
            onRangeChange(getCurOffset());
        }
    }

    @Override
    public void onRangeChange(float alpha) {
        super.onRangeChange(alpha);
        // 可交互且未要求保持不透明时跟随进度透明度, 否则恒不透明
        if (isTitleBarBgTransparent() && !keepOpaque) {
            getView().setAlpha(alpha);
        } else {
            getView().setAlpha(1.0f);
        }
        // Gets the raw progress in both branches, after the view alpha has been set.
        applyScrollOffset(alpha);
    }

    /**
     * 栏滚动时回调
     *
     * @param alpha 滚动透明度
     */
    protected abstract void applyScrollOffset(float alpha);

    public void setClickListener(View.OnClickListener listener) {
        getView().setOnClickListener(listener);
    }
}
