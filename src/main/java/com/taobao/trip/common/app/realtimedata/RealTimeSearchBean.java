/*
 * Holds the filter conditions for a search over recorded events: scene and bizId, action types and
 * names, backward-step settings, a time window, how many records to fetch and how many actions
 * each record holds. Instances come from the nested SearchBeanBuilder, whose build() passes its
 * current fields to the package-private constructor. Setters let owners change conditions later,
 * as RealTimeStrategyBean does for its default searches. The optional numbers are boxed so that
 * "unset" can be told apart from a value; their getters report unset as -1, and the array getters
 * report a null or empty list as null.
 */
package com.taobao.trip.common.app.realtimedata;

import java.util.List;

/**
 * 事件的搜索条件
 */
public class RealTimeSearchBean {
    private String scene;
    private String bizId;
    private List<String> actionTypes;
    private List<String> actionNames;
    /**
     * A plain int, so it is 0 when never set; there is no -1 sentinel for it.
     */
    private int backwardSteps;
    private String backwardScene;
    private String backwardBizId;
    private int limitCount;//要去查几条
    /**
     * Boxed like endTimestamp and actionLimitCount: null means no bound, and the getters read it
     * back as -1.
     */
    private Long startTimestamp;
    private Long endTimestamp;
    private Integer actionLimitCount;//每条事件包含多少条
    /**
     * The lists are stored by reference, so later changes to the caller's list show up here; the
     * raw List parameters are accepted unchecked.
     */
    RealTimeSearchBean(String scene, String bizId, List actionTypes, List actionNames, int backwardSteps, String backwardScene, String backwardBizId, int limitCount, Long startTimestamp, Long endTimestamp, Integer actionLimitCount) {
        this.scene = scene;
        this.bizId = bizId;
        this.actionTypes = actionTypes;
        this.actionNames = actionNames;
        this.backwardSteps = backwardSteps;
        this.backwardScene = backwardScene;
        this.backwardBizId = backwardBizId;
        this.limitCount = limitCount;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.actionLimitCount = actionLimitCount;
    }

    public static SearchBeanBuilder builder() {
        return new SearchBeanBuilder();
    }

    public int getActionLimitCount() {
        // Unset reads as -1, so a bean built without actionLimitCount() returns -1, while one
        // built with actionLimitCount(0) returns 0.
        return actionLimitCount != null ? actionLimitCount.intValue() : -1;
    }

    public List<String> getActionNames() {
        return actionNames;
    }

    /**
     * Both a null list and an empty list yield null, so callers get a single "no filter" value; a
     * list holding "tap" yields a one-element array containing "tap".
     */
    public String[] getActionNamesArray() {
        if (actionNames != null && actionNames.size() > 0){
            return actionNames.toArray(new String[0]);
        }
        return null;
    }

    public List<String> getActionTypes() {
        return actionTypes;
    }

    /**
     * Follows the same null-or-empty rule as getActionNamesArray.
     */
    public String[] getActionTypesArray() {
        if (actionTypes != null && actionTypes.size() > 0){
            return actionTypes.toArray(new String[0]);
        }
        return null;
    }

    public String getBackwardBizId() {
        return backwardBizId;
    }

    public String getBackwardScene() {
        return backwardScene;
    }

    public int getBackwardSteps() {
        return backwardSteps;
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * Declared as Long but never returns null: an unset end time comes back as -1L.
     */
    public Long getEndTimestamp() {
        return endTimestamp != null ? endTimestamp.longValue() : -1L;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public String getScene() {
        return scene;
    }

    /**
     * Unset reads as -1L, the same rule as for the end time.
     */
    public Long getStartTimestamp() {
        return startTimestamp != null ? startTimestamp.longValue() : -1L;
    }

    /**
     * Passing null clears the value, so the getter goes back to -1.
     */
    public void setActionLimitCount(Integer actionLimitCount) {
        this.actionLimitCount = actionLimitCount;
    }

    public void setActionNames(List<String> actionNames) {
        this.actionNames = actionNames;
    }

    public void setActionTypes(List<String> actionTypes) {
        this.actionTypes = actionTypes;
    }

    public void setBackwardBizId(String backwardBizId) {
        this.backwardBizId = backwardBizId;
    }

    public void setBackwardScene(String backwardScene) {
        this.backwardScene = backwardScene;
    }

    public void setBackwardSteps(int backwardSteps) {
        this.backwardSteps = backwardSteps;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    /**
     * Unset builder fields stay null for objects and boxed numbers and 0 for ints, and build()
     * passes them through unchanged.
     */
    public static class SearchBeanBuilder{
        private String scene;
        private String bizId;
        private List<String> actionTypes;
        private List<String> actionNames;
        private int backwardSteps;
        private String backwardScene;
        private String backwardBizId;
        private int limitCount;
        private Long startTimestamp;
        private Long endTimestamp;
        /**
         * The package-private constructor keeps the builder() factory as the entry point from
         * outside the package.
         */
        private Integer actionLimitCount;SearchBeanBuilder(){}

        /**
         * The int is boxed here, so once this is called the built bean's actionLimitCount is never
         * null.
         */
        public RealTimeSearchBean.SearchBeanBuilder actionLimitCount(int actionLimitCount) {
            this.actionLimitCount = Integer.valueOf(actionLimitCount);
            return this;
        }

        public RealTimeSearchBean.SearchBeanBuilder actionNames(List<String> actionNames) {
            this.actionNames = actionNames;
            return this;
        }

        public RealTimeSearchBean.SearchBeanBuilder actionTypes(List<String> actionTypes) {
            this.actionTypes = actionTypes;
            return this;
        }

        public RealTimeSearchBean.SearchBeanBuilder backwardBizId(String backwardBizId) {
            this.backwardBizId = backwardBizId;
            return this;
        }

        public RealTimeSearchBean.SearchBeanBuilder backwardScene(String backwardScene) {
            this.backwardScene = backwardScene;
            return this;
        }

        public RealTimeSearchBean.SearchBeanBuilder backwardSteps(int backwardSteps) {
            this.backwardSteps = backwardSteps;
            return this;
        }

        public RealTimeSearchBean.SearchBeanBuilder bizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        /**
         * Each call creates a new bean from the builder's current values, so one builder can
         * produce several beans, and those beans share the same list references.
         */
        public RealTimeSearchBean build() {
            return new RealTimeSearchBean(scene, bizId, actionTypes, actionNames, backwardSteps, backwardScene, backwardBizId, limitCount, startTimestamp, endTimestamp, actionLimitCount);
        }

        public RealTimeSearchBean.SearchBeanBuilder endTimestamp(Long endTimestamp) {
            this.endTimestamp = endTimestamp;
            return this;
        }

        /**
         * Unlike actionLimitCount, this is a plain int, so leaving it unset yields 0 rather than
         * -1.
         */
        public RealTimeSearchBean.SearchBeanBuilder limitCount(int limitCount) {
            this.limitCount = limitCount;
            return this;
        }

        public RealTimeSearchBean.SearchBeanBuilder scene(String scene) {
            this.scene = scene;
            return this;
        }

        public RealTimeSearchBean.SearchBeanBuilder startTimestamp(Long startTimestamp) {
            this.startTimestamp = startTimestamp;
            return this;
        }


    }
}
