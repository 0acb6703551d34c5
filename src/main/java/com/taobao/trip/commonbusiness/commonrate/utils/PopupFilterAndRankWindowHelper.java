/*
 * Shows the review page's filter and sort panel as a PopupWindow that slides down from the top of
 * the activity, with a row of tabs above a list. Tabs and panels pair by index: filterTabs.get(i)
 * is drawn as tab i, and filterData.get(i) is its panel. That panel is shown as a filter list with
 * reset and confirm buttons when it has filters, and otherwise as a sort list. The panels edit the
 * model objects in place, and results leave through EventBus: FilterWindowEvent when the popup
 * finishes opening or starts closing, and FilterAndRankCompleteEvent when a choice takes effect.
 * popupFilterAndRankWindow must run first, because it creates the window and looks up the view
 * fields the other methods use.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonrate.adapter.FilterPanelListAdapter;
import com.taobao.trip.commonbusiness.commonrate.adapter.OnFilterSelectedListener;
import com.taobao.trip.commonbusiness.commonrate.adapter.RankPanelListAdapter;
import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;
import com.taobao.trip.commonbusiness.commonrate.events.FilterAndRankCompleteEvent;
import com.taobao.trip.commonbusiness.commonrate.events.FilterWindowEvent;
import com.taobao.trip.commonbusiness.commonrate.interfaces.OnActivityEventListener;
import com.taobao.trip.commonbusiness.commonrate.model.FilterAndRankWidgetModel;
import com.taobao.trip.commonbusiness.commonrate.ui.BaseCommonRateFragment;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

import de.greenrobot.event.EventBus;


/**
 * 点评页筛选与排序面板工具类
 */
public class PopupFilterAndRankWindowHelper {
    /**
     * 筛选面板类型: 1.筛选面板 2.排序面板
     */
    public static final int FILTER_TYPE = 1;
    public static final int RANK_TYPE = 2;
    /**
     * Created on the first popupFilterAndRankWindow call and reused afterwards. It stays null
     * until then, which makes dismiss do nothing.
     */
    private PopupWindow mPopupWindow;

    private View mPopupView;

    private LinearLayout mTabContainer;
    private RecyclerView mRvFilterList;
    /**
     * Copied from the model on every popup call and handed to each panel adapter for tracking.
     */
    private String spmB;
    private String pageName;
    private BaseCommonRateFragment mFragment;
    private Activity mActivity;
    /**
     * 阴影
     */
    private View mTvShadow;
    /**
     * 底部确认栏
     */
    private LinearLayout mLlBottomSureBar;
    /**
     * 筛选重置
     */
    private TextView mTvReset;
    /**
     * 确定
     */
    private TextView mTvOk;

