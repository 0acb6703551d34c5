/*
 * Holds the tag section for its widget: a list of TagModel entries plus the settings for folding,
 * with plain accessors and no logic. maxLine appears both on the section and on each TagModel, and
 * nothing here keeps the two in step.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;
import java.util.List;

/**
 * The rate tags. Collapsed, they show at most maxLine lines.
 */
public class TagTabWidgetModel extends BaseRateWidgetModel {
    private static final long serialVersionUID = -4301569732851224307L;

    public String spmb;
    private List<TagModel> tagList;
    /**
     * An int defaulting to 0; no range is checked.
     */
    private int maxLine;
    private boolean expandable;
    private boolean showLine;

    public List<TagModel> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagModel> tagList) {
        this.tagList = tagList;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Uses the get prefix for a boolean, unlike isShowLine below.
     */
    public boolean getExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * type 0 negative, 1 positive, 2 selected.
     */
    public static class TagModel implements Serializable {
        private static final long serialVersionUID = 6654021793304716872L;

        private String id;
        private String name;
        /**
         * An int code as the class comment lists; any other value is stored without a check.
         */
        private int type;
        private String tabCode;
        /**
         * A URL string kept as text.
         */
        private String jumpUrl;
        /**
         * reqType and maxLine are public fields, outside the accessors.
         */
        public String reqType;
        public int maxLine;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTabCode() {
            return tabCode;
        }

        public void setTabCode(String tabCode) {
            this.tabCode = tabCode;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
