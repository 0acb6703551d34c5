/*
 * Image-load failure callback for CSDefSuggestComponent's tag icon: it hides the icon view and
 * requests a new layout so the row closes the gap.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.view.View;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;

import mivevan.android.uniapi.UniApi;

class TagIconFailListener implements IPhenixListener<FailPhenixEvent> {

    final CSDefSuggestComponent owner;

    TagIconFailListener(CSDefSuggestComponent owner) {
        this.owner = owner;
    }
    @Override
    public boolean onHappen(FailPhenixEvent event) {
        // Any Throwable is caught and passed to UniApi.c().w with tag CitySelect, so the callback
        // never throws.
        try {
            if (owner.mTagIconView != null) {
                owner.mTagIconView.setVisibility(View.GONE);
                owner.mTagIconView.requestLayout();
            }
        } catch (Throwable tr) {
            UniApi.c().w("CitySelect", tr);
        }
        return false;
    }
}
