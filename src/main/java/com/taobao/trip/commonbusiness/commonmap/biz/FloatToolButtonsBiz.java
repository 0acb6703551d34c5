/*
 * Finds the close and search-around buttons in the float layer and shows or hides them together.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class FloatToolButtonsBiz implements IFloatToolButtonsBiz {

    private IconFontTextView mCloseBtn;

    private Button mSearchAroundBtn;

    private TextView mSearchText;

    /**
     * With a null view, an exception is created and thrown only to be caught here. Its stack trace
     * is printed, construction still finishes, and both buttons stay unset.
     */
    public FloatToolButtonsBiz(CommonMapFloatLayerView view) {
        if (view != null) {
            mCloseBtn = view.findViewById(R.id.iv_close_poi_map);
            mSearchAroundBtn = view.findViewById(R.id.search_around);
        } else {
            try {
                throw new Exception("不能传入空的CommonMapFloatLayerView！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void switchVisibility(boolean showCloseBtn) {

        // The two buttons always share one visibility; when hidden they use GONE, so they take up
        // no layout space.
        if (showCloseBtn) {
            mCloseBtn.setVisibility(View.VISIBLE);
            mSearchAroundBtn.setVisibility(View.VISIBLE);
        } else {
            mSearchAroundBtn.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.GONE);
        }
    }
}
