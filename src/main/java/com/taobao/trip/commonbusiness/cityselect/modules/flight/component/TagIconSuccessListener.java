/*
 * When a tag icon image loads, sets the width of mTagIconView so the image keeps its aspect ratio
 * at the fixed height viewSize.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.uniapi.UniApi;

class TagIconSuccessListener implements IPhenixListener<SuccPhenixEvent> {
    final CSFlightDefSuggestComponent component;

    TagIconSuccessListener(CSFlightDefSuggestComponent component) {
        this.component = component;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
        // Resizes only when the event has a drawable and f() is false; otherwise the width is left
        // unchanged.
        if (succPhenixEvent.d() != null && !succPhenixEvent.f()) {
            try {
                BitmapDrawable drawable = succPhenixEvent.d();
                // Multiplies before dividing to keep integer precision. A 60×20 image with a
                // viewSize of 54 px gives 60×54/20 = 162 px. A zero intrinsic height throws, and
                // the catch below absorbs it.
                component.mTagIconView.getLayoutParams().width = drawable.getIntrinsicWidth()*component.viewSize/drawable.getIntrinsicHeight();
            } catch (Throwable throwable) {
                UniApi.c().w("CitySelect", throwable);
            }
        }
        return false;
    }
}
