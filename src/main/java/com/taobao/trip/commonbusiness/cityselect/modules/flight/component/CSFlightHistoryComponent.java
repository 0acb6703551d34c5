/*
 * Shows the user's city history as a grid, reusing the parent's layout setup and adapter but
 * taking entries from the proxy's history manager instead of the bound section. It registers as a
 * history listener while attached, unregisters on detach, and rebuilds the grid on each change. A
 * clear button asks for confirmation before clearing all history.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.List;

public class CSFlightHistoryComponent extends CSFlightGridComponent implements CSHistoryManager.HistoryChangeListener {
    private View mCleanView;
    private View mTitleLayout;
    /**
     * Separate from the parent's field; both point to the same grid view once onViewCreated has
     * run.
     */
    private RecyclerView mRecyclerView;
    //历史数据
    private CityListResponseData.CitySectionData mHistoryData = new CityListResponseData.CitySectionData();

    @Override
    public void onHistoryChange(List<CityEntryData> historyList) {
        refreshHistoryView();
    }

    /**
     * Hides the grid and title when history is null or empty; otherwise it wraps the list in the
     * reused section object and refreshes the adapter. Returns whether the root view's visibility
     * differs from before.
     */
    private boolean refreshHistoryView() {
        int oldVisibility = itemView.getVisibility();
        //更新历史记录数据
        List<CityEntryData> list = mCSProxy.getHistoryManager().getHistoryList();
        if (list == null || list.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mHistoryData.data = list;
            mGridAdapter.setData(mHistoryData);
            mGridAdapter.notifyDataSetChanged();
        }
        return oldVisibility != itemView.getVisibility();
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        mCSProxy.getHistoryManager().registerListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {
        // Must run first, because the parent creates mGridAdapter, which the next lines use.
        super.onViewCreated(rootView);
        mCleanView = findViewById(R.id.delete_text);
        // History is never truncated, so no "more" cell is shown.
        mGridAdapter.setNeedExpand(false);
        mCleanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                if (mCSProxy != null) {
                    mCSProxy.getUiHelper().alert("确认清空全部历史记录？", null,
                            "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CSUtils.uploadClickProps(v, getSpmC(), "cleanHistoryYes", mCSProxy);
                                    // The confirm path records the choice and clears history;
                                    // cancel only records the choice.
                                    mCSProxy.getHistoryManager().cleanHistory();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CSUtils.uploadClickProps(v, getSpmC(), "cleanHistoryNo", mCSProxy);

                                }
                            });
                }

            }
        });
        mTitleLayout = findViewById(R.id.ll_title_layout);
        mRecyclerView = findViewById(R.id.grid_layout);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        mCSProxy.getHistoryManager().unregisterListener(this);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData baseData, int position) {
        // Only the title comes from the section; the entries come from the history manager.
        mGroupTitle = baseData.title;
        mTitleView.setText(baseData.title);
        refreshHistoryView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_cs_grid_history;
    }
}
