/*
 * Lays out one child view per adapter data item in a horizontal row, reusing cached view holders
 * by position. refreshUI trims surplus child views and holders, binds each index through the
 * adapter, and attaches any holder view that has no parent. setAdapter must run before refreshUI,
 * or the layout just empties itself.
 */
package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

public class NestedLinearLayout extends LinearLayout {


    public static final String TAG = "NestedLinearLayout";
    /**
     * Holder at index i binds data item i; refreshUI grows the list when data grows and trims it
     * when data shrinks.
     */
    ArrayList<NestedLinearViewHolder> mCachedViews;
    private NestedLinearAdapter adapter;


    public NestedLinearLayout(Context context) {
        super(context, null);
        initViews();
    }

    public NestedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    public NestedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mCachedViews = new ArrayList<>();
        setOrientation(HORIZONTAL);
    }

    public void clearAllViews() {
        mCachedViews.clear();
        removeAllViews();
    }

    public ArrayList<NestedLinearViewHolder> getCachedHolder() {
        return mCachedViews;
    }

    /**
     * With keepViews false every child is detached first but cached holders are kept, so their now
     * parentless views are re-added in holder order; with true, attached views stay and only
     * surplus is trimmed or new items appended.
     */
    public void refreshUI(boolean keepViews) {
        NestedLinearViewHolder holder = null;

        // No adapter or empty data removes all children but leaves cached holders in place for
        // later reuse.
        if ( adapter == null || adapter.getDataList() == null || adapter.getDataList().size() <= 0 ) {
            removeAllViews();
            return;
        }

        if(!keepViews) removeAllViews();

        // drop surplus child views and their cached holders
        if ( adapter.getDataList().size() < getChildCount() ) {
            // Example: 5 children and 3 items removes 2 views starting at index 3.
            removeViews(adapter.getDataList().size(), getChildCount() - adapter.getDataList().size());

            if ( mCachedViews !=null && mCachedViews.size() > 0  ){
                while ( mCachedViews.size() > adapter.getDataList().size() ){
                    mCachedViews.remove(mCachedViews.size() - 1);
                }
            }
        }


        for ( int i = 0; i < adapter.getDataList().size(); i++ ){
            // Example: cache size 3 reuses holders for i = 0..2, and i = 3 inflates a new one.
            if ( mCachedViews.size() -1 >= i ) {
                holder = mCachedViews.get(i);
            }else{
                holder = adapter.getHolderInstance(LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false)) ;
                mCachedViews.add(holder);
            }
            adapter.onBind(i, holder);
             if ( holder.getConverView().getParent() == null ){
                 addView(holder.getConverView(), getChildCount());
                 UniApi.c().d(TAG, "add view : " + getChildCount());
             }

        }
        if(!keepViews) requestLayout();
    }


    public void setAdapter(NestedLinearAdapter adapter) {
        this.adapter = adapter;

    }

}
