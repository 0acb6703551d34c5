package com.taobao.trip.commonbusiness.commonrate.ui;

import androidx.fragment.app.Fragment;

import com.taobao.trip.commonbusiness.commonrate.interfaces.OnActivityEventListener;

/**
 * The rate list page of one business. spm is the B part of the page's tracking ids.
 */
public abstract class BaseCommonRateFragment extends Fragment {

    /**
     * How the current page of rates was asked for; LOAD_MORE appends to the list.
     */
    public enum RefreshState {
        FIRST_LOAD,
        PULL_REFRESH,
        LOAD_MORE
    }

    private String mSpm;
    protected OnActivityEventListener mOnFragmentEventListener;

    public void setSpm(String spm) {
        mSpm = spm;
    }

    public String getSpm() {
        return mSpm;
    }

    public void setOnFragmentEventListener(OnActivityEventListener listener) {
        mOnFragmentEventListener = listener;
    }
}
