/*
 * Draws a horizontal bar of filter tabs and opens a filter-and-rank popup when a tab is clicked.
 * initView inflates the bar and, when the context is an Activity, creates a
 * PopupFilterAndRankWindowHelper from the stored fragment. bindData rebuilds one tab view per
 * entry in filterTabs, logs an exposure for each, and attaches a click handler. The handler logs
 * the click, flips the tab's isSelected flag, and asks the helper to show the popup for that tab
 * index at the tab's on-screen height.
 */
package com.taobao.trip.commonbusiness.commonrate.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.commonrate.model.BaseRateWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import com.taobao.trip.commonbusiness.commonrate.utils.PopupFilterAndRankWindowHelper;
import com.taobao.trip.commonbusiness.commonrate.utils.RateUserTrackUtil;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

public class FilterAndRankWidget extends BaseRateWidget {

    private Context mContext;

    /**
     * Non-null only when the fragment constructor is used, because only that constructor assigns
     * it before initView runs.
     */
    private BaseCommonRateFragment mFragment;

    private LinearLayout mContainer;

    /**
     * Stays null when the context is not an Activity; every click handler checks for that before
     * using it.
     */
    private PopupFilterAndRankWindowHelper mHepler;

    public FilterAndRankWidget(Context context) {
        super(context);
        initView(context);
    }

    public FilterAndRankWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterAndRankWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FilterAndRankWidget(Context context, BaseCommonRateFragment fragment) {
        super(context);
        // Assigned before initView, because initView passes mFragment to the popup helper's
        // constructor.
        mFragment = fragment;
        initView(context);
    }


    @Override
    public void bindData(int position, BaseRateWidgetModel widgetModel) {
        if (widgetModel instanceof FilterAndRankWidgetModel) {
            final FilterAndRankWidgetModel data = (FilterAndRankWidgetModel) widgetModel;
            // When filterTabs is empty, the old tab views are left in place rather than cleared.
            if (CollectionUtils.isNotEmpty(data.filterTabs)) {
                // Tabs are rebuilt from scratch on each bind, so a recycled widget never keeps
                // views from a previous model.
                mContainer.removeAllViews();
                for (int i = 0; i < data.filterTabs.size(); i++) {
                    // Inflated with the container as parent but not attached, so the container's
                    // layout params apply; addView at the end of the loop attaches it.
                    View view = LayoutInflater.from(mContext).inflate(2131558646, mContainer, false);
                    TextView tabText = view.findViewById(2131364844);
                    IconFontTextView tabIcon = view.findViewById(2131363366);
                    // filterData is indexed with the same i as filterTabs, so filterData needs at
                    // least as many entries as filterTabs.
                    final FilterAndRankWidgetModel.TabBean tabData = data.filterTabs.get(i);
                    // result is unused; the filter entry for this tab is still read
                    CollectionUtils.isNotEmpty(data.filterData.get(i).getFilters());
                    tabText.setText(tabData.title);
                    // The exposure id is "181." plus spmB plus ".rate_filter.bar_" plus the tab
                    // index. For example, spmB "x" with tab 2 gives "181.x.rate_filter.bar_2".
                    RateUserTrackUtil.exposureLogging(view, "181." + data.spmB + ".rate_filter.bar_" + i);
                    // A final copy of the loop index, which the click listener captures.
                    final int finalI = i;
                    view.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // The click is logged before the helper check, so it is recorded even
                            // when no popup can open.
                            RateUserTrackUtil.uploadClick(v, "filter_bar_item", "181." + data.spmB + ".rate_filter.bar_" + finalI);
                            if (mHepler == null) {
                                UniApi.c().e("FilterAndRankWidget", "PopupFilterAndRankWindowHelper is null ,Maybe mContext is not an Activity!");
                                return;
                            }
                            // Filled with the tab's screen x and y. Only the y value, location[1],
                            // is passed to the popup.
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            // The selection flag on the shared model bean is flipped before the
                            // popup opens, so the helper sees the new state.
                            tabData.isSelected = !tabData.isSelected;
                            if (mHepler != null) {
                                mHepler.popupFilterAndRankWindow(finalI, data, location[1]);
                            }
                        }
                    });
                    mContainer.addView(view);
                }
            }
        }
    }

    @Override
    public void initView(Context context) {
        mContext = context;
        // With attachToRoot set, the layout's contents become children of this widget and the
        // returned view is the widget itself.
        View view = LayoutInflater.from(context).inflate(2131558644, this);
        mContainer = view.findViewById(2131362658);
        // The helper is created only for an Activity context; otherwise an error is logged and tab
        // clicks do nothing beyond logging.
        if (mContext instanceof Activity) {
            mHepler = new PopupFilterAndRankWindowHelper(mFragment);
        } else {
            UniApi.c().e("FilterAndRankWidget", "mContext is not an Activity!");
        }

    }
}
