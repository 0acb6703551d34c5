package com.taobao.trip.commonbusiness.commonrate.ui;

/**
 * Rate list of a point of interest.
 */
public class PoiRateListFragment extends BaseCommonRateFragment {
}
