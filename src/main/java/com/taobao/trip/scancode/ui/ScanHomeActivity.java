/*
 * Hosts a single ScanHomeFragment inside BaseFragmentActivity and forwards activity results and
 * resume events to it. getItemCount returns 1, so createItemFragment is asked for one page, which
 * is built from the activity's arguments.
 */
package com.taobao.trip.scancode.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import mivevan.android.page.BaseFragmentActivity;

public class ScanHomeActivity extends BaseFragmentActivity {
    private ScanHomeFragment mScanHomeFragment;
    @Override
    protected Fragment createItemFragment(int position) {
        mScanHomeFragment = (ScanHomeFragment) instantiate(ScanHomeFragment.class , getArguments());
        return mScanHomeFragment;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the current fragment is a ScanHomeFragment; any other
        // fragment, or null, gets nothing.
        Fragment fragmentB = getCurrentFragment();
        if (fragmentB instanceof ScanHomeFragment) {
            ((ScanHomeFragment) fragmentB).onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast assumes the current fragment is a ScanHomeFragment. Null is skipped, and any
        // other type would throw ClassCastException.
        ScanHomeFragment fragment = (ScanHomeFragment)getCurrentFragment();
        if (fragment != null) {
            fragment.onResume();
        }
    }

    @Override
    protected int getItemCount() {
        return 1;
    }

    @Override
    public String getPageName() {
        return "Scanner_Index";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947326.0.0";
    }

}