    /**
     * The activity is read once here, so the fragment must already be attached; a null activity
     * makes every popup call return early. The registered listener makes a tap on the fragment's
     * mask close the popup.
     */
    public PopupFilterAndRankWindowHelper(BaseCommonRateFragment fragment) {
        this.mActivity = fragment.getActivity();
        this.mFragment = fragment;
        this.mFragment.setOnFragmentEventListener(new OnActivityEventListener() {
            @Override
            public void onFilterMaskViewClick() {
                dismiss();
            }
        });
    }
    /**
     * Rebuilds every tab view from the model on each call, so changed isSelected flags show only
     * after a re-render. A selected tab gets the up icon, the highlight colour and a bold title;
     * the others get the caret icon, the grey colour and normal weight. filterData must have at
     * least as many entries as filterTabs, because index i is read from both. Nothing happens when
     * filterTabs is null or empty.
     */
    private void renderFilterTabs(FilterAndRankWidgetModel data) {
        if (CollectionUtils.isNotEmpty(data.filterTabs)) {
            mTabContainer.removeAllViews();
            for (int i = 0; i < data.filterTabs.size(); i++) {
                View inflate = LayoutInflater.from(mActivity).inflate(R.layout.commonrate_business_filter_tab_item, mTabContainer, false);
                TextView callerHeader = inflate.findViewById(R.id.tv_filter_tab_title);
                TextView tv_filter_tab_caret = (IconFontTextView) inflate.findViewById(R.id.tv_filter_tab_caret);
                final int finalI = i;
                FilterAndRankWidgetModel.TabBean tabData = data.filterTabs.get(i);
                PictureRateListReview.FilterBean filterData = data.filterData.get(i);
                callerHeader.setText(tabData.title);
                if (tabData.isSelected) {
                    tv_filter_tab_caret.setText(R.string.zenvelix_icon_filter_up);
                    tv_filter_tab_caret.setTextColor(Color.parseColor("#FFC900"));
                    callerHeader.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tv_filter_tab_caret.setText(R.string.zenvelix_icon_filter_caret);
                    tv_filter_tab_caret.setTextColor(Color.parseColor("#5C5F66"));
                    callerHeader.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                inflate.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Tapping the open tab closes the popup. Tapping another tab selects it,
                        // clears the others and opens its panel: with three tabs and tab 0 open,
                        // tapping tab 2 leaves the flags false, false, true. The row is
                        // re-rendered either way, but after a close the flags are cleared only
                        // later, by the window's dismiss listener once the slide ends.
                        if (tabData.isSelected) {
                            dismiss();
                        } else {
                            tabData.isSelected = true;
                            for (int j = 0; j < data.filterTabs.size(); j++) {
                                if (j != finalI) {
                                    FilterAndRankWidgetModel.TabBean tabBean = data.filterTabs.get(j);
                                    tabBean.isSelected = false;
                                }
                            }
                            // 1 代表包含筛选类型 2 代表排序类型
                            int filterOrRankWay = CollectionUtils.isNotEmpty(filterData.getFilters()) ? FILTER_TYPE : RANK_TYPE;
                            showFilterOrRankPanel(filterOrRankWay, filterData);
                        }
                        renderFilterTabs(data);
                    }
                });
                mTabContainer.addView(inflate);
            }
        }
    }

    /**
     * Reconfigures the one shared list for the chosen mode and gives it a new adapter each time.
     * Any value other than FILTER_TYPE or RANK_TYPE leaves the panel unchanged. The view fields
     * are set only by popupFilterAndRankWindow, so this must not run before it.
     */
    private void showFilterOrRankPanel(final int filterorRankWay, final PictureRateListReview.FilterBean filterBean) {
        if (filterorRankWay == FILTER_TYPE) {// 筛选
            mTvShadow.setVisibility(View.VISIBLE);
            mLlBottomSureBar.setVisibility(View.VISIBLE);
            // Filter mode shows the shadow and confirm bar and fixes the list at 330 dp tall.
            mRvFilterList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(mActivity, 330.0F)));
            final FilterPanelListAdapter filterPanelListAdapter = new FilterPanelListAdapter(mActivity);
            mRvFilterList.setAdapter(filterPanelListAdapter);
            // The filters' JSON form when the panel opens is the baseline that the confirm button
            // compares against.
            final String baselineJson = JSON.toJSONString(filterBean.getFilters());
            // The baseline above is taken before setData, so it records the selections as they
            // stood when this panel opened.
            filterPanelListAdapter.setSpmbAndPageName(spmB, pageName);
            filterPanelListAdapter.setData(filterBean.getFilters());
            // Both button listeners are replaced each time a filter panel opens, so reset and
            // confirm always act on the bean shown most recently.
            mTvReset.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reset clears the selected flag of every item in the model itself, then
                    // reloads the adapter. It posts nothing and keeps the popup open, so the
                    // cleared state is reported only if the user then confirms.
                    if (CollectionUtils.isNotEmpty(filterBean.getFilters())) {
                        for (PictureRateListReview.FilterBean.FiltersBean filtersBean : filterBean.getFilters()) {
                            if (CollectionUtils.isNotEmpty(filtersBean.getItems())) {
                                for (PictureRateListReview.FilterBean.FiltersBean.ItemsBean itemsBean : filtersBean.getItems()) {
                                    itemsBean.setSelected(false);
                                }
                            }
                        }

                    }
                    filterPanelListAdapter.setData(filterBean.getFilters());
                }
            });
            mTvOk.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Example: opening with one item selected, clearing it and selecting it again
                    // yields identical JSON, so the event carries false.
                    dismiss();
                    // Compares the baseline with the current filters' JSON form. If they
                    // differ, the event carries the bean's isResetHotword value. If they match, it
                    // always carries false.
                    if (!baselineJson.equals(JSON.toJSONString(filterBean.getFilters()))) {
                        EventBus.getDefault().post(new FilterAndRankCompleteEvent(filterBean.isResetHotword()));
                    } else {
                        EventBus.getDefault().post(new FilterAndRankCompleteEvent(false));
                    }
                }
            });
        } else if (filterorRankWay == RANK_TYPE) {// 排序
            // Sort mode hides the shadow and confirm bar and lets the list wrap its content, since
            // a pick takes effect at once.
            mTvShadow.setVisibility(View.GONE);
            mLlBottomSureBar.setVisibility(View.GONE);
            mRvFilterList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            RankPanelListAdapter adapter = new RankPanelListAdapter(mActivity);
            adapter.setmSelectedListener(new OnFilterSelectedListener() {
                @Override
                public void onFilterSelected() {
                    // A sort pick closes the popup and posts the bean's isResetHotword value
                    // without any comparison.
                    dismiss();
                    EventBus.getDefault().post(new FilterAndRankCompleteEvent(filterBean.isResetHotword()));
                }
            });
            mRvFilterList.setAdapter(adapter);
            adapter.setSpmbAndPageName(spmB, pageName);
            adapter.setData(filterBean.getItems());
        }
    }

    /**
     * Slides the popup view up by its own height over 250 ms. FilterWindowEvent(false) is posted
     * as the slide starts, and the window is closed when it ends, which fires the dismiss listener
     * that clears the tab flags.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    (float) 0.0, Animation.RELATIVE_TO_SELF, (float) 0.0,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            translateAnimation.setDuration(250);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    EventBus.getDefault().post(new FilterWindowEvent(false));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPopupWindow.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPopupView.startAnimation(translateAnimation);
        }
    }


    /**
     * 点评页筛选与排序面板
     *
     * @param selectedIndex 选中的标签位置
     * @param data          筛选排序数据
     * @param topOffset     需要偏移的高度
     */
    public void popupFilterAndRankWindow(final int selectedIndex, final FilterAndRankWidgetModel data, final int topOffset) {
        // A null activity or a null model means nothing is shown.
        if (mActivity == null || data == null) {
            return;
        }
        // Stored before the panels are built below, so their adapters track with this call's
        // values.
        spmB = data.spmB;
        pageName = data.pageName;

        // Built only once, so the dismiss listener keeps the model from the first call and clears
        // that object's tab flags on every later close.
        if (null == mPopupWindow) {
            // 填充布局
            mPopupView = View.inflate(mActivity, R.layout.commonrate_business_detail_filter_panel, null);
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (CollectionUtils.isNotEmpty(data.filterTabs)) {
                        for (int i = 0; i < data.filterTabs.size(); i++) {
                            FilterAndRankWidgetModel.TabBean tabBean1 = data.filterTabs.get(i);
                            tabBean1.isSelected = false;
                        }
                    }
                }
            });
            // The popup is neither focusable nor closed by outside touches. It closes only through
            // dismiss, which is reached from the mask listener, the open tab, the confirm button
            // or a sort pick.
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(false);
        }

        // Slides down from one parent height above into place over 250 ms, accelerating.
        // FilterWindowEvent(true, topOffset) is posted only when the slide ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT,0.0f, Animation.RELATIVE_TO_PARENT,-1.0f,
                Animation.RELATIVE_TO_PARENT,0.0f);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setDuration(250);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                EventBus.getDefault().post(new FilterWindowEvent(true, topOffset));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Without a window or decor view the popup is not shown, and the tabs and panel stay as
        // they were.
        if (mActivity.getWindow() == null || mActivity.getWindow().getDecorView() == null) {
            return;
        }
        // topOffset is the pixel distance below the top of the decor view, with the popup centred
        // horizontally.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topOffset);
        mPopupView.startAnimation(translateAnimation);

        // Looked up on every call from the same inflated view. The render and panel methods depend
        // on these fields being set here.
        mTabContainer = mPopupView.findViewById(R.id.ll_tabContainer);
        mRvFilterList = mPopupView.findViewById(R.id.rv_filterList);
        mRvFilterList.setLayoutManager(new LinearLayoutManager(mActivity));
        mTvShadow = mPopupView.findViewById(R.id.shadow);
        mLlBottomSureBar = mPopupView.findViewById(R.id.ll_bottom_sure_bar);
        mTvReset = mPopupView.findViewById(R.id.tv_reset);
        mTvOk = mPopupView.findViewById(R.id.tv_ok);

        // filterTabs must be non-null here, unlike in renderFilterTabs. selectedIndex must be a
        // valid index into filterData, or the get below throws IndexOutOfBoundsException. With
        // three tabs and selectedIndex 1, the flags become false, true, false.
        for (int j = 0; j < data.filterTabs.size(); j++) {
            FilterAndRankWidgetModel.TabBean tabBean = data.filterTabs.get(j);
            tabBean.isSelected = j == selectedIndex;
        }
        renderFilterTabs(data);
        PictureRateListReview.FilterBean filterBean = data.filterData.get(selectedIndex);
        // 1 代表包含筛选类型 2 代表排序类型
        int filterOrRankWay = CollectionUtils.isNotEmpty(filterBean.getFilters()) ? FILTER_TYPE : RANK_TYPE;
        showFilterOrRankPanel(filterOrRankWay, filterBean);
    }

}
