/*
 * Handles taps on the journey card's add button. It builds a page URL from the current environment
 * and from the plan that JourneyCardAdapter has selected, then puts it in a Bundle under the key
 * url. That bundle and the weex_view route are passed to UniApi.e().n with the tapped view's
 * context.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.os.Bundle;
import android.view.View;

import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

class AddJourneyClickListener extends OnSingleClickListener {

    /**
     * Read at tap time, not at construction, so the planId comes from whatever
     * JourneyCardAdapter.bindData last stored in mJourneyCardDataModel.
     */
    final JourneyCardAdapter adapter;

    AddJourneyClickListener(JourneyCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSingleClick(View v) {
        String url = null;
        Bundle bundle = new Bundle();
        // Only the PRECAST environment uses the staging host. RELEASE and every other environment
        // build the same app-host URL, so the last two branches produce identical strings.
        if (UniApi.b().getEnvConstant() == EnvConstant.PRECAST) {
            // The planId comes from journeyPlans at selectedTypeIndex. The null and size checks
            // stop get from throwing when no plans were loaded or the index is past the end; for
            // example, with 2 plans and index 2 the null branch is taken.
            url = new StringBuilder()
                    .append("https://h5.staging.example/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.staging.example%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js")
                    .append("&_fli_background_transparent=true")
                    .append("&planId=")
                    .append((adapter.mJourneyCardDataModel.journeyPlans != null && adapter.mJourneyCardDataModel.journeyPlans.size() > adapter.mJourneyCardDataModel.selectedTypeIndex) ?
                            adapter.mJourneyCardDataModel.journeyPlans.get(adapter.mJourneyCardDataModel.selectedTypeIndex).planId : null)
                    .append("&source=SPOI")
                    .toString();
        } else if (UniApi.b().getEnvConstant() == EnvConstant.RELEASE) {
            url = new StringBuilder()
                    .append("https://h5.app.example/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.app.example%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js")
                    .append("&_fli_background_transparent=true")
                    .append("&planId=")
                    .append((adapter.mJourneyCardDataModel.journeyPlans != null && adapter.mJourneyCardDataModel.journeyPlans.size() > adapter.mJourneyCardDataModel.selectedTypeIndex) ?
                            adapter.mJourneyCardDataModel.journeyPlans.get(adapter.mJourneyCardDataModel.selectedTypeIndex).planId : null)
                    .append("&source=SPOI")
                    .toString();
        } else {
            url = new StringBuilder()
                    .append("https://h5.app.example/trip/rx-journey/ext-page/spoi.html?_wx_tpl=https%3A%2F%2Fh5.app.example%2Ftrip%2Frx-journey%2Fext-page%2Fspoi.weex.js")
                    .append("&_fli_background_transparent=true")
                    .append("&planId=")
                    .append((adapter.mJourneyCardDataModel.journeyPlans != null && adapter.mJourneyCardDataModel.journeyPlans.size() > adapter.mJourneyCardDataModel.selectedTypeIndex) ?
                            adapter.mJourneyCardDataModel.journeyPlans.get(adapter.mJourneyCardDataModel.selectedTypeIndex).planId : null)
                    .append("&source=SPOI")
                    .toString();
        }
        bundle.putString("url", url);
        // Without a context the tap is dropped after the URL is built, and nothing is handed on.
        if (v.getContext() != null) {
            UniApi.e().n(v.getContext(), "zenvelix://weex_view", bundle);
        }
    }

}
