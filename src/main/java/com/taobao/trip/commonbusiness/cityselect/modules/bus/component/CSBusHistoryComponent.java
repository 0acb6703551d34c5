/*
 * Draws the bus picker's recent-city section: a title row with a clear button above a wrapping tag
 * view of past cities. The rows are read from the proxy's history store, and the section
 * re-renders whenever it is bound or the store reports a change. It listens only while attached to
 * the window, registering on attach and unregistering on detach. The clear button asks for
 * confirmation before wiping the store, which then drives a refresh through the same listener.
 * Tapping a tag reports a tracking event and hands the entry to the proxy, which finishes the page
 * with that city.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.tagview.BaseTagAdapter;
import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityTipsData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.viewholder.GridViewHolder;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.util.List;

public class CSBusHistoryComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements CSHistoryManager.HistoryChangeListener {

    protected TextView mTitleView;
    protected View mCleanView;
    protected View mTitleLayout;
    protected FilggyAutoTagView mFilggyAutoTagView;
    private BusHistoryAdapter mBusHistoryAdapter;
    /**
     * Horizontal padding for each tag in pixels, set to 10dp in onViewCreated, so it must be set
     * before any tag is drawn.
     */
    private int mDefaultPdding;

    @Override
    public int getLayoutResId() {
        return R.layout.mivevan_city_select_city_history_tag_layout;
    }

    /**
     * The section title from the last bind. It is kept so tag clicks can build their tracking
     * title from it.
     */
    protected String mGroupTitle;

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitleView = findViewById(R.id.cs_item_section_title);
        mTitleView.setTextSize(15);
        mCleanView = findViewById(R.id.clear_ll);
        mTitleLayout = findViewById(R.id.title_layout);
        mFilggyAutoTagView = findViewById(R.id.filggyautotagview);
        // Clearing needs explicit confirmation. Both dialog buttons log a click event, and only
        // the confirm button empties the store.
        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View view) {
                if (mCSProxy != null) {
                    mCSProxy.getUiHelper().alert("确认清空全部历史记录？",
                            null, "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryYes", mCSProxy);
                                    // Emptying the store triggers onHistoryChange on this
                                    // component while it is attached, and that callback hides the
                                    // section.
                                    mCSProxy.getHistoryManager().cleanHistory();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryNo", mCSProxy);
                                }
                            });
                }
            }
        });

        mBusHistoryAdapter = new BusHistoryAdapter(mCSProxy.getActivity());
        mFilggyAutoTagView.setAdapter(mBusHistoryAdapter);
        mDefaultPdding = UIUtils.dip2px(mCSProxy.getActivity(), 10f);
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Pairs with the unregister in onViewDetachedFromWindow, so a recycled or off-screen view
        // does not keep receiving history updates.
        mCSProxy.getHistoryManager().registerListener(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        mGroupTitle = data.title;
        mTitleView.setText(mGroupTitle);
        refreshHistory();
    }

    @Override
    public void onHistoryChange(List<CityEntryData> list) {
        refreshHistory();
    }

    /**
     * Re-reads the history from the store each time instead of using the bound data. With no
     * entries, the title row and tags are hidden and the adapter keeps its old rows; otherwise the
     * new list is pushed to the adapter. The return value is true only if the item view's own
     * visibility differs before and after.
     */
    private boolean refreshHistory() {
        int visibility = itemView.getVisibility();
        List<CityEntryData> dataList = mCSProxy.getHistoryManager().getHistoryList();
        if (dataList == null || dataList.size() == 0) {
            //没有历史城市，不展示整个模块
            mFilggyAutoTagView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mFilggyAutoTagView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mBusHistoryAdapter.setDatas(dataList);
        }
        if (visibility != itemView.getVisibility()) {
            return true;
        }
        return false;
    }

    /**
     * Builds one grid cell per history entry for the tag view, reusing inflated cells through a
     * view-holder tag.
     */
    public class BusHistoryAdapter extends BaseTagAdapter<CityEntryData> {

        public BusHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, final int position, View parent) {
            final CityEntryData data = getItem(position);
            GridViewHolder holder;
            // A new cell is inflated only when no recycled view is given; otherwise its holder is
            // taken from the view tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.mivevan_city_select_component_grid_item_layout, null);
                holder = new GridViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            // Lets the proxy mark the cell as selected or not for this entry. Because cells are
            // recycled, this must run on every bind.
            mCSProxy.setSelectState(holder.itemView, data);

            holder.mNormalLayout.setVisibility(View.VISIBLE);
            holder.mMoreLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(data.getSubTitle())) {
                holder.mTitleView.setMaxLines(2);
                holder.mSubTitleView.setVisibility(View.GONE);
            } else {
                holder.mTitleView.setMaxLines(2);
                holder.mSubTitleView.setVisibility(View.VISIBLE);
                holder.mSubTitleView.setText(data.getSubTitle());
            }
            // The background is reset on each bind, because a recycled cell may have been styled
            // for another item.
            holder.mItemView.setBackground(StaticContext.getContext().getDrawable(R.drawable.mivevan_city_select_grid_bg_selector));

            CSUtils.setAutoTextSize(holder.mTitleView, data.getTitle(), 13, 14);
            final CityTipsData benefit = data.getBenefits();
            // The benefit badge shows only when its text is non-empty, and each style field is
            // applied only when present.
            if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                holder.mRightTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(benefit.backGroundColor)) {
                    // mutate() gives this cell its own drawable, so recoloring does not affect
                    // other views that share the same background resource.
                    GradientDrawable drawable = (GradientDrawable) holder.mRightTagView.getBackground().mutate();
                    drawable.setColor(Color.parseColor(benefit.backGroundColor));
                }

                if (!TextUtils.isEmpty(benefit.textColor)) {
                    holder.mRightTagView.setTextColor(Color.parseColor(benefit.textColor));
                }

                if (!TextUtils.isEmpty(benefit.textSize)) {
                    try {
                        // The size is read as whole dip units. A value that cannot be parsed is
                        // logged and the size from the layout is kept.
                        holder.mRightTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(benefit.textSize));
                    } catch (Exception e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mRightTagView.getLayoutParams();
                // Type 2 aligns the badge right, 3 centres it and 4 aligns it left. Any other type
                // leaves the current gravity of the params unchanged.
                switch (benefit.getType()) {
                    case 2:
                        layoutParams.gravity = Gravity.RIGHT;
                        break;
                    case 3:
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    case 4:
                        layoutParams.gravity = Gravity.LEFT;
                        break;
                    default:
                        break;
                }
                holder.mRightTagView.setLayoutParams(layoutParams);
                holder.mRightTagView.setText(benefit.text);
            } else {
                holder.mRightTagView.setVisibility(View.GONE);
            }

            CityTipsData propertys = data.getPropertys();
            // The property tag follows the same rules as the benefit badge, but keeps its layout
            // position.
            if (propertys != null && !TextUtils.isEmpty(propertys.text)) {
                holder.mLeftTagView.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(propertys.backGroundColor)) {
                    GradientDrawable drawable = (GradientDrawable) holder.mLeftTagView.getBackground().mutate();
                    drawable.setColor(Color.parseColor(propertys.backGroundColor));
                }
                if (!TextUtils.isEmpty(propertys.textColor)) {
                    holder.mLeftTagView.setTextColor(Color.parseColor(propertys.textColor));
                }

                if (!TextUtils.isEmpty(propertys.textSize)) {
                    try {
                        holder.mLeftTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(propertys.textSize));
                    } catch (Exception e) {
                        Log.e("CSGridComponent", e.getMessage());
                    }
                }
                holder.mLeftTagView.setText(propertys.text);
            } else {
                holder.mLeftTagView.setVisibility(View.GONE);
            }
            holder.mItemView.setPadding(mDefaultPdding, 0, mDefaultPdding, 0);
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(final View view) {
                    if (mCSProxy != null && data != null) {
                        // The tracking title is the group title, plus the benefit text when there
                        // is one. For example, group "History" with benefit "Sale" gives
                        // "History_Sale".
                        String title = mGroupTitle;
                        if (benefit != null && !TextUtils.isEmpty(benefit.text)) {
                            title = mGroupTitle + "_" + benefit.text;
                        }
                        CSUtils.uploadClickCityItemProps(view, getSpmC(), position, mCSProxy, data, title);
                        // Marks the entry as picked from this section before the proxy handles the
                        // click.
                        data.setFromPage(1);
                        mCSProxy.onCityClick(data);
                    }
                }
            });
            return convertView;
        }
    }
}
