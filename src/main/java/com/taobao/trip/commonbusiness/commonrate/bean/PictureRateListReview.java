/*
 * Models one page of the rate list as a serializable bean tree holding the rate array, the
 * statistics, the filter tabs and the hidden-rate info. Filters nest three deep, from a tab to its
 * option groups to the options. The same option type also serves as the flat item list of a sort
 * tab, so filters and sorts record a pick the same way, by the selected flag on an option bean.
 * The hidden-rate bean is the type that the tips and entrance widget models carry as their data.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the rate list: the rates, the statistics above them, the filters and the folded-rate
 * notice.
 */
public class PictureRateListReview implements Serializable {
    /**
     * Fixed stream identifier for Java serialization of a page.
     */
    private static final long serialVersionUID = -1283309652845210381L;

    /**
     * An array, null until set; the getter returns it directly, so a reader checks for null and
     * length 0 before showing rates.
     */
    private PictureRateItem[] mixRates;
    private ItemStatistics itemStatistic;
    /**
     * FilterBean is the type FilterAndRankWidgetModel.filterData holds.
     */
    private List<FilterBean> filters;
    private HideRateInfoBean hideRateInfo;

    public PictureRateItem[] getMixRates() {
        return mixRates;
    }

    public void setMixRates(PictureRateItem[] mixRates) {
        this.mixRates = mixRates;
    }

    public ItemStatistics getItemStatistic() {
        return itemStatistic;
    }

    public void setItemStatistic(ItemStatistics itemStatistic) {
        this.itemStatistic = itemStatistic;
    }

    public List<FilterBean> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterBean> filters) {
        this.filters = filters;
    }

    public HideRateInfoBean getHideRateInfo() {
        return hideRateInfo;
    }

    public void setHideRateInfo(HideRateInfoBean hideRateInfo) {
        this.hideRateInfo = hideRateInfo;
    }

    /**
     * Rates hidden from the list: the header tips at the top and the entrance at the bottom.
     */
    public static class HideRateInfoBean implements Serializable {
        private static final long serialVersionUID = 4862140017732195640L;

        /**
         * The three hidePageHeader fields describe the header tips; hideRateShowMsg and
         * hideRateJumpUrl describe the bottom entrance.
         */
        private String hidePageHeaderTitle;
        private String hidePageHeaderMsg;
        private String hidePageHeaderLink;
        private String hideRateShowMsg;
        /**
         * A URL string kept as text; nothing here checks it.
         */
        private String hideRateJumpUrl;

        public String getHidePageHeaderTitle() {
            return hidePageHeaderTitle;
        }

        public void setHidePageHeaderTitle(String hidePageHeaderTitle) {
            this.hidePageHeaderTitle = hidePageHeaderTitle;
        }

        public String getHidePageHeaderMsg() {
            return hidePageHeaderMsg;
        }

        public void setHidePageHeaderMsg(String hidePageHeaderMsg) {
            this.hidePageHeaderMsg = hidePageHeaderMsg;
        }

        public String getHidePageHeaderLink() {
            return hidePageHeaderLink;
        }

        public void setHidePageHeaderLink(String hidePageHeaderLink) {
            this.hidePageHeaderLink = hidePageHeaderLink;
        }

        public String getHideRateShowMsg() {
            return hideRateShowMsg;
        }

        public void setHideRateShowMsg(String hideRateShowMsg) {
            this.hideRateShowMsg = hideRateShowMsg;
        }

        public String getHideRateJumpUrl() {
            return hideRateJumpUrl;
        }

        public void setHideRateJumpUrl(String hideRateJumpUrl) {
            this.hideRateJumpUrl = hideRateJumpUrl;
        }
    }

    /**
     * One tab of the filter bar: a filter with groups of options, or a sort with its items.
     */
    public static class FilterBean implements Serializable {
        private static final long serialVersionUID = -5070128402337913462L;

        private String name;
        /**
         * Used when the tab is a filter: groups of options, each with its own name and items.
         */
        private List<FiltersBean> filters;
        /**
         * Used when the tab is a sort: options listed flat, reusing the nested ItemsBean type so
         * filters and sorts share one option shape.
         */
        private List<FiltersBean.ItemsBean> items;
        /**
         * A flag kept per tab; false unless the data sets it.
         */
        private boolean resetHotword;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FiltersBean> getFilters() {
            return filters;
        }

        public void setFilters(List<FiltersBean> filters) {
            this.filters = filters;
        }

        public List<FiltersBean.ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<FiltersBean.ItemsBean> items) {
            this.items = items;
        }

        public boolean isResetHotword() {
            return resetHotword;
        }

        public void setResetHotword(boolean resetHotword) {
            this.resetHotword = resetHotword;
        }

        /**
         * A named group of options inside a filter tab.
         */
        public static class FiltersBean implements Serializable {
            private static final long serialVersionUID = 7312580427191463025L;

            private String name;
            private List<ItemsBean> items;
            /**
             * A UI flag stored with the data; false unless set.
             */
            private boolean expand;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            /**
             * One option of a filter group or a sort; its strings are stored without checks.
             */
            public static class ItemsBean implements Serializable {
                private static final long serialVersionUID = -919418356403257622L;

                private String name;
                private String code;
                private String type;
                /**
                 * Defaults to false, so options start unselected unless the data sets them.
                 */
                private boolean selected;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }
    }
}
