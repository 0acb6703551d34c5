package mivevan.android.FAtomKitAndroid.dashboard;

import android.content.Context;
import android.view.View;

/**
 * DashBoard插件
 */
public abstract class DashBoardPlugin {

    /**
     * 当前Tab的内容视图
     */
    public abstract View createView(Context context);

    /**
     * 当前Tab被选中或取消选中时回调
     */
    public abstract void onSelectedChanged(boolean isSelected);

    /**
     * 获取当前Tab的标题
     */
    public abstract String getTitle();

}
