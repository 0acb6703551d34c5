package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the items of a NestedLinearLayout: the data, the item layout, a holder for each
 * inflated item view and the binding of an item to its holder.
 */
public abstract class NestedLinearAdapter<T, VH extends NestedLinearViewHolder> {
    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public abstract int getItemLayoutId();

    public abstract VH getHolderInstance(View converView);

    public abstract void onBind(int position, VH holder);
}
