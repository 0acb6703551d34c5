/*
 * Base for list rows: the adapter sets operatorInterface before each bind call, and subclasses
 * fill their views from the given item.
 */
package com.taobao.trip.scancode.helper.listviewhelper.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseOperatorInterface operatorInterface;

    public abstract void bind(BaseViewItemBean viewItemBean, int position, String from);


}
