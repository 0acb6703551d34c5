/*
 * Hides a suggestion row's tag icon and asks for a new layout when its image fails to load, so a
 * broken image takes no space.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.view.View;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;

import mivevan.android.uniapi.UniApi;

class TagIconFailListener implements IPhenixListener<FailPhenixEvent> {
    final CSFlightDefSuggestComponent component;

    TagIconFailListener(CSFlightDefSuggestComponent component) {
        this.component = component;
    }

    @Override
    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
        // Anything thrown while hiding the icon is caught and passed to UniApi with the
        // "CitySelect" tag, so it does not escape the image callback.
        try {
            if(component.mTagIconView!=null){
                component.mTagIconView.setVisibility(View.GONE);
                component.mTagIconView.requestLayout();
            }
        } catch (Throwable throwable) {
            UniApi.c().w("CitySelect", throwable);
        }
        return false;
    }
}
