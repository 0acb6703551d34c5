package com.taobao.trip.commonui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Drops item clicks within 200 ms of the last accepted one, so a double tap opens one page.
 */
public abstract class OnSingleItemClickListener implements AdapterView.OnItemClickListener {
    private long lastClickTime;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 200) {
            lastClickTime = now;
            onSingleClick(parent, view, position, id);
        }
    }

    public abstract void onSingleClick(AdapterView<?> parent, View view, int position, long id);
}
