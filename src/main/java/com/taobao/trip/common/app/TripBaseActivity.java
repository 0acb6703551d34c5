package com.taobao.trip.common.app;

public abstract class TripBaseActivity extends BaseActivity {
}
