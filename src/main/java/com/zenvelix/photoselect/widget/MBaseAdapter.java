package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over models. getView returns null here, so subclasses override it to draw rows.
 */
public class MBaseAdapter<T> extends BaseAdapter {
    protected ArrayList<T> models;
    protected Context context;

    public MBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        // A non-null list is kept by reference, so the caller's later changes show through.
        this.models = models == null ? new ArrayList<T>() : models;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public ArrayList<T> getItems() {
        return models;
    }

    /**
     * Replaces the models with the given ones; null leaves them unchanged.
     */
    public void update(List<T> list) {
        if (list == null) {
            return;
        }
        list = new ArrayList<>(list);
        models.clear();
        models.addAll(list);
        notifyDataSetChanged();
    }
}
