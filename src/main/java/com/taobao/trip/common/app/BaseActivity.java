package com.taobao.trip.common.app;

public abstract class BaseActivity extends mivevan.android.page.BaseActivity {
}
