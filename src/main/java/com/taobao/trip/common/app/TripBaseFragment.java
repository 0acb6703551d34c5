package com.taobao.trip.common.app;

public abstract class TripBaseFragment extends androidx.fragment.app.Fragment {
}
