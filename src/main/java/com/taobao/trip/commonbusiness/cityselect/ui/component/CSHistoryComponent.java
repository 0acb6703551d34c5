/*
 * Shows the user's recent cities from mCSProxy's history manager in the inherited grid, under a
 * title row with a clear button. The component registers itself as a history listener when
 * attached and unregisters when detached, and both history changes and binds re-read the list into
 * one reused section object. Expansion is turned off, so history never gets a "more" cell.
 * Clearing asks for confirmation first, and both answers are reported.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData.CitySectionData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager.HistoryChangeListener;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

public class CSHistoryComponent extends CSGridComponent implements HistoryChangeListener {

    private View mTitleLayout;
    private View mCleanView;
    /**
     * Found with the same id as the inherited grid, so it points at the same view as the parent's
     * mRecyclerView field.
     */
    private RecyclerView mRecyclerView;
    private CitySectionData mHistoryData = new CitySectionData();

    /**
     * An empty or null history hides the grid and title row but leaves the adapter's previous data
     * in place. Otherwise the new list goes into mHistoryData and the grid is refreshed. The
     * return value only reports whether itemView's own visibility changed between the start and
     * the end.
     */
    private boolean refreshHistoryView() {
        boolean hasChanged = false;
        int visibility = itemView.getVisibility();
        List<CityEntryData> cityHistoryList = mCSProxy.getHistoryManager().getHistoryList();
        if (cityHistoryList == null || cityHistoryList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mHistoryData.data = cityHistoryList;
            mGridAdapter.setData(mHistoryData);
            mGridAdapter.notifyDataSetChanged();
        }
        if (visibility != itemView.getVisibility()) {
            hasChanged = true;
        }
        return hasChanged;
    }

    @Override
    public void onHistoryChange(List<CityEntryData> historyData) {
        refreshHistoryView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cs_history_component;
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Paired with the unregistration in onViewDetachedFromWindow, so history changes only
        // refresh this view while it is attached.
        mCSProxy.getHistoryManager().registerListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {
        super.onViewCreated(rootView);
        mCleanView = findViewById(R.id.cs_history_clean_btn);
        // Overrides the true set by the parent's onViewCreated, which must run first for
        // mGridAdapter to exist.
        mGridAdapter.setNeedExpand(false);
        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View view) {
                if (mCSProxy != null) {
                    mCSProxy.getUiHelper().alert("确认清空全部历史记录？", null, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryYes", mCSProxy);
                            // Only the confirm button clears the history; the cancel button just
                            // reports the choice.
                            mCSProxy.getHistoryManager().cleanHistory();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CSUtils.uploadClickProps(view, getSpmC(), "cleanHistoryNo", mCSProxy);
                        }
                    });
                }
            }
        });
        mTitleLayout = findViewById(R.id.cs_history_layout);
        mRecyclerView = findViewById(R.id.cs_city_group_content);

    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);
    }

    @Override
    public void onBindData(CitySectionData data, int position) {
        // Does not call super, so the parent's maxLine hiding and margin logic don't apply. Only
        // the title comes from data, and the cells come from the history manager.
        this.mGroupTitle = data.title;
        mTitleView.setText(mGroupTitle);
        refreshHistoryView();
    }
}
