package com.taobao.trip.commonui.widget.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter over an array; each item shows its toString(). The item set with
 * setSelectItemIndex has its views marked selected, so a colour state list can set it apart.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    private int selectItemIndex = -1;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (items != null && index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item == null ? null : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        if (view != null) {
            view.setSelected(index == selectItemIndex);
        }
        return view;
    }

    /**
     * Replaces the items; the wheels showing them redraw.
     */
    public void setItemSource(T[] items) {
        this.items = items;
        notifyDataChangedEvent();
    }

    public void setSelectItemIndex(int index) {
        selectItemIndex = index;
    }

    public int getSelectItemIndex() {
        return selectItemIndex;
    }
}
