/*
 * Hosts the hotel review list. On creation it starts exposure tracking, inflates a layout with a
 * fragment container and puts a HotelRateListFragment there, handing it SPM_B and whatever
 * getArguments() returns.
 */
package com.taobao.trip.commonbusiness.commonrate.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.commonbusiness.R;
import com.ut.mini.internal.UTTeamWork;

public class HotelRateListActivity extends BaseActivity {
    /**
     * This value also forms the second segment of the string from getPageSpmCnt, so change both
     * together.
     */
    private static final String SPM_B = "13504702";
    private HotelRateListFragment mHotelRateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UTTeamWork.getInstance().startExpoTrack(this);
        setContentView(R.layout.commonrate_business_detail_hotel_rate_list);
        initFragment();
    }

    /**
     * Runs on every onCreate without checking savedInstanceState, so a recreated activity builds a
     * fresh fragment that replaces whatever the container held.
     */
    private void initFragment() {
        mHotelRateFragment = new HotelRateListFragment();
        mHotelRateFragment.setSpm(SPM_B);
        mHotelRateFragment.setArguments(getArguments());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mHotelRateFragment);
        transaction.commit();
    }

    @Override
    public String getPageName() {
        return "hotel_rate_list";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13504702.0.0";
    }
}
