/*
 * Click listener that asks its owner view to open the timetable dialog, relying on the
 * single-click base class for how clicks are filtered.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.view.View;

import com.taobao.trip.commonui.OnSingleClickListener;

class OpenTimeTableClickListener extends OnSingleClickListener {
    final TrainCrossExtentionView owner;

    OpenTimeTableClickListener(TrainCrossExtentionView owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleClick(View v) {
        owner.openTimeTableDialog();
    }
}
