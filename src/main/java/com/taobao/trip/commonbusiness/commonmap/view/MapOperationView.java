/*
 * Wraps a fixed map-operation layout in a FrameLayout so it can be placed from XML or from code.
 * Every constructor inflates the same layout into this view, and the class adds no behaviour of
 * its own.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class MapOperationView extends FrameLayout {
    private View mRootView;

    public MapOperationView(Context context) {
        super(context);
        inflateLayout();
    }

    public MapOperationView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout();
    }

    public MapOperationView(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        inflateLayout();
    }

    private void inflateLayout() {
        // Passing this view as the root attaches the inflated layout to it, so the value returned
        // and stored is this view itself.
        mRootView = FrameLayout.inflate(getContext(), R.layout.trip_common_poi_map_operation_layout, this);
    }
}
