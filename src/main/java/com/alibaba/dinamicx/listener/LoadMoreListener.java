package com.alibaba.dinamicx.listener;

/**
 * Scroll handling enables pull refresh when the parent list reaches its top and disables it at
 * bottom.
 */
public interface LoadMoreListener {

    /**
     * 上拉加载更多
     */
    void onLoadMore();

    /**
     * 每个tab是否支持上拉加载更多
     *
     * @param tabIndex tab索引
     * @return 是否支持
     */
    boolean isEnableLoadMoreWithTabIndex(int tabIndex);

    /**
     * 是否支持上拉加载更多
     *
     * @return 是否支持
     */
    boolean isEnableLoadMore();


    /**
     * 启用下拉刷新
     */
    void enablePullRefresh();

    /**
     * 禁用下拉刷新
     */
    void disablePullRefresh();

}
