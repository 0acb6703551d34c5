package com.taobao.trip.common.app;

/**
 * The page activity base under its older name; everything comes from
 * mivevan.android.page.BaseActivity.
 */
public abstract class BaseActivity extends mivevan.android.page.BaseActivity {
}
