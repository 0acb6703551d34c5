/*
 * Configuration for one real-time strategy: its scene, an enabled flag, when to request and when
 * to deliver, the MTOP request and a hook that fills it, the result callback, search conditions
 * and an optional run limit. RealTimeStrategy stores beans by key and checks the flag and limit.
 * RealTimeRequestChannel reads the request, hook, strategies and callback. The getters for the two
 * strategies replace null with a default and store that default back.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

import app.bridge.ListFactory;

/**
 * 一次对话 的所有逻辑都是在此类里面
 */
public class RealTimeStrategyBean<T extends IMTOPDataObject> {
    private String scene;
    /**
     * When false, RealTimeStrategy.isExecuteEnable refuses the bean.
     */
    private boolean enable = true;
    private IRealTimeRequestParams iRequestParams; // 拼接请求参数
    private RealTimeCallbackStrategy callbackStrategy; // 返回时机策略
    private RealTimeRequestStrategy requestStrategy; // 请求时机策略
    private RealTimeSearchBean searchData;
    private T mtopRequest;
    private IRealTimeDataCallBack realTimeCallback; // 返回逻辑
    /**
     * Compared with <= against a count that rises before each comparison, so a value of n allows n
     * successful checks; null means no limit.
     */
    private Integer maxExecuteTimes;//规则最多可执行多少次.从0开始计数.默认无限制

    /**
     * Defaults to RIGHT_NOW delivery and USER_CONTROL, so no network request is made unless the
     * request strategy is changed.
     */
    public RealTimeStrategyBean(String scene){
        this(scene, RealTimeCallbackStrategy.RIGHT_NOW, RealTimeRequestStrategy.USER_CONTROL);
    }

    public RealTimeStrategyBean(String scene, RealTimeCallbackStrategy realTimeCallbackStrategy, RealTimeRequestStrategy realTimeRequestStrategy){
        this.scene = scene;
        this.callbackStrategy = realTimeCallbackStrategy;
        this.requestStrategy = realTimeRequestStrategy;
        // Every new bean starts with search data for its scene with bizId "compress"; its other
        // fields are unset, so the counts read -1 or 0.
        this.searchData = (RealTimeSearchBean.builder().scene(this.scene).bizId("compress").build());
    }

    public RealTimeCallbackStrategy getCallbackStrategy() {
        // A null strategy, for example one set through the setter, becomes RIGHT_NOW on the next
        // read and stays stored.
        if (this.callbackStrategy == null) {
            this.callbackStrategy = RealTimeCallbackStrategy.RIGHT_NOW;
        }
        return this.callbackStrategy;
    }

    public IRealTimeRequestParams<T> getIRequestParams() {
        return this.iRequestParams;
    }

    public Integer getMaxExecuteTimes() {
        return this.maxExecuteTimes;
    }

    public T getMtopRequest() {
        return this.mtopRequest;
    }

    public IRealTimeDataCallBack getRealTimeCallback() {
        return this.realTimeCallback;
    }

    public RealTimeRequestStrategy getRequestStrategy() {
        // The fallback here is AFTER_TAP, not the constructor's USER_CONTROL, so
        // setRequestStrategy(null) switches the bean to making a network request.
        if (this.requestStrategy == null) {
            this.requestStrategy = RealTimeRequestStrategy.AFTER_TAP;
        }
        return this.requestStrategy;
    }

    public String getScene() {
        return scene;
    }

    public RealTimeSearchBean getSearchData() {
        return searchData;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setCallbackStrategy(RealTimeCallbackStrategy realTimeCallbackStrategy) {
        this.callbackStrategy = realTimeCallbackStrategy;
    }

    // 默认搜索1条，通过actionLimitCount控制每条事件的存储个数
    public void setDefalutExposeSerchDataLimitCount(int actionLimitCount) {
        // Negative values are ignored entirely; 0 is accepted.
        if(actionLimitCount < 0) {
            return;
        }

        // The action types become the single type "expose" with one record; other existing
        // conditions such as bizId and actionNames stay as they are.
        ArrayList actionTypes = ListFactory.wrapInList("expose");
        if(this.searchData != null) {
            this.searchData.setActionTypes(actionTypes);
            this.searchData.setLimitCount(1);
            this.searchData.setActionLimitCount(actionLimitCount);
        } else {
            // The constructor always creates search data, so this branch runs only after
            // setSearchData(null), and the rebuilt search has no bizId.
            this.setSearchData(RealTimeSearchBean.builder().scene(this.scene).actionTypes(actionTypes).limitCount(1).actionLimitCount(actionLimitCount).build());
        }

    }

    // 默认搜索一条最近的点击事件
    public void setDefalutTapSerchDataLimitCount(int actionLimitCount) {
        if(actionLimitCount < 0) {
            return;
        }

        // Same as the expose variant, but the single action type is "tap".
        ArrayList actionTypes = ListFactory.wrapInList("tap");
        if(this.searchData != null) {
            this.searchData.setActionTypes(actionTypes);
            this.searchData.setLimitCount(1);
            this.searchData.setActionLimitCount(actionLimitCount);
        } else {
            this.setSearchData(RealTimeSearchBean.builder().scene(this.scene).actionTypes(actionTypes).limitCount(1).actionLimitCount(actionLimitCount).build());
        }
    }

    public void setEnableState(boolean enable){
        this.enable = enable;
    }

    public void setMaxExecuteTimes(Integer maxExecuteTimes) {
        this.maxExecuteTimes = maxExecuteTimes;
    }

    public void setMtopRequest(T baseMtopRequest) {
        mtopRequest = baseMtopRequest;
    }

    public void setMtopRequsetParams(IRealTimeRequestParams<T> iRequestParams) {
         this.iRequestParams = iRequestParams;
    }

    public void setRealTimeCallBack(IRealTimeDataCallBack dataBack){
        realTimeCallback = dataBack;
    }

    public void setRequestStrategy(RealTimeRequestStrategy realTimeRequestStrategy) {
        this.requestStrategy = realTimeRequestStrategy;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * null is accepted; the two default-search setters then build new search data.
     */
    public void setSearchData(RealTimeSearchBean searchBean) {
        this.searchData = searchBean;
    }

}
