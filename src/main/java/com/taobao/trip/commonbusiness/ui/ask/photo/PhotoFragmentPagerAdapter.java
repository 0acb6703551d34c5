/*
 * Serves a fixed list of photo pages to a pager. Each IPhotoFragment in the list must also be a
 * Fragment, since getItem casts it.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<IPhotoFragment> mFragmentList = new ArrayList<>();

    public PhotoFragmentPagerAdapter(@NonNull FragmentManager fm, List<IPhotoFragment> list) {
        // Only the visible page is moved to the resumed state; the others stop at started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentList.clear();

        // A null list gives a pager with zero pages.
        if (list != null) {

            mFragmentList.addAll(list);
        }
    }
    @Override
    public int getCount() {
        return mFragmentList.size();
    }
    @NonNull
    @Override
    public Fragment getItem(int position) {
        return (Fragment) mFragmentList.get(position);
    }
}
