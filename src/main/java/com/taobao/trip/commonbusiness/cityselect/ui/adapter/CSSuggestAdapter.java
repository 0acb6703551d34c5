/*
 * Row count is the suggestions shown plus one optional "listMoreTag" row after them. For example,
 * with 8 items, maxNum 5, firstMaxNum 3 and a more text, there are 5 + 1 = 6 rows: positions 0 to
 * 4 are "suggest" and 5 is "listMoreTag".
 */
package com.taobao.trip.commonbusiness.cityselect.ui.adapter;

import android.text.TextUtils;

import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;

import java.util.List;

/**
 * Suggestion rows, at most maxNum of them when maxNum is positive. With a more text and more rows
 * than firstMaxNum, a "listMoreTag" row follows that expands or folds the list.
 */
public class CSSuggestAdapter extends CSBaseAdapter<CSSuggestItemData> {
    private List<CSSuggestItemData> mDataList;
    /**
     * -1 or 0 means no cap on the number of suggestions shown.
     */
    private int mMaxNum = -1;
    private int mFirstMaxNum = -1;
    private String mMoreText;

    @Override
    public List<CSSuggestItemData> getDataList() {
        return mDataList;
    }

    public void setDatas(List<CSSuggestItemData> dataList) {
        mDataList = dataList;
        // Only setDatas refreshes the list; the other setters take effect at the next refresh.
        getRealAdapter().notifyDataSetChanged();
    }

    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    public void setFirstMaxNum(int firstMaxNum) {
        mFirstMaxNum = firstMaxNum;
    }

    public int getFirstMaxNum() {
        return mFirstMaxNum;
    }

    public void setMoreText(String moreText) {
        mMoreText = moreText;
    }

    public String getMoreText() {
        return mMoreText;
    }

    private int getShowCount() {
        int size = mDataList == null ? 0 : mDataList.size();
        return mMaxNum > 0 ? Math.min(size, mMaxNum) : size;
    }

    private boolean hasMoreItem() {
        int size = mDataList == null ? 0 : mDataList.size();
        // The check uses the full list size, not the count left after maxNum.
        return !TextUtils.isEmpty(mMoreText) && mFirstMaxNum > 0 && size > mFirstMaxNum;
    }

    @Override
    public int getItemCount() {
        return getShowCount() + (hasMoreItem() ? 1 : 0);
    }

    @Override
    public String getType(int position) {
        // Any position past the shown suggestions is the more row.
        return position < getShowCount() ? "suggest" : "listMoreTag";
    }
}
