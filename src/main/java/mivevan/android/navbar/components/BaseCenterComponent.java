package mivevan.android.navbar.components;

import android.view.View;

public abstract class BaseCenterComponent extends BaseNavBarComponent {
    // 为true时控件始终不透明
    public boolean keepOpaque = false;
    private boolean active = false;

    public BaseCenterComponent() {
    }

    @Override
    public void setEnabled(boolean enable) {
        // Only a real change of state reapplies the alpha, so repeated calls with the same value
        // do nothing.
        if (this.active != enable) {
            this.active = enable;
            setProgress(getAlpha());
        }
    }

    @Override
    public void setProgress(float alpha) {
        super.setProgress(alpha);
        // 可交互且未要求保持不透明时跟随进度透明度, 否则恒不透明
        if (getInteractive() && !keepOpaque) {
            getView().setAlpha(alpha);
        } else {
            getView().setAlpha(1.0f);
        }
        // Subclasses get the raw progress even when the view is held opaque.
        onScrollAlpha(alpha);
    }

    /**
     * 栏滚动时回调
     *
     * @param alpha 滚动透明度
     */
    public abstract void onScrollAlpha(float alpha);

    public void setClickListener(View.OnClickListener listener) {
        getView().setOnClickListener(listener);
    }
}
