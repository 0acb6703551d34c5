package com.taobao.trip.commonbusiness.cityselect.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSBaseAdapter;

/**
 * One row type of a city list. The adapter creates the component, inflates getLayoutResId() into
 * itemView, hands it the proxy, the parent adapter and list, then calls onViewCreated once and
 * onBindData for every bind.
 */
public abstract class CSBaseComponent<T> {
    protected View itemView;
    protected BaseCSProxy mCSProxy;
    protected CSBaseAdapter mParentAdapter;
    private RecyclerView mParentRecycler;
    private String mSpmC;
    private boolean mMultiList;

    public abstract int getLayoutResId();

    public abstract void onViewCreated(@NonNull View rootView);

    public abstract void onBindData(T data, int position);

    /**
     * Inflates the layout into the parent list without attaching it, then lets the component look
     * up its views.
     */
    public View createView(ViewGroup parent, BaseCSProxy proxy, CSBaseAdapter parentAdapter, RecyclerView parentRecycler, String spmC, boolean multiList) {
        mCSProxy = proxy;
        mParentAdapter = parentAdapter;
        mParentRecycler = parentRecycler;
        mSpmC = spmC;
        mMultiList = multiList;
        itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false);
        onViewCreated(itemView);
        return itemView;
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    public <V extends View> V findViewById(int id) {
        return itemView == null ? null : (V) itemView.findViewById(id);
    }

    public View getItemView() {
        return itemView;
    }

    public boolean isMultiList() {
        return mMultiList;
    }

    public String getSpmC() {
        return mSpmC;
    }

    public RecyclerView getParentRecycler() {
        return mParentRecycler;
    }

    /**
     * Empty text hides the view; any other text shows it.
     */
    protected void bindTextData(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
