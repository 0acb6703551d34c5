/*
 * UI hooks of a web container: title bar access, an immersion flag, the left button listener, a
 * pull-to-refresh switch with its text color, and the background view group.
 */
package mivevan.android.unicorn.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface IUIAdapter {

    ITitleBar getTitleBar();

    boolean isImmersedTitlebar();

    /**
     * 设置左侧按钮点击监听
     */
    void setLeftClickListener(View.OnClickListener onClickListener);


    /**
     * 设置下拉刷新接口
     */
    void setEnablePullRefresh(boolean enablePullRefresh);

    /**
     * 设置刷新状态文字颜色
     */
    void setPullTextColor(int color);

    /**
     * Gives access to the container's background ViewGroup.
     */
    ViewGroup getBackgroundView();
}
