/*
 * Hosts the point-of-interest review list the same way: it starts exposure tracking, sets a layout
 * with a fragment container and places a PoiRateListFragment there with SPM_B and the activity's
 * arguments.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonbusiness.R;
import com.ut.mini.internal.UTTeamWork;

public class PoiRateListActivity extends BaseActivity {
    /**
     * Repeated as the second segment of getPageSpmCnt's string, so keep the two in step.
     */
    private static final String SPM_B = "9878186";
    private PoiRateListFragment mPoiRateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonrate_business_detail_poi_rate_list);
        initFragment();
    }

    /**
     * A new fragment is created on each onCreate, including after recreation, and replace swaps
     * out any fragment already in the container.
     */
    private void initFragment() {
        mPoiRateFragment = new PoiRateListFragment();
        mPoiRateFragment.setSpm(SPM_B);
        mPoiRateFragment.setArguments(getArguments());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mPoiRateFragment);
        transaction.commit();
    }

    @Override
    public String getPageName() {
        return "trip_comment_list";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.9878186.0.0";
    }
}
