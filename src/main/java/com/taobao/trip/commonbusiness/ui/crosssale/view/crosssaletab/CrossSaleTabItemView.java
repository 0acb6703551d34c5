/*
 * Lays out one or two tab items side by side in a horizontal LinearLayout. Each item is wrapped in
 * a CrossSaleTabSingleItemView with its own click callback. Both constructors store their items
 * and callbacks before calling addItemViews, which reads those fields, so the assignments must
 * come first.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

public class CrossSaleTabItemView extends LinearLayout {
    private CrossMarketingTabItem itemOne;
    private CrossMarketingTabItem itemTwo;

    private CrossSaleTabItemViewClickListener callbackOne;
    private CrossSaleTabItemViewClickListener callbackTwo;

    private LinearLayout oneView;
    private LinearLayout twoView;

    public CrossSaleTabItemView(Context context, CrossMarketingTabItem itemOne,
                                CrossMarketingTabItem itemTwo, CrossSaleTabItemViewClickListener callbackOne,
                                CrossSaleTabItemViewClickListener callbackTwo) {
        super(context);
        this.itemOne = itemOne;
        this.callbackOne = callbackOne;
        this.itemTwo = itemTwo;
        this.callbackTwo = callbackTwo;
        addItemViews(context);
    }

    /**
     * The single-item form leaves itemTwo and callbackTwo null, so the second slot is still built
     * but is hidden as GONE.
     */
    public CrossSaleTabItemView(Context context, CrossMarketingTabItem itemOne,
                                CrossSaleTabItemViewClickListener callbackOne) {
        super(context);
        this.itemOne = itemOne;
        this.callbackOne = callbackOne;
        addItemViews(context);
    }

    private void addItemViews(Context context) {
        oneView = new CrossSaleTabSingleItemView(context, itemOne, callbackOne);
        twoView = new CrossSaleTabSingleItemView(context, itemTwo, callbackTwo);
        // Zero width with weight 1 on both children splits the row evenly. Once the second child
        // is GONE, LinearLayout skips it and the first child takes the whole width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(oneView, params);
        params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        // The 6dp left margin on the second slot only adds a gap between the two slots, never
        // before the first.
        params.setMargins(Utils.dip2px(context, 6), 0, 0, 0);
        addView(twoView, params);
        if (itemOne != null) {
            oneView.setVisibility(View.VISIBLE);
        }
        if (itemTwo != null) {
            twoView.setVisibility(View.VISIBLE);
        } else {
            twoView.setVisibility(View.GONE);
        }
    }
}
