package com.taobao.trip.commonui.tms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The banners of a carousel block. With more than one banner the list has no end: position p
 * shows banner p modulo their number, so the carousel can turn round for ever.
 */
public class BannerAdapter extends BaseAdapter {

    private final TmsWidget widget;
    private final JSONArray banners;

    public BannerAdapter(TmsWidget widget, JSONArray banners) {
        this.widget = widget;
        this.banners = banners == null ? new JSONArray() : banners;
    }

    public int getRealCount() {
        return banners.length();
    }

    @Override
    public int getCount() {
        int count = banners.length();
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public JSONObject getItem(int position) {
        int count = banners.length();
        return count == 0 ? null : banners.optJSONObject(position % count);
    }

    @Override
    public long getItemId(int position) {
        int count = banners.length();
        return count == 0 ? position : position % count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = widget.getBannerView(getItem(position));
        if (view == null) {
            view = new View(parent.getContext());
        }
        return view;
    }
}
