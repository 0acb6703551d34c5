/*
 * Image-load success callback that sets the width of CSDefSuggestComponent's tag icon so the
 * loaded image keeps its aspect ratio at the viewSize height.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.uniapi.UniApi;

class TagIconSuccessListener implements IPhenixListener<SuccPhenixEvent> {

    final CSDefSuggestComponent owner;

    TagIconSuccessListener(CSDefSuggestComponent owner) {
        this.owner = owner;
    }
    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        if (event.d() != null && !event.f()) {
            try {
                BitmapDrawable bitmapDrawable = event.d();
                // Multiplying before dividing keeps integer precision. A 36x24 image with viewSize
                // 54px gives 36*54/24 = 81px wide. A zero intrinsic height throws and ends in the
                // catch below.
                int defaultWidth = bitmapDrawable.getIntrinsicWidth() * owner.viewSize
                        / bitmapDrawable.getIntrinsicHeight();
                owner.mTagIconView.getLayoutParams().width = defaultWidth;
            } catch (Throwable tr) {
                UniApi.c().w("CitySelect", tr);
            }
        }
        return false;
    }
}
