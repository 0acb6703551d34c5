package com.taobao.trip.commonbusiness.cityselect.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The city list page of one tab.
 */
public class CityListFragment extends Fragment {

    /**
     * Scrolls a list so that the target row ends up at the top rather than just inside the
     * screen.
     */
    public static class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        public void startScrollToPosition(RecyclerView.LayoutManager layoutManager, int position) {
            if (layoutManager == null || position < 0) {
                return;
            }
            setTargetPosition(position);
            layoutManager.startSmoothScroll(this);
        }
    }
}
