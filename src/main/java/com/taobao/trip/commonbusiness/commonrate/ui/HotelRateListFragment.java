package com.taobao.trip.commonbusiness.commonrate.ui;

/**
 * Rate list of a hotel.
 */
public class HotelRateListFragment extends BaseCommonRateFragment {
}
