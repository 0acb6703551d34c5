/*
 * Hosts a single ScanHistoryFragment page and forwards activity results and resume events to it,
 * in the same way as the helper host.
 */
package com.taobao.trip.scancode.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mivevan.android.page.BaseFragmentActivity;

public class ScanHistoryActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "Scanner_History";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947332.0.0";
    }

    /**
     * The position argument is unused; each call builds a fresh ScanHistoryFragment with null
     * arguments, and getItemCount keeps the page count at one.
     */
    @Override
    protected Fragment createItemFragment(int position) {
        return instantiate(ScanHistoryFragment.class, null);
    }

    /**
     * Results pass through the base class first, then go to the current fragment only when it is a
     * ScanHistoryFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ScanHistoryFragment) {
            ((ScanHistoryFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Fragment fragment = getCurrentFragment();
        if (null != fragment) {
            ((ScanHistoryFragment) fragment).onResume();
        }
    }

    @Override
    protected int getItemCount() {
        return 1;
    }
}
