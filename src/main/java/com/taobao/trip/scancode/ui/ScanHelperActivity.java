/*
 * Hosts a single ScanHelperFragment page and passes activity results and resume events on to it.
 */
package com.taobao.trip.scancode.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import mivevan.android.page.BaseFragmentActivity;

public class ScanHelperActivity extends BaseFragmentActivity {

    @Override
    public String getPageName() {
        return "Scanner_Help";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947337.0.0";
    }

    /**
     * position is ignored: with getItemCount at 1, the page is always a new ScanHelperFragment
     * built through instantiate with null arguments.
     */
    @Override
    protected Fragment createItemFragment(int position) {
        return instantiate(ScanHelperFragment.class, null);
    }

    /**
     * The camera result requested by the fragment is handed to it after the base handling; the
     * instanceof check skips any other fragment type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ScanHelperFragment) {
            ((ScanHelperFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Fragment fragment = getCurrentFragment();
        if (null != fragment) {
            ((ScanHelperFragment) fragment).onResume();
        }
    }

    @Override
    protected int getItemCount() {
        return 1;
    }
}
