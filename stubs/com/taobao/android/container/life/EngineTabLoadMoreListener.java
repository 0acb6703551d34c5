// Container engine stand-in: asked for more data when a tab's list reaches its end.
package com.taobao.android.container.life;

import com.taobao.android.container.loadmore.IDXCLoadMoreController;

public interface EngineTabLoadMoreListener {
    boolean isShowBottomView();

    boolean isEnableLoadMoreWithTabIndex(int index);

    void onLoadMoreWithTabIndex(int index, IDXCLoadMoreController controller);
}
