/*
 * Holds the filter bar's data for its widget: the raw filter beans and a parallel list of tab
 * titles and selection flags, both starting empty rather than null.
 */
package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The filter bar: one tab per filter, in the same order as filterData.
 */
public class FilterAndRankWidgetModel extends BaseRateWidgetModel {
    private static final long serialVersionUID = 4729130478236501763L;

    public String spmB;
    public String pageName;
    public List<PictureRateListReview.FilterBean> filterData = new ArrayList<>();
    /**
     * Index i here describes the tab for filterData entry i, so both lists must be filled and
     * changed together.
     */
    public List<TabBean> filterTabs = new ArrayList<>();

    public static class TabBean implements Serializable {
        private static final long serialVersionUID = 8830946531412871245L;

        public String title;
        public boolean isSelected;
    }
}
